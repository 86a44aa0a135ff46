package standin;

import java.util.Map;

/**
 * Stand-in for the billing server: one client request, its form parameters and the signed-in user.
 */
public class Call {

    public final Map<String, String> params;
    public final Map<String, String> user;
    public final BillingServer server;

    public Call(BillingServer server, Map<String, String> params, Map<String, String> user) {
        this.server = server;
        this.params = params;
        this.user = user;
    }

    public String get(String name) {
        return params.get(name);
    }

    public String get(String name, String def) {
        String value = params.get(name);
        return value == null ? def : value;
    }

    public int getInt(String name, int def) {
        try { return Integer.parseInt(params.get(name).trim()); }
        catch (Exception e) { return def; }
    }

    /** A parameter that must be there, else the request is refused. */
    public String need(String name) {
        String value = params.get(name);
        if (value == null) throw new Refusal("Не задан параметр " + name);
        return value;
    }

    public Store store() {
        return server.store;
    }
}
