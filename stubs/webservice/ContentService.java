/*
 * Stand-in for the app's content web service, which can't be had here: for tests and local runs
 * only. It serves, on loopback, from the data files in stubs/webservice/data:
 *   GET /api/programmes/t/<ptype>, /api/courses/p/<pId>, /api/blocks/c/<cId>: a JSON array of the
 *       records filed under that id; 404 when there is none;
 *   GET /api/blocks/download/<bId>: the block's PDF, data/pdf/<bId>.pdf; 404 when there is none.
 * Alone: java stubs/webservice/ContentService.java [port]  (from the project root; default 8080)
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ContentService {
    private static final String[][] LISTS = {
            {"programmes/t/", "programmes.tsv"}, {"courses/p/", "courses.tsv"}, {"blocks/c/", "blocks.tsv"}};
    private final Path data;
    private final HttpServer server;

    public ContentService(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The base URL of the service, for Config's API_URL and CONTENT_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body = null;
        String type = "application/json";
        if (route.startsWith("blocks/download/")) {
            Path pdf = data.resolve("pdf").resolve(route.substring("blocks/download/".length()) + ".pdf");
            if (Files.isRegularFile(pdf)) {
                body = Files.readAllBytes(pdf);
                type = "application/pdf";
            }
        }
        for (String[] list : LISTS) {
            if (route.startsWith(list[0])) {
                List<String> records = records(list[1], route.substring(list[0].length()));
                if (!records.isEmpty())
                    body = ("[" + String.join(",", records) + "]").getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The records of a data file filed under the given id. */
    private List<String> records(String file, String id) throws IOException {
        List<String> records = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", 2);
            if (fields.length == 2 && fields[0].equals(id))
                records.add(fields[1]);
        }
        return records;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentService service = new ContentService(Paths.get("stubs/webservice/data"), port);
        System.out.println("Content web service stand-in at " + service.url());
    }
}
