// Stand-in for the ad platform's server, for local runs and tests only.
// It is not the real service. Run from the repo root: java stubs/AdServer.java 8080
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Serves canned HTTP replies on the port from the first argument (default 8080): POST /ad returns
 * stubs/ads.json with {host} replaced by the local base URL, GET /config returns
 * stubs/config.json, and POST /event answers {}. Other GETs get a generated 48x48 PNG or an empty
 * body, and anything else gets 404. Request bodies are only logged, never checked.
 */
public class AdServer {
    static int port;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", AdServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("listening on " + port);
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (method.equals("POST") && path.equals("/ad")) {
                log("ad " + oneLine(body));
                String json = read("ads.json").replace("{host}", "http://localhost:" + port);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/config")) {
                log("config");
                send(ex, 200, "application/json; charset=utf-8", read("config.json").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/event")) {
                log("event " + oneLine(body));
                send(ex, 200, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET")) {
                String query = ex.getRequestURI().getRawQuery();
                log("get " + path + (query == null ? "" : "?" + query));
                if (path.endsWith(".png")) {
                    send(ex, 200, "image/png", png());
                } else {
                    send(ex, 200, "text/plain; charset=utf-8", new byte[0]);
                }
            } else {
                log("unknown " + method + " " + path);
                send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
            }
        } catch (Exception e) {
            log("error " + e);
        }
    }

    static String read(String name) throws Exception {
        return Files.readString(Path.of("stubs", name), StandardCharsets.UTF_8);
    }

    static String oneLine(String s) {
        return s.replace('\r', ' ').replace('\n', ' ');
    }

    static byte[] png() throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }
}
