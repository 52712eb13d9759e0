package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back-end server (the placeholder hosts app.example, app.port.example,
 * api.terminal.example, ... that the app's URLs name). An HTTPS server on 127.0.0.1:443 that routes
 * by path whatever the host; its state lives in memory ({@link Store}), seeded from
 * stubs/server/seed.json. The app reaches it with no change to its URLs through JVM options:
 * -Djdk.net.hosts.file=stubs/server/hosts (every host → 127.0.0.1) and
 * -Djavax.net.ssl.trustStore=&lt;keystore made by stubs/server/make-keystore.sh&gt; (see README).
 *
 * Tests: {@link #start()} / {@link #stop()} (idempotent, one server per JVM), {@link #state()}.
 * Endpoints: one handler method per path in the *Api classes, registered in {@link #start()}.
 * Settings (system properties, all optional): stubserver.seed (seed file), stubserver.host
 * (127.0.0.1: the address to listen on), stubserver.keyStore /
 * stubserver.keyStorePassword (default: the trust store settings above), stubserver.port (443),
 * stubserver.bindWaitSeconds (60: how long start waits for a busy port), stubserver.log (true: one
 * line per request on stderr).
 */
public class StubServer {

    /** One endpoint. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** The routing table: path → handler. */
    public static class Routes {
        private final Map<String, Handler> session = new HashMap<String, Handler>();
        private final Map<String, Handler> open = new HashMap<String, Handler>();

        /** An endpoint of a logged-in user: a token header, when sent, must be a live token. */
        public void add(String path, Handler handler) {
            session.put(path, handler);
        }

        /** An endpoint reached before login (the token header is not checked). */
        public void open(String path, Handler handler) {
            open.put(path, handler);
        }
    }

    /** Name of the thread that owns the running server; found by name across class loaders. */
    private static final String OWNER = "stubserver-owner";

    private static StubServer instance;

    private final Store store = new Store();
    private final Routes routes = new Routes();
    private final boolean log = Boolean.getBoolean("stubserver.log");
    private HttpsServer server;
    private ExecutorService executor;
    private Thread owner;

    /** Starts the server with a freshly seeded state, unless this JVM's server already runs. */
    public static synchronized void start() {
        if (instance != null && instance.owner.isAlive()) {
            return;
        }
        // A server started from another class loader (another Robolectric sandbox) holds the port:
        // its owner thread stops it when interrupted, so there is one per JVM.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (OWNER.equals(thread.getName())) {
                thread.interrupt();
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        final StubServer s = new StubServer();
        try {
            s.open();
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start: " + e, e);
        }
        s.owner = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (s) {
                        while (true) {
                            s.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    s.close();
                }
            }
        }, OWNER);
        s.owner.setDaemon(true);
        s.owner.start();
        instance = s;
    }

    public static synchronized void stop() {
        if (instance == null) {
            return;
        }
        instance.owner.interrupt();
        try {
            instance.owner.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        instance = null;
    }

    private void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The running server's state (starts the server if needed). */
    public static synchronized Store state() {
        start();
        return instance.store;
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("stubserver.log") == null) {
            System.setProperty("stubserver.log", "true");
        }
        start();
        System.err.println("server stand-in listening on https://" + host() + ":" + port() + " (seed "
                + seedFile() + ", keystore " + keyStorePath() + ")");
        Thread.currentThread().join();
    }

    private void open() throws Exception {
        store.load(seedFile());
        new CommonApi(store).register(routes);
        new AccountApi(store).register(routes);
        new HomeApi(store).register(routes);
        new VehicleApi(store).register(routes);
        new BusinessApi(store).register(routes);
        new DriverApi(store).register(routes);
        new EirApi(store).register(routes);
        new StationApi(store).register(routes);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = keyStorePassword().toCharArray();
        InputStream in = new FileInputStream(keyStorePath());
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        // counted in tries, not read from the clock (Robolectric's sandbox fakes the clock)
        long tries = Long.getLong("stubserver.bindWaitSeconds", 60L) * 2;
        while (true) {
            try {
                server = HttpsServer.create(new InetSocketAddress(host(), port()), 50);
                break;
            } catch (BindException e) {
                // another JVM's server stand-in holds the port: wait for it to stop
                if (tries-- <= 0) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Req req = null;
        try {
            req = new Req(exchange);
            synchronized (store) {
                reply = dispatch(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = null;
        }
        if (log) {
            System.err.println(exchange.getRequestMethod() + " " + (req == null ? "" : req.host)
                    + exchange.getRequestURI() + " -> " + (reply == null ? 500 : reply.status)
                    + (reply != null && reply.json != null ? " " + reply.json.getString("code") : ""));
        }
        try {
            if (reply == null) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            byte[] body = reply.bytes();
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(Req req) throws Exception {
        Handler handler = routes.open.get(req.path);
        if (handler == null) {
            handler = routes.session.get(req.path);
            if (handler != null && req.token != null) {
                JSONObject token = store.find("token", "token", req.token);
                if (token == null) {
                    return Reply.json(Reply.LOGGED_OUT, "登录已失效，请重新登录", null);
                }
                req.user = store.byId("user", token.getString("userId"));
            }
        }
        if (handler != null) {
            return handler.handle(req);
        }
        Store.StoredFile file = store.file(req.path);
        if (file != null) {
            return Reply.file(file);
        }
        return Reply.notFound(req.path);
    }

    /** The address to listen on (stubserver.host, default 127.0.0.1; the hosts file must map the names to it). */
    static String host() {
        return System.getProperty("stubserver.host", "127.0.0.1");
    }

    static int port() {
        return Integer.getInteger("stubserver.port", 443);
    }

    static File seedFile() {
        String seed = System.getProperty("stubserver.seed");
        if (seed != null) {
            return new File(seed);
        }
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null && new File(hosts).getParentFile() != null) {
            File beside = new File(new File(hosts).getParentFile(), "seed.json");
            if (beside.isFile()) {
                return beside;
            }
        }
        return new File("stubs/server/seed.json");
    }

    static String keyStorePath() {
        String path = System.getProperty("stubserver.keyStore", System.getProperty("javax.net.ssl.trustStore"));
        if (path == null) {
            throw new IllegalStateException("no keystore: set -Djavax.net.ssl.trustStore (see README)");
        }
        return path;
    }

    static String keyStorePassword() {
        return System.getProperty("stubserver.keyStorePassword",
                System.getProperty("javax.net.ssl.trustStorePassword", "stubserver"));
    }
}
