// Stand-in for the three remote services of the OAF messenger app, on one local HTTP server
// (127.0.0.1 only), for tests and manual runs without any Google host:
//   POST /token              Google's OAuth token endpoint (token_uri of res/raw/credentials.json)
//   /bigquery/v2/...         BigQuery REST, SQL run on an embedded SQLite (see BigQueryApi, Store)
//   POST /webapp             the Apps Script web app that assigns a user (see AssignWebapp)
// Usage: java backendstub.Backend [port [data.sql]]   (defaults 18086, stubs/backend/example.sql)
// Set -Dbackendstub.log=true to print one line per request on stderr.
package backendstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class Backend {
    private static final String JWT_BEARER = "urn:ietf:params:oauth:grant-type:jwt-bearer";
    private static final boolean LOG = Boolean.getBoolean("backendstub.log");

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    private final BigQueryApi bigQuery;
    private final AssignWebapp webapp;
    private final SecureRandom random = new SecureRandom();

    private Backend(int port, Store store) throws IOException {
        this.store = store;
        this.bigQuery = new BigQueryApi(store, issuedTokens);
        this.webapp = new AssignWebapp(store);
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    /** Binds 127.0.0.1:port, creates the schema and runs the statements of dataSqlFile (may be null). */
    public static Backend start(int port, Path dataSqlFile) throws IOException, SQLException {
        Store store = new Store();
        try {
            if (dataSqlFile != null) store.runScript(Files.readString(dataSqlFile));
            Backend backend = new Backend(port, store);
            backend.server.start();
            return backend;
        } catch (IOException | SQLException | RuntimeException e) {
            store.close();
            throw e;
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            store.close();
        } catch (SQLException ignored) {
            // already closed
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The SQLite connection behind the stand-in; tables are named `your-project-id.oaftools.<table>`. */
    public Connection db() {
        return store.connection();
    }

    /** Runs SQLite SQL with positional '?' parameters; each row as strings (null for NULL). */
    public List<List<String>> query(String sql, Object... params) throws SQLException {
        synchronized (store) {
            try (PreparedStatement ps = store.connection().prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
                List<List<String>> rows = new ArrayList<>();
                if (!ps.execute()) return rows;
                try (ResultSet rs = ps.getResultSet()) {
                    int columns = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        List<String> row = new ArrayList<>();
                        for (int c = 1; c <= columns; c++) row.add(rs.getString(c));
                        rows.add(row);
                    }
                }
                return rows;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18086;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/backend/example.sql");
        Backend backend = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("backend stand-in listening on http://127.0.0.1:" + backend.port() + " with " + data);
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status;
        try {
            InputStream in = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in); // google-http-client gzips request bodies
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/token") && method.equals("POST")) {
                status = token(ex, form(body));
            } else if (path.equals("/webapp") && method.equals("POST")) {
                status = send(ex, 200, "application/json", webapp.handle(query.get("access_token"), form(body)));
            } else if (path.startsWith("/bigquery/")) {
                BigQueryApi.Reply reply = bigQuery.handle(method, path, query, body,
                        ex.getRequestHeaders().getFirst("Authorization"));
                status = send(ex, reply.status(), "application/json; charset=UTF-8", reply.body().toString());
            } else {
                status = send(ex, 404, "text/plain", "no stand-in for " + method + " " + path);
            }
        } catch (Exception e) {
            // Any failure here, even on /token or /webapp, is answered with a BigQuery-style 400
            // error body. Google's token endpoint instead reports its errors as error and
            // error_description fields.
            BigQueryApi.Reply reply = BigQueryApi.error(400, "INVALID_ARGUMENT", "invalid", String.valueOf(e));
            status = send(ex, 400, "application/json", reply.body().toString());
        }
        if (LOG) System.err.println("backendstub: " + method + " " + ex.getRequestURI() + " -> " + status);
    }

    /** OAuth2 JWT-bearer grant: any well-formed assertion gets a fresh access token (no signature check). */
    private int token(HttpExchange ex, Map<String, String> form) throws IOException {
        String assertion = form.getOrDefault("assertion", "");
        String[] parts = assertion.split("\\.");
        String issuer = null;
        try {
            if (parts.length == 3) {
                String claims = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                JsonObject payload = JsonParser.parseString(claims).getAsJsonObject();
                issuer = payload.has("iss") ? payload.get("iss").getAsString() : null;
            }
        } catch (RuntimeException malformed) {
            issuer = null;
        }
        JsonObject reply = new JsonObject();
        // Google's token endpoint also checks the assertion's audience, expiry and issue time, and
        // rejects unknown issuers. This stub only needs grant_type and some iss claim, so expired
        // or mistargeted assertions still get a token.
        if (!JWT_BEARER.equals(form.get("grant_type")) || issuer == null) {
            reply.addProperty("error", "invalid_grant");
            reply.addProperty("error_description", "expected grant_type " + JWT_BEARER + " and a JWT assertion with iss");
            return send(ex, 400, "application/json", reply.toString());
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = "ya29.stub-" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        // Only the token string is kept, with no issue time, so it stays accepted for the server's
        // whole life. Google's tokens stop working after the stated 3600 seconds.
        issuedTokens.add(token);
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("expires_in", 3600);
        return send(ex, 200, "application/json", reply.toString());
    }

    private static int send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    /** Decodes application/x-www-form-urlencoded text (a body or a raw query string). */
    private static Map<String, String> form(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
