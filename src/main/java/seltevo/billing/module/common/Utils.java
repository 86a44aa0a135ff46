/*
 * Static helpers for the client panels. They read attributes and status from server reply
 * documents, and fill lists, combo boxes and hash tables from the child elements of a node. They
 * also convert dd.MM.yyyy dates, expand trees, hash text and load icons. Most XML helpers accept a
 * null node or document and then return an empty or default result.
 */
package seltevo.billing.module.common;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.common.MaskUtils;
import seltevo.billing.module.common.table.BGTable;
import seltevo.billing.module.common.table.BGTreeNode;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers shared by the client panels: reply status, XML access, lists and combos, dates, icons.
 */
public class Utils {

    public static DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    public static DateFormat dateFormatSQL = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The value of an existing attribute, otherwise def; a null node gives def.
     */
    public static String getAttributeValue(Node node, String attr, String def) {
        // hasAttribute is checked because getAttribute returns an empty string for a missing
        // attribute, which would hide def; a non-Element node also gives def.
        if (!(node instanceof Element) || !((Element) node).hasAttribute(attr)) return def;
        return ((Element) node).getAttribute(attr);
    }

    /**
     * True for a reply whose root status is "ok" (or absent); a refusal's text is shown on c.
     */
    public static boolean checkStatus(Component c, Document doc) {
        // No dialog is shown for a null document, which still counts as a failure.
        if (getStatus(c, doc)) return true;
        if (doc != null)
            JOptionPane.showMessageDialog(c, doc.getDocumentElement().getTextContent(), "Сообщение", JOptionPane.ERROR_MESSAGE);
        return false;
    }

    public static boolean getStatus(Component c, Document doc) {
        // A missing status counts as "ok", and only the exact value "error" fails, so
        // status="ERROR" or "fail" passes.
        return doc != null && !"error".equals(getAttributeValue(doc.getDocumentElement(), "status", "ok"));
    }

    public static Node getNode(Document doc, String tagName) {
        if (doc == null) return null;
        // getElementsByTagName searches at any depth, so this is the first match in document
        // order, not necessarily a child of the root.
        NodeList list = doc.getElementsByTagName(tagName);
        return list.getLength() > 0 ? list.item(0) : null;
    }

    public static Element getElement(Document doc, String tagName) {
        return (Element) getNode(doc, tagName);
    }

    public static NodeList getElementsByPath(Document doc, String xPath) {
        return CommonUtils.getElementsByPath(doc, xPath);
    }

    public static int parseIntString(String s, int def) {
        return CommonUtils.parseIntString(s, def);
    }

    public static long parseLongString(String s, long def) {
        return CommonUtils.parseLongString(s, def);
    }

    /**
     * Column 0 of the selected row; with no row selected msg is shown and null returned.
     */
    public static String getRowID(Component c, BGTable table, String msg) {
        return getRowID(c, table, msg, 0);
    }

    public static String getRowID(Component c, BGTable table, String msg, int column) {
        int row = table.getSelectedRow();
        if (row < 0) {
            if (msg != null && msg.length() > 0)
                JOptionPane.showMessageDialog(c, msg, "Сообщение", JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        // The view row is mapped to its model row, so the value is right when the table is sorted
        // or filtered; e.g. view row 0 of a table sorted descending can be model row 9.
        Object value = table.getModel().getValueAt(table.convertRowIndexToModel(row), column);
        return value == null ? null : value.toString();
    }

    public static void buildList(JList list, Node node) {
        buildList(list, node, null);
    }

    /**
     * One ListItem per child element, titled by "title", checked by selected="1", holding every
     * attribute; the item whose id equals selectedId is selected in the list.
     */
    public static void buildList(JList list, Node node, String selectedId) {
        DefaultListModel model = new DefaultListModel();
        int selected = -1;
        if (node != null)
            for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Whitespace text and other non-element children are skipped, so an indented
                // document gives no empty items.
                if (!(n instanceof Element)) continue;
                ListItem item = new ListItem(getAttributeValue(n, "title", ""), "1".equals(getAttributeValue(n, "selected", "")));
                NamedNodeMap attrs = n.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++)
                    item.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
                // model.size() taken before addElement is the index the item is about to get, so
                // selected points at it; with duplicate ids the last one wins.
                if (selectedId != null && selectedId.equals(item.getAttribute("id"))) selected = model.size();
                model.addElement(item);
            }
        list.setModel(model);
        if (selected > -1) list.setSelectedIndex(selected);
    }

    /**
     * One ComboBoxItem(id, title) per child element, the item with id selectedId preselected.
     */
    public static DefaultComboBoxModel buildComboBox(Node node, String selectedId) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (node != null)
            for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                ComboBoxItem item = new ComboBoxItem(getAttributeValue(n, "id", ""), getAttributeValue(n, "title", ""));
                model.addElement(item);
                // The item's object is the id string, so selectedId is compared as text; if
                // nothing matches, DefaultComboBoxModel keeps the first added item selected.
                if (selectedId != null && selectedId.equals(item.getObject())) model.setSelectedItem(item);
            }
        return model;
    }

    public static void setComboBoxSelection(JComboBox combo, String id) {
        if (id == null) return;
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            // String.valueOf lets an id match an item whose object is not a String. The first
            // match is selected, and an absent id leaves the selection as it was.
            if (item instanceof ComboBoxItem && id.equals(String.valueOf(((ComboBoxItem) item).getObject()))) {
                combo.setSelectedIndex(i);
                return;
            }
        }
    }

    public static ImageIcon getIcon(String name) {
        // E.g. name "save" loads /img/save.gif from the classpath; a missing file gives null.
        URL url = Utils.class.getResource("/img/" + name + ".gif");
        return url == null ? null : new ImageIcon(url);
    }

    public static boolean confirmDelete(Component c, Object what) {
        return JOptionPane.showConfirmDialog(c, "Удалить \"" + what + "\"?", "Сообщение",
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    public static String convertCalendarToString(Calendar calendar) {
        if (calendar == null) return "";
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        // The formatter takes the calendar's time zone, so the day printed is the day in that
        // calendar, not in the default zone.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Parses dd.MM.yyyy; empty or bad text gives null.
     */
    public static Calendar convertStringToCalendar(String text) {
        if (text == null || text.trim().length() == 0) return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            // Strict parsing rejects a day or month out of range, such as day 31 of February,
            // instead of rolling it into March.
            format.setLenient(false);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(format.parse(text.trim()));
            return calendar;
        } catch (Exception ex) {
            return null;
        }
    }

    public static void expandTree(JTree tree, DefaultMutableTreeNode node) {
        // Visits every node breadth-first and expands its path, so the whole subtree ends up open.
        for (Enumeration en = node.breadthFirstEnumeration(); en.hasMoreElements(); )
            tree.expandPath(new TreePath(((DefaultMutableTreeNode) en.nextElement()).getPath()));
    }

    public static void expandTree1(JTree tree, BGTreeNode node) {
        // Expands this node, then recurses depth-first into each child through BGTreeNode's
        // getChild.
        tree.expandPath(new TreePath(node.getPath()));
        for (int i = 0; i < node.getChildCount(); i++)
            expandTree1(tree, (BGTreeNode) node.getChild(i));
    }

    /**
     * Normalises a cron-like field ("1-5,7", "*\/2") to the values min..max it stands for.
     */
    public static void checkValues(JTextComponent field, int min, int max) {
        String text = field.getText().trim();
        // An empty field or a lone "*" is left untouched.
        if (text.length() == 0 || text.equals("*")) return;
        // The mask covers max - min + 1 values starting at min, e.g. 0..59 gives 60; the text is
        // parsed into it and the field is rewritten from it.
        MaskUtils mask = new MaskUtils(min, max - min + 1);
        field.setText(mask.longToString(mask.stringToLong(text)));
    }

    public static String getRBName(Object obj) {
        // E.g. an object whose class is in package a.b gives "a.b.setup".
        return obj.getClass().getPackage().getName() + ".setup";
    }

    /**
     * MD5 of the UTF-8 text as lower-case hex.
     */
    public static String getDigest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++)
                sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            return sb.toString();
        } catch (Exception ex) {
            // MD5 and UTF-8 are both required on every Java platform, so this is not expected to
            // be reached.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * id -> title of the child elements.
     */
    public static Hashtable buildHashtables(Node node) {
        Hashtable table = new Hashtable();
        if (node != null)
            for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    table.put(getAttributeValue(n, "id", ""), getAttributeValue(n, "title", ""));
        return table;
    }

    public static void xmlToHtml(Document doc, String xslUrl, StringWriter sw) throws Exception {
        CommonUtils.xmlToHtml(doc, xslUrl, sw, "UTF-8");
    }

    public static byte[] readByBlock(InputStream is) throws IOException {
        // Reads until the end of the stream into one array; the caller closes the stream.
        return is.readAllBytes();
    }

    public static DocumentBuilder getDocumentBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Turns off fetching of an external DTD named in a DOCTYPE, so parsing needs no network or
        // file access for it; this feature name is one the Xerces parser in the JDK understands.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }
}
