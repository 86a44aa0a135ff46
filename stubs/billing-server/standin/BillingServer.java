package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;

/**
 * Stand-in for the billing server, which is not part of this project and cannot be had. It answers
 * every (module, action) the client sends over HTTP from an in-memory store; the only seed is its
 * settings file and the data files beside it. It does not charge sessions or run RADIUS.
 * Start: java standin.BillingServer [settings file], default stubs/billing-server/server.properties.
 */
public class BillingServer {

    /** One action: returns a Document (XML reply) or byte[] (raw reply). */
    public interface Action {
        Object run(Call call) throws Exception;
    }

    public final Store store = new Store();
    public final Properties settings;
    public final File dataDir;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private HttpServer http;

    public BillingServer(Properties settings, File dataDir) throws Exception {
        this.settings = settings;
        this.dataDir = dataDir;
        // The first administrator has every right: the ids of all actions of menu.xml (see AdminActions.catalogue).
        java.util.StringJoiner all = new java.util.StringJoiner(",");
        for (int i = 1; i <= CoreActions.read(data("menu.xml")).getElementsByTagName("action").getLength(); i++)
            all.add(String.valueOf(i));
        store.table("users").save(0, Store.row("login", settings.getProperty("admin.login"),
            "pswd", digest(settings.getProperty("admin.password")), "name", "Администратор", "actions", all.toString()));
        CoreActions.register(this);
        AdminActions.register(this);
        TariffActions.register(this);
        ServicesActions.register(this);
        ContractActions.register(this);
        ReportActions.register(this);
        DirectoryActions.register(this);
    }

    public void on(String module, String action, Action handler) {
        actions.put(module + "/" + action, handler);
    }

    /** Answers a request for the path with the data file as it is (a stylesheet the client fetches). */
    public void serve(String path, File file) {
        files.put(path, file);
    }

    public File data(String name) {
        return new File(dataDir, name);
    }

    /** Starts on the port (0 picks a free one) and returns the port taken. */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            byte[] body;
            String type = "text/xml; charset=UTF-8";
            Object result;
            File file = files.get(ex.getRequestURI().getPath());
            try {
                result = file != null ? Files.readAllBytes(file.toPath()) : answer(form(ex));
            } catch (Refusal r) {
                result = Reply.error(r.getMessage());
            }
            if (result instanceof Document) body = Reply.bytes((Document) result);
            else {
                body = (byte[]) result;
                type = "application/octet-stream";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Checks the user, logs the request, then runs the action named by module and action; a refusal is logged as an error. */
    public Object answer(Map<String, String> params) throws Exception {
        Map<String, String> user = store.table("users").first("login", params.get("user"));
        if (user == null || params.get("pswd") == null || !digest(params.get("pswd")).equals(user.get("pswd")))
            throw new Refusal("Неверный логин или пароль");
        AdminActions.logQuery(store, params, user);
        Action action = actions.get(params.get("module") + "/" + params.get("action"));
        try {
            if (action == null)
                throw new Refusal("Неизвестное действие: модуль " + params.get("module") + ", действие " + params.get("action"));
            return action.run(new Call(this, params, user));
        } catch (Refusal r) {
            AdminActions.logError(store, params, user, r.getMessage());
            throw r;
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws Exception {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (ex.getRequestURI().getRawQuery() != null) text = ex.getRequestURI().getRawQuery() + "&" + text;
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** MD5 of the UTF-8 text as lower-case hex, the digest the client sends for new passwords. */
    public static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the settings file; data files sit in its folder under "data". */
    public static BillingServer fromSettings(File file) throws Exception {
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        return new BillingServer(settings, new File(file.getParentFile(), "data"));
    }

    public static void main(String[] args) throws Exception {
        BillingServer server = fromSettings(new File(args.length > 0 ? args[0] : "stubs/billing-server/server.properties"));
        int port = server.start(Integer.parseInt(server.settings.getProperty("port")));
        System.out.println("Stand-in billing server on http://localhost:" + port + "/");
    }
}
