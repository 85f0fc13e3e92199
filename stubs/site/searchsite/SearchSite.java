/*
 * Stand-in for the music search site that soupJobs reads, which can't be reached from here. It
 * searches catalog.tsv beside it (time, author, title, track file; tab-separated) and serves the
 * track files in tracks/. Start: java -cp target/test-classes searchsite.SearchSite PORT
 */
package searchsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

public class SearchSite implements HttpHandler {

    private static final String SEARCH = "/search/s/f/";
    private final Path folder;

    public SearchSite(Path folder) {
        this.folder = folder;
    }

    /** Starts the site on 127.0.0.1 at the port (0 picks a free one) and returns the server. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new SearchSite(Paths.get("stubs/site/searchsite")));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("search site at http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(SEARCH)) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/tracks/";
            send(exchange, 200, page(path.substring(SEARCH.length()).replace("/", ""), base).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/tracks/") && Files.isRegularFile(folder.resolve(path.substring(1)))) {
            send(exchange, 200, Files.readAllBytes(folder.resolve(path.substring(1))));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** Every '+'-separated word of the keyword must stand in the title or the author. */
    private String page(String keyword, String trackBase) throws IOException {
        StringBuilder html = new StringBuilder("<html><body>\n");
        List<String> lines = Files.readAllLines(folder.resolve("catalog.tsv"), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] track = line.split("\t");
            String text = (track[1] + " " + track[2]).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : keyword.toLowerCase(Locale.ROOT).split("\\+")) {
                match &= text.contains(word);
            }
            if (match) {
                String url = trackBase + track[3];
                html.append("<div data-download-url=\"").append(url).append("\" data-sound-url=\"").append(url).append("\">")
                        .append("<em class=\"cplayer-data-sound-time\">").append(track[0]).append("</em>")
                        .append("<i class=\"cplayer-data-sound-author\">").append(track[1]).append("</i>")
                        .append("<b class=\"cplayer-data-sound-title\">").append(track[2]).append("</b></div>\n");
            }
        }
        return html.append("</body></html>\n").toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
