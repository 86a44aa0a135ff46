package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the billing server's database: records per entity in memory, ids from counters,
 * lost on exit. Tables read by more than one action file (all values are strings, dates dd.MM.yyyy):
 * users (login, pswd: MD5 hex, name, descr, laf, actions and groups: rights and access group ids
 * joined by ","), groups (title, actions, childs: child group ids), modules (title, name: installed module type),
 * services (mid, title), contracts (title, comment, date1, date2, closed "1", hidden "1",
 * groups: group ids joined by ","), payments and charges (cid, date, summa, type, comment),
 * payment_types, charge_types and contract_groups (title), tariff_plans (title),
 * contract_tariff_plans (cid, tpid, date1, date2).
 */
public class Store {

    /** One entity's records by id; each record holds its own "id". */
    public static class Table {
        private final TreeMap<Integer, Map<String, String>> rows = new TreeMap<>();
        private int next = 1;

        /** Stores the values under id, or under a new id when id <= 0; returns the id. */
        public int save(int id, Map<String, String> values) {
            if (id <= 0) id = next;
            next = Math.max(next, id + 1);
            Map<String, String> row = rows.computeIfAbsent(id, k -> new HashMap<>());
            row.putAll(values);
            row.put("id", String.valueOf(id));
            return id;
        }

        public Map<String, String> get(int id) {
            return rows.get(id);
        }

        public Map<String, String> get(String id) {
            try { return rows.get(Integer.parseInt(id.trim())); }
            catch (Exception e) { return null; }
        }

        public Map<String, String> delete(int id) {
            return rows.remove(id);
        }

        public List<Map<String, String>> all() {
            return new ArrayList<>(rows.values());
        }

        /** The records whose field equals value. */
        public List<Map<String, String>> where(String field, String value) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> row : rows.values())
                if (value != null && value.equals(row.get(field))) list.add(row);
            return list;
        }

        public Map<String, String> first(String field, String value) {
            List<Map<String, String>> list = where(field, value);
            return list.isEmpty() ? null : list.get(0);
        }
    }

    private final Map<String, Table> tables = new HashMap<>();

    public Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    /** A record from alternating names and values. */
    public static Map<String, String> row(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            if (pairs[i + 1] != null) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}
