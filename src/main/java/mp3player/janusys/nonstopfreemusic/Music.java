/*
 * Holds the title, singer and playable source of one song. The class is Serializable with a fixed
 * serialVersionUID, so the serialized form stays the same while the fields do.
 */
package mp3player.janusys.nonstopfreemusic;

import java.io.Serializable;

/**
 * One song row: a search result from soupJobs or a song from the device's music library.
 */
public class Music implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String singer;
    /**
     * For device songs this is the media store's DATA column, a file path. For search rows it is
     * the track's URL.
     */
    private String sourceUrl;

    /**
     * The index and the duration text are given by the callers but nothing reads them back.
     */
    public Music(String name, String singer, int index, String time, String sourceUrl) {
        this.name = name;
        this.singer = singer;
        this.sourceUrl = sourceUrl;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
