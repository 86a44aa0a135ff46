package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the billing server: administration. Users (passwords kept as the MD5 hex the client
 * sends), access groups and their nesting, the rights of users and groups (ids of the actions of
 * menu.xml, numbered through the file from 1, so unique across its modules), modules and their
 * services, scheduled tasks, the closed-period date, and two logs the stand-in keeps of itself:
 * every request of a signed-in user (query log) and every refusal (error log).
 * Module types and task classes come from data/admin.xml.
 */
public class AdminActions {

    /** Rows per page of the logs. */
    static final int PAGE = 20;

    public static void register(BillingServer s) {
        s.on("admin", "UserList", AdminActions::userList);
        s.on("admin", "UserInfo", AdminActions::userInfo);
        s.on("admin", "UserUpdate", AdminActions::userUpdate);
        s.on("admin", "DeleteUser", AdminActions::deleteUser);
        s.on("admin", "GetUserActionsAndGroups", AdminActions::userRights);
        s.on("admin", "UpdateUserActionsAndGroups", c -> {
            find(c, "users", c.need("uid"), "Пользователь не найден");
            c.store().table("users").save(c.getInt("uid", 0), Store.row("actions", ids(c.get("actions")), "groups", ids(c.get("groups"))));
            return Reply.ok();
        });
        s.on("admin", "GetGroupList", AdminActions::groupList);
        s.on("admin", "GetGroupTitle", c -> {
            Document doc = Reply.ok();
            Reply.add(Reply.root(doc), "group", "title", find(c, "groups", c.need("id"), "Группа не найдена").get("title"));
            return doc;
        });
        s.on("admin", "UpdateGroupTitle", AdminActions::updateGroupTitle);
        s.on("admin", "DeleteGroup", AdminActions::deleteGroup);
        s.on("admin", "GetChildGroups", c -> {
            Map<String, String> group = find(c, "groups", c.need("gid"), "Группа не найдена");
            Document doc = Reply.ok();
            Element groups = Reply.add(Reply.root(doc), "groups");
            for (Map<String, String> g : c.store().table("groups").all())
                if (!g.get("id").equals(group.get("id"))) item(groups, g.get("id"), g.get("title"), group.get("childs"));
            return doc;
        });
        s.on("admin", "UpdateChildGroups", c -> {
            Map<String, String> group = find(c, "groups", c.need("gid"), "Группа не найдена");
            List<String> childs = new ArrayList<>(Arrays.asList(ids(c.get("childs")).split(",")));
            childs.remove(group.get("id"));
            group.put("childs", String.join(",", childs));
            return Reply.ok();
        });
        s.on("admin", "GetGroupActions", c -> {
            Document doc = Reply.ok();
            catalogue(c, Reply.root(doc), find(c, "groups", c.need("gid"), "Группа не найдена").get("actions"));
            return doc;
        });
        s.on("admin", "UpdateGroupActions", c -> {
            find(c, "groups", c.need("gid"), "Группа не найдена").put("actions", ids(c.get("actions")));
            return Reply.ok();
        });
        s.on("service", "GetModules", AdminActions::modules);
        s.on("service", "GetModuleInfo", AdminActions::moduleInfo);
        s.on("service", "UpdateModule", AdminActions::updateModule);
        s.on("service", "DeleteModule", c -> {
            int mid = Integer.parseInt(find(c, "modules", c.need("id"), "Модуль не найден").get("id"));
            c.store().table("modules").delete(mid);
            for (Map<String, String> service : c.store().table("services").where("mid", String.valueOf(mid)))
                c.store().table("services").delete(Integer.parseInt(service.get("id")));
            return Reply.ok();
        });
        s.on("service", "GetServices", c -> {
            Document doc = Reply.ok();
            Reply.table(Reply.root(doc), "table", c.store().table("services").where("mid", c.get("mid")), "id", "title");
            return doc;
        });
        s.on("service", "UpdateService", AdminActions::updateService);
        s.on("service", "DeleteService", c -> {
            c.store().table("services").delete(Integer.parseInt(find(c, "services", c.need("id"), "Услуга не найдена").get("id")));
            return Reply.ok();
        });
        s.on("admin", "ShowScheduledTask", AdminActions::tasks);
        s.on("admin", "GetScheduledTaskInfo", AdminActions::taskInfo);
        s.on("admin", "UpdateScheduledTask", AdminActions::updateTask);
        s.on("admin", "DeleteScheduledTask", c -> {
            c.store().table("scheduled_tasks").delete(Integer.parseInt(find(c, "scheduled_tasks", c.need("id"), "Задание не найдено").get("id")));
            return Reply.ok();
        });
        s.on("admin", "Parameters", c -> {
            Map<String, String> parameters = c.store().table("parameters").get(1);
            Document doc = Reply.ok();
            Reply.add(Reply.root(doc), "closeDate", "value", parameters == null ? "" : parameters.get("close_date"));
            return doc;
        });
        // The client sends a "key" with the date; any key is taken.
        s.on("admin", "UpdateCloseDate", c -> {
            String date = c.need("date").trim();
            if (date.length() > 0 && day(date) == null) throw new Refusal("Неверная дата: " + date);
            c.store().table("parameters").save(1, Store.row("close_date", date));
            return Reply.ok();
        });
        s.on("service", "ErrorLogList", AdminActions::errorLog);
        s.on("service", "ErrorLogMsg", c -> {
            Map<String, String> error = c.store().table("error_log").get(c.get("id", ""));
            Document doc = Reply.ok();
            Reply.add(Reply.root(doc), "message").setTextContent(error == null ? "Запись не найдена" : error.get("message"));
            return doc;
        });
        s.on("admin", "QueryLogList", AdminActions::queryLog);
        s.on("admin", "QueryLogMsg", c -> {
            Document doc = Reply.ok();
            lines(Reply.add(Reply.root(doc), "query"), find(c, "query_log", c.need("id"), "Запись не найдена").get("params"));
            return doc;
        });
    }

    // ---- users, groups, rights

    static Object userList(Call c) {
        Document doc = Reply.ok();
        Element users = Reply.add(Reply.root(doc), "users");
        for (Map<String, String> u : c.store().table("users").all())
            Reply.add(users, "user", "id", u.get("id"), "login", u.get("login"), "name", u.get("name"),
                "descr", u.get("descr"), "title", u.get("login"));
        return doc;
    }

    static Object userInfo(Call c) {
        Map<String, String> u = find(c, "users", c.need("id"), "Пользователь не найден");
        Document doc = Reply.ok();
        Reply.add(Reply.root(doc), "user", "login", u.get("login"), "name", u.get("name"), "descr", u.get("descr"), "laf", u.get("laf"));
        return doc;
    }

    /** id "new" adds a user; user_pswd (the MD5 hex) is sent only when the password changes. */
    static Object userUpdate(Call c) {
        String id = c.need("id");
        String login = c.need("login").trim();
        Map<String, String> same = c.store().table("users").first("login", login);
        if (same != null && !same.get("id").equals(id))
            throw new Refusal("Пользователь с логином " + login + " уже есть");
        int uid = "new".equals(id) ? 0 : Integer.parseInt(find(c, "users", id, "Пользователь не найден").get("id"));
        c.store().table("users").save(uid, Store.row("login", login, "name", c.get("name", ""), "descr", c.get("descr", ""),
            "laf", c.get("laf", ""), "pswd", c.get("user_pswd")));
        return Reply.ok();
    }

    static Object deleteUser(Call c) {
        Map<String, String> u = find(c, "users", c.need("id"), "Пользователь не найден");
        if (u.get("id").equals(c.user.get("id"))) throw new Refusal("Нельзя удалить пользователя, под которым выполнен вход");
        c.store().table("users").delete(Integer.parseInt(u.get("id")));
        return Reply.ok();
    }

    static Object userRights(Call c) throws Exception {
        Map<String, String> u = find(c, "users", c.need("uid"), "Пользователь не найден");
        Document doc = Reply.ok();
        catalogue(c, Reply.root(doc), u.get("actions"));
        Element groups = Reply.add(Reply.root(doc), "groups");
        for (Map<String, String> g : c.store().table("groups").all())
            item(groups, g.get("id"), g.get("title"), u.get("groups"));
        return doc;
    }

    /**
     * The rights catalogue: one &lt;module&gt; per module of menu.xml, its actions as items numbered
     * through the file from 1, those in chosen (ids joined by ",") ticked.
     */
    static void catalogue(Call c, Element root, String chosen) throws Exception {
        int n = 0;
        List<Element> modules = CoreActions.children(CoreActions.read(c.server.data("menu.xml")));
        for (int i = 0; i < modules.size(); i++) {
            Element module = Reply.add(root, "module", "name", String.valueOf(i + 1), "title", modules.get(i).getAttribute("title"));
            for (Element action : CoreActions.children(modules.get(i)))
                item(module, String.valueOf(++n), action.getAttribute("title"), chosen);
        }
    }

    /** The ids of the user's rights: their own and those of their access groups and of the groups nested in those. */
    static Set<String> rights(Store store, Map<String, String> user) {
        Set<String> rights = new HashSet<>(Arrays.asList(ids(user.get("actions")).split(",")));
        List<String> groups = new ArrayList<>(Arrays.asList(ids(user.get("groups")).split(",")));
        for (int i = 0; i < groups.size(); i++) {
            Map<String, String> group = store.table("groups").get(groups.get(i));
            if (group == null) continue;
            rights.addAll(Arrays.asList(ids(group.get("actions")).split(",")));
            for (String child : ids(group.get("childs")).split(","))
                if (!groups.contains(child)) groups.add(child);
        }
        return rights;
    }

    /** Groups as table rows (f0 id, f1 title) that are list items (id, title) as well. */
    static Object groupList(Call c) {
        Document doc = Reply.ok();
        Element data = Reply.add(Reply.add(Reply.root(doc), "table"), "data");
        for (Map<String, String> g : c.store().table("groups").all())
            Reply.add(data, "row", "f0", g.get("id"), "f1", g.get("title"), "id", g.get("id"), "title", g.get("title"));
        return doc;
    }

    /** Without an id a new group is added. */
    static Object updateGroupTitle(Call c) {
        String title = c.get("title", "").trim();
        if (title.length() == 0) throw new Refusal("Введите название группы");
        int gid = c.get("id") == null ? 0 : Integer.parseInt(find(c, "groups", c.get("id"), "Группа не найдена").get("id"));
        c.store().table("groups").save(gid, Store.row("title", title));
        return Reply.ok();
    }

    /** Also takes the group out of its users and parent groups. */
    static Object deleteGroup(Call c) {
        String gid = find(c, "groups", c.need("id"), "Группа не найдена").get("id");
        c.store().table("groups").delete(Integer.parseInt(gid));
        for (Map<String, String> u : c.store().table("users").all()) u.put("groups", without(u.get("groups"), gid));
        for (Map<String, String> g : c.store().table("groups").all()) g.put("childs", without(g.get("childs"), gid));
        return Reply.ok();
    }

    // ---- modules and services

    static Object modules(Call c) throws Exception {
        Map<String, String> types = titles(c, "module_types");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : c.store().table("modules").all())
            rows.add(Store.row("id", m.get("id"), "title", m.get("title"), "type", types.get(m.get("name"))));
        Document doc = Reply.ok();
        Reply.table(Reply.root(doc), "table", rows, "id", "title", "type");
        return doc;
    }

    /** id "new" gives an empty module; both carry the installed module types. */
    static Object moduleInfo(Call c) throws Exception {
        String id = c.need("id");
        Map<String, String> m = "new".equals(id) ? Store.row() : find(c, "modules", id, "Модуль не найден");
        Document doc = Reply.ok();
        Reply.add(Reply.root(doc), "module", "title", m.get("title"), "base_name", m.get("name"));
        Element types = Reply.add(Reply.root(doc), "installed_modules");
        for (Map.Entry<String, String> t : titles(c, "module_types").entrySet())
            Reply.add(types, "item", "id", t.getKey(), "title", t.getValue());
        return doc;
    }

    /** A new module takes its type from baseModule; an existing one keeps its type. */
    static Object updateModule(Call c) throws Exception {
        String id = c.need("id");
        String title = c.get("title", "").trim();
        if (title.length() == 0) throw new Refusal("Введите название модуля");
        if ("new".equals(id)) {
            if (!titles(c, "module_types").containsKey(c.get("baseModule"))) throw new Refusal("Неизвестный тип модуля: " + c.get("baseModule"));
            c.store().table("modules").save(0, Store.row("title", title, "name", c.get("baseModule")));
        } else
            find(c, "modules", id, "Модуль не найден").put("title", title);
        return Reply.ok();
    }

    static Object updateService(Call c) {
        String title = c.get("title", "").trim();
        if (title.length() == 0) throw new Refusal("Введите название услуги");
        String mid = find(c, "modules", c.get("mid", ""), "Модуль не найден").get("id");
        String id = c.need("id");
        int sid = "new".equals(id) ? 0 : Integer.parseInt(find(c, "services", id, "Услуга не найдена").get("id"));
        c.store().table("services").save(sid, Store.row("mid", mid, "title", title));
        return Reply.ok();
    }

    // ---- scheduled tasks

    static final String[] TASK_FIELDS = {"class_id", "prior", "status", "mm", "dm", "dw", "hh", "min", "date1", "date2", "comment"};

    /** Rows: id, class, state, launch time as "min hh dm mm dw" (empty fields as *), comment. */
    static Object tasks(Call c) throws Exception {
        Map<String, String> classes = titles(c, "task_classes");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : c.store().table("scheduled_tasks").all()) {
            StringBuilder time = new StringBuilder();
            for (String f : new String[] {"min", "hh", "dm", "mm", "dw"})
                time.append(time.length() > 0 ? " " : "").append(t.get(f).trim().length() == 0 ? "*" : t.get(f).replace(" ", ""));
            rows.add(Store.row("id", t.get("id"), "class", classes.get(t.get("class_id")),
                "status", "1".equals(t.get("status")) ? "включено" : "выключено", "time", time.toString(), "comment", t.get("comment")));
        }
        Document doc = Reply.ok();
        Reply.table(Reply.root(doc), "table", rows, "id", "class", "status", "time", "comment");
        return doc;
    }

    /** id "new" gives an empty task; list="1" asks for the task classes as well. */
    static Object taskInfo(Call c) throws Exception {
        String id = c.need("id");
        Map<String, String> t = "new".equals(id) ? Store.row() : find(c, "scheduled_tasks", id, "Задание не найдено");
        Document doc = Reply.ok();
        Element task = Reply.add(Reply.root(doc), "task");
        for (String f : TASK_FIELDS)
            if (t.get(f) != null) task.setAttribute(f, t.get(f));
        lines(Reply.add(task, "params"), t.get("params"));
        Element list = Reply.add(Reply.root(doc), "list");
        if ("1".equals(c.get("list")))
            for (Map.Entry<String, String> e : titles(c, "task_classes").entrySet())
                Reply.add(list, "item", "id", e.getKey(), "title", e.getValue());
        return doc;
    }

    static Object updateTask(Call c) {
        String id = c.need("id");
        int tid = "new".equals(id) ? 0 : Integer.parseInt(find(c, "scheduled_tasks", id, "Задание не найдено").get("id"));
        Map<String, String> values = Store.row("params", c.get("params", ""));
        for (String f : TASK_FIELDS) values.put(f, c.get(f, ""));
        c.store().table("scheduled_tasks").save(tid, values);
        return Reply.ok();
    }

    // ---- logs

    /** Called by BillingServer for every request of a signed-in user; passwords are left out. */
    public static void logQuery(Store store, Map<String, String> params, Map<String, String> user) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet())
            if (!e.getKey().equals("user") && !e.getKey().contains("pswd"))
                text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        Date now = new Date();
        store.table("query_log").save(0, Store.row("date", format("dd.MM.yyyy", now), "time", format("HH:mm:ss", now),
            "uid", user.get("id"), "login", user.get("login"), "module", params.get("module"), "action", params.get("action"),
            "params", text.toString()));
    }

    /** Called by BillingServer for every refusal to a signed-in user; the module is the request's mid, else 0. */
    public static void logError(Store store, Map<String, String> params, Map<String, String> user, String text) {
        Date now = new Date();
        String mid = params.get("mid") != null && params.get("mid").matches("[1-9][0-9]*") ? params.get("mid") : "0";
        store.table("error_log").save(0, Store.row("mid", mid, "date", format("dd.MM.yyyy", now), "hh", format("H", now), "title", text,
            "message", format("dd.MM.yyyy HH:mm:ss", now) + ", пользователь " + user.get("login") + ", модуль " + params.get("module")
                + ", действие " + params.get("action") + ":\n" + text));
    }

    /**
     * Filtered by module (mid) and dates, a page at a time. The client resets its module choice
     * whenever the module list comes, so the list is sent only while no module is chosen.
     */
    static Object errorLog(Call c) {
        int mid = c.getInt("mid", 0);
        List<Map<String, String>> list = log(c, "error_log", "mid");
        Document doc = Reply.ok();
        Element services = Reply.add(Reply.root(doc), "services");
        if (mid <= 0) {
            Reply.add(services, "item", "id", "-1", "title", "Все модули");
            for (Map<String, String> m : c.store().table("modules").all())
                Reply.add(services, "item", "id", m.get("id"), "title", m.get("title"));
        }
        Element messages = Reply.add(Reply.root(doc), "errorMessages");
        for (Map<String, String> e : page(messages, list, c.getInt("page", 1)))
            Reply.add(messages, "error", "id", e.get("id"), "dt", e.get("date"), "hh", e.get("hh"), "title", e.get("title"));
        return doc;
    }

    /** Filtered by user (uid) and dates, a page at a time, with the users to choose from. */
    static Object queryLog(Call c) {
        List<Map<String, String>> list = log(c, "query_log", "uid");
        Document doc = Reply.ok();
        Element users = Reply.add(Reply.root(doc), "users");
        Reply.add(users, "item", "id", "-1", "title", "Все пользователи");
        for (Map<String, String> u : c.store().table("users").all())
            Reply.add(users, "item", "id", u.get("id"), "title", u.get("login"));
        Element table = Reply.add(Reply.root(doc), "table");
        Element data = Reply.add(table, "data");
        for (Map<String, String> q : page(table, list, c.getInt("page", 1)))
            Reply.add(data, "row", "f0", q.get("id"), "f1", q.get("date") + " " + q.get("time"), "f2", q.get("login"),
                "f3", q.get("module"), "f4", q.get("action"));
        return doc;
    }

    /** The log's records dated from date1 to date2 (either may be absent) of the id asked by field, if any. */
    static List<Map<String, String>> log(Call c, String table, String field) {
        Date from = day(c.get("date1", "")), to = day(c.get("date2", ""));
        int id = c.getInt(field, 0);
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : c.store().table(table).all()) {
            Date date = day(r.get("date"));
            if ((from == null || !date.before(from)) && (to == null || !date.after(to))
                && (id <= 0 || r.get(field).equals(String.valueOf(id)))) list.add(r);
        }
        return list;
    }

    /** Sets all, start, end, currentPage and maxPage on el and returns the records of that page. */
    static List<Map<String, String>> page(Element el, List<Map<String, String>> list, int page) {
        int max = Math.max(1, (list.size() + PAGE - 1) / PAGE);
        page = Math.min(Math.max(page, 1), max);
        int from = (page - 1) * PAGE, to = Math.min(list.size(), from + PAGE);
        el.setAttribute("all", String.valueOf(list.size()));
        el.setAttribute("start", String.valueOf(list.isEmpty() ? 0 : from + 1));
        el.setAttribute("end", String.valueOf(to));
        el.setAttribute("currentPage", String.valueOf(page));
        el.setAttribute("maxPage", String.valueOf(max));
        return list.subList(from, to);
    }

    // ---- helpers

    /** The record of the table with that id, else a refusal with the message. */
    static Map<String, String> find(Call c, String table, String id, String message) {
        Map<String, String> record = c.store().table(table).get(id);
        if (record == null) throw new Refusal(message);
        return record;
    }

    /** A list item ticked when its id is among chosen (ids joined by ","). */
    static void item(Element parent, String id, String title, String chosen) {
        boolean selected = chosen != null && Arrays.asList(chosen.split(",")).contains(id);
        Reply.add(parent, "item", "id", id, "title", title, "selected", selected ? "1" : "0");
    }

    /** Ids as the client joins them (", " and "," with empty parts) joined by ",". */
    static String ids(String text) {
        List<String> ids = new ArrayList<>();
        for (String id : (text == null ? "" : text).split(","))
            if (id.trim().length() > 0) ids.add(id.trim());
        return String.join(",", ids);
    }

    static String without(String ids, String id) {
        if (ids == null) return null;
        List<String> list = new ArrayList<>(Arrays.asList(ids.split(",")));
        list.remove(id);
        return String.join(",", list);
    }

    /** One &lt;row&gt; per non-empty line of the text. */
    static void lines(Element parent, String text) {
        if (text != null)
            for (String line : text.split("\r?\n"))
                if (line.length() > 0) Reply.add(parent, "row").setTextContent(line);
    }

    /** id -> title of the items under the named element of data/admin.xml, in file order. */
    static Map<String, String> titles(Call c, String name) throws Exception {
        Map<String, String> titles = new java.util.LinkedHashMap<>();
        for (Element list : CoreActions.children(CoreActions.read(c.server.data("admin.xml"))))
            if (list.getTagName().equals(name))
                for (Element item : CoreActions.children(list))
                    titles.put(item.getAttribute("id"), item.getAttribute("title"));
        return titles;
    }

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** dd.MM.yyyy as a date, or null. */
    static Date day(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
