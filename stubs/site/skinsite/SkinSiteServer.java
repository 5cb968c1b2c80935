/*
 * Serves the skin folder over HTTP on the loopback address, at a port the system picks, starting
 * in the constructor, so address() is usable at once and stop() ends it. handle() routes each
 * request by its path segments, and a path matching no route gets a bodiless 404. Category pages
 * list the folder's file names in sorted order, PER_PAGE per page.
 */
package skinsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the skin website that SkinSelectActivity reads. It serves, from one folder of
 * 64x64 skin PNGs, the pages /category/<type> and /category/<type>/<page> (a few ".panel-link"
 * links to "/<name>" per page, and a ".next-page" link while more remain), and for each skin
 * /static/small_preview/<name>.png, /static/preview/<name>.png and /<name>/download (all three
 * the skin file itself). The app is pointed at it with the system property "skinsite".
 */
public class SkinSiteServer {
    public static final int PER_PAGE = 4;
    private final File folder;
    private final HttpServer server;

    public SkinSiteServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        byte[] body = null;
        String contentType = "image/png";
        if (parts[0].equals("category") && parts.length >= 2) {
            int page = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
            body = categoryPage(parts[1], page).getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else if (parts.length == 3 && parts[0].equals("static") && parts[2].endsWith(".png")) {
            body = skin(parts[2].substring(0, parts[2].length() - 4));
        } else if (parts.length == 2 && parts[1].equals("download")) {
            body = skin(parts[0]);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String categoryPage(String type, int page) {
        String[] files = folder.list();
        Arrays.sort(files);
        StringBuilder html = new StringBuilder("<html><body>\n");
        int end = Math.min(files.length, page * PER_PAGE);
        for (int i = (page - 1) * PER_PAGE; i < end; i++) {
            String name = files[i].replace(".png", "");
            html.append("<a class=\"panel-link\" href=\"/").append(name).append("\">").append(name).append("</a>\n");
        }
        if (end < files.length) {
            html.append("<a class=\"next-page\" href=\"/category/").append(type).append('/').append(page + 1).append("\">Next</a>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private byte[] skin(String name) throws IOException {
        File file = new File(folder, name + ".png");
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
