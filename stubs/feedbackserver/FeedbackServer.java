package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's feedback server, which can't be had. A small HTTP server on this
 * machine (loopback only, the JDK's HttpServer): it takes the form that FeedbackSender posts
 * (pkg, version, content), answers 200 and keeps every post, in memory and, when a file is given,
 * one line per post in it. The app finds it through ServerConfig's feedback address setting.
 * Run it alone: java -cp target/classes feedbackserver.FeedbackServer [port] [file]
 */
public class FeedbackServer implements HttpHandler {
    private final HttpServer server;
    private final File store;
    private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

    /**
     * Port 0 takes any free port; see getUrl(). store may be null.
     */
    public FeedbackServer(int port, File store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/feedback", this);
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/feedback";
    }

    /**
     * The posts received so far, each as its form fields.
     */
    public synchronized List<Map<String, String>> getReceived() {
        return new ArrayList<Map<String, String>>(received);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            keep(parseForm(readAll(exchange.getRequestBody())));
            status = 200;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private synchronized void keep(Map<String, String> form) throws IOException {
        received.add(form);
        if (store != null) {
            Writer writer = new FileWriter(store, true);
            try {
                writer.write(form.toString().replace('\n', ' ') + "\n");
            } finally {
                writer.close();
            }
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8610;
        File store = new File(args.length > 1 ? args[1] : "feedback-received.txt");
        FeedbackServer server = new FeedbackServer(port, store);
        System.out.println("feedback server at " + server.getUrl() + ", keeping posts in " + store);
    }
}
