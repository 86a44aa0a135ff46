package standin;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Stand-in for the billing server: the contract card (module "contract"). Besides the shared tables
 * of Store it keeps, all values strings and dates dd.MM.yyyy:
 * contract_patterns (title); contract_parameters (title, pt: 1 text, 2 address, 3 e-mail, 4 service,
 * pos: order, else the id); contract_param_groups (title, pids: parameter ids joined by ",");
 * firms, cities, streets, areas, quarters (title); houses (cityid, streetid, areaid, quarterid, house,
 * frac, box_index, amount, dt, comment); mail_lists (parent: "0" at the top, title, type: 0 mailing
 * list, 1 disabled folder, other folder, edit); contract_params, one per contract and parameter (cid,
 * pid, value; an address also hid, flat, pod, floor, comment and sid: its service person; an e-mail
 * also email, name, comment, buf: mailing list ids joined by ","); contract_log (cid, kind: password,
 * limit or mode, date, value, user, comment); contract_limit_periods (cid, limit, period: days,
 * date1, date2); contract_services (cid, sid, date1, date2, comment); contract_memos (cid, subject,
 * text, date, user); contract_archive (file, cid, title, date, and every field of the deleted
 * contract as "contract.&lt;name&gt;"; the contract's other records stay under its id); outbox (email,
 * subject, date, text: reports "sent" by e-mail, for the stand-in sends no mail).
 * Fields of its own in contracts: pattern, limit, mode ("0" credit, "1" debit), fc ("0" natural
 * person, "1" legal entity), pfid (firm), pgid (parameter group), password (MD5 hex); in payments
 * and charges: user; in contract_tariff_plans: comment. The directories start from data/contract.xml.
 */
public class ContractActions {

    /** Rows per page of the contract logs. */
    static final int PAGE = 20;
    /** The records of a contract, deleted with it unless it is archived. */
    static final String[] RECORDS = {"payments", "charges", "contract_tariff_plans", "contract_params", "contract_log",
        "contract_limit_periods", "contract_services", "contract_memos"};

    public static void register(BillingServer s) {
        seed(s);
        s.on("contract", "GetPatternList", c -> items("patterns", c.store().table("contract_patterns").all()));
        s.on("contract", "NewContract", ContractActions::newContract);
        s.on("contract", "CopyContract", ContractActions::copyContract);
        s.on("contract", "DeleteContract", ContractActions::deleteContract);
        s.on("contract", "FindContract", ContractActions::findContract);
        s.on("contract", "ContractInfo", ContractActions::contractInfo);
        s.on("contract", "ContractTitleAndComment", c -> {
            Map<String, String> k = contract(c);
            Document doc = Reply.ok();
            Reply.add(Reply.root(doc), "contract", "title", k.get("title"), "comment", k.get("comment"));
            return doc;
        });
        s.on("contract", "UpdateContractTitleAndComment", c -> {
            Map<String, String> k = contract(c);
            if (c.get("title", "").trim().isEmpty()) throw new Refusal("Необходимо ввести номер договора");
            k.put("title", c.get("title"));
            k.put("comment", c.get("comment", ""));
            return Reply.ok();
        });
        s.on("contract", "SetDelContract", c -> flag(contract(c), "hidden", "1".equals(c.get("del"))));
        s.on("contract", "UpdateContractDate1", c -> {
            Map<String, String> k = contract(c);
            k.put("date1", day(c, "value", true));
            return Reply.ok();
        });
        s.on("contract", "UpdateContractDate2", c -> {
            Map<String, String> k = contract(c);
            k.put("date2", day(c, "value", false));
            return Reply.ok();
        });
        // A contract with an end date is closed.
        s.on("contract", "CloseContract", c -> {
            Map<String, String> k = contract(c);
            return flag(k, "closed", !k.getOrDefault("date2", "").isEmpty());
        });

        s.on("contract", "ContractParameters", ContractActions::contractParameters);
        s.on("contract", "SetFcContract", c -> set(c, "fc"));
        s.on("contract", "SetFrContract", c -> set(c, "pfid"));
        s.on("contract", "SetGrContract", c -> set(c, "pgid"));
        s.on("contract", "UpdateParameterType1", c -> {
            param(c, "1").put("value", c.get("value", ""));
            return Reply.ok();
        });
        s.on("contract", "AddressInfo", ContractActions::addressInfo);
        s.on("contract", "getArea", ContractActions::getArea);
        s.on("contract", "UpdateAddressInfo", c -> {
            Map<String, String> p = param(c, "2");
            int hid = c.getInt("hid", 0);
            if (hid > 0 && c.store().table("houses").get(hid) == null) throw new Refusal("Такого дома нет в справочнике");
            p.putAll(Store.row("hid", String.valueOf(hid), "flat", c.get("flat", ""), "pod", c.get("pod", ""),
                "floor", c.get("floor", ""), "comment", c.get("comment", ""), "value", c.get("address", "")));
            return Reply.ok();
        });
        s.on("contract", "GetEmailTree", c -> {
            Document doc = Reply.ok();
            mailTree(c.store().table("mail_lists"), Reply.add(Reply.root(doc), "tree"), "0");
            return doc;
        });
        s.on("contract", "EmailInfo", ContractActions::emailInfo);
        s.on("contract", "UpdateEmailInfo", c -> {
            Map<String, String> p = param(c, "3");
            p.putAll(Store.row("email", c.get("email", ""), "name", c.get("name", ""), "comment", c.get("comment", ""),
                "buf", c.get("buf", ""), "value", c.get("email", "")));
            return Reply.ok();
        });
        s.on("contract", "ServiceList", ContractActions::serviceList);
        s.on("contract", "UpdateServiceInfo", ContractActions::updateServiceInfo);

        s.on("contract", "ContractPassword", c -> log(c, "password", contract(c), "date", "user"));
        s.on("contract", "UpdateContractPassword", c -> {
            Map<String, String> k = contract(c);
            String value = c.get("value", "");
            if (value.length() < 5 || value.length() > 15) throw new Refusal("Пароль должен содержать от 5 до 15 символов");
            k.put("password", BillingServer.digest(value));
            return logged(c, k, "password", "", "");
        });
        s.on("contract", "ContractLimit", ContractActions::contractLimit);
        s.on("contract", "UpdateContractLimit", c -> {
            Map<String, String> k = contract(c);
            k.put("limit", String.valueOf(number(c.get("value"), "Неверное значение лимита")));
            return logged(c, k, "limit", k.get("limit"), "");
        });
        s.on("contract", "UpdateContractLimitPeriod", ContractActions::limitPeriod);
        s.on("contract", "ContractMode", c -> {
            Map<String, String> k = contract(c);
            Document doc = log(c, "mode", k, "date", "value", "user");
            ((Element) Reply.root(doc).getFirstChild()).setAttribute("mode", k.getOrDefault("mode", "0"));
            return doc;
        });
        s.on("contract", "UpdateContractMode", c -> {
            Map<String, String> k = contract(c);
            String mode = c.get("value", "");
            if (!mode.equals("0") && !mode.equals("1")) throw new Refusal("Неизвестный режим договора: " + mode);
            k.put("mode", mode);
            return logged(c, k, "mode", mode.equals("0") ? "кредит" : "дебет", "");
        });

        s.on("contract", "ContractGroup", ContractActions::contractGroup);
        s.on("contract", "UpdateContractGroup", c -> group(c, true));
        s.on("contract", "ClearContractGroup", c -> group(c, false));

        s.on("contract", "ContractTariffPlans", ContractActions::contractTariffPlans);
        s.on("contract", "ContractTariffPlan", ContractActions::contractTariffPlan);
        s.on("contract", "UpdateContractTariffPlan", c -> period(c, "contract_tariff_plans", "tpid", "tariff_plans", "Выберите тариф"));
        s.on("contract", "DeleteContractTariffPlan", c -> delete(c, "contract_tariff_plans"));

        money(s, "Payment", "payments", "payment_types");
        money(s, "Charge", "charges", "charge_types");
        // The stand-in keeps no usage records (it charges no sessions), so there are no accounts.
        s.on("contract", "ContractAccounts", c -> {
            contract(c);
            Document doc = Reply.ok();
            Reply.table(Reply.root(doc), "table", new ArrayList<>());
            return doc;
        });
        s.on("contract", "ContractBalance", ContractActions::contractBalance);
        s.on("contract", "ContractBalanceAll", ContractActions::balanceReport);

        s.on("contract", "ContractServices", ContractActions::contractServices);
        s.on("contract", "ContractService", ContractActions::contractService);
        s.on("contract", "UpdateContractService", c -> period(c, "contract_services", "sid", "services", "Выберите услугу"));
        s.on("contract", "DeleteContractService", c -> delete(c, "contract_services"));
        s.on("contract", "GetPackageName", ContractActions::packageNames);

        s.on("contract", "ContractMemo", c -> {
            Document doc = Reply.ok();
            Reply.table(Reply.root(doc), "table", c.store().table("contract_memos").where("cid", contract(c).get("id")),
                "id", "subject", "date", "user", "text");
            return doc;
        });
        s.on("contract", "GetContractMemo", c -> {
            Map<String, String> memo = memo(c);
            Document doc = Reply.ok();
            Element comment = Reply.add(Reply.root(doc), "comment", "subject", memo.get("subject"));
            for (String line : memo.getOrDefault("text", "").split("\n"))
                Reply.add(comment, "line").setTextContent(line);
            return doc;
        });
        s.on("contract", "UpdateContractMemo", c -> {
            Map<String, String> k = contract(c);
            if (c.get("subject") == null && c.get("comment") == null) throw new Refusal("Введите тему или текст примечания");
            if (c.get("id") != null) memo(c);
            return save(c, "contract_memos", Store.row("cid", k.get("id"), "subject", c.get("subject", ""),
                "text", c.get("comment", ""), "date", today(), "user", c.user.get("login")));
        });
        s.on("contract", "DeleteContractMemo", c -> {
            c.store().table("contract_memos").delete(Integer.parseInt(memo(c).get("id")));
            return Reply.ok();
        });
    }

    /** Loads the directories of data/contract.xml: &lt;table name&gt; elements of &lt;row id …/&gt;. */
    static void seed(BillingServer s) {
        File file = s.data("contract.xml");
        if (!file.exists()) return;
        try {
            for (Element table : CoreActions.children(CoreActions.read(file)))
                for (Element row : CoreActions.children(table)) {
                    Map<String, String> values = new HashMap<>();
                    NamedNodeMap attrs = row.getAttributes();
                    for (int i = 0; i < attrs.getLength(); i++)
                        values.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
                    s.store.table(table.getAttribute("name")).save(Integer.parseInt(values.remove("id")), values);
                }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- contracts

    static Object newContract(Call c) {
        Map<String, String> pattern = c.store().table("contract_patterns").get(c.get("pattern_id", ""));
        if (pattern == null) throw new Refusal("Шаблон не найден");
        // The pattern (PatternEditor, DirectoryActions) gives the person type, mode, parameter group and groups.
        return created(c, Store.row("pattern", c.get("pattern_id"), "date1", day(c, "date", true), "comment", "",
            "limit", "0", "mode", pattern.getOrDefault("mode", "0"), "fc", pattern.getOrDefault("fc", "0"),
            "pgid", pattern.get("pgid"), "groups", pattern.get("groups")));
    }

    /** A copy gets a new number and the settings, parameters, tariff plans and services of the contract, not its history. */
    static Object copyContract(Call c) {
        Map<String, String> values = new HashMap<>(contract(c));
        String cid = values.remove("id");
        for (String field : new String[]{"closed", "hidden", "date2", "password"}) values.remove(field);
        Document doc = created(c, values);
        String copy = ((Element) Reply.root(doc).getFirstChild()).getAttribute("id");
        for (String name : new String[]{"contract_params", "contract_tariff_plans", "contract_services"}) {
            Store.Table table = c.store().table(name);
            for (Map<String, String> row : table.where("cid", cid)) {
                Map<String, String> values1 = new HashMap<>(row);
                values1.remove("id");
                values1.put("cid", copy);
                table.save(0, values1);
            }
        }
        return doc;
    }

    /** Saves a new contract numbered by its id; the reply names it. */
    static Document created(Call c, Map<String, String> values) {
        Store.Table contracts = c.store().table("contracts");
        int id = contracts.save(0, values);
        contracts.get(id).put("title", String.valueOf(id));
        Document doc = Reply.ok();
        Reply.add(Reply.root(doc), "contract", "id", String.valueOf(id));
        return doc;
    }

    /** save "0" keeps an archive copy (then the contract's records stay), "1" deletes all, anything else cancels. */
    static Object deleteContract(Call c) {
        String save = c.get("save", "");
        if (!save.equals("0") && !save.equals("1")) throw new Refusal("Удаление договора отменено");
        Map<String, String> k = contract(c);
        String cid = k.get("id");
        c.store().table("contracts").delete(Integer.parseInt(cid));
        if (save.equals("0")) {
            Map<String, String> archive = Store.row("file", "contract_" + cid + "_" + today().replace(".", "") + ".xml",
                "cid", cid, "title", k.get("title"), "date", today());
            for (Map.Entry<String, String> e : k.entrySet()) archive.put("contract." + e.getKey(), e.getValue());
            c.store().table("contract_archive").save(0, archive);
        } else {
            for (String name : RECORDS) {
                Store.Table table = c.store().table(name);
                for (Map<String, String> row : table.where("cid", cid)) table.delete(Integer.parseInt(row.get("id")));
            }
        }
        return Reply.ok();
    }

    /** Contracts whose number or comment holds the text; hidden ones only with del=1. */
    static Object findContract(Call c) {
        String text = c.get("title", "").trim().toLowerCase();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> k : c.store().table("contracts").all())
            if ((k.getOrDefault("title", "") + "\n" + k.getOrDefault("comment", "")).toLowerCase().contains(text)
                && ("1".equals(c.get("del")) || !"1".equals(k.get("hidden"))))
                found.add(k);
        Document doc = Reply.ok();
        Reply.table(Reply.root(doc), "table", found, "id", "title", "comment", "date1", "date2");
        return doc;
    }

    static Object contractInfo(Call c) {
        Map<String, String> k = contract(c);
        Store store = c.store();
        Document doc = Reply.ok();
        Element root = Reply.root(doc);
        Reply.add(root, "contract", "title", k.get("title"), "comment", k.get("comment"), "del", k.getOrDefault("hidden", "0"),
            "date1", k.get("date1"), "date2", k.get("date2"), "limit", k.getOrDefault("limit", "0"), "mode", k.getOrDefault("mode", "0"));
        Element info = Reply.add(root, "info");
        Element groups = Reply.add(info, "groups");
        for (String gid : ids(k.get("groups"))) {
            Map<String, String> group = store.table("contract_groups").get(gid);
            if (group != null) Reply.add(groups, "item", "title", group.get("title"));
        }
        Map<String, String> plan = null;
        Date now = new Date();
        for (Map<String, String> link : store.table("contract_tariff_plans").where("cid", k.get("id"))) {
            Date date1 = date(link.get("date1"));
            Date date2 = date(link.get("date2"));
            if ((date1 == null || !now.before(date1)) && (date2 == null || now.getTime() < date2.getTime() + 24L * 3600 * 1000))
                plan = store.table("tariff_plans").get(link.get("tpid"));
        }
        Reply.add(info, "tariff", "title", plan == null ? "нет" : plan.get("title"));
        Calendar month = new GregorianCalendar();
        month.set(Calendar.DAY_OF_MONTH, 1);
        BigDecimal[] b = balance(store, k.get("id"), date(day(month.getTime())), date(today()));
        Reply.add(info, "balance", "summa1", text(b[0]), "summa2", text(b[1]), "summa3", text(BigDecimal.ZERO),
            "summa4", text(b[2]), "summa5", text(b[3]));
        Element modules = Reply.add(root, "modules");
        for (Map<String, String> module : store.table("modules").all())
            Reply.add(modules, "item", "id", module.get("id"), "title", module.get("title"), "status", "1".equals(k.get("closed")) ? "1" : "0");
        return doc;
    }

    // ---- parameters

    static Object contractParameters(Call c) {
        Map<String, String> k = contract(c);
        Store store = c.store();
        Document doc = Reply.ok();
        Element root = Reply.root(doc);
        Reply.add(root, "condel", "fc", k.getOrDefault("fc", "0"), "pgid", k.getOrDefault("pgid", "0"), "pfid", k.getOrDefault("pfid", "0"));
        boolean list = "1".equals(c.get("list"));
        Element firms = Reply.add(root, "firms");
        Element groups = Reply.add(root, "groups");
        if (list) {
            items(firms, "—", store.table("firms").all());
            items(groups, "Все параметры", store.table("contract_param_groups").all());
        }
        Element parameters = Reply.add(root, "parameters");
        for (Map<String, String> p : parameterDefs(store, k)) {
            Map<String, String> value = value(store, k.get("id"), p.get("id"));
            Reply.add(parameters, "item", "pid", p.get("id"), "pt", p.get("pt"), "title", p.get("title"),
                "value", value == null ? "" : value.getOrDefault("value", ""));
        }
        return doc;
    }

    /** The parameters of the contract's parameter group (all without one), in order. */
    static List<Map<String, String>> parameterDefs(Store store, Map<String, String> k) {
        Map<String, String> group = store.table("contract_param_groups").get(k.getOrDefault("pgid", "0"));
        List<Map<String, String>> defs = new ArrayList<>();
        for (Map<String, String> p : store.table("contract_parameters").all())
            if (group == null || ids(group.get("pids")).contains(p.get("id"))) defs.add(p);
        defs.sort(Comparator.comparingInt(p -> Integer.parseInt(p.getOrDefault("pos", p.get("id")))));
        return defs;
    }

    /** The contract's record of a parameter, or null. */
    static Map<String, String> value(Store store, String cid, String pid) {
        for (Map<String, String> row : store.table("contract_params").where("cid", cid))
            if (pid.equals(row.get("pid"))) return row;
        return null;
    }

    static Map<String, String> param(Call c, String pt) {
        return param(c, c.get("pid", ""), pt);
    }

    /** The contract's record of parameter pid, made if missing; the parameter must be of type pt. */
    static Map<String, String> param(Call c, String pid, String pt) {
        String cid = contract(c).get("id");
        Map<String, String> row = shown(c, pid, pt);
        if (row != null) return row;
        Store.Table table = c.store().table("contract_params");
        return table.get(table.save(0, Store.row("cid", cid, "pid", pid)));
    }

    /** The contract's record of parameter pid, or null; the parameter must be of type pt. */
    static Map<String, String> shown(Call c, String pid, String pt) {
        Map<String, String> p = c.store().table("contract_parameters").get(pid);
        if (p == null || !pt.equals(p.get("pt"))) throw new Refusal("Параметр договора не найден");
        return value(c.store(), contract(c).get("id"), pid);
    }

    static Object set(Call c, String field) {
        contract(c).put(field, c.need(field));
        return Reply.ok();
    }

    static Object addressInfo(Call c) {
        Map<String, String> p = shown(c, c.get("pid", ""), "2");
        if (p == null) p = new HashMap<>();
        Store store = c.store();
        Document doc = Reply.ok();
        Element root = Reply.root(doc);
        items(Reply.add(root, "cities"), "—", store.table("cities").all());
        items(Reply.add(root, "streets"), "—", store.table("streets").all());
        Map<String, String> h = store.table("houses").get(p.getOrDefault("hid", ""));
        if (h == null) h = Store.row("cityid", "0", "streetid", "0");
        Reply.add(root, "address", "index", h.get("box_index"), "house", h.get("house"), "frac", h.get("frac"),
            "flat", p.get("flat"), "pod", p.get("pod"), "floor", p.get("floor"), "comment", p.get("comment"),
            "area", title(store, "areas", h.get("areaid")), "quarter", title(store, "quarters", h.get("quarterid")),
            "cityid", h.get("cityid"), "streetid", h.get("streetid"), "hid", p.get("hid"));
        return doc;
    }

    /** The house of the directory at city, street, number and fraction. */
    static Object getArea(Call c) {
        for (Map<String, String> h : c.store().table("houses").all())
            if (h.get("cityid").equals(c.get("cityid")) && h.get("streetid").equals(c.get("streetid"))
                && h.getOrDefault("house", "").equals(c.get("house", "").trim())
                && h.getOrDefault("frac", "").equals(c.get("frac", "").trim())) {
                Document doc = Reply.ok();
                Reply.add(Reply.root(doc), "address", "area", title(c.store(), "areas", h.get("areaid")),
                    "quarter", title(c.store(), "quarters", h.get("quarterid")), "box_index", h.get("box_index"), "hid", h.get("id"));
                return doc;
            }
        throw new Refusal("Такого дома нет в справочнике");
    }

    static void mailTree(Store.Table lists, Element parent, String id) {
        for (Map<String, String> list : lists.where("parent", id))
            mailTree(lists, Reply.add(parent, "item", "id", list.get("id"), "title", list.get("title"),
                "type", list.get("type"), "edit", list.get("edit")), list.get("id"));
    }

    static Object emailInfo(Call c) {
        Map<String, String> p = shown(c, c.get("pid", ""), "3");
        if (p == null) p = new HashMap<>();
        List<String> buf = new ArrayList<>();
        for (String id : ids(p.get("buf")))
            if (c.store().table("mail_lists").get(id) != null) buf.add(id);
        Document doc = Reply.ok();
        Reply.add(Reply.root(doc), "email", "email", p.get("email"), "name", p.get("name"), "comment", p.get("comment"),
            "id", p.get("id"), "buf", String.join(",", buf));
        return doc;
    }

    /** The service persons are the users; each address parameter of the contract carries its person (sid). */
    static Object serviceList(Call c) {
        shown(c, c.get("pid", ""), "4");
        Store store = c.store();
        Document doc = Reply.ok();
        Element root = Reply.root(doc);
        Element persons = Reply.add(root, "serviceList");
        for (Map<String, String> user : store.table("users").all())
            Reply.add(persons, "item", "id", user.get("id"), "title", user.getOrDefault("name", user.get("login")));
        Element addresses = Reply.add(root, "parameterList");
        Map<String, String> k = contract(c);
        String cid = k.get("id");
        for (Map<String, String> p : parameterDefs(store, k))
            if ("2".equals(p.get("pt"))) {
                Map<String, String> value = value(store, cid, p.get("id"));
                String address = value == null ? "" : value.getOrDefault("value", "");
                Reply.add(addresses, "item", "id", p.get("id"), "sid", value == null ? "0" : value.getOrDefault("sid", "0"),
                    "title", address.isEmpty() ? p.get("title") : p.get("title") + ": " + address);
            }
        return doc;
    }

    /** value is "&lt;address parameter&gt;=&lt;person&gt;;" for every address; the service parameter shows the persons. */
    static Object updateServiceInfo(Call c) {
        Map<String, String> service = param(c, "4");
        Store store = c.store();
        Set<String> names = new LinkedHashSet<>();
        for (String pair : c.get("value", "").split(";")) {
            String[] ps = pair.split("=");
            if (ps.length != 2) continue;
            Map<String, String> user = store.table("users").get(ps[1]);
            if (user == null && !ps[1].equals("0")) throw new Refusal("Обслуживающее лицо не найдено");
            param(c, ps[0], "2").put("sid", ps[1]);
            if (user != null) names.add(user.getOrDefault("name", user.get("login")));
        }
        service.put("value", String.join(", ", names));
        return Reply.ok();
    }

    // ---- password, limit, mode, groups

    /** One page of the contract's log of this kind: view "1" oldest first, else newest first. */
    static Document log(Call c, String kind, Map<String, String> k, String... fields) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : c.store().table("contract_log").where("cid", k.get("id")))
            if (kind.equals(row.get("kind"))) rows.add(row);
        if (!"1".equals(c.get("view"))) Collections.reverse(rows);
        int max = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        int page = Math.min(Math.max(c.getInt("page", 1), 1), max);
        Document doc = Reply.ok();
        Element table = (Element) Reply.table(Reply.root(doc), "table",
            rows.subList((page - 1) * PAGE, Math.min(rows.size(), page * PAGE)), fields).getParentNode();
        table.setAttribute("currentPage", String.valueOf(page));
        table.setAttribute("maxPage", String.valueOf(max));
        return doc;
    }

    static Document logged(Call c, Map<String, String> k, String kind, String value, String comment) {
        c.store().table("contract_log").save(0, Store.row("cid", k.get("id"), "kind", kind,
            "date", AdminActions.format("dd.MM.yyyy HH:mm:ss", new Date()), "value", value,
            "user", c.user.get("login"), "comment", comment));
        return Reply.ok();
    }

    static Object contractLimit(Call c) {
        Map<String, String> k = contract(c);
        Document doc = log(c, "limit", k, "date", "value", "user", "comment");
        ((Element) Reply.root(doc).getFirstChild()).setAttribute("limitValue", k.getOrDefault("limit", "0"));
        Reply.table(Reply.root(doc), "table_lp", c.store().table("contract_limit_periods").where("cid", k.get("id")),
            "date1", "limit", "period", "date2");
        return doc;
    }

    /** A temporary limit for period days from today. */
    static Object limitPeriod(Call c) {
        Map<String, String> k = contract(c);
        long limit = number(c.get("limit"), "Неверное значение лимита");
        long period = number(c.get("period"), "Неверный период");
        if (period < 1) throw new Refusal("Неверный период");
        Calendar end = new GregorianCalendar();
        end.add(Calendar.DAY_OF_MONTH, (int) period);
        c.store().table("contract_limit_periods").save(0, Store.row("cid", k.get("id"), "limit", String.valueOf(limit),
            "period", String.valueOf(period), "date1", today(), "date2", day(end.getTime())));
        return logged(c, k, "limit", String.valueOf(limit), "на " + period + " дн.");
    }

    /** The groups of contract_groups with a bit each (ids 0 to 62); selected is the contract's mask. */
    static Object contractGroup(Call c) {
        Map<String, String> k = contract(c);
        List<String> member = ids(k.get("groups"));
        long mask = 0;
        Document doc = Reply.ok();
        Element groups = Reply.add(Reply.root(doc), "groups");
        for (Map<String, String> group : c.store().table("contract_groups").all()) {
            int id = Integer.parseInt(group.get("id"));
            if (id > 62 || !DirectoryActions.used(group)) continue;
            if (member.contains(group.get("id"))) mask |= 1L << id;
            Reply.add(groups, "item", "id", group.get("id"), "title", group.get("title"));
        }
        groups.setAttribute("selected", String.valueOf(mask));
        return doc;
    }

    static Object group(Call c, boolean in) {
        Map<String, String> k = contract(c);
        String gid = c.get("value", "");
        if (c.store().table("contract_groups").get(gid) == null) throw new Refusal("Группа договоров не найдена");
        List<String> member = ids(k.get("groups"));
        member.remove(gid);
        if (in) member.add(gid);
        k.put("groups", String.join(",", member));
        return Reply.ok();
    }

    // ---- tariff plans

    static Object contractTariffPlans(Call c) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> link : c.store().table("contract_tariff_plans").where("cid", contract(c).get("id"))) {
            Map<String, String> row = new HashMap<>(link);
            row.put("title", title(c.store(), "tariff_plans", link.get("tpid")));
            row.put("period", link.get("date1") + " - " + link.getOrDefault("date2", ""));
            rows.add(row);
        }
        Document doc = Reply.ok();
        Reply.table(Reply.root(doc), "table", rows, "id", "tpid", "title", "period", "comment");
        return doc;
    }

    /** A link of the contract to a plan ("new": none) and the plans, "0" standing for no choice. */
    static Object contractTariffPlan(Call c) {
        Map<String, String> link = c.store().table("contract_tariff_plans").get(c.get("id", ""));
        Document doc = Reply.ok();
        Element root = Reply.root(doc);
        if (link != null)
            Reply.add(root, "tariffPlan", "tpid", link.get("tpid"), "date1", link.get("date1"), "date2", link.get("date2"),
                "comment", link.get("comment"));
        items(Reply.add(root, "tariffPlans"), "-- выберите тариф --", c.store().table("tariff_plans").all());
        return doc;
    }

    /** Saves a period of the contract with a record of another table (its id in field), such as a plan or a service. */
    static Document period(Call c, String name, String field, String other, String refusal) {
        Map<String, String> k = contract(c);
        if (c.store().table(other).get(c.get(field, "")) == null) throw new Refusal(refusal);
        return save(c, name, Store.row("cid", k.get("id"), field, c.get(field),
            "date1", day(c, "date1", true), "date2", day(c, "date2", false), "comment", c.get("comment", "")));
    }

    // ---- payments, charges, balance

    /** Contract&lt;Kind&gt;s, Contract&lt;Kind&gt;, UpdateContract&lt;Kind&gt;, DeleteContract&lt;Kind&gt; over one table. */
    static void money(BillingServer s, String kind, String name, String types) {
        String tag = kind.toLowerCase();
        s.on("contract", "Contract" + kind + "s", c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, String> record : records(c.store(), name, contract(c).get("id"), date(c, "date1"), date(c, "date2"))) {
                Map<String, String> row = new HashMap<>(record);
                row.put("lock", "0");
                row.put("type", title(c.store(), types, record.get("type")));
                rows.add(row);
                total = total.add(new BigDecimal(record.get("summa")));
            }
            Document doc = Reply.ok();
            ((Element) Reply.table(Reply.root(doc), "table", rows, "id", "lock", "date", "summa", "type", "comment", "user")
                .getParentNode()).setAttribute("summa", text(total));
            return doc;
        });
        s.on("contract", "Contract" + kind, c -> {
            Map<String, String> record = c.store().table(name).get(c.get("id", ""));
            Document doc = Reply.ok();
            if (record != null)
                Reply.add(Reply.root(doc), tag, "date", record.get("date"), "summa", record.get("summa"),
                    "comment", record.get("comment"), "pt", record.get("type"));
            // Groups of the type tree (type "1", DirectoryActions) are not types to choose.
            items(Reply.add(Reply.root(doc), tag + "Types"), null, c.store().table(types).all().stream()
                .filter(t -> !"1".equals(t.get("type"))).collect(java.util.stream.Collectors.toList()));
            return doc;
        });
        s.on("contract", "UpdateContract" + kind, c -> {
            Map<String, String> k = contract(c);
            if (c.store().table(types).get(c.get("pt", "")) == null) throw new Refusal("Выберите тип");
            BigDecimal summa;
            try {
                summa = new BigDecimal(c.get("summa", "").trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                throw new Refusal("Неверная сумма: " + c.get("summa", ""));
            }
            return save(c, name, Store.row("cid", k.get("id"), "date", day(c, "date", true), "summa", text(summa),
                "type", c.get("pt"), "comment", c.get("comment", ""), "user", c.user.get("login")));
        });
        s.on("contract", "DeleteContract" + kind, c -> delete(c, name));
    }

    /** The contract's records of a table dated from..to (null: open), by date. */
    static List<Map<String, String>> records(Store store, String name, String cid, Date from, Date to) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : store.table(name).where("cid", cid)) {
            Date d = date(row.get("date"));
            if (d != null && (from == null || !d.before(from)) && (to == null || !d.after(to))) rows.add(row);
        }
        rows.sort(Comparator.comparing(row -> date(row.get("date"))));
        return rows;
    }

    static BigDecimal total(List<Map<String, String>> rows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, String> row : rows) sum = sum.add(new BigDecimal(row.get("summa")));
        return sum;
    }

    /**
     * Incoming balance, payments, charges and outgoing balance of from..to. The stand-in charges no
     * sessions, so a balance is the stored payments less the stored charges.
     */
    static BigDecimal[] balance(Store store, String cid, Date from, Date to) {
        Date before = from == null ? null : new Date(from.getTime() - 1);
        BigDecimal in = from == null ? BigDecimal.ZERO
            : total(records(store, "payments", cid, null, before)).subtract(total(records(store, "charges", cid, null, before)));
        BigDecimal payments = total(records(store, "payments", cid, from, to));
        BigDecimal charges = total(records(store, "charges", cid, from, to));
        return new BigDecimal[]{in, payments, charges, in.add(payments).subtract(charges)};
    }

    /** One row per month of date1..date2. */
    static Object contractBalance(Call c) {
        String cid = contract(c).get("id");
        Date from = date(c, "date1");
        Date to = date(c, "date2");
        if (from == null || to == null) throw new Refusal("Укажите период");
        List<Map<String, String>> rows = new ArrayList<>();
        Calendar month = new GregorianCalendar();
        month.setTime(from);
        while (!month.getTime().after(to)) {
            Calendar last = (Calendar) month.clone();
            last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date end = last.getTime().after(to) ? to : last.getTime();
            BigDecimal[] b = balance(c.store(), cid, month.getTime(), end);
            rows.add(Store.row("period", day(month.getTime()) + " - " + day(end), "in", text(b[0]), "payments", text(b[1]),
                "accounts", text(BigDecimal.ZERO), "charges", text(b[2]), "out", text(b[3])));
            last.add(Calendar.DAY_OF_MONTH, 1);
            month = last;
        }
        Document doc = Reply.ok();
        Reply.table(Reply.root(doc), "table", rows, "period", "in", "payments", "accounts", "charges", "out");
        return doc;
    }

    /** The balance of the period as an HTML page in KOI8-R, the charset the client reads it in; with email it goes to the outbox. */
    static Object balanceReport(Call c) throws Exception {
        Map<String, String> k = contract(c);
        Date from = date(c, "date1");
        Date to = date(c, "date2");
        BigDecimal[] b = balance(c.store(), k.get("id"), from, to);
        StringBuilder html = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=KOI8-R\">")
            .append("<title>Баланс договора ").append(html(k.get("title"))).append("</title></head><body><h3>Договор ")
            .append(html(k.get("title"))).append(" (").append(html(k.getOrDefault("comment", ""))).append(")</h3><p>Период: ")
            .append(c.get("date1", "")).append(" - ").append(c.get("date2", ""))
            .append("</p><table border=\"1\"><tr><th>Дата</th><th>Вид</th><th>Тип</th><th>Сумма</th><th>Комментарий</th></tr>");
        for (String[] kind : new String[][]{{"payments", "Приход", "payment_types"}, {"charges", "Расход", "charge_types"}})
            for (Map<String, String> row : records(c.store(), kind[0], k.get("id"), from, to))
                html.append("<tr><td>").append(row.get("date")).append("</td><td>").append(kind[1]).append("</td><td>")
                    .append(html(title(c.store(), kind[2], row.get("type")))).append("</td><td>").append(row.get("summa"))
                    .append("</td><td>").append(html(row.getOrDefault("comment", ""))).append("</td></tr>");
        html.append("</table><p>Входящий остаток: ").append(text(b[0])).append("<br>Приход: ").append(text(b[1]))
            .append("<br>Расход: ").append(text(b[2])).append("<br>Исходящий остаток: ").append(text(b[3]))
            .append("</p></body></html>");
        if (c.get("email") == null) return html.toString().getBytes("KOI8-R");
        return mail(c, "Баланс договора " + k.get("title"), html.toString());
    }

    /** Puts a report "sent" to the request's email into the outbox; an empty address is refused. */
    static Document mail(Call c, String subject, String text) {
        if (c.get("email").trim().isEmpty()) throw new Refusal("Введите адрес E-mail");
        c.store().table("outbox").save(0, Store.row("email", c.get("email").trim(), "subject", subject, "date", today(), "text", text));
        return Reply.ok();
    }

    // ---- services and reports of modules

    static Object contractServices(Call c) {
        Store store = c.store();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> cs : store.table("contract_services").where("cid", contract(c).get("id"))) {
            Map<String, String> service = store.table("services").get(cs.get("sid"));
            if (c.get("mid") != null && (service == null || !c.get("mid").equals(service.get("mid")))) continue;
            Map<String, String> row = new HashMap<>(cs);
            row.put("title", service == null ? "?" : service.get("title"));
            row.put("period", cs.get("date1") + " - " + cs.getOrDefault("date2", ""));
            rows.add(row);
        }
        Document doc = Reply.ok();
        Reply.table(Reply.root(doc), "table", rows, "id", "title", "period", "comment");
        Reply.add(Reply.root(doc), "contract");
        return doc;
    }

    /** A service of a contract ("new": none) and every service, titled with its module. */
    static Object contractService(Call c) {
        Store store = c.store();
        Map<String, String> cs = store.table("contract_services").get(c.get("id", ""));
        Document doc = Reply.ok();
        Element root = Reply.root(doc);
        if (cs != null)
            Reply.add(root, "service", "sid", cs.get("sid"), "date1", cs.get("date1"), "date2", cs.get("date2"), "comment", cs.get("comment"));
        Element services = Reply.add(root, "services");
        for (Map<String, String> service : store.table("services").all())
            Reply.add(services, "item", "id", service.get("id"),
                "title", service.get("title") + " (" + title(store, "modules", service.get("mid")) + ")");
        return doc;
    }

    /** The modules the contract has services of, with the client package of their installed type. */
    static Object packageNames(Call c) throws Exception {
        Store store = c.store();
        Map<String, String> packages = new HashMap<>();
        for (Element item : CoreActions.children(CoreActions.read(c.server.data("modules.xml"))))
            packages.put(item.getAttribute("name"), item.getAttribute("pack_client"));
        Set<String> mids = new LinkedHashSet<>();
        for (Map<String, String> cs : store.table("contract_services").where("cid", contract(c).get("id"))) {
            Map<String, String> service = store.table("services").get(cs.get("sid"));
            if (service != null) mids.add(service.get("mid"));
        }
        Document doc = Reply.ok();
        Element list = Reply.add(Reply.root(doc), "packages");
        for (String mid : mids) {
            Map<String, String> module = store.table("modules").get(mid);
            if (module != null)
                Reply.add(list, "item", "id", mid, "title", module.get("title"), "package", packages.get(module.get("name")));
        }
        return doc;
    }

    static Map<String, String> memo(Call c) {
        Map<String, String> memo = c.store().table("contract_memos").get(c.get("id", ""));
        if (memo == null || !memo.get("cid").equals(contract(c).get("id"))) throw new Refusal("Примечание не найдено");
        return memo;
    }

    // ---- helpers

    /** The contract named by cid. */
    static Map<String, String> contract(Call c) {
        Map<String, String> k = c.store().table("contracts").get(c.get("cid", ""));
        if (k == null) throw new Refusal("Договор не найден");
        return k;
    }

    /** Saves under id ("new" or missing: a new record; another id must exist). */
    static Document save(Call c, String name, Map<String, String> values) {
        Store.Table table = c.store().table(name);
        String id = c.get("id", "new");
        if (!id.equals("new") && table.get(id) == null) throw new Refusal("Запись не найдена");
        table.save(id.equals("new") ? 0 : Integer.parseInt(id.trim()), values);
        return Reply.ok();
    }

    static Document delete(Call c, String name) {
        Map<String, String> row = c.store().table(name).get(c.get("id", ""));
        if (row == null) throw new Refusal("Запись не найдена");
        c.store().table(name).delete(Integer.parseInt(row.get("id")));
        return Reply.ok();
    }

    static Document flag(Map<String, String> k, String field, boolean on) {
        if (on) k.put(field, "1");
        else k.remove(field);
        return Reply.ok();
    }

    /** &lt;item id title/&gt; per record, after an item "0" titled none when none is not null. */
    static Element items(Element list, String none, List<Map<String, String>> rows) {
        if (none != null) Reply.add(list, "item", "id", "0", "title", none);
        for (Map<String, String> row : rows) Reply.add(list, "item", "id", row.get("id"), "title", row.get("title"));
        return list;
    }

    static Document items(String name, List<Map<String, String>> rows) {
        Document doc = Reply.ok();
        items(Reply.add(Reply.root(doc), name), null, rows);
        return doc;
    }

    static String title(Store store, String name, String id) {
        Map<String, String> row = id == null ? null : store.table(name).get(id);
        return row == null ? "" : row.getOrDefault("title", "");
    }

    static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : (joined == null ? "" : joined).split(","))
            if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    static long number(String text, String refusal) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            throw new Refusal(refusal);
        }
    }

    static String text(BigDecimal sum) {
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String today() {
        return day(new Date());
    }

    static String day(Date date) {
        return AdminActions.format("dd.MM.yyyy", date);
    }

    /** dd.MM.yyyy, else null. */
    static Date date(String text) {
        return AdminActions.day(text);
    }

    static Date date(Call c, String name) {
        return date(c.get(name));
    }

    /** The date parameter as dd.MM.yyyy: empty allowed unless required, anything else refused. */
    static String day(Call c, String name, boolean required) {
        String text = c.get(name, "").trim();
        if (text.isEmpty() && !required) return "";
        if (date(text) == null) throw new Refusal(text.isEmpty() ? "Укажите дату" : "Неверная дата: " + text);
        return text;
    }
}
