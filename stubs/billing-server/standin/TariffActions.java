package standin;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the billing server: tariff plans (table tariff_plans) and their service rows with
 * time conditions (tariff_plan_services), tariff trees linked to a plan or a contract (tariff_trees),
 * a tree's part per module (tariff_mtrees) and its nodes (tariff_nodes), the module tariff configs
 * (data files tariff/&lt;module name&gt;.xml), the module and service lists the trees read, and the
 * id/value tables of the tree directories (pairs.&lt;table&gt;).
 */
public class TariffActions {

    public static void register(BillingServer s) {
        s.on("tariff", "ListTariffPlans", TariffActions::listPlans);
        s.on("tariff", "TariffPlanInfo", TariffActions::planInfo);
        s.on("tariff", "AddTariffPlan", c -> planReply(c.store().table("tariff_plans").save(0, Store.row("title", "Новый тарифный план"))));
        s.on("tariff", "CopyTariffPlan", TariffActions::copyPlan);
        s.on("tariff", "DeleteTariffPlan", TariffActions::deletePlan);
        s.on("tariff", "UpdateTariffPlanName", TariffActions::renamePlan);
        s.on("tariff", "ListServicesTariffPlan", TariffActions::listRows);
        s.on("tariff", "ServiceInfo", TariffActions::rowInfo);
        s.on("tariff", "UpdateService", TariffActions::updateRow);
        s.on("tariff", "CopyService", TariffActions::copyRow);
        s.on("tariff", "DeleteService", c -> {
            c.store().table("tariff_plan_services").delete(Integer.parseInt(row(c, c.need("id")).get("id")));
            return Reply.ok();
        });
        s.on("tariff", "MoveUp", c -> moveRow(c, -1));
        s.on("tariff", "MoveDown", c -> moveRow(c, 1));
        s.on("tariff", "TariffTreeManager", TariffActions::treeManager);
        s.on("tariff", "GetMtree", TariffActions::mtree);
        s.on("tariff", "ModifTariffNode", TariffActions::modifNode);
        s.on("tariff", "GetModuleTariffConfig", TariffActions::moduleConfig);
        s.on("service", "Modules", c -> {
            Document doc = Reply.ok();
            Element list = Reply.add(Reply.root(doc), "modules");
            for (Map<String, String> m : c.store().table("modules").all())
                Reply.add(list, "module", "id", m.get("id"), "name", m.get("name"), "title", m.get("title"));
            return doc;
        });
        s.on("service", "GetServiceList", c -> {
            Document doc = Reply.ok();
            Element list = Reply.add(Reply.root(doc), "services");
            for (Map<String, String> sv : c.store().table("services").where("mid", c.get("mid")))
                Reply.add(list, "service", "id", sv.get("id"), "title", sv.get("title"));
            return doc;
        });
        s.on("admin", "PairsFromTable", TariffActions::pairs);
    }

    // ---------------------------------------------------------------- plans

    static Object listPlans(Call c) {
        Document doc = Reply.ok();
        Element list = Reply.add(Reply.root(doc), "tariffPlans");
        for (Map<String, String> p : c.store().table("tariff_plans").all())
            Reply.add(list, "item", "id", p.get("id"), "title", p.get("title"));
        return doc;
    }

    /** Without tpid, or for a plan that is gone, the reply names no plan: id "-1". */
    static Object planInfo(Call c) {
        Map<String, String> plan = c.get("tpid") == null ? null : c.store().table("tariff_plans").get(c.get("tpid"));
        Document doc = Reply.ok();
        Reply.add(Reply.root(doc), "tariffPlan", "id", plan == null ? "-1" : plan.get("id"), "title", plan == null ? "" : plan.get("title"));
        services(c, Reply.root(doc), "Все услуги");
        return doc;
    }

    static Document planReply(int id) {
        Document doc = Reply.ok();
        Reply.add(Reply.root(doc), "tariffPlan", "id", String.valueOf(id));
        return doc;
    }

    static Map<String, String> plan(Call c, String tpid) {
        Map<String, String> plan = c.store().table("tariff_plans").get(tpid == null ? "" : tpid);
        if (plan == null) throw new Refusal("Тарифный план не найден");
        return plan;
    }

    /** The copy takes the plan's service rows and its tree with it. */
    static Object copyPlan(Call c) {
        Map<String, String> plan = plan(c, c.need("tpid"));
        int id = c.store().table("tariff_plans").save(0, Store.row("title", plan.get("title") + " (копия)"));
        Store.Table rows = c.store().table("tariff_plan_services");
        for (Map<String, String> r : rows(c, plan.get("id")))
            rows.save(0, copy(r, "tpid", String.valueOf(id)));
        for (Map<String, String> t : c.store().table("tariff_trees").where("mode", "1"))
            if (t.get("param").equals(plan.get("id"))) copyTree(c, t, String.valueOf(id));
        return planReply(id);
    }

    /** A copy of tree t for plan tpid: its module parts and every node with its data, parent links pointing at the copies. */
    static void copyTree(Call c, Map<String, String> t, String tpid) {
        String tree = String.valueOf(c.store().table("tariff_trees").save(0, copy(t, "param", tpid)));
        Store.Table nodes = c.store().table("tariff_nodes");
        Map<String, String> ids = new HashMap<>();
        List<Map<String, String>> copies = new ArrayList<>();
        for (Map<String, String> m : c.store().table("tariff_mtrees").where("tree_id", t.get("id"))) {
            String mtree = String.valueOf(c.store().table("tariff_mtrees").save(0, copy(m, "tree_id", tree)));
            for (Map<String, String> n : nodes.where("mtree_id", m.get("id"))) {
                int copyId = nodes.save(0, copy(n, "mtree_id", mtree));
                ids.put(n.get("id"), String.valueOf(copyId));
                copies.add(nodes.get(copyId));
            }
        }
        for (Map<String, String> n : copies) n.put("parent", ids.getOrDefault(n.get("parent"), "0"));
    }

    static Object deletePlan(Call c) {
        Map<String, String> plan = plan(c, c.need("tpid"));
        if (!c.store().table("contract_tariff_plans").where("tpid", plan.get("id")).isEmpty())
            throw new Refusal("Тарифный план используется в договорах");
        for (Map<String, String> r : rows(c, plan.get("id")))
            c.store().table("tariff_plan_services").delete(Integer.parseInt(r.get("id")));
        c.store().table("tariff_plans").delete(Integer.parseInt(plan.get("id")));
        return Reply.ok();
    }

    /** tpid "-1" or none (no plan open) changes nothing. */
    static Object renamePlan(Call c) {
        String tpid = c.get("tpid");
        if (tpid == null || tpid.equals("-1")) return Reply.ok();
        Map<String, String> plan = plan(c, tpid);
        String title = c.get("title", "").trim();
        if (title.isEmpty()) throw new Refusal("Название тарифного плана не может быть пустым");
        plan.put("title", title);
        return Reply.ok();
    }

    /** The services catalogue as combo items, after an item "0" titled zeroTitle. */
    static void services(Call c, Element parent, String zeroTitle) {
        Element list = Reply.add(parent, "services");
        Reply.add(list, "item", "id", "0", "title", zeroTitle);
        for (Map<String, String> sv : c.store().table("services").all())
            Reply.add(list, "item", "id", sv.get("id"), "title", sv.get("title"));
    }

    // ---------------------------------------------------------------- service rows of a plan

    /** The plan's rows in their order (pos). */
    static List<Map<String, String>> rows(Call c, String tpid) {
        List<Map<String, String>> list = c.store().table("tariff_plan_services").where("tpid", tpid);
        list.sort(byPos());
        return list;
    }

    static Map<String, String> row(Call c, String id) {
        Map<String, String> row = c.store().table("tariff_plan_services").get(id);
        if (row == null) throw new Refusal("Услуга тарифного плана не найдена");
        return row;
    }

    /** mode "2" keeps the rows valid today; sid other than "0" keeps that service's rows. */
    static Object listRows(Call c) {
        Document doc = Reply.ok();
        services(c, Reply.root(doc), "Все услуги");
        Element list = Reply.add(Reply.root(doc), "tariffPlan");
        String sid = c.get("sid", "0");
        for (Map<String, String> r : rows(c, c.get("tpid")))
            if ((sid.equals("0") || sid.equals(r.get("sid"))) && (!"2".equals(c.get("mode")) || current(r)))
                Reply.add(list, "service", "id", r.get("id"), "sid", r.get("sid"), "cost", r.get("cost"),
                    "date1", r.get("date1"), "date2", r.get("date2"), "comment", r.get("comment"));
        return doc;
    }

    static boolean current(Map<String, String> r) {
        Date today = new Date();
        Date from = date(r.get("date1")), to = date(r.get("date2"));
        return (from == null || !from.after(today)) && (to == null || !to.before(new Date(today.getTime() - 86400000L)));
    }

    static Date date(String text) {
        try { return new SimpleDateFormat("dd.MM.yyyy").parse(text); }
        catch (Exception e) { return null; }
    }

    /**
     * A row with its conditions (tc) as items; id "new" gives an empty service, so that the editor
     * shows its defaults and an empty condition list.
     */
    static Object rowInfo(Call c) {
        Document doc = Reply.ok();
        if ("new".equals(c.need("id"))) Reply.add(Reply.root(doc), "service");
        else {
            Map<String, String> r = row(c, c.get("id"));
            Element service = Reply.add(Reply.root(doc), "service", "sid", r.get("sid"), "cost", r.get("cost"),
                "unit", r.get("unit"), "date1", r.get("date1"), "date2", r.get("date2"), "amount1", r.get("amount1"),
                "amount2", r.get("amount2"), "comment", r.get("comment"), "for_time", r.get("for_time"));
            for (String condition : r.get("tc").split("-")) {
                String[] m = condition.split("_");
                if (m.length == 4) Reply.add(service, "item", "hh", m[0], "dw", m[1], "dm", m[2], "mm", m[3]);
            }
        }
        services(c, Reply.root(doc), "-- выберите --");
        return doc;
    }

    /** Saves a row; id "new" adds one at the end of plan tpid. A service and a divisor of 1 or more are required. */
    static Object updateRow(Call c) {
        String sid = c.get("sid", "0");
        if (sid.equals("0") || c.store().table("services").get(sid) == null) throw new Refusal("Не выбрана услуга");
        try {
            if (Integer.parseInt(c.get("unit", "").trim()) < 1) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Refusal("Делитель должен быть целым числом не меньше 1");
        }
        Map<String, String> values = Store.row("sid", sid, "cost", c.get("cost", "0"), "unit", c.get("unit").trim(),
            "amount1", c.get("amount1", "0"), "amount2", c.get("amount2", "0"), "for_time", c.get("for_time", "0"),
            "date1", c.get("date1", ""), "date2", c.get("date2", ""), "comment", c.get("comment", ""), "tc", c.get("tc", ""));
        Store.Table table = c.store().table("tariff_plan_services");
        if ("new".equals(c.need("id"))) {
            String tpid = plan(c, c.get("tpid")).get("id");
            values.put("tpid", tpid);
            values.put("pos", String.valueOf(nextPos(rows(c, tpid))));
            table.save(0, values);
        } else {
            table.save(Integer.parseInt(row(c, c.get("id")).get("id")), values);
        }
        return Reply.ok();
    }

    static Object copyRow(Call c) {
        Map<String, String> r = row(c, c.need("tpsid"));
        int id = c.store().table("tariff_plan_services").save(0, copy(r, "pos", String.valueOf(nextPos(rows(c, r.get("tpid"))))));
        Document doc = Reply.ok();
        Reply.add(Reply.root(doc), "service", "id", String.valueOf(id));
        return doc;
    }

    /** Swaps the row with its neighbour before (-1) or after (1); at either end nothing moves. */
    static Object moveRow(Call c, int step) {
        Map<String, String> r = row(c, c.need("id"));
        List<Map<String, String>> list = rows(c, r.get("tpid"));
        int other = list.indexOf(r) + step;
        if (other >= 0 && other < list.size()) {
            String pos = r.get("pos");
            r.put("pos", list.get(other).get("pos"));
            list.get(other).put("pos", pos);
        }
        return Reply.ok();
    }

    // ---------------------------------------------------------------- trees

    /** get, new, delete and info of a tree; a tree is linked to mode 1 and a plan id or mode 2 and a contract id. */
    static Object treeManager(Call c) {
        Store.Table trees = c.store().table("tariff_trees");
        Document doc = Reply.ok();
        Element root = Reply.root(doc);
        switch (c.need("command")) {
            case "get": {
                Map<String, String> tree = null;
                for (Map<String, String> t : trees.where("mode", c.need("mode")))
                    if (t.get("param").equals(c.need("param"))) tree = t;
                root.setAttribute("id", tree == null ? "0" : tree.get("id"));
                return doc;
            }
            case "new": {
                String parent = c.get("parent", "0");
                if (!parent.equals("0")) tree(c, parent);
                for (Map<String, String> t : trees.where("mode", c.need("mode")))
                    if (t.get("param").equals(c.need("param"))) t.put("mode", "0");
                root.setAttribute("id", String.valueOf(trees.save(0, Store.row("mode", c.get("mode"), "param", c.get("param"), "parent", parent))));
                return doc;
            }
            case "delete": {
                Map<String, String> tree = tree(c, c.need("tree_id"));
                for (Map<String, String> m : c.store().table("tariff_mtrees").where("tree_id", tree.get("id"))) {
                    for (Map<String, String> n : c.store().table("tariff_nodes").where("mtree_id", m.get("id")))
                        c.store().table("tariff_nodes").delete(Integer.parseInt(n.get("id")));
                    c.store().table("tariff_mtrees").delete(Integer.parseInt(m.get("id")));
                }
                trees.delete(Integer.parseInt(tree.get("id")));
                return doc;
            }
            case "info": {
                Map<String, String> tree = tree(c, c.need("tree_id"));
                Map<String, String> owner = c.store().table("1".equals(tree.get("mode")) ? "tariff_plans" : "contracts").get(tree.get("param"));
                String ref = "Дерево " + tree.get("id");
                if (owner != null && "1".equals(tree.get("mode"))) ref = "Тарифный план \"" + owner.get("title") + "\"";
                if (owner != null && "2".equals(tree.get("mode"))) ref = "Договор " + owner.get("title");
                root.setAttribute("id", tree.get("id"));
                root.setAttribute("ref", ref);
                root.setAttribute("parent", tree.get("parent"));
                return doc;
            }
            default:
                throw new Refusal("Неизвестная команда " + c.get("command"));
        }
    }

    static Map<String, String> tree(Call c, String id) {
        Map<String, String> tree = c.store().table("tariff_trees").get(id);
        if (tree == null) throw new Refusal("Дерево тарифа не найдено");
        return tree;
    }

    /**
     * The tree's part for module mid (made on first request) with its nodes; a tree extending another
     * shows the nodes of the trees it extends first, not editable, then its own.
     */
    static Object mtree(Call c) {
        Map<String, String> tree = tree(c, c.need("tree_id"));
        Store.Table mtrees = c.store().table("tariff_mtrees");
        Map<String, String> own = mtree(c, tree.get("id"), c.need("mid"));
        int id = own == null ? mtrees.save(0, Store.row("tree_id", tree.get("id"), "mid", c.get("mid"))) : Integer.parseInt(own.get("id"));
        List<Map<String, String>> chain = new ArrayList<>();
        for (Map<String, String> t = tree; t != null; t = c.store().table("tariff_trees").get(t.get("parent")))
            chain.add(0, t);
        Document doc = Reply.ok();
        Reply.root(doc).setAttribute("id", String.valueOf(id));
        for (Map<String, String> t : chain) {
            Map<String, String> m = mtree(c, t.get("id"), c.get("mid"));
            if (m == null) continue;
            List<Map<String, String>> nodes = c.store().table("tariff_nodes").where("mtree_id", m.get("id"));
            nodes.sort(byPos());
            for (Map<String, String> n : nodes)
                Reply.add(Reply.root(doc), "item", "id", n.get("id"), "parent", n.get("parent"), "type", n.get("type"),
                    "data", n.get("data"), "editable", String.valueOf(t == tree));
        }
        return doc;
    }

    static Map<String, String> mtree(Call c, String treeId, String mid) {
        for (Map<String, String> m : c.store().table("tariff_mtrees").where("tree_id", treeId))
            if (m.get("mid").equals(mid)) return m;
        return null;
    }

    /** create (appended after its siblings), delete (with its subtree), update (data) and setpos. */
    static Object modifNode(Call c) {
        Store.Table nodes = c.store().table("tariff_nodes");
        Document doc = Reply.ok();
        if ("create".equals(c.need("command"))) {
            Map<String, String> m = c.store().table("tariff_mtrees").get(c.need("mtree_id"));
            if (m == null) throw new Refusal("Дерево модуля не найдено");
            String parent = c.get("parent", "0");
            if (!parent.equals("0")) node(c, parent);
            List<Map<String, String>> siblings = nodes.where("parent", parent);
            if (parent.equals("0")) siblings = nodes.where("mtree_id", m.get("id"));
            Reply.root(doc).setAttribute("id", String.valueOf(nodes.save(0, Store.row("mtree_id", m.get("id"),
                "parent", parent, "type", c.need("type"), "data", "", "pos", String.valueOf(nextPos(siblings))))));
            return doc;
        }
        Map<String, String> node = node(c, c.need("id"));
        switch (c.get("command")) {
            case "update":
                node.put("data", c.get("data", ""));
                break;
            case "setpos":
                node.put("pos", String.valueOf(c.getInt("pos", 0)));
                break;
            case "delete":
                Set<String> gone = new HashSet<>();
                gone.add(node.get("id"));
                for (boolean more = true; more; ) {
                    more = false;
                    for (Map<String, String> n : nodes.all())
                        if (gone.contains(n.get("parent")) && gone.add(n.get("id"))) more = true;
                }
                for (String id : gone) nodes.delete(Integer.parseInt(id));
                break;
            default:
                throw new Refusal("Неизвестная команда " + c.get("command"));
        }
        return doc;
    }

    static Map<String, String> node(Call c, String id) {
        Map<String, String> node = c.store().table("tariff_nodes").get(id);
        if (node == null) throw new Refusal("Узел дерева тарифа не найден");
        return node;
    }

    /** The data file tariff/&lt;moduleName&gt;.xml as it is; a module without one gets an empty reply (no config). */
    static Object moduleConfig(Call c) throws Exception {
        String name = c.get("moduleName", "");
        java.io.File file = c.server.data("tariff/" + name + ".xml");
        return name.matches("\\w+") && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    // ---------------------------------------------------------------- directories

    /** list, add, delete and rename of the id/value pairs of a table. */
    static Object pairs(Call c) {
        Store.Table table = c.store().table("pairs." + c.need("table"));
        Document doc = Reply.ok();
        switch (c.need("command")) {
            case "list":
                Element list = Reply.add(Reply.root(doc), "list");
                for (Map<String, String> p : table.all())
                    Reply.add(list, "item", "id", p.get("id"), "value", p.get("value"));
                break;
            case "add":
                Reply.root(doc).setAttribute("id", String.valueOf(table.save(0, Store.row("value", c.need("title")))));
                break;
            case "delete":
                table.delete(c.getInt("id", 0));
                break;
            case "rename":
                if (table.get(c.need("id")) == null) throw new Refusal("Значение не найдено");
                table.save(c.getInt("id", 0), Store.row("value", c.need("title")));
                break;
            default:
                throw new Refusal("Неизвестная команда " + c.get("command"));
        }
        return doc;
    }

    // ---------------------------------------------------------------- helpers

    static Comparator<Map<String, String>> byPos() {
        return Comparator.<Map<String, String>>comparingInt(m -> Integer.parseInt(m.get("pos")))
            .thenComparingInt(m -> Integer.parseInt(m.get("id")));
    }

    static int nextPos(List<Map<String, String>> siblings) {
        int pos = -1;
        for (Map<String, String> s : siblings) pos = Math.max(pos, Integer.parseInt(s.get("pos")));
        return pos + 1;
    }

    /** A record's values without its id, one field replaced. */
    static Map<String, String> copy(Map<String, String> record, String field, String value) {
        Map<String, String> values = new java.util.HashMap<>(record);
        values.remove("id");
        values.put(field, value);
        return values;
    }
}
