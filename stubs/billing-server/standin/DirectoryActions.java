package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the billing server: the directories of the contract module (charge and payment
 * types, firms, cities, areas, houses, contract parameters and their groups, contract groups), the
 * contract manager's deletion rules and archive, the mail manager's templates and the contract
 * patterns. The directories are the tables ContractActions reads (and seeds from data/contract.xml);
 * fields of their own: parent ("0" at the top), type ("1" group) and edit in charge_types and
 * payment_types; used ("0" not used) in contract_groups; fc, mode, pgid and groups (ids joined by ",")
 * in contract_patterns. Tables of its own: delete_rules (type: 1 by time, 2 by sum, pos, name, date1,
 * date2, comment, time, gr: group mask, money) and mail_templates (subject, text, eid: mailing list
 * ids joined by " , ", date). The stand-in keeps the deletion rules but runs none of them.
 */
public class DirectoryActions {

    /** The table of each directory mode ListDirectory, UpdateDirectoryItem and DeleteDirectoryItem send. */
    static final Map<String, String> MODES = Map.of("0", "charge_types", "1", "payment_types", "2", "firms",
        "5", "cities", "6", "areas");
    /** The house field naming a record of the flat directories houses use. */
    static final Map<String, String> HOUSE_FIELDS = Map.of("5", "cityid", "6", "areaid");
    /** Parameter types 1-4 as ContractParametersEditor names them. */
    static final String[] PARAMETER_TYPES = {"", "Текст. поле", "Адрес", "Электронный адрес", "Обслуживание договора"};
    static final String[] HOUSE_FIELDS_SENT = {"cityid", "areaid", "quarterid", "streetid", "house", "frac", "box_index", "amount", "dt", "comment"};
    static final String[] RULE_FIELDS = {"name", "date1", "date2", "comment", "time", "gr", "money"};
    static final String[] PATTERN_FIELDS = {"title", "comment", "fc", "mode", "pgid", "groups"};

    public static void register(BillingServer s) {
        s.on("admin", "ListDirectory", DirectoryActions::listDirectory);
        s.on("admin", "UpdateDirectoryItem", DirectoryActions::updateDirectoryItem);
        s.on("admin", "DeleteDirectoryItem", DirectoryActions::deleteDirectoryItem);

        s.on("admin", "GetContractGroupList", c -> {
            Document doc = Reply.ok();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> g : c.store().table("contract_groups").all())
                rows.add(Store.row("used", used(g) ? "true" : "false", "title", g.get("title"), "id", g.get("id")));
            Reply.table(Reply.root(doc), "table", rows, "used", "title", "id");
            return doc;
        });
        s.on("admin", "UpdateContractGroup", c -> {
            AdminActions.find(c, "contract_groups", c.need("id"), "Группа не найдена")
                .putAll(Store.row("title", c.need("title"), "used", "1".equals(c.get("enable")) ? "1" : "0"));
            return Reply.ok();
        });
        s.on("admin", "GetContractGroupTitle", c -> {
            Document doc = Reply.ok();
            Reply.add(Reply.root(doc), "group", "title", AdminActions.find(c, "contract_groups", c.need("id"), "Группа не найдена").get("title"));
            return doc;
        });
        s.on("admin", "UpdateContractGroupTitle", c -> {
            // Without an id a group is added; the groups are bits of a 63-bit mask.
            if (c.get("id") == null && c.store().table("contract_groups").all().size() >= 62)
                throw new Refusal("Все группы договоров уже заданы");
            if (c.get("id") != null) AdminActions.find(c, "contract_groups", c.get("id"), "Группа не найдена");
            c.store().table("contract_groups").save(c.getInt("id", 0), Store.row("title", c.need("title")));
            return Reply.ok();
        });
        s.on("admin", "DeleteContractGroupTitle", c -> {
            c.store().table("contract_groups").delete(Integer.parseInt(AdminActions.find(c, "contract_groups", c.need("id"), "Группа не найдена").get("id")));
            return Reply.ok();
        });

        s.on("admin", "ContractParameters", c -> {
            Document doc = Reply.ok();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> p : parameters(c))
                rows.add(Store.row("id", p.get("id"), "type", PARAMETER_TYPES[Integer.parseInt(p.get("pt"))], "title", p.get("title")));
            Reply.table(Reply.root(doc), "table", rows, "id", "type", "title");
            return doc;
        });
        s.on("admin", "UpdateContractParameter", c -> {
            if ("new".equals(c.get("id"))) {
                int pt = c.getInt("pt", 0);
                if (pt < 1 || pt > 4) throw new Refusal("Выберите тип поля");
                c.store().table("contract_parameters").save(0, Store.row("title", c.need("title"), "pt", String.valueOf(pt),
                    "pos", String.valueOf(next(parameters(c)))));
            } else
                AdminActions.find(c, "contract_parameters", c.need("id"), "Параметр не найден").put("title", c.need("title"));
            return Reply.ok();
        });
        s.on("admin", "DeleteContractParameter", c -> {
            String pid = AdminActions.find(c, "contract_parameters", c.need("id"), "Параметр не найден").get("id");
            c.store().table("contract_parameters").delete(Integer.parseInt(pid));
            for (Map<String, String> g : c.store().table("contract_param_groups").all())
                g.put("pids", AdminActions.without(g.get("pids"), pid));
            return Reply.ok();
        });
        s.on("admin", "MoveUp", c -> swap(c, parameters(c), c.need("id"), -1));
        s.on("admin", "MoveDown", c -> swap(c, parameters(c), c.need("id"), 1));
        s.on("admin", "UpdateContractParamGroup", c -> {
            Map<String, String> group = AdminActions.find(c, "contract_param_groups", c.need("gid"), "Группа параметров не найдена");
            String[] pids = c.get("buf_pid", "").split(","), en = c.get("buf_en", "").split(",");
            List<String> members = new ArrayList<>();
            for (int i = 0; i < pids.length && i < en.length; i++)
                if ("1".equals(en[i].trim())) members.add(pids[i].trim());
            group.put("pids", String.join(",", members));
            return Reply.ok();
        });

        s.on("admin", "GetAddressInfo", c -> {
            Document doc = Reply.ok();
            for (String name : new String[] {"cities", "streets", "areas", "quarters"})
                ContractActions.items(Reply.add(Reply.root(doc), name), null, c.store().table(name).all());
            return doc;
        });
        s.on("admin", "FilterAddressHouse", DirectoryActions::filterHouses);
        s.on("admin", "UpdateAddressHouse", c -> {
            if (c.need("house").trim().isEmpty()) throw new Refusal("Не введено обязательное поле: дом");
            for (Map<String, String> h : c.store().table("houses").all())
                if (!h.get("id").equals(c.get("id")) && h.get("cityid").equals(c.get("cityid")) && h.get("streetid").equals(c.get("streetid"))
                        && h.get("house").equals(c.get("house").trim()) && h.get("frac").equals(c.get("frac", "").trim()))
                    throw new Refusal("В таблице уже имеется запись для этого дома");
            Map<String, String> house = Store.row();
            for (String f : HOUSE_FIELDS_SENT) house.put(f, c.get(f, "").trim());
            if (!"new".equals(c.get("id"))) AdminActions.find(c, "houses", c.need("id"), "Дом не найден");
            c.store().table("houses").save("new".equals(c.get("id")) ? 0 : c.getInt("id", 0), house);
            return Reply.ok();
        });
        s.on("admin", "DeleteAddressHouse", c -> {
            if (!c.store().table("contract_params").where("hid", c.get("id")).isEmpty()) throw new Refusal("Адрес используется");
            c.store().table("houses").delete(Integer.parseInt(AdminActions.find(c, "houses", c.need("id"), "Дом не найден").get("id")));
            return Reply.ok();
        });

        for (String kind : new String[] {"Time", "Money"}) {
            String type = kind.equals("Time") ? "1" : "2";
            s.on("contract", "GetRule" + kind, c -> {
                Document doc = Reply.ok();
                Reply.add(Reply.root(doc), "services");
                Element list = Reply.add(Reply.root(doc), "rule");
                for (Map<String, String> r : rules(c, type)) copy(r, Reply.add(list, "item", "id", r.get("id")), RULE_FIELDS);
                return doc;
            });
            s.on("contract", "CopyRule" + kind, c -> {
                Map<String, String> rule = Store.row();
                rule.putAll(AdminActions.find(c, "delete_rules", c.need("tcid"), "Правило не найдено"));
                rule.put("pos", String.valueOf(next(rules(c, type))));
                int id = c.store().table("delete_rules").save(0, rule);
                Document doc = Reply.ok();
                copy(c.store().table("delete_rules").get(id), Reply.add(Reply.root(doc), "service", "id", String.valueOf(id)), RULE_FIELDS);
                return doc;
            });
            s.on("contract", "MoveRule" + kind, c -> swap(c, rules(c, type), c.need("id1"), c.need("id2")));
            s.on("contract", "DeleteRule" + kind, c -> {
                c.store().table("delete_rules").delete(Integer.parseInt(AdminActions.find(c, "delete_rules", c.need("id"), "Правило не найдено").get("id")));
                return Reply.ok();
            });
            s.on("contract", "UpdateRule" + kind, c -> {
                if (c.get("name", "").trim().isEmpty()) throw new Refusal("Введите название правила");
                Map<String, String> rule = Store.row("type", type);
                for (String f : RULE_FIELDS) rule.put(f, c.get(f, ""));
                if ("new".equals(c.get("id"))) rule.put("pos", String.valueOf(next(rules(c, type))));
                else AdminActions.find(c, "delete_rules", c.need("id"), "Правило не найдено");
                c.store().table("delete_rules").save("new".equals(c.get("id")) ? 0 : c.getInt("id", 0), rule);
                return Reply.ok();
            });
        }
        s.on("contract", "ListGroups", c -> {
            Document doc = Reply.ok();
            ContractActions.items(Reply.add(Reply.root(doc), "groups"), null, used(c));
            return doc;
        });

        s.on("contract", "ArchiveInfo", c -> {
            Date from = AdminActions.day(c.get("date1", "")), to = AdminActions.day(c.get("date2", ""));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> a : c.store().table("contract_archive").all()) {
                Date date = AdminActions.day(a.get("date"));
                if ((from == null || !date.before(from)) && (to == null || !date.after(to))) rows.add(a);
            }
            Document doc = Reply.ok();
            Reply.table(Reply.root(doc), "table", rows, "file", "title", "date");
            return doc;
        });
        s.on("contract", "ArchiveRestore", c -> {
            Map<String, String> copy = c.store().table("contract_archive").first("file", c.need("file"));
            if (copy == null) throw new Refusal("Файл архива не найден");
            int cid = Integer.parseInt(copy.get("cid"));
            if (c.store().table("contracts").get(cid) != null) throw new Refusal("Договор уже существует");
            Map<String, String> contract = Store.row();
            for (Map.Entry<String, String> e : copy.entrySet())
                if (e.getKey().startsWith("contract.")) contract.put(e.getKey().substring(9), e.getValue());
            c.store().table("contracts").save(cid, contract);
            c.store().table("contract_archive").delete(Integer.parseInt(copy.get("id")));
            return Reply.ok();
        });

        s.on("contract", "GetEmailTemp", c -> {
            Document doc = Reply.ok();
            if (c.get("id") != null) {
                Map<String, String> temp = AdminActions.find(c, "mail_templates", c.get("id"), "Рассылка не найдена");
                Element el = Reply.add(Reply.root(doc), "temp", "id", temp.get("id"), "subject", temp.get("subject"), "eid", temp.get("eid"));
                for (String line : temp.get("text").split("\r?\n", -1)) Reply.add(el, "line").setTextContent(line);
                return doc;
            }
            List<Map<String, String>> all = c.store().table("mail_templates").all();
            java.util.Collections.reverse(all);
            return paged(c, all, "id", "subject", "date");
        });
        s.on("contract", "UpdateMailTemp", c -> {
            if (!"new".equals(c.get("id"))) AdminActions.find(c, "mail_templates", c.need("id"), "Рассылка не найдена");
            c.store().table("mail_templates").save("new".equals(c.get("id")) ? 0 : c.getInt("id", 0), Store.row("subject", c.get("subject", ""),
                "text", c.get("text", ""), "eid", AdminActions.ids(c.get("eid")).replace(",", " , "), "date", AdminActions.format("dd.MM.yyyy", new Date())));
            return Reply.ok();
        });
        s.on("contract", "DeleteEmailTemp", c -> {
            c.store().table("mail_templates").delete(Integer.parseInt(AdminActions.find(c, "mail_templates", c.need("id"), "Рассылка не найдена").get("id")));
            return Reply.ok();
        });

        s.on("contract", "GetPattern", c -> {
            Map<String, String> pattern = "new".equals(c.get("id")) ? Store.row() : AdminActions.find(c, "contract_patterns", c.need("id"), "Шаблон не найден");
            Document doc = Reply.ok();
            copy(pattern, Reply.add(Reply.root(doc), "pattern"), PATTERN_FIELDS);
            ContractActions.items(Reply.add(Reply.root(doc), "paramGroups"), "—", c.store().table("contract_param_groups").all());
            Element groups = Reply.add(Reply.root(doc), "groups");
            for (Map<String, String> g : used(c))
                AdminActions.item(groups, g.get("id"), g.get("title"), pattern.get("groups"));
            return doc;
        });
        s.on("contract", "UpdatePattern", c -> {
            if (c.get("title", "").trim().isEmpty()) throw new Refusal("Введите название шаблона");
            Map<String, String> pattern = Store.row();
            for (String f : PATTERN_FIELDS) pattern.put(f, c.get(f, ""));
            if (!"new".equals(c.get("id"))) AdminActions.find(c, "contract_patterns", c.need("id"), "Шаблон не найден");
            c.store().table("contract_patterns").save("new".equals(c.get("id")) ? 0 : c.getInt("id", 0), pattern);
            return Reply.ok();
        });
        s.on("contract", "DeletePattern", c -> {
            c.store().table("contract_patterns").delete(Integer.parseInt(AdminActions.find(c, "contract_patterns", c.need("id"), "Шаблон не найден").get("id")));
            return Reply.ok();
        });
    }

    /** The table of a directory mode, else a refusal. */
    static Store.Table directory(Call c) {
        String name = MODES.get(c.get("mode", ""));
        if (name == null) throw new Refusal("Неизвестный справочник " + c.get("mode"));
        return c.store().table(name);
    }

    /** Types (modes 0, 1) as nested items, the groups holding their children; the names (2, 5, 6) as a list; parameter groups (4) as two tables. */
    static Object listDirectory(Call c) {
        Document doc = Reply.ok();
        if ("4".equals(c.get("mode"))) {
            Reply.table(Reply.root(doc), "table", c.store().table("contract_param_groups").all(), "id", "title");
            Map<String, String> group = c.store().table("contract_param_groups").get(c.get("id", "0"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> p : parameters(c))
                rows.add(Store.row("id", p.get("id"), "in", String.valueOf(group != null
                    && ("," + group.get("pids") + ",").contains("," + p.get("id") + ",")), "title", p.get("title")));
            Reply.table(Reply.root(doc), "table2", rows, "id", "in", "title");
            return doc;
        }
        Store.Table table = directory(c);
        Element list = Reply.add(Reply.root(doc), "directory");
        if (c.getInt("mode", 0) < 2) tree(table, list, "0");
        else ContractActions.items(list, null, table.all());
        return doc;
    }

    static void tree(Store.Table table, Element parent, String uid) {
        for (Map<String, String> t : table.all())
            if (uid.equals(t.getOrDefault("parent", "0")))
                tree(table, Reply.add(parent, "item", "id", t.get("id"), "title", t.get("title"), "type", t.get("type"), "edit", t.get("edit")), t.get("id"));
    }

    static Object updateDirectoryItem(Call c) {
        Store.Table table = directory(c);
        Map<String, String> item = Store.row("title", c.need("title"));
        if (c.getInt("mode", 0) < 2) item.putAll(Store.row("type", c.get("type", "0"), "edit", c.get("edit", "0")));
        if ("new".equals(c.get("id"))) {
            // A tree item goes under the group the client names (its uid); "0" is the root.
            if (c.getInt("mode", 0) < 2) item.put("parent", c.get("uid", "0"));
            table.save(0, item);
        } else {
            Map<String, String> old = table.get(c.need("id"));
            if (old == null) throw new Refusal("Запись не найдена");
            old.putAll(item);
        }
        return Reply.ok();
    }

    static Object deleteDirectoryItem(Call c) {
        Store.Table table = directory(c);
        Map<String, String> item = table.get(c.need("id"));
        if (item == null) throw new Refusal("Запись не найдена");
        if (!table.where("parent", item.get("id")).isEmpty()) throw new Refusal("Удаление невозможно: в группе есть элементы");
        String field = HOUSE_FIELDS.get(c.get("mode"));
        if (field != null && !c.store().table("houses").where(field, item.get("id")).isEmpty())
            throw new Refusal("Удаление невозможно: запись используется в справочнике домов");
        table.delete(Integer.parseInt(item.get("id")));
        return Reply.ok();
    }

    /** The houses matching the filter ("0" or "-1" any), a page at a time, with the names of their city, area, quarter and street. */
    static Object filterHouses(Call c) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> h : c.store().table("houses").all()) {
            boolean match = true;
            for (String f : new String[] {"cityid", "streetid", "areaid", "quarterid", "house", "frac"}) {
                String v = c.get(f, "").trim();
                if (!v.isEmpty() && !v.equals("0") && !v.equals("-1") && !v.equals(h.get(f))) match = false;
            }
            if (!match) continue;
            Map<String, String> row = Store.row();
            row.putAll(h);
            row.put("city", ContractActions.title(c.store(), "cities", h.get("cityid")));
            row.put("area", ContractActions.title(c.store(), "areas", h.get("areaid")));
            row.put("quarter", ContractActions.title(c.store(), "quarters", h.get("quarterid")));
            row.put("street", ContractActions.title(c.store(), "streets", h.get("streetid")));
            rows.add(row);
        }
        return paged(c, rows, "id", "box_index", "city", "area", "quarter", "street", "house", "frac", "amount", "dt", "comment",
            "cityid", "areaid", "quarterid", "streetid");
    }

    /** A reply with the page the client asks for of the rows as &lt;table currentPage maxPage&gt;. */
    static Document paged(Call c, List<Map<String, String>> rows, String... fields) {
        Document doc = Reply.ok();
        Element pages = doc.createElement("table");
        List<Map<String, String>> page = AdminActions.page(pages, rows, c.getInt("page", 1));
        CoreActions.copy(pages, (Element) Reply.table(Reply.root(doc), "table", page, fields).getParentNode());
        return doc;
    }

    /** A contract group is used unless marked "0". */
    static boolean used(Map<String, String> group) {
        return !"0".equals(group.get("used"));
    }

    static List<Map<String, String>> used(Call c) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> g : c.store().table("contract_groups").all()) if (used(g)) list.add(g);
        return list;
    }

    /** The contract parameters in their order. */
    static List<Map<String, String>> parameters(Call c) {
        return ordered(c.store().table("contract_parameters").all());
    }

    /** The deletion rules of a type in their order. */
    static List<Map<String, String>> rules(Call c, String type) {
        return ordered(c.store().table("delete_rules").where("type", type));
    }

    static List<Map<String, String>> ordered(List<Map<String, String>> list) {
        list.sort(Comparator.comparingInt(DirectoryActions::pos));
        return list;
    }

    /** The position of a record: pos, else its id. */
    static int pos(Map<String, String> record) {
        return Integer.parseInt(record.getOrDefault("pos", record.get("id")));
    }

    /** One past the last position of the ordered records. */
    static int next(List<Map<String, String>> ordered) {
        return ordered.isEmpty() ? 1 : pos(ordered.get(ordered.size() - 1)) + 1;
    }

    /** Swaps the positions of the record id and its neighbour by the step (-1 up, 1 down), if any. */
    static Object swap(Call c, List<Map<String, String>> ordered, String id, int step) {
        for (int i = 0; i < ordered.size(); i++)
            if (ordered.get(i).get("id").equals(id) && i + step >= 0 && i + step < ordered.size())
                return swap(c, ordered, id, ordered.get(i + step).get("id"));
        return Reply.ok();
    }

    /** Swaps the positions of the records id1 and id2 of the ordered list. */
    static Object swap(Call c, List<Map<String, String>> ordered, String id1, String id2) {
        Map<String, String> a = null, b = null;
        for (Map<String, String> r : ordered) {
            if (r.get("id").equals(id1)) a = r;
            if (r.get("id").equals(id2)) b = r;
        }
        if (a == null || b == null) throw new Refusal("Запись не найдена");
        int pos = pos(a);
        a.put("pos", String.valueOf(pos(b)));
        b.put("pos", String.valueOf(pos));
        return Reply.ok();
    }

    static void copy(Map<String, String> record, Element el, String[] fields) {
        for (String f : fields) el.setAttribute(f, record.get(f) == null ? "" : record.get(f));
    }
}
