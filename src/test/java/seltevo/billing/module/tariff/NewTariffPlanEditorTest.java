package seltevo.billing.module.tariff;

import static seltevo.billing.StandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static seltevo.billing.module.tariff.TariffFixture.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

/** The tree plan editor: plans, a plan's tree, its nodes and their XML files. */
public class NewTariffPlanEditorTest {

    /**
     * Comes from the fixture, which first makes sure the two modules and the dialup services exist
     * in the store.
     */
    SetupData setup;
    NewTariffPlanEditor editor;

    @Before
    public void open() throws Exception {
        setup = setup();
        editor = new NewTariffPlanEditor(new JFrame(), setup);
    }

    @Test
    public void plansNewRenameCopyDelete() throws Exception {
        editor.newItem();
        rename("Поминутный");
        select(editor.tariffList, "Поминутный");
        // Copying names the copy after the selected plan with a suffix and shows it in the title
        // field.
        editor.copyItem();
        assertEquals("Поминутный (копия)", editor.tariffPlanTitle.getText());
        select(editor.tariffList, "Поминутный (копия)");
        // Deletion asks for confirmation in a modal box, so it runs on the event thread; answer()
        // says yes and returns the question asked.
        later(editor::deleteItem);
        assertEquals("Удалить \"Поминутный (копия)\"?", StandIn.answer(JOptionPane.YES_OPTION));
        flush();
        assertNull(StandIn.server().store.table("tariff_plans").first("title", "Поминутный (копия)"));
        // Only the copy was removed, and the original is still listed exactly once.
        assertEquals(1, TariffPlanEditorTest.count(editor.tariffList.getModel(), "Поминутный"));
    }

    /** A plan's own tree, a second plan's tree extending it (the first one's nodes show there, not editable), a copy's tree. */
    @Test
    public void treeCreatedAndExtended() throws Exception {
        JTree base = plan("База");
        TariffTreeNode moscow = add(module(base, "Телефония"), "Каталог");
        edit(moscow, "Москва");
        JTree ext = plan("Расширенный", "База");
        // The root label of an extending plan names that plan and then, in brackets, the plan it
        // extends.
        assertEquals("Тарифный план \"Расширенный\"[Тарифный план \"База\"]", label(((DefaultMutableTreeNode) ext.getModel().getRoot()).getUserObject()));
        TariffTreeNode inherited = child(module(ext, "Телефония"), 0);
        assertEquals("Москва", label(inherited));
        // Nodes taken from the base plan cannot be edited in the extending plan, but children
        // added under them can.
        assertFalse(inherited.getEditable());
        assertTrue(add(inherited, "Префиксы").getEditable());
        select(editor.tariffList, "База");
        // The child added under Москва in the extending plan belongs to that plan's tree only, so
        // the base plan's Москва has no children.
        assertEquals(0, child(module(tree(), "Телефония"), 0).getChilds().size());
        // A copy of the plan has a tree of its own with the same nodes.
        editor.copyItem();
        select(editor.tariffList, "База (копия)");
        assertEquals("Москва", labels(module(tree(), "Телефония")));
        // Unlike in the extending plan, the copy's nodes are its own and can be edited.
        assertTrue(child(module(tree(), "Телефония"), 0).getEditable());
    }

    /** Every kind the module configs allow, added under a parent that allows it. */
    @Test
    public void childOfEveryKind() throws Exception {
        JTree tree = plan("Все виды");
        Set<String> types = new TreeSet<>();
        // One breadth-first walk per module. The queue grows while it is read by index, so each
        // added node is visited in turn.
        for (String module : new String[] {"Телефония", "Dialup"}) {
            List<TariffTreeNode> queue = new ArrayList<>();
            queue.add(module(tree, module));
            // seen is kept per module, so each menu title is added once per module even where
            // several parents offer it. This also keeps the walk finite.
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < queue.size(); i++) {
                // A node whose first menu entry is not a submenu offers no kinds to add and is
                // skipped.
                if (!(queue.get(i).getRightClickMenu().getComponent(0) instanceof JMenu)) continue;
                JMenu menu = (JMenu) queue.get(i).getRightClickMenu().getComponent(0);
                for (int k = 0; k < menu.getItemCount(); k++)
                    if (seen.add(menu.getItem(k).getText())) {
                        TariffTreeNode node = add(queue.get(i), menu.getItem(k).getText());
                        assertTrue(node.getView() instanceof JLabel);
                        types.add(node.getType());
                        queue.add(node);
                    }
            }
        }
        // Seventeen types in sorted order. The TreeSet merges types reached in both modules and
        // also fixes the order of the string.
        assertEquals("[call_type, catalog, cost, cost_in, cost_out, dest, hour_cost, hours, interval, period, prefix, prefix_cost, range, service, time_filter, time_of_day, up_limit]", types.toString());
    }

    /** Inline edit, up, down, to a position, delete and search by label; the order and values survive a reload. */
    @Test
    public void nodesEditedMovedDeletedFound() throws Exception {
        JTree tree = plan("Каталоги");
        TariffTreeNode phone = module(tree, "Телефония");
        for (String title : new String[] {"Альфа", "Бета", "Гамма"}) edit(add(phone, "Каталог"), title);
        // Moving Гамма up gives Альфа Гамма Бета, then moving Альфа down gives Гамма Альфа Бета.
        click(child(phone, 2), "Двинуть вверх");
        click(child(phone, 0), "Двинуть вниз");
        assertEquals("Гамма Альфа Бета", labels(phone));
        // The target position is asked in an input box that input() answers. Positions count from
        // 1, so moving Бета to 1 gives Бета Гамма Альфа, and deleting index 1 then leaves Бета
        // Альфа.
        later(() -> click(child(phone, 2), "Двинуть на позицию"));
        input("1");
        flush();
        later(() -> click(child(phone, 1), "Удалить"));
        assertEquals("Удалить узел?", StandIn.answer(JOptionPane.YES_OPTION));
        flush();
        assertEquals("Бета Альфа", labels(phone));

        // A node kind whose view is not a label is passed over by the search.
        ((DefaultMutableTreeNode) phone.getViewableTreeNode()).insert(new DefaultMutableTreeNode(new CatalogTariffTreeNode() {
            // The view is a panel rather than a label, so the search must pass this node over. The
            // node is inserted only into the visible tree at index 0.
            public java.awt.Component getView() { return new JPanel(); }
        }), 0);
        // The container three levels above the tree holds the search field and its button. "ЛЬФ"
        // matches Альфа although the letters differ in case.
        find(tree.getParent().getParent().getParent(), JTextField.class, null).setText("ЛЬФ");
        // The search runs on its own daemon thread, joined for at most 10 seconds, so a search
        // that never returns fails the isAlive check instead of hanging the run.
        Thread search = new Thread(() -> find(tree.getParent().getParent().getParent(), JButton.class, "Найти").doClick());
        search.setDaemon(true);
        search.start();
        search.join(10000);
        assertFalse(search.isAlive());
        // Only Альфа is marked found. The panel node exists only in the view, so it does not shift
        // the node list, and index 1 is still Альфа.
        assertTrue(child(phone, 1).wasFind());
        assertFalse(child(phone, 0).wasFind());

        // A change the server refuses (the node is gone meanwhile) is shown.
        TariffTreeNode gone = add(phone, "Каталог");
        // The row is deleted straight from the store, so the next edit and add on this node fail
        // on the server.
        StandIn.server().store.table("tariff_nodes").delete(gone.getId());
        later(() -> edit(gone, "Дельта"));
        assertEquals("Узел дерева тарифа не найден", StandIn.close());
        flush();
        // Adding a child to the removed node is refused with the same message and leaves it
        // without children.
        later(() -> click(gone, "Каталог"));
        assertEquals("Узел дерева тарифа не найден", StandIn.close());
        flush();
        assertEquals(0, gone.getChilds().size());

        // refresh reloads from the server. The moved order survives, and neither the removed node
        // nor the view-only panel node comes back.
        editor.actionPerformed(new ActionEvent(editor, 0, "refresh"));
        assertEquals("Бета Альфа", labels(module(tree(), "Телефония")));
    }

    /** A node unloaded to a file of our own, loaded from one (its directory value added) and added to. */
    @Test
    public void xmlUnloadLoadAddTo() throws Exception {
        // in holds a catalog, prefix, dest, cost_out chain; out receives the unloads.
        File in = File.createTempFile("tariff", ".xml"), out = File.createTempFile("tariff", ".xml");
        Files.write(in.toPath(), ("<catalog title=\"Москва\"><prefix values=\"495,499\"><dest title=\"Центр\">"
            + "<cost_out value=\"1.5\"/></dest></prefix></catalog>").getBytes("UTF-8"));
        JTree tree = plan("XML");
        TariffTreeNode phone = module(tree, "Телефония");
        TariffTreeNode node = add(phone, "Каталог");
        add(node, "Каталог");
        // Loading (action 1) replaces the node's own title and children. The child catalog added
        // before is gone, and the file's prefix is the only child.
        xml(node, 1, in);
        assertEquals("Москва", label(node));
        TariffTreeNode dest = child(child(node, 0), 0);
        // The prefix label starts with an HTML tag and lists its values separated by commas.
        assertEquals("<html>495, 499 Направление: Центр Минута исходящего: 1.5", label(child(node, 0)) + " " + label(dest) + " " + label(child(dest, 0)));
        assertEquals(1, node.getChilds().size());
        xml(node, 2, out);
        // The unload must equal the input once the whitespace between tags and the XML declaration
        // are dropped.
        assertEquals(new String(Files.readAllBytes(in.toPath()), "UTF-8"), new String(Files.readAllBytes(out.toPath()), "UTF-8").replaceAll(">\\s+<", "><").replaceAll("<\\?.*?\\?>\\s*", "").trim());
        // Adding (action 3) to the module node appends the children of the file's root element.
        // Phone's second child is therefore the prefix, not a second catalog.
        xml(phone, 3, in);
        assertEquals("Москва <html>495, 499", labels(phone));

        // A dialup service with cost, hours and time-filter nodes comes back with the same nodes and data.
        TariffTreeNode service = add(module(tree, "Dialup"), "Услуга");
        // data() sets each node's data string and saves it at once, so the unload below reads
        // stored values.
        data(service, id("services", "title", "Время"));
        data(add(service, "Стоимость"), "cost&0.05%col&1%type&2");
        data(add(service, "Часы суток"), "255");
        TariffTreeNode filter = add(service, "Набор ограничений по времени");
        data(filter, "0&hour_3_month_0_dayOfMonth_0_dayOfWeek_96");
        data(add(filter, "Стоимость"), "cost&1.5%col&60%type&5");
        // The dialup service is unloaded, then loaded into a fresh service node.
        xml(service, 2, out);
        TariffTreeNode copy = add(module(tree, "Dialup"), "Услуга");
        xml(copy, 1, out);
        // The reloaded node's labels must match, and a second unload must equal the first byte for
        // byte.
        assertEquals("Услуга: Время 0.05 за 1 MB Часы: 0 - 7 <html>Набор ограничений:<br>Часы => 0 - 1; Дни недели => 6 - 7 1.5 за 60 минут",
            label(copy) + " " + labels(copy) + " " + labels(child(copy, 2)));
        File again = File.createTempFile("tariff", ".xml");
        xml(copy, 2, again);
        assertEquals(new String(Files.readAllBytes(out.toPath()), "UTF-8"), new String(Files.readAllBytes(again.toPath()), "UTF-8"));

        // An element of a type the module does not have is reported, and no server node is made for it.
        File bad = File.createTempFile("tariff", ".xml");
        Files.write(bad.toPath(), "<catalog><bogus/></catalog>".getBytes("UTF-8"));
        int nodes = StandIn.server().store.table("tariff_nodes").all().size();
        // The loader is called directly, so its error result can be read as a string rather than
        // from a message box.
        XMLTariffLoader loader = new XMLTariffLoader();
        loader.init(phone, setup);
        assertEquals("Ошибка: java.lang.IllegalArgumentException: Узел типа \"bogus\" не предусмотрен конфигурацией модуля", loader.doAction(3, bad));
        // The node count is unchanged, so no node row remains from the failed load.
        assertEquals(nodes, StandIn.server().store.table("tariff_nodes").all().size());
    }

    // ---------------------------------------------------------------- steps

    void rename(String title) {
        editor.tariffPlanTitle.setText(title);
        // The title is saved by the focus-lost handler, so calling it stands in for leaving the
        // field.
        editor.tariffPlanTitle_focusLost(null);
    }

    /** A new plan titled title with a new tree, extending the tree of plan parent if given. */
    JTree plan(String title, String... parent) throws Exception {
        editor.newItem();
        rename(title);
        select(editor.tariffList, title);
        // The base plan is picked in the combo box by its stored id before extending.
        if (parent.length > 0) Utils.setComboBoxSelection(editor.tariffComboBox, id("tariff_plans", "title", parent[0]));
        // Both creating and extending ask for confirmation, hence later() and the yes answer.
        later(() -> {
            if (parent.length > 0) editor.extendButton_actionPerformed(null);
            else editor.createButton_actionPerformed(null);
        });
        StandIn.answer(JOptionPane.YES_OPTION);
        flush();
        // The tree is looked up again because each plan shows its own tree.
        return tree();
    }

    JTree tree() {
        return find(editor.treePanel, JTree.class, null);
    }

    static TariffTreeNode module(JTree tree, String title) {
        // Module nodes are the root's direct children, matched by label; returns null when none
        // matches.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            TariffTreeNode node = (TariffTreeNode) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
            if (title.equals(label(node))) return node;
        }
        return null;
    }

    static TariffTreeNode child(TariffTreeNode node, int i) {
        // Children are loaded on demand, so they are loaded before indexing.
        node.loadChilds();
        return (TariffTreeNode) node.getChilds().get(i);
    }

    static String label(Object node) {
        // Accepts either a node or a bare user object, such as the root's. Both are expected to be
        // labels.
        return ((JLabel) (node instanceof TariffTreeNode ? ((TariffTreeNode) node).getView() : node)).getText();
    }

    static String labels(TariffTreeNode node) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < node.getChilds().size(); i++) sb.append(i > 0 ? " " : "").append(label(child(node, i)));
        return sb.toString();
    }

    /** Clicks the item titled text of the node's menu, or of its "Добавить" submenu. */
    static void click(TariffTreeNode node, String text) {
        // Searches both the top-level items and the items of any submenu. A submenu itself is
        // never clicked.
        for (java.awt.Component c : node.getRightClickMenu().getComponents()) {
            if (c instanceof JMenu)
                for (int k = 0; k < ((JMenu) c).getItemCount(); k++)
                    if (text.equals(((JMenu) c).getItem(k).getText())) ((JMenu) c).getItem(k).doClick();
            if (c instanceof JMenuItem && !(c instanceof JMenu) && text.equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
        }
    }

    static TariffTreeNode add(TariffTreeNode parent, String typeTitle) {
        // Children are loaded first, so the new child is the last element of a complete list.
        parent.loadChilds();
        click(parent, typeTitle);
        return (TariffTreeNode) parent.getChilds().lastElement();
    }

    /** "Редактировать", the text typed into the node's editor, ok. */
    static void edit(TariffTreeNode node, String text) {
        // The node's path is selected in the visible tree before its editor is opened.
        JTree view = ((DefaultTariffTreeNode) node).tree.getViewableTree();
        view.setSelectionPath(new javax.swing.tree.TreePath(((DefaultMutableTreeNode) node.getViewableTreeNode()).getPath()));
        click(node, "Редактировать");
        Container editor = (Container) node.getEditor();
        find(editor, JTextComponent.class, null).setText(text);
        // The first button found in the editor is taken as its ok button.
        find(editor, JButton.class, null).doClick();
    }

    /** The node's data string, stored. */
    static void data(TariffTreeNode node, String data) {
        node.setData(data);
        ((DefaultTariffTreeNode) node).saveData();
    }

    /** The node's XML menu item: the dialog with action (1 load, 2 unload, 3 add to) and the file, ok. */
    static void xml(TariffTreeNode node, int action, File file) throws Exception {
        // The menu item opens the dialog modally, so it is clicked through later(), and the dialog
        // is then looked up among the open windows.
        later(() -> click(node, "Загрузка/выгрузка XML"));
        XMLTariffLoadDialog dialog = null;
        // Polls every 50 ms, up to 200 times (about 10 seconds), for the load dialog to show.
        for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof XMLTariffLoadDialog && w.isShowing()) dialog = (XMLTariffLoadDialog) w;
        (action == 1 ? dialog.load_RB : action == 2 ? dialog.upload_RB : dialog.addload_RB).setSelected(true);
        find(dialog.filePanel, JTextField.class, null).setText(file.getPath());
        // A final copy of dialog, so the lambda can use it.
        XMLTariffLoadDialog d = dialog;
        // ok is pressed on the event thread and waited for; flush() then lets any work it posted
        // run.
        SwingUtilities.invokeAndWait(() -> d.controlPanelActionPerformed(new ActionEvent(d, 0, "ok")));
        flush();
    }
}
