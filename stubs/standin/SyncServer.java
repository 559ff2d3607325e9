package standin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the sync server (functions.sync.example/api/database/), not part of any outside
 * library: a small HTTP server on 127.0.0.1 answering {@code GET /api/database/<email>[/<tambo>]}
 * with the tambos that the Storage stand-in's folder (CloudFolder.storage()) holds for that user.
 * <p>
 * A tambo is a database file {@code <client>/downloads/<id>.dat[_<yyMMdd_hhmm>.dat]} whose SQUsuari
 * table has the user's e-mail; it is offered as
 * {@code {client, tambo: "<client>_<id>.dat", metadata: {name: <path in the bucket>}}}, the newest
 * file of each tambo only. With a tambo segment ("<label> - <name>", as the app names a tambo) only
 * the tambos whose label matches are listed. A request without a Bearer token gets 401.
 * {@link #start()} points the app at it through the system property {@value #PROPERTY}.
 */
public final class SyncServer {
    public static final String PROPERTY = "tambo.sync.url";
    private static final String PATH = "/api/database/";

    private SyncServer() {
    }

    /** Starts the server on a free port of 127.0.0.1 and sets {@value #PROPERTY} to its address. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, SyncServer::answer);
        server.start();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + PATH);
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String[] parts = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/");
        int status = 200;
        String body;
        if (!"GET".equals(exchange.getRequestMethod()) || parts[0].isEmpty() || parts.length > 2) {
            status = 404;
            body = "";
        } else if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            status = 401;
            body = "";
        } else {
            String email = URLDecoder.decode(parts[0], "UTF-8");
            String label = parts.length == 2 ? URLDecoder.decode(parts[1], "UTF-8").split(" - ")[0] : null;
            try {
                body = entries(email, label).toString();
            } catch (JSONException e) {
                status = 500;
                body = "";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONArray entries(String email, String label) throws JSONException {
        Map<String, File> newest = new LinkedHashMap<>();
        Map<String, String> clients = new LinkedHashMap<>();
        File[] clientDirs = CloudFolder.storage().listFiles(File::isDirectory);
        for (File clientDir : clientDirs == null ? new File[0] : clientDirs) {
            File[] files = new File(clientDir, "downloads").listFiles((dir, name) -> name.endsWith(".dat"));
            for (File file : files == null ? new File[0] : files) {
                String tambo = clientDir.getName() + "_" + file.getName().replaceFirst("_\\d{6}_\\d{4}\\.dat$", "");
                if ((label == null || tambo.split("_")[0].equals(label)) && hasUser(file, email)
                        && (!newest.containsKey(tambo) || newest.get(tambo).lastModified() < file.lastModified())) {
                    newest.put(tambo, file);
                    clients.put(tambo, clientDir.getName());
                }
            }
        }
        JSONArray array = new JSONArray();
        for (Map.Entry<String, File> entry : newest.entrySet()) {
            String client = clients.get(entry.getKey());
            array.put(new JSONObject()
                    .put("client", client)
                    .put("tambo", entry.getKey())
                    .put("metadata", new JSONObject().put("name", client + "/downloads/" + entry.getValue().getName())));
        }
        return array;
    }

    private static boolean hasUser(File file, String email) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor users = db.rawQuery("SELECT 1 FROM SQUsuari WHERE RTRIM(Email) = ?", new String[]{email})) {
            return users.getCount() > 0;
        } catch (SQLiteException e) {
            return false;
        }
    }
}
