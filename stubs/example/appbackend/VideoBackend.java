// Stand-in for the video-caller backend https://app-backend.example (POST /apps/call-assistant/videos.php?videos=N,
// a JSON list of RowItems) and the host of its images and clips. Serves on 127.0.0.1 the callers found in a folder,
// one file pair per caller: NAME_NUMBER.jpg (image) and NAME_NUMBER.mp4 (clip), in file-name order.
// Run: mvn -q compile exec:java -Dexec.mainClass=example.appbackend.VideoBackend -Dexec.arguments="FOLDER[,PORT]" (port 8080);
// the app takes the base URL from the system property fakecallme.api.url (network/APIController.baseURL()).
package example.appbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class VideoBackend {

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        server.createContext("/apps/call-assistant/videos.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            int max = query != null && query.startsWith("videos=") ? Integer.parseInt(query.substring(7)) : Integer.MAX_VALUE;
            File[] clips = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
            Arrays.sort(clips);
            JsonArray list = new JsonArray();
            for (File clip : clips) {
                String key = clip.getName().substring(0, clip.getName().length() - 4);
                if (list.size() == max || !new File(folder, key + ".jpg").isFile()) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", list.size() + 1);
                row.addProperty("name", key.substring(0, key.lastIndexOf('_')));
                row.addProperty("phone_number", key.substring(key.lastIndexOf('_') + 1));
                row.addProperty("video_ thumbnail", files + URLEncoder.encode(key + ".jpg", StandardCharsets.UTF_8).replace("+", "%20"));
                row.addProperty("video_url", files + URLEncoder.encode(clip.getName(), StandardCharsets.UTF_8).replace("+", "%20"));
                list.add(row);
            }
            send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("-Dfakecallme.api.url=http://127.0.0.1:" + server.getAddress().getPort());
    }
}
