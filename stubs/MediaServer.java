/*
 * Stand-in for the app's server: answers UploadBiddingMedia at server_url from a data folder, a folder per
 * iBiddingPostId (itself for none) holding the images, named by ibiddingPostMediaId, which it serves too.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.*;

public class MediaServer {
    static Path data;

    public static void main(String[] args) throws IOException {
        data = Path.of(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", exchange -> {
            byte[] answer = new byte[0];
            try {
                answer = exchange.getRequestMethod().equals("GET") ? Files.readAllBytes(data.resolve(exchange.getRequestURI().getPath().substring(1)))
                        : answer(exchange.getRequestHeaders().getFirst("Content-Type"), new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1)).getBytes(UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
            } catch (IOException e) {
                exchange.sendResponseHeaders(404, 0);
            }
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    static String answer(String contentType, String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (contentType.startsWith("multipart/")) {
            for (String part : body.split("\r\n--" + contentType.split("boundary=")[1])) {
                String[] headValue = part.split("\r\n\r\n", 2);
                params.put(headValue[0].replaceAll("(?s).* name=\"([^\"]*)\".*", "$1"), headValue[headValue.length - 1]);
            }
        } else {
            for (String pair : body.split("&")) {
                params.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), UTF_8));
            }
        }
        String postId = params.getOrDefault("iBiddingPostId", "");
        Path folder = Files.createDirectories(data.resolve(postId));
        switch (params.get("action_type")) {
            case "ADD":
                if (params.containsKey("vImage")) {
                    Files.write(folder.resolve(System.currentTimeMillis() + ".png"), params.get("vImage").getBytes(ISO_8859_1));
                }
                return reply(params.containsKey("vImage"), "Image added.", "No image came.");
            case "DELETE":
                return reply(Files.deleteIfExists(folder.resolve(params.get("ibiddingPostMediaId"))), "Image deleted.", "No such image.");
        }
        try (Stream<Path> files = Files.list(folder)) {
            return "{\"Action\":\"1\",\"BiddingPostMedia\":{\"Image\":[" + files.filter(Files::isRegularFile).sorted().map(file -> String.format(
                    "{\"ibiddingPostMediaId\":\"%s\",\"iBiddingPostId\":\"%s\",\"vImage\":\"%s\",\"eMediaType\":\"Image\",\"iUserId\":\"\",\"vFileName\":\"%1$s\","
                            + "\"thumnails\":\"%3$s\",\"vImageName\":\"%1$s\"}", file.getFileName(), postId, "http://127.0.0.1:8089/" + data.relativize(file)))
                    .collect(Collectors.joining(",")) + "],\"Video\":[],\"Audio\":[]}}";
        }
    }

    static String reply(boolean done, String message, String failure) {
        return "{\"Action\":\"" + (done ? "1" : "0") + "\",\"message\":\"" + (done ? message : failure) + "\"}";
    }
}
