// Stand-in for the outside ISBN search site that BookInfoFetchTask reads, for running the app and for tests.
package com.raldavik.bookshelf2.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers GET /exep/prod_search.php?key=ISBN from a catalogue file, one book a line, tab-separated:
 * ISBN, title, author, publisher, publish date (yyyy-M-d or yyyy-MM-dd), cover image file name
 * (relative to the catalogue's folder, may be empty). Lines starting with # are ignored. Cover
 * images are served under /cover/NAME. Run: java IsbnSearchSite.java PORT CATALOGUE
 */
public class IsbnSearchSite {

    private final HttpServer server;
    private final File folder;
    private final Map<String, String[]> books = new HashMap<String, String[]>();

    private IsbnSearchSite(int port, File catalogue) throws IOException {
        folder = catalogue.getAbsoluteFile().getParentFile();
        for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] fields = line.split("\t", -1);
                books.put(fields[0].trim(), fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/exep/prod_search.php", this::search);
        server.createContext("/cover/", this::cover);
    }

    /** Starts the site on 127.0.0.1; port 0 takes a free port. */
    public static IsbnSearchSite start(int port, File catalogue) throws IOException {
        IsbnSearchSite site = new IsbnSearchSite(port, catalogue);
        site.server.start();
        return site;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** For example "http://127.0.0.1:8080", the value for the search site setting. */
    public String baseAddress() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private static String field(String[] fields, int index) {
        // The app reads each value up to the next double quote.
        return index < fields.length ? fields[index].trim().replace("\"", "&quot;") : "";
    }

    private void search(HttpExchange exchange) throws IOException {
        String key = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("key=")) {
                key = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8).trim();
            }
        }
        String[] book = books.get(key);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Search</title></head><body>\n");
        if (book == null) {
            html.append("<p>No book found.</p>\n");
        }
        else {
            String coverName = URLEncoder.encode(book.length > 5 ? book[5].trim() : "", StandardCharsets.UTF_8).replace("+", "%20");
            html.append("<div class=\"mid_image\"><img src=\"/getImage?i=").append(baseAddress()).append("/cover/")
                    .append(coverName).append("&amp;w=200\"></div>\n")
                    .append("<h1 class=\"mid_name\"><a title=\"").append(field(book, 1)).append("\">x</a></h1>\n")
                    .append("<p><a class=\"go_author\" title=\"").append(field(book, 2)).append("\">x</a></p>\n")
                    .append("<p><a class=\"mid_publish\" title=\"").append(field(book, 3)).append("\">x</a></p>\n")
                    .append("<p>出版日期：").append(field(book, 4)).append("</p>\n");
        }
        send(exchange, 200, html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    private void cover(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/cover/".length()));
        if (file.isFile() && folder.equals(file.getParentFile())) {
            send(exchange, 200, Files.readAllBytes(file.toPath()), "image/jpeg");
        }
        else {
            send(exchange, 404, "Not found\n".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: java IsbnSearchSite.java PORT CATALOGUE");
            System.exit(2);
        }
        IsbnSearchSite site = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ISBN search site stand-in at " + site.baseAddress());
    }
}
