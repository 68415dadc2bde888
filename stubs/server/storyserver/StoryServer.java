// Stand-in for the story server: a JDK-only HTTP server on 127.0.0.1 that serves the albums and
// songs of story-data.txt beside this file, the lyric files in lrc/ and one album picture.
package storyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StoryServer {

    private static final File DIR = new File("stubs/server");
    private static final int PAGE = 10;
    private static HttpServer server;

    /**
     * Starts the server once, on a free port, and points the app's story.host setting at it.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/story/", StoryServer::handle);
            server.start();
        }
        System.setProperty("story.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String arg = query == null ? "0" : query.substring(query.indexOf('=') + 1);
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        File file = new File(DIR, path.substring("/story/".length()));
        byte[] body = path.equals("/story/albums") ? albums(Integer.parseInt(arg), host)
                : path.equals("/story/songs") ? songs(arg, host)
                : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /**
     * Albums by id descending, those below maxId when it is above 0, a page at a time.
     */
    private static byte[] albums(int maxId, String host) throws IOException {
        List<String[]> albums = rows("album", null);
        albums.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        List<String> page = new ArrayList<>();
        for (String[] a : albums) {
            if ((maxId <= 0 || Integer.parseInt(a[1]) < maxId) && page.size() < PAGE) {
                page.add("{\"albumId\":" + a[1] + ",\"albumName\":" + quote(a[2]) + ",\"description\":" + quote(a[3])
                        + ",\"albumImg\":" + quote(host + "/story/album.png") + ",\"albumSongFilesNum\":" + rows("song", a[1]).size() + "}");
            }
        }
        return answer(1, "", albums.size(), page);
    }

    private static byte[] songs(String albumId, String host) throws IOException {
        List<String> songs = new ArrayList<>();
        for (String[] s : rows("song", albumId)) {
            songs.add("{\"songId\":" + s[2] + ",\"songName\":" + quote(s[3]) + ",\"songTypeName\":" + quote(s[4])
                    + ",\"songUrl\":" + quote(host + "/story/audio/" + s[2] + ".mp3") + ",\"lrcUrl\":"
                    + quote(s[5].isEmpty() ? "" : host + "/story/lrc/" + s[5]) + ",\"lrcDisplayMode\":" + s[6] + "}");
        }
        return rows("album", albumId).isEmpty() ? answer(0, "没有这个专辑", 0, songs) : answer(1, "", songs.size(), songs);
    }

    /**
     * The data file's rows of this kind, of this album id (its second column) unless that is null.
     */
    private static List<String[]> rows(String kind, String id) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DIR, "story-data.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t", -1);
            if (row[0].equals(kind) && (id == null || row[1].equals(id))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static byte[] answer(int state, String description, int totalCount, List<String> data) {
        return ("{\"state\":" + state + ",\"description\":" + quote(description) + ",\"totalCount\":" + totalCount
                + ",\"data\":[" + String.join(",", data) + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
