package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the billing server: sign-in menu and toolbar, installed client packets.
 */
public class CoreActions {

    public static void register(BillingServer s) {
        s.on("admin", "MenuAndToolBar", CoreActions::menuAndToolBar);
        s.on("installer", "GetInstalledModules", c -> {
            Document doc = Reply.ok();
            Element list = Reply.add(Reply.root(doc), "installed_modules");
            for (Element item : children(read(c.server.data("modules.xml"))))
                copy(item, Reply.add(list, "item", "id", item.getAttribute("name")));
            return doc;
        });
        s.on("installer", "GetClientPacket", CoreActions::clientPacket);
    }

    /**
     * Menus per module of the data file, each action the user has a right to an item (numbered as
     * AdminActions.catalogue numbers them); of those, actions with toolbar="1" are buttons.
     */
    static Object menuAndToolBar(Call c) throws Exception {
        Document doc = Reply.ok();
        Element root = Reply.root(doc);
        // The user's own look and feel (UserEditor), else the one of the settings.
        String laf = c.user.get("laf");
        root.setAttribute("laf", laf != null && laf.length() > 0 ? laf : c.server.settings.getProperty("laf", ""));
        root.setAttribute("firmTitle", c.server.settings.getProperty("firm.title", ""));
        Element menuBar = Reply.add(root, "menuBar");
        Element toolBar = Reply.add(root, "toolBar");
        java.util.Set<String> rights = AdminActions.rights(c.store(), c.user);
        int n = 0;
        for (Element module : children(read(c.server.data("menu.xml")))) {
            Element menu = null;
            for (Element action : children(module)) {
                if (!rights.contains(String.valueOf(++n))) continue;
                if (menu == null) menu = Reply.add(menuBar, "menu", "title", module.getAttribute("title"));
                copy(action, Reply.add(menu, "item"));
                if ("1".equals(action.getAttribute("toolbar")))
                    Reply.add(toolBar, "button", "icon", action.getAttribute("icon"),
                        "toolTipText", action.getAttribute("title"), "className", action.getAttribute("className"));
            }
        }
        return doc;
    }

    /** The files of packets/&lt;module_name&gt;/ zipped. */
    static Object clientPacket(Call c) throws Exception {
        File dir = new File(c.server.data("packets"), c.need("module_name"));
        File[] files = dir.listFiles();
        if (files == null) throw new Refusal("Нет клиентского пакета модуля " + c.get("module_name"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** The root element of a data file. */
    public static Element read(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    public static java.util.List<Element> children(Node node) {
        java.util.List<Element> list = new java.util.ArrayList<>();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) list.add((Element) n);
        return list;
    }

    /** Copies every attribute of from onto to. */
    public static void copy(Element from, Element to) {
        NamedNodeMap attrs = from.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            to.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
    }
}
