package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the billing server: configuration versions of a module (modules "service" and
 * "config"; mid 0 is the kernel), the data sources of a module and their month grid of load,
 * process and label states (module "load"), and news (module "news"). At start it stores the
 * modules a fresh installation holds, with their data sources, from data/modules-fresh.xml.
 * Tables: module_configs (mid, title, text, dt, user, active "1"), load_sources (mid, title),
 * load_states (mid, source, date, v3, v4, v5: hour bit masks of one source and day), news (title,
 * date, text).
 */
public class ServicesActions {

    public static void register(BillingServer s) {
        try {
            for (Element module : CoreActions.children(CoreActions.read(s.data("modules-fresh.xml")))) {
                int mid = s.store.table("modules").save(Integer.parseInt(module.getAttribute("id")),
                    Store.row("title", module.getAttribute("title"), "name", module.getAttribute("name")));
                for (Element source : CoreActions.children(module))
                    s.store.table("load_sources").save(0, Store.row("mid", String.valueOf(mid), "title", source.getAttribute("title")));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The kernel configuration is asked for in module "config", a module's own in "service".
        for (String m : new String[] {"service", "config"}) {
            s.on(m, "ModuleInfo", ServicesActions::moduleInfo);
            s.on(m, "GetModuleConfig", ServicesActions::getModuleConfig);
            s.on(m, "UpdateModuleConfig", ServicesActions::updateModuleConfig);
            s.on(m, "DeleteModuleConfig", c -> {
                c.store().table("module_configs").delete(Integer.parseInt(config(c, c.need("config_id")).get("id")));
                return Reply.ok();
            });
            s.on(m, "SetModuleConfig", c -> {
                Map<String, String> chosen = config(c, c.need("config_id"));
                for (Map<String, String> config : c.store().table("module_configs").where("mid", chosen.get("mid")))
                    config.put("active", config == chosen ? "1" : "0");
                return Reply.ok();
            });
        }
        s.on("load", "SourceManagerInfo", ServicesActions::sourceManagerInfo);
        grid(s, "AddLoadTasks", "v4", true, false);
        grid(s, "AddLoadTasksAll", "v4", true, true);
        grid(s, "DeleteLoadTasks", "v4", false, false);
        grid(s, "DeleteLoadTasksAll", "v4", false, true);
        grid(s, "AddProcessTasks", "v3", true, false);
        grid(s, "AddProcessTasksAll", "v3", true, true);
        grid(s, "DeleteProccessTasks", "v3", false, false);
        grid(s, "DeleteProccessTasksAll", "v3", false, true);
        // The label "for all sources" comes as AddLabel/DeleteLabel with every listed id in source.
        grid(s, "AddLabel", "v5", true, false);
        grid(s, "DeleteLabel", "v5", false, false);
        s.on("news", "ListNews", c -> {
            Document doc = Reply.ok();
            Element list = Reply.add(Reply.root(doc), "news");
            for (Map<String, String> news : c.store().table("news").all())
                Reply.add(list, "item", "id", news.get("id"), "title", (news.get("date") + " " + news.get("title")).trim());
            return doc;
        });
        s.on("news", "NewsInfo", c -> {
            Document doc = Reply.ok();
            if ("new".equals(c.need("nid"))) Reply.add(Reply.root(doc), "news");
            else {
                Map<String, String> news = news(c);
                lines(Reply.add(Reply.root(doc), "news", "id", news.get("id"), "title", news.get("title"), "date", news.get("date")),
                    news.get("text"));
            }
            return doc;
        });
        s.on("news", "UpdateNewsInfo", c -> {
            int id = "new".equals(c.need("nid")) ? 0 : Integer.parseInt(news(c).get("id"));
            c.store().table("news").save(id, Store.row("title", c.get("title", ""), "date", c.get("date", ""), "text", c.get("txt", "")));
            return Reply.ok();
        });
        s.on("news", "DeleteNewsInfo", c -> {
            c.store().table("news").delete(Integer.parseInt(news(c).get("id")));
            return Reply.ok();
        });
    }

    /** The versions of the module, newest first, and which one is active. */
    static Object moduleInfo(Call c) {
        Document doc = Reply.ok();
        List<Map<String, String>> configs = c.store().table("module_configs").where("mid", c.need("mid"));
        Collections.reverse(configs);
        String active = null;
        for (Map<String, String> config : configs)
            if ("1".equals(config.get("active"))) active = config.get("id");
        Reply.add(Reply.root(doc), "config", "config_id", active);
        // Column 1 is the radio the client marks from config_id: sent empty.
        Reply.table(Reply.root(doc), "table", configs, "id", "", "dt", "title", "user");
        return doc;
    }

    static Object getModuleConfig(Call c) {
        Map<String, String> config = config(c, c.need("config_id"));
        Document doc = Reply.ok();
        lines(Reply.add(Reply.root(doc), "config", "title", config.get("title")), config.get("text"));
        return doc;
    }

    /** Saves a new version (no config_id) or the given one; the reply holds the row the client shows. */
    static Object updateModuleConfig(Call c) {
        String configId = c.get("config_id");
        int id = configId == null ? 0 : Integer.parseInt(config(c, configId).get("id"));
        String dt = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
        id = c.store().table("module_configs").save(id, Store.row("mid", c.need("mid"), "title", c.need("title"),
            "text", c.get("config", ""), "dt", dt, "user", c.user.get("login")));
        Map<String, String> config = c.store().table("module_configs").get(id);
        Document doc = Reply.ok();
        Reply.add(Reply.root(doc), "config", "id", config.get("id"), "user", config.get("user"), "dt", dt, "title", config.get("title"));
        return doc;
    }

    /** A version of the requested module. */
    static Map<String, String> config(Call c, String id) {
        Map<String, String> config = c.store().table("module_configs").get(id);
        if (config == null || !config.get("mid").equals(c.need("mid")))
            throw new Refusal("Конфигурация не найдена");
        return config;
    }

    static Map<String, String> news(Call c) {
        Map<String, String> news = c.store().table("news").get(c.need("nid"));
        if (news == null) throw new Refusal("Новость не найдена");
        return news;
    }

    /** One &lt;row&gt; per line of text. */
    static void lines(Element parent, String text) {
        for (String line : text.split("\r?\n"))
            Reply.add(parent, "row").setTextContent(line);
    }

    /**
     * Sources of the module (listed only when no source is chosen: the client rebuilds its list on
     * every listing and so loses the choice) and, per day of the month, the hour masks of the chosen
     * source or of all sources together. v1 (loaded) and v2 (processed) are set by the server's
     * loader, which the stand-in does not run, so they stay 0 and are left out.
     */
    static Object sourceManagerInfo(Call c) {
        String mid = c.need("mid"), sourceId = c.get("source_id");
        Document doc = Reply.ok();
        Element sources = Reply.add(Reply.root(doc), "sources");
        if (sourceId == null)
            for (Map<String, String> source : c.store().table("load_sources").where("mid", mid))
                Reply.add(sources, "item", "id", source.get("id"), "title", source.get("title"));
        String month = String.format(".%02d.%d", c.getInt("month", 0), c.getInt("year", 0));
        int[][] days = new int[32][6];
        for (Map<String, String> state : c.store().table("load_states").where("mid", mid))
            if (state.get("date").endsWith(month) && (sourceId == null || sourceId.equals(state.get("source"))))
                for (int v = 3; v <= 5; v++)
                    days[Integer.parseInt(state.get("date").substring(0, 2))][v] |= Integer.parseInt(state.get("v" + v));
        Element info = Reply.add(Reply.root(doc), "info");
        for (int d = 1; d < 32; d++)
            if ((days[d][3] | days[d][4] | days[d][5]) != 0)
                Reply.add(info, "day", "id", String.valueOf(d), "v3", String.valueOf(days[d][3]),
                    "v4", String.valueOf(days[d][4]), "v5", String.valueOf(days[d][5]));
        return doc;
    }

    /**
     * Sets or clears the hours of one day in the mask field, for the sources named in "source"
     * (comma-joined) or for every source of the module. The client sends days 29-31 of every month
     * and the month unpadded (05.3.2005); a day the month does not have is passed over.
     */
    static void grid(BillingServer s, String action, String field, boolean set, boolean all) {
        s.on("load", action, c -> {
            String mid = c.need("mid");
            Date date;
            try {
                SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");
                format.setLenient(false);
                date = format.parse(c.need("date"));
            } catch (java.text.ParseException e) {
                return Reply.ok();
            }
            String day = new SimpleDateFormat("dd.MM.yyyy").format(date);
            int hours = 0;
            for (String hour : c.need("hour").split(","))
                if (hour.trim().length() > 0) hours |= 1 << Integer.parseInt(hour.trim());
            List<String> ids = new ArrayList<>();
            for (Map<String, String> source : c.store().table("load_sources").where("mid", mid))
                ids.add(source.get("id"));
            if (!all) {
                if (c.get("source") == null) throw new Refusal("Выберите источник");
                List<String> chosen = new ArrayList<>();
                for (String id : c.get("source").split(","))
                    if (id.trim().length() > 0) {
                        if (!ids.contains(id.trim())) throw new Refusal("Источник не найден: " + id.trim());
                        chosen.add(id.trim());
                    }
                ids = chosen;
            }
            Store.Table states = c.store().table("load_states");
            for (String source : ids) {
                Map<String, String> state = null;
                for (Map<String, String> st : states.where("source", source))
                    if (st.get("date").equals(day)) state = st;
                if (state == null)
                    state = states.get(states.save(0, Store.row("mid", mid, "source", source, "date", day, "v3", "0", "v4", "0", "v5", "0")));
                int mask = Integer.parseInt(state.get(field));
                state.put(field, String.valueOf(set ? mask | hours : mask & ~hours));
            }
            return Reply.ok();
        });
    }
}
