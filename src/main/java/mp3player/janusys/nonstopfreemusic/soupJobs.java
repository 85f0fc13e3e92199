/*
 * Background task that fetches a search results page for a keyword, scrapes each song's time,
 * author, title and stream URL into four parallel lists, and hands them to the fragment.
 * doInBackground does the request and parsing off the main thread. onPostExecute then hides the
 * fragment's static spinner, turns each index into a Music row via addToAdapter and refreshes with
 * updateAdapter. The fragment must already have built its view, since the spinner and the list
 * both come from its onViewCreated.
 */
package mp3player.janusys.nonstopfreemusic;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class soupJobs extends AsyncTask<Void, Void, Void> implements Serializable {

    private static final long serialVersionUID = 1L;
    private String keyword = "";
    ArrayList<String> timeList = new ArrayList<>();
    ArrayList<String> authorList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    ArrayList<String> urlList = new ArrayList<>();
    ArrayList<Music> arrayList = new ArrayList<>();
    private SearchMusicFragment searchMusicFragment;


    public soupJobs(String keyword,SearchMusicFragment searchMusicFragment) {
        setKeyword(keyword);
        this.searchMusicFragment=searchMusicFragment;
    }

    public void setKeyword(String keyword) {
        // Other characters are percent-encoded and spaces become "+" so the keyword fits in a URL
        // path: "daft punk" becomes "daft+punk".
        this.keyword = Uri.encode(keyword, " ").replace(" ", "+");
    }

    /**
     * Returns the new response, or the passed-in one unchanged if the request throws, so a retry
     * loop keeps its last result. The site base can be overridden by a system property.
     * ignoreHttpErrors makes error statuses come back as responses, which lets the caller check
     * statusCode.
     */
    public Connection.Response connectionResponse(Connection.Response response){
        String url =System.getProperty("nonstopfreemusic.searchSite", "https://mp3pn.info") + "/search/s/f/" + keyword + "/";
        try {
            response = Jsoup.connect(url).userAgent(RandomUserAgent.getRandomUserAgent()).timeout(10000).referrer("http://www.google.com").ignoreHttpErrors(true).execute();
        } catch (IOException e) {
            Log.d("EXCEPTION",e.getMessage());
        }
        return response;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Log.d("START","START");
            Connection.Response response = connectionResponse(null);

            if(response == null){
                Log.d("RESPONSE","null");
            }
            if(response == null || response.statusCode()!= 200 ){
                Log.d("INFO","NOT 200");
                // retry up to five times until the site answers with 200
                for(int i =0;i<5;i++) {
                    response = connectionResponse(response);
                    if (response != null && response.statusCode() == 200) {
                        break;
                    }
                }
            }
            // If every attempt failed, response is still null here. The resulting exception is
            // caught below, leaving all lists empty so no rows are added.
            Log.d("RESPONSE-URL",response.url().toString());
            Document doc = response.parse();
            Log.d("RESPONSE2", Integer.toString(response.statusCode()));

            //time
            for (Element element : doc.select("em.cplayer-data-sound-time")) {
                timeList.add(element.text());
            }
            //author
            for (Element element : doc.select("i.cplayer-data-sound-author")) {
                authorList.add(element.text());
            }
            //title
            for (Element element : doc.select("b.cplayer-data-sound-title")) {
                titleList.add(element.text());
            }
            //url
            for (Element element : doc.getElementsByAttribute("data-download-url")) {
                urlList.add(element.attr("data-sound-url"));
            }


            Log.d("SIZE",Integer.toString(titleList.size()));
            Log.d("END","END");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        SearchMusicFragment.progressBarLoading.setVisibility(View.GONE);
        // Titles drive the loop, and the same index reads the other three lists, so all four must
        // be the same length or get throws. The index i also becomes the row number passed to
        // Music.
        for (int i = 0; i < titleList.size(); i++) {
            searchMusicFragment.addToAdapter(new Music(titleList.get(i), authorList.get(i), i, timeList.get(i), urlList.get(i)));
            Log.d("MUSIC ITEM",
                    titleList.get(i)
                            + authorList.get(i)
                            + timeList.get(i)
                            + urlList.get(i) + "\n");
        }
        searchMusicFragment.updateAdapter();
        Log.d("THE BIG END","THE BIG END");
        super.onPostExecute(aVoid);
    }
}
