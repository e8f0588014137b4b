/*
 * Stand-in for the servers the app talks to (their starter): starts the backend stand-in (with the
 * outside APIs and file hosts) and the socket stand-in on 127.0.0.1 at the ports of the app's
 * settings in src/main/res/values/servers.xml, the backend seeded from stubs/data/backend-seed.json.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendStandIn;
import standin.socket.SocketStandIn;

/**
 * Tests call start() before the app's code runs. It may be called from every test and from
 * different Robolectric sandboxes (class loaders) of one JVM: the servers start once per JVM (a
 * System property marks it), and a port already held by a stand-in that answers standin/ping is
 * taken as started. Tests read and set the state through control(), which talks HTTP to the
 * backend stand-in, so it reaches the same state from any class loader.
 */
public final class StandIns {

    private static final String STARTED = "standin.started";

    private StandIns() {
    }

    public static synchronized void start() {
        // One lock for all class loaders: string literals are interned JVM-wide.
        synchronized ("standin.StandIns.start".intern()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            int port = backendPort();
            try {
                String seed = new String(Files.readAllBytes(new File(root(), "stubs/data/backend-seed.json").toPath()), StandardCharsets.UTF_8);
                BackendStandIn backend = BackendStandIn.start(port, socketPort(), seed);
                try {
                    backend.setPusher(SocketStandIn.start(socketPort(), backend::tokens));
                } catch (Exception e) {
                    throw new IllegalStateException("cannot start the socket stand-in at port " + socketPort(), e);
                }
            } catch (BindException e) {
                if (!isStandIn(port)) {
                    throw new IllegalStateException("port " + port + " is taken by something that is not the backend stand-in", e);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the backend stand-in", e);
            }
            System.setProperty(STARTED, "backend:" + port);
        }
    }

    /** The backend stand-in's base URL, ending with "/" (the app's backend_base_url setting). */
    public static String backendUrl() {
        return setting("<string name=\"backend_base_url\"[^>]*>([^<]+)</string>");
    }

    public static int backendPort() {
        return Integer.parseInt(backendUrl().replaceAll("^.*:(\\d+)/?.*$", "$1"));
    }

    /** The socket server port that pusher/url hands out (the app's socket_server_port setting). */
    public static int socketPort() {
        return Integer.parseInt(setting("<integer name=\"socket_server_port\">(\\d+)</integer>"));
    }

    /**
     * Calls a control path of the backend stand-in ("standin/" is prefixed), e.g.
     * control("sms?mobile=13800000001", null) or control("fixed?path=head/version", json). A body
     * makes it a POST.
     *
     * @return the answer's body (JSON)
     */
    public static String control(String pathAndQuery, String jsonBody) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(backendUrl() + "standin/" + pathAndQuery).openConnection();
            if (jsonBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in not reachable", e);
        }
    }

    private static boolean isStandIn(int port) {
        try {
            return control("ping", null).contains("\"standin\"");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String setting(String regex) {
        try {
            String xml = new String(Files.readAllBytes(new File(root(), "src/main/res/values/servers.xml").toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile(regex).matcher(xml);
            if (!m.find()) throw new IllegalStateException("setting missing: " + regex);
            return m.group(1).trim();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read src/main/res/values/servers.xml", e);
        }
    }

    /** The project directory: the working directory or the nearest parent holding stubs/data. */
    private static File root() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/data/backend-seed.json").exists()) return d;
        }
        return dir;
    }
}
