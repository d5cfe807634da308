// Stands in for the app's backend (the PHP endpoint): loopback HTTP server, form parsing, dispatch on tag, reply envelope.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Backend {

    /** A tag handler: fills the success reply, or throws Fail. */
    interface Handler {
        void run(Store s, Req q, Json out);
    }

    /** Refuses a request: the reply becomes {"success":0,"error":1,"error_msg":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** The form fields of one request (a repeated key keeps its first value). */
    static final class Req {
        final Map<String, String> fields = new HashMap<>();

        Req(String form) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                fields.putIfAbsent(k, v);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The first value, trimmed; "" when absent. */
        String s(String key) {
            return fields.getOrDefault(key, "").trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                throw new Fail("Invalid " + key);
            }
        }

        long amount(String key) {
            try {
                return Long.parseLong(s(key));
            } catch (NumberFormatException e) {
                throw new Fail(key + " must be a whole number");
            }
        }

        LocalDate date(String key) {
            LocalDate d = Store.parse(s(key));
            if (d == null) throw new Fail("Invalid date " + key);
            return d;
        }
    }

    private final Path settingsFile;
    private final Properties settings = new Properties();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Store store = new Store();
    private HttpServer server;

    /** Reads stubs/backend.properties relative to the working directory (the project root). */
    public Backend() {
        this(Paths.get("stubs", "backend.properties"));
    }

    public Backend(Path settingsFile) {
        this.settingsFile = settingsFile;
        Staff.register(handlers);
        Clients.register(handlers);
        Loans.register(handlers);
        Reports.register(handlers);
        reset();
    }

    /** Reads the settings anew and drops all data: only the admin account from the settings is left. */
    public void reset() {
        try (Reader r = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
            settings.load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (store) {
            store.clear();
            store.alert = setting("alert.message", "");
            store.minVersion = Integer.parseInt(setting("min.version", "0"));
            Store.Emp admin = new Store.Emp();
            admin.id = store.nextEmp++;
            admin.type = "A";
            admin.mobile = setting("admin.mobile", "");
            admin.password = setting("admin.password", "");
            admin.name = setting("admin.name", "Admin");
            admin.gender = setting("admin.gender", "");
            admin.dob = setting("admin.dob", "");
            admin.salary = Long.parseLong(setting("admin.salary", "0"));
            admin.designation = setting("admin.designation", "");
            admin.address = setting("admin.address", "");
            admin.email = setting("admin.email", "");
            admin.region = setting("admin.region", "");
            store.emps.put(admin.id, admin);
        }
    }

    private String setting(String key, String fallback) {
        return settings.getProperty(key, fallback).trim();
    }

    /** Starts serving on 127.0.0.1 (any path); port 0 picks a free port. Returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
            String form = new String(body.toByteArray(), StandardCharsets.UTF_8);
            byte[] out = handle(form).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Answers one form-encoded request with the JSON reply text. */
    String handle(String form) {
        Req q = new Req(form);
        synchronized (store) {
            try {
                String version = q.s("currentVersion");
                if (!version.isEmpty() && Integer.parseInt(version) < store.minVersion)
                    return new Json().put("success", 0).put("error", 2)
                            .put("error_msg", "A new version of the app is available. Please update the app.").toString();
                Handler h = handlers.get(q.s("tag"));
                if (h == null) throw new Fail("Unknown tag: " + q.s("tag"));
                Json out = new Json().put("success", 1).put("error_msg", "");
                h.run(store, q, out);
                return out.toString();
            } catch (Fail e) {
                return failure(e.getMessage());
            } catch (RuntimeException e) {
                return failure("Bad request: " + e);
            }
        }
    }

    private static String failure(String why) {
        return new Json().put("success", 0).put("error", 1).put("error_msg", why).toString();
    }

    public static void main(String[] args) {
        Backend b = new Backend();
        int port = b.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/api/ShiromaniGCM_new/index.php");
    }
}
