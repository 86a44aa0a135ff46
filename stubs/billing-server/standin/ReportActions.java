package standin;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the billing server: the reports (module "report"), each computed from the shared
 * tables (contracts, contract_groups, payments, charges, payment_types, charge_types, tariff_plans,
 * contract_tariff_plans, services) and the contract parameters of ContractActions; it stores only
 * the reports sent by e-mail, into ContractActions' outbox. It runs no billing engine, so a contract's
 * accrual is its stored charges and a balance is its stored payments less its stored charges.
 * Contract services are not among the shared tables: the chosen services are named in the reports
 * but filter nothing. A report is built as
 * data/report(title)/param(title, value), table(title)/column(title), row(total)/c; the stylesheets
 * of data/xsl/ turn it into HTML (default.xsl, also served to the client) or into pages (fo.xsl).
 */
public class ReportActions {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    public static void register(BillingServer s) {
        s.serve("/billing/xsl/default.xsl", s.data("xsl/default.xsl"));
        s.on("report", "AccountReportInfo", c -> lists(c, "groups", "services", "templates"));
        s.on("report", "AccountReport", ReportActions::accountReport);
        s.on("report", "BalanceReportInfo", c -> lists(c, "groups"));
        s.on("report", "BalanceReport", ReportActions::balanceReport);
        s.on("report", "ContractReportInfo",
            c -> lists(c, "groups", "contractParameters", "payments", "charges", "tariffPlans", "services", "xslts"));
        s.on("report", "GetReport", ReportActions::contractReport);
        s.on("report", "ModuleReport", ReportActions::moduleReport);
    }

    /** Lists of items: those of the shared tables, else those of data/reports.xml (none for the rest). */
    static Object lists(Call c, String... names) throws Exception {
        Document doc = Reply.ok();
        Map<String, String> shared = Map.of("groups", "contract_groups", "services", "services",
            "payments", "payment_types", "charges", "charge_types", "tariffPlans", "tariff_plans", "contractParameters", "contract_parameters");
        for (String name : names) {
            Element list = Reply.add(Reply.root(doc), name);
            if (shared.containsKey(name))
                for (Map<String, String> r : c.store().table(shared.get(name)).all())
                    Reply.add(list, "item", "id", r.get("id"), "title", r.get("title"));
            else
                for (Element item : items(c, name))
                    Reply.add(list, "item", "id", item.getAttribute("id"), "title", item.getAttribute("title"));
        }
        return doc;
    }

    /** The items of one kind in data/reports.xml. */
    static List<Element> items(Call c, String kind) throws Exception {
        for (Element list : CoreActions.children(CoreActions.read(c.server.data("reports.xml"))))
            if (list.getTagName().equals(kind)) return CoreActions.children(list);
        return new ArrayList<>();
    }

    /** Accrual of the month (date_mm, date_yy) of each contract open in it; with email it goes to the outbox. */
    static Object accountReport(Call c) throws Exception {
        int mm = c.getInt("date_mm", 0), yy = c.getInt("date_yy", 0);
        if (mm < 1 || mm > 12 || yy < 1) throw new Refusal("Неверно задан месяц отчета");
        LocalDate from = LocalDate.of(yy, mm, 1), to = from.plusMonths(1).minusDays(1);
        Report r = new Report("Наработка за " + String.format("%02d.%d", mm, yy));
        List<Map<String, String>> contracts = contracts(c, "and".equals(c.get("mode")), from, to);
        r.param("Услуги", titles(c, "services", ids(c.get("services"))));
        r.table("Договоры", "Договор", "Комментарий", "Наработка");
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, String> contract : contracts) {
            BigDecimal sum = sum(c, "charges", contract, from, to);
            r.row(contract.get("title"), contract.get("comment"), money(sum));
            total = total.add(sum);
        }
        r.total("Итого", "", money(total));
        return mail(c, r);
    }

    /** Incoming balance, payments, charges and outgoing balance of each contract for the period; with email it goes to the outbox. */
    static Object balanceReport(Call c) throws Exception {
        LocalDate[] p = period(c);
        Report r = new Report("Баланс за период " + c.get("date1", "") + " - " + c.get("date2", ""));
        List<Map<String, String>> contracts = contracts(c, "and".equals(c.get("mode")), null, null);
        balance(c, r, "Баланс", contracts, p[0], p[1]);
        return mail(c, r);
    }

    /** The report; with email, ok once its HTML is in the outbox instead. */
    static Object mail(Call c, Report r) throws Exception {
        return c.get("email") == null ? r.doc : ContractActions.mail(c, r.report.getAttribute("title"), text(c, r.doc, "default.xsl"));
    }

    static void balance(Call c, Report r, String title, List<Map<String, String>> contracts, LocalDate from, LocalDate to) {
        r.table(title, "Договор", "Входящий остаток", "Приход", "Расход", "Исходящий остаток");
        BigDecimal[] total = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
        for (Map<String, String> contract : contracts) {
            LocalDate before = from == null ? null : from.minusDays(1);
            BigDecimal in = from == null ? BigDecimal.ZERO
                : sum(c, "payments", contract, null, before).subtract(sum(c, "charges", contract, null, before));
            BigDecimal pay = sum(c, "payments", contract, from, to), charge = sum(c, "charges", contract, from, to);
            BigDecimal[] row = { in, pay, charge, in.add(pay).subtract(charge) };
            r.row(contract.get("title"), money(row[0]), money(row[1]), money(row[2]), money(row[3]));
            for (int i = 0; i < 4; i++) total[i] = total[i].add(row[i]);
        }
        r.total("Итого", money(total[0]), money(total[1]), money(total[2]), money(total[3]));
    }

    /**
     * The contracts open in the period that match the filter tab (mask, groups, plans, payment and
     * charge types), with the sections asked for by out_*; XML, or HTML through the chosen XSLT.
     * With an email address it also goes to the outbox.
     */
    static Object contractReport(Call c) throws Exception {
        LocalDate[] p = period(c);
        Report r = new Report("Отчет по договорам");
        r.param("Период", c.get("date1", "") + " - " + c.get("date2", ""));
        long groups = parse(c.get("where_group"));
        List<Map<String, String>> contracts = new ArrayList<>();
        for (Map<String, String> contract : contracts(c, false, p[0], p[1]))
            if ((groups == 0 || (bits(contract) & groups) != 0)
                && (ids(c.get("where_tariff")).isEmpty() || !plans(c, contract, c.get("where_tariff"), p).isEmpty())
                && (ids(c.get("where_payment")).isEmpty() || !records(c, "payments", contract, c.get("where_payment"), p).isEmpty())
                && (ids(c.get("where_charge")).isEmpty() || !records(c, "charges", contract, c.get("where_charge"), p).isEmpty()))
                contracts.add(contract);
        r.table("Договоры", "Договор", "Комментарий", "Начало", "Окончание");
        for (Map<String, String> contract : contracts)
            r.row(contract.get("title"), contract.get("comment"), contract.get("date1"), contract.get("date2"));
        if (c.get("out_group") != null) {
            r.table("Группы", "Договор", "Группы");
            long out = parse(c.get("out_group"));
            for (Map<String, String> contract : contracts) {
                Set<String> in = new HashSet<>();
                for (int bit = 0; bit < 64; bit++)
                    if (((out == 0 ? -1L : out) & bits(contract) & (1L << bit)) != 0) in.add(String.valueOf(bit));
                r.row(contract.get("title"), titles(c, "contract_groups", in));
            }
        }
        if (c.get("out_param") != null) {
            r.table("Параметры договора", "Договор", "Параметр", "Значение");
            for (Map<String, String> contract : contracts)
                for (Map<String, String> param : ContractActions.parameterDefs(c.store(), contract))
                    if (ids(c.get("out_param")).isEmpty() || ids(c.get("out_param")).contains(param.get("id"))) {
                        Map<String, String> value = ContractActions.value(c.store(), contract.get("id"), param.get("id"));
                        r.row(contract.get("title"), param.get("title"), value == null ? "" : value.get("value"));
                    }
        }
        if (c.get("out_tariff") != null) {
            r.table("Тарифные планы", "Договор", "Тарифный план", "Начало", "Окончание");
            for (Map<String, String> contract : contracts)
                for (Map<String, String> plan : plans(c, contract, c.get("out_tariff"), p))
                    r.row(contract.get("title"), title(c, "tariff_plans", plan.get("tpid")), plan.get("date1"), plan.get("date2"));
        }
        if (c.get("out_service") != null)
            r.param("Услуги", titles(c, "services", ids(c.get("out_service"))));
        records(c, r, contracts, "payments", "payment_types", "Платежи", c.get("out_payment"), p);
        records(c, r, contracts, "charges", "charge_types", "Расходы", c.get("out_charge"), p);
        if (c.get("out_balance") != null) balance(c, r, "Баланс", contracts, p[0], p[1]);
        if ("2".equals(c.get("out_balance")) && p[0] != null && p[1] != null)
            for (LocalDate month = p[0].withDayOfMonth(1); !month.isAfter(p[1]); month = month.plusMonths(1)) {
                LocalDate from = month.isBefore(p[0]) ? p[0] : month, end = month.plusMonths(1).minusDays(1);
                balance(c, r, "Баланс за " + month.format(DateTimeFormatter.ofPattern("MM.yyyy")), contracts, from, end.isAfter(p[1]) ? p[1] : end);
            }
        if (c.get("out_status") != null) {
            r.table("Статус", "Договор", "Статус");
            for (Map<String, String> contract : contracts)
                r.row(contract.get("title"), "1".equals(contract.get("closed")) ? "закрыт" : "открыт");
        }
        String xsl = "html".equals(c.get("format")) ? "default.xsl" : null;
        for (Element item : items(c, "xslts"))
            if (xsl != null && item.getAttribute("id").equals(c.get("xslt"))) xsl = item.getAttribute("file");
        String text = text(c, r.doc, xsl);
        if (!c.get("email", "").trim().isEmpty()) ContractActions.mail(c, r.report.getAttribute("title"), text);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The report as text through the stylesheet xsl (XML when null). */
    static String text(Call c, Document doc, String xsl) throws Exception {
        // The client saves the text as Cp1251, so the text says so; it travels as UTF-8.
        StringWriter out = new StringWriter();
        Transformer t = xsl == null ? TransformerFactory.newInstance().newTransformer() : transformer(c, xsl);
        t.setOutputProperty(OutputKeys.ENCODING, "windows-1251");
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    /** A section of the payments or charges of the contracts in the period, of the types asked for. */
    static void records(Call c, Report r, List<Map<String, String>> contracts, String table, String typeTable, String title,
                        String types, LocalDate[] p) {
        if (types == null) return;
        r.table(title, "Договор", "Дата", "Тип", "Сумма", "Комментарий");
        for (Map<String, String> contract : contracts)
            for (Map<String, String> rec : records(c, table, contract, types, p))
                r.row(contract.get("title"), rec.get("date"), title(c, typeTable, rec.get("type")),
                    money(amount(rec)), rec.get("comment"));
    }

    /**
     * Reports 100-102 (payments) and 103-105 (charges) for the period: every record of the chosen
     * groups (gr) and types (pt, a type group standing for the types under it) sorted by sortCol, or
     * the sums by group, or the sums by type; the total adds up each record that falls in a row shown
     * once; sent as pages.
     */
    static Object moduleReport(Call c) throws Exception {
        int id = c.getInt("report", 0);
        if (id < 100 || id > 105) throw new Refusal("Неизвестный отчет: " + c.get("report"));
        LocalDate[] p = period(c);
        String table = id < 103 ? "payments" : "charges", types = id < 103 ? "payment_types" : "charge_types";
        String[] titles = { "Платежи", "Платежи по группам", "Платежи по типам", "Расходы", "Расходы по группам", "Расходы по типам" };
        Report r = new Report(titles[id - 100]);
        r.param("Период", c.get("date1", "") + " - " + c.get("date2", ""));
        Set<String> gr = ids(c.get("gr")), pt = ids(c.get("pt"));
        // Each row: contract, type, sum, date, comment, the contract's group bits and the type id.
        List<String[]> rows = new ArrayList<>();
        for (Map<String, String> rec : c.store().table(table).all()) {
            Map<String, String> contract = c.store().table("contracts").get(rec.get("cid"));
            if (contract == null || !in(rec.get("date"), p[0], p[1]) || !(pt.isEmpty() || pt.stream().anyMatch(t -> under(c, types, rec.get("type"), t)))
                || !(gr.isEmpty() || gr.stream().anyMatch(g -> (bits(contract) & (1L << parse(g))) != 0))) continue;
            rows.add(new String[] { contract.get("title"), title(c, types, rec.get("type")), money(amount(rec)), rec.get("date"),
                rec.get("comment"), String.valueOf(bits(contract)), rec.get("type") });
        }
        Set<String[]> shown = new HashSet<>();
        int kind = (id - 100) % 3;
        if (kind == 1) {
            r.table("По группам", "Группа", "Сумма");
            for (Map<String, String> group : c.store().table("contract_groups").all()) {
                if (!gr.isEmpty() && !gr.contains(group.get("id"))) continue;
                BigDecimal sum = BigDecimal.ZERO;
                for (String[] row : rows)
                    if ((parse(row[5]) & (1L << parse(group.get("id")))) != 0) {
                        sum = sum.add(new BigDecimal(row[2]));
                        shown.add(row);
                    }
                r.row(group.get("title"), money(sum));
            }
        } else if (kind == 2) {
            r.table("По типам", "Тип", "Сумма");
            for (Map<String, String> type : c.store().table(types).all()) {
                if (!pt.isEmpty() && !pt.contains(type.get("id"))) continue;
                BigDecimal sum = BigDecimal.ZERO;
                for (String[] row : rows)
                    if (under(c, types, row[6], type.get("id"))) {
                        sum = sum.add(new BigDecimal(row[2]));
                        shown.add(row);
                    }
                r.row(type.get("title"), money(sum));
            }
        } else {
            r.table(titles[id - 100], "Договор", "Тип", "Сумма", "Дата", "Комментарий");
            Comparator<String[]> order = "c3".equals(c.get("sortCol")) ? Comparator.comparing((String[] row) -> new BigDecimal(row[2]))
                : "c4".equals(c.get("sortCol")) ? Comparator.comparing((String[] row) -> LocalDate.parse(row[3], DATE))
                : Comparator.comparing((String[] row) -> row[0]);
            rows.sort(order);
            for (String[] row : rows) {
                r.row((Object[]) Arrays.copyOf(row, 5));
                shown.add(row);
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        for (String[] row : shown) total = total.add(new BigDecimal(row[2]));
        r.total(kind == 0 ? new Object[] { "Итого", "", money(total), "", "" } : new Object[] { "Итого", money(total) });
        Document doc = Reply.ok();
        transformer(c, "fo.xsl").transform(new DOMSource(r.doc), new DOMResult(Reply.root(doc)));
        return doc;
    }

    /** The contracts (not hidden) whose title starts as the mask says (* and ? as wildcards), with all
     *  ("and") or any of the groups of the bit mask "groups", open in the period when one is given. */
    static List<Map<String, String>> contracts(Call c, boolean all, LocalDate from, LocalDate to) {
        String mask = c.get("mask", "").trim();
        String regex = "\\Q" + mask.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E.*";
        long groups = parse(c.get("groups"));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> contract : c.store().table("contracts").all()) {
            long in = bits(contract) & groups;
            if ("1".equals(contract.get("hidden")) || !contract.get("title").matches(regex)
                || (groups != 0 && (all ? in != groups : in == 0))) continue;
            LocalDate start = date(contract.get("date1")), end = date(contract.get("date2"));
            if ((to == null || start == null || !start.isAfter(to)) && (from == null || end == null || !end.isBefore(from)))
                list.add(contract);
        }
        return list;
    }

    /** Whether the type is the type or group "group" of the table or lies under it (parent). */
    static boolean under(Call c, String table, String type, String group) {
        for (Map<String, String> t = c.store().table(table).get(type); t != null; t = c.store().table(table).get(t.get("parent")))
            if (t.get("id").equals(group)) return true;
        return false;
    }

    /** The contract's rows of contract_tariff_plans of the plans listed (all when none), in the period. */
    static List<Map<String, String>> plans(Call c, Map<String, String> contract, String tpids, LocalDate[] p) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> plan : c.store().table("contract_tariff_plans").where("cid", contract.get("id"))) {
            LocalDate start = date(plan.get("date1")), end = date(plan.get("date2"));
            if ((ids(tpids).isEmpty() || ids(tpids).contains(plan.get("tpid")))
                && (p[1] == null || start == null || !start.isAfter(p[1])) && (p[0] == null || end == null || !end.isBefore(p[0])))
                list.add(plan);
        }
        return list;
    }

    /** The contract's payments or charges in the period of the types listed, a type group standing
     *  for the types under it (all when none). */
    static List<Map<String, String>> records(Call c, String table, Map<String, String> contract, String types, LocalDate[] p) {
        List<Map<String, String>> list = new ArrayList<>();
        String typeTable = table.equals("payments") ? "payment_types" : "charge_types";
        Set<String> wanted = ids(types);
        for (Map<String, String> rec : c.store().table(table).where("cid", contract.get("id")))
            if ((wanted.isEmpty() || wanted.stream().anyMatch(t -> under(c, typeTable, rec.get("type"), t)))
                && in(rec.get("date"), p[0], p[1])) list.add(rec);
        return list;
    }

    static BigDecimal sum(Call c, String table, Map<String, String> contract, LocalDate from, LocalDate to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, String> rec : records(c, table, contract, "", new LocalDate[] { from, to })) sum = sum.add(amount(rec));
        return sum;
    }

    /** date1 and date2 of the request (either may be empty); an end before the start is refused. */
    static LocalDate[] period(Call c) {
        LocalDate from = date(c.get("date1")), to = date(c.get("date2"));
        if (from != null && to != null && to.isBefore(from))
            throw new Refusal("Дата окончания периода раньше даты его начала");
        return new LocalDate[] { from, to };
    }

    static LocalDate date(String text) {
        try { return LocalDate.parse(text.trim(), DATE); }
        catch (Exception e) { return null; }
    }

    static boolean in(String text, LocalDate from, LocalDate to) {
        LocalDate d = date(text);
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static BigDecimal amount(Map<String, String> rec) {
        try { return new BigDecimal(rec.get("summa").trim().replace(',', '.')); }
        catch (Exception e) { return BigDecimal.ZERO; }
    }

    static String money(BigDecimal sum) {
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long parse(String mask) {
        try { return Long.parseLong(mask.trim()); }
        catch (Exception e) { return 0; }
    }

    /** The ids of a list "3, 7". */
    static Set<String> ids(String list) {
        Set<String> set = new HashSet<>();
        for (String id : (list == null ? "" : list).split(","))
            if (id.trim().length() > 0) set.add(id.trim());
        return set;
    }

    /** The group bits of a contract whose groups are "1,3". */
    static long bits(Map<String, String> contract) {
        long bits = 0;
        for (String id : ids(contract.get("groups"))) bits |= 1L << parse(id);
        return bits;
    }

    static String title(Call c, String table, String id) {
        Map<String, String> row = c.store().table(table).get(id == null ? "" : id);
        return row == null ? "" : row.get("title");
    }

    /** The titles of the ids joined by ", "; "все" for none. */
    static String titles(Call c, String table, Set<String> ids) {
        List<String> list = new ArrayList<>();
        for (Map<String, String> row : c.store().table(table).all())
            if (ids.contains(row.get("id"))) list.add(row.get("title"));
        return ids.isEmpty() ? "все" : String.join(", ", list);
    }

    static Transformer transformer(Call c, String xsl) throws Exception {
        return TransformerFactory.newInstance().newTransformer(new StreamSource(c.server.data("xsl/" + xsl)));
    }

    /** A report reply being built: data/report with its params and tables. */
    static class Report {
        final Document doc = Reply.ok();
        final Element report;
        Element table;

        Report(String title) {
            report = Reply.add(Reply.root(doc), "report", "title", title);
        }

        void param(String title, String value) {
            Reply.add(report, "param", "title", title, "value", value);
        }

        void table(String title, String... columns) {
            table = Reply.add(report, "table", "title", title);
            for (String column : columns) Reply.add(table, "column", "title", column);
        }

        Element row(Object... cells) {
            Element row = Reply.add(table, "row");
            for (Object cell : cells) Reply.add(row, "c").setTextContent(cell == null ? "" : String.valueOf(cell));
            return row;
        }

        void total(Object... cells) {
            row(cells).setAttribute("total", "1");
        }
    }
}
