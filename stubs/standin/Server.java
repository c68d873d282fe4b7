/*
 * Stand-in for the app's server, which can't be had: on loopback only, it serves the server list
 * over HTTP and speaks the app's socket protocol (14-byte header, base-100 length; framed with the
 * app's own Message, Packet and AppState.encodeLength), one thread a connection. Its content is the
 * plain files of a data folder (stubs/data); each reply is computed from the request. Its account
 * and billing parts are plain stand-ins: billing answers unpaid, and only a test's call to
 * markPaid makes an account paid.
 *
 * Run: java -cp target/classes standin.Server [dataDir] [httpPort] [socketPort]
 */
package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import unnamed.AppState;
import unnamed.Message;
import unnamed.Packet;

public class Server {
    final File data;
    final Map<String, String> config;
    private final ServerSocket http;
    private final ServerSocket socket;
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    private int nextAccount = 1001;
    /** Every request received, as "CMD type payload" (HTTP: the request line), oldest first. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** The connected clients. */
    final List<Session> sessions = Collections.synchronizedList(new ArrayList<Session>());
    /** The parts of the protocol, each answering the requests it knows (see Handler). */
    final List<Handler> handlers = new ArrayList<Handler>();
    /** What the server list answers; null: this server's own socket address. */
    public volatile String serverList = null;
    /** Whether the ads come by themselves after the handshake (tests push them with pushAd instead). */
    public volatile boolean timedAds = true;

    public Server(File data, int httpPort, int socketPort) throws IOException {
        this.data = data;
        this.config = readConfig(new File(data, "config.txt"));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.http = new ServerSocket(httpPort, 50, loopback);
        this.socket = new ServerSocket(socketPort, 50, loopback);
        handlers.add(new Ads()); // before Activation: it sees the CNF that starts the ad push
        handlers.add(new Activation());
        handlers.add(new Dictionary());
        handlers.add(new MyZone());
        handlers.add(new Preferences());
        handlers.add(new Music()); // before Search: the mp3 search and the music lists are its
        handlers.add(new Search());
        handlers.add(new Football()); // after Search: it takes the lists Search leaves (services 2 and 3)
        handlers.add(new Stocks());
        daemon(this::serveHttp);
        daemon(this::serveSocket);
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/data");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8780;
        int socketPort = args.length > 2 ? Integer.parseInt(args[2]) : 8781;
        Server server = new Server(data, httpPort, socketPort);
        System.out.println("Server list: http://127.0.0.1:" + server.getHttpPort() + "/ips  socket: 127.0.0.1:"
                + server.getSocketPort());
        Thread.currentThread().join();
    }

    public int getHttpPort() {
        return http.getLocalPort();
    }

    public int getSocketPort() {
        return socket.getLocalPort();
    }

    /** The billing stand-in's only way to say yes: called by tests alone. */
    public void markPaid(String account) {
        paid.add(account);
    }

    /** Pushes ad n of the data folder (ads/n.txt) to every connected client now: for tests. */
    public void pushAd(int n) throws IOException {
        synchronized (sessions) {
            for (Session session : sessions) {
                Ads.push(session, n);
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    static Map<String, String> readConfig(File file) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return map;
    }

    String cfg(String key) {
        String value = config.get(key);
        return value == null ? "" : value;
    }

    /** Answers every GET with the server list: "host:port|". */
    private void serveHttp() {
        while (!http.isClosed()) {
            try (Socket s = http.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String request = in.readLine();
                String line;
                while ((line = in.readLine()) != null && line.length() > 0) {
                    // headers
                }
                received.add(String.valueOf(request));
                String list = serverList != null ? serverList : "127.0.0.1:" + getSocketPort() + "|";
                byte[] body = list.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // next request
            }
        }
    }

    private void serveSocket() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                daemon(() -> new Session(this, s).run());
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** The data folder's file as UTF-8 lines. */
    List<String> lines(String name) throws IOException {
        return Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8);
    }

    /** The records of the data folder's file, split at '|' (comments, blank lines and lines starting with a space aside). */
    List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : lines(name)) {
            if (!line.startsWith("#") && !line.startsWith(" ") && line.trim().length() > 0) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    /** How many pages of the given size the rows fill. */
    static int pages(List<?> rows, int size) {
        return (rows.size() + size - 1) / size;
    }

    /** The rows of a page (from 0; one past the end gives the last page). */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int first = Math.min(page, pages(rows, size) - 1) * size;
        return rows.subList(first, Math.min(first + size, rows.size()));
    }

    /** A page, count or amount of a request: the number, at least 0; otherwise when it is none. */
    static int number(String s, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    synchronized String newAccount() {
        return "A" + (nextAccount++);
    }

    boolean isPaid(String account) {
        return paid.contains(account);
    }

    /** One client connection: reads each framed request and writes the replies. */
    static class Session {
        final Server server;
        final Socket socket;
        private OutputStream out;
        String account = "";
        /** Timed pushes to this client (the ads); cancelled when it goes away. */
        final Timer timer = new Timer(true);

        Session(Server server, Socket socket) {
            this.server = server;
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                server.sessions.add(this);
                while (true) {
                    byte[] cmd = new byte[3];
                    in.readFully(cmd);
                    byte type = in.readByte();
                    byte[] sender = new byte[3];
                    in.readFully(sender);
                    byte[] receiver = new byte[2];
                    in.readFully(receiver);
                    byte[] length = new byte[5];
                    in.readFully(length);
                    Message message = new Message(cmd, type, sender, receiver, length);
                    byte[] payload = new byte[message.getLength()];
                    in.readFully(payload);
                    String text = new String(payload, StandardCharsets.UTF_8);
                    server.received.add(message.getCommand() + " " + type + " " + text);
                    handle(message.getCommand(), type, text, payload);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                server.sessions.remove(this);
                timer.cancel();
                try {
                    socket.close();
                } catch (IOException e) {
                    // closing
                }
            }
        }

        synchronized void send(String cmd, int type, byte[] payload) throws IOException {
            Message header = new Message(cmd.getBytes(StandardCharsets.US_ASCII), (byte) type, new byte[3], new byte[2],
                    AppState.encodeLength(payload.length));
            out.write(new Packet(header, payload).toBytes());
            out.flush();
        }

        /** A reply whose payload is followed by bytes the length leaves out (an image after a record). */
        synchronized void send(String cmd, int type, byte[] payload, byte[] after) throws IOException {
            send(cmd, type, payload);
            out.write(after);
            out.flush();
        }

        void send(String cmd, int type, String text) throws IOException {
            send(cmd, type, text.getBytes(StandardCharsets.UTF_8));
        }

        void handle(String cmd, int type, String text, byte[] payload) throws IOException {
            for (Handler handler : server.handlers) {
                if (handler.handle(this, cmd, type, text, payload)) {
                    return;
                }
            }
        }
    }
}
