package feedbackserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's feedback server, which can't be had. A small HTTP server on this
 * machine (loopback only): it takes the form that FeedbackSender posts (pkg, version, content),
 * answers 200 and keeps every post, in memory and, when a file is given, one line per post in it.
 * The app finds it through ServerConfig's feedback address setting.
 * Run it alone: java -cp target/classes feedbackserver.FeedbackServer [port] [file]
 */
public class FeedbackServer implements Runnable {
    private final ServerSocket serverSocket;
    private final File store;
    private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

    /**
     * Port 0 takes any free port; see getPort(). store may be null.
     */
    public FeedbackServer(int port, File store) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.store = store;
        Thread thread = new Thread(this, "feedback-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getUrl() {
        return "http://localhost:" + getPort() + "/feedback";
    }

    /**
     * The posts received so far, each as its form fields.
     */
    public synchronized List<Map<String, String>> getReceived() {
        return new ArrayList<Map<String, String>>(received);
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                try {
                    handle(socket);
                } finally {
                    socket.close();
                }
            } catch (IOException e) {
                // closed by stop(), or a broken connection: keep serving until closed
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        for (String header = readLine(in); header.length() > 0; header = readLine(in)) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(header.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            read += n;
        }
        String status = "405 Method Not Allowed";
        if (requestLine.startsWith("POST ")) {
            keep(parseForm(new String(body, "UTF-8")));
            status = "200 OK";
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes("UTF-8"));
        out.flush();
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

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8610;
        File store = new File(args.length > 1 ? args[1] : "feedback-received.txt");
        FeedbackServer server = new FeedbackServer(port, store);
        System.out.println("feedback server at " + server.getUrl() + ", keeping posts in " + store);
        Thread.currentThread().join();
    }
}
