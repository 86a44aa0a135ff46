/*
 * Exercises the user editor, the rights panels for users and groups, the group nesting panel and
 * the access group editor, and checks saved state both by reloading fresh panels and by signing in
 * and reading the menu the server builds. Helpers act as a person would: pick sends the adjusting
 * and final selection events of a mouse click, select sends the single event of the keyboard, and
 * later runs a call on the event thread from another thread so the test can answer a modal box.
 * menu and signsIn open their own connection with a user's credentials, while send posts through
 * the connection held in setup. Each test uses its own logins and group titles, and every user it
 * creates has login plus 123 as password, the rule titles depends on.
 */
package seltevo.billing.module.admin;

import static seltevo.billing.StandIn.find;
import static seltevo.billing.StandIn.command;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

/**
 * Users, their rights and groups, access groups and their nesting, against the stand-in.
 */
public class UsersTest {

    /**
     * Filled once in signIn and shared by all tests and helpers, including send, which takes its
     * connection from it.
     */
    static SetupData setup;

    @BeforeClass
    public static void signIn() throws Exception {
        setup = StandIn.setup();
    }

    /** Runs r on another thread (it may open a modal message box). */
    static Thread later(Runnable r) {
        // The code runs on the event thread, where a message box it opens can be closed safely.
        Thread t = new Thread(() -> {
            // invokeAndWait blocks this helper thread, not the test thread, until r finishes,
            // including while r waits on a modal box; the test joins the returned thread after
            // answering the box.
            try { SwingUtilities.invokeAndWait(r); } catch (Exception e) { throw new RuntimeException(e); }
        });
        t.start();
        return t;
    }

    /** Selects the row whose column holds value; false when there is none. */
    public static boolean selectRow(BGTable table, int column, String value) {
        // Scans from the top, so the first row whose cell equals value wins; value must not be
        // null.
        for (int i = 0; i < table.getRowCount(); i++)
            if (value.equals(table.getValueAt(i, column))) {
                // Makes that row the only selected one, which the id lookups and the edit and
                // delete calls in these tests act on.
                table.setRowSelectionInterval(i, i);
                return true;
            }
        // The selection is left as it was when no row matches.
        return false;
    }

    /** Picks the item titled title as the mouse does: an adjusting event, then the final one. */
    static void pick(JList list, String title) {
        ListModel model = list.getModel();
        for (int i = 0; i < model.getSize(); i++)
            if (model.getElementAt(i).toString().equals(title)) {
                // The selection change fires while adjusting; switching adjusting off fires the
                // final event, so a panel that loads only on the final event still loads once.
                list.setValueIsAdjusting(true);
                list.setSelectedIndex(i);
                list.setValueIsAdjusting(false);
                return;
            }
        // A missing title fails the test at once instead of leaving the old selection.
        fail("no item " + title);
    }

    /** Adds an access group through the group editor. */
    static EditorAccessGroupPanel group(String title) {
        // A fresh editor per call; the JTextField that StandIn.find returns is filled as the
        // title.
        EditorAccessGroupPanel panel = new EditorAccessGroupPanel(setup);
        panel.newItem();
        find(panel, JTextField.class).setText(title);
        // The save handler is called directly with no event; the panel is returned so a test can
        // keep working in it.
        panel.bGButton1_actionPerformed(null);
        return panel;
    }

    /**
     * Matches by toString and returns the first hit cast to ListItem, or null, which tests use to
     * check that an item is absent.
     */
    static ListItem item(JList list, String title) {
        for (int i = 0; i < list.getModel().getSize(); i++)
            if (list.getModel().getElementAt(i).toString().equals(title)) return (ListItem) list.getModel().getElementAt(i);
        return null;
    }

    /** The action titled title among the cards of the rights panel. */
    static ListItem action(ModulesActions actions, String title) {
        // Each card of actionsPanel is cast to BGControlPanel_08 and searched through its list;
        // the first card holding the title wins, so a title repeated across cards resolves to the
        // earliest one.
        for (int i = 0; i < actions.actionsPanel.getComponentCount(); i++) {
            ListItem found = item(((BGControlPanel_08) actions.actionsPanel.getComponent(i)).getList(), title);
            if (found != null) return found;
        }
        return null;
    }

    /** The reply to the user's sign-in: the menu and the toolbar. */
    static org.w3c.dom.Document menu(String login, String password) throws Exception {
        // A new TransferData per call carries only these credentials, so the reply reflects this
        // user's rights and not the connection in setup.
        TransferData td = new TransferData(new URL(StandIn.url()));
        td.setUser(login, password);
        Request request = new Request();
        request.setModule("admin");
        request.setAction("MenuAndToolBar");
        td.postData(request);
        return td.getDocument();
    }

    static boolean signsIn(String login, String password) throws Exception {
        // True only for a successful reply, as newUserIsListedAndSignsIn checks with the right and
        // a wrong password.
        return Utils.getStatus(null, menu(login, password));
    }

    /** The attribute of every element of the user's menu reply with that tag, joined by ",". */
    static String titles(String login, String tag, String attribute) throws Exception {
        java.util.StringJoiner titles = new java.util.StringJoiner(",");
        // The password is always login plus 123, so only users created that way can be read; for
        // anna and item the result is the item titles in reply order, joined by commas.
        org.w3c.dom.NodeList list = menu(login, login + "123").getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) titles.add(((org.w3c.dom.Element) list.item(i)).getAttribute(attribute));
        return titles.toString();
    }

    static UserEditor newUser(SetupData setup, String login, String password, String confirmation) {
        UserEditor editor = new UserEditor(null, setup, "new");
        editor.userLogin.setText(login);
        editor.userName.setText("Иван Петров");
        editor.userDescr.setText("оператор");
        // Picks the last look and feel in the list; editKeepsPasswordAndDeleteAsksFirst reads it
        // back as Nimbus.
        editor.lookAndFeelComboBox.setSelectedIndex(editor.lookAndFeelComboBox.getItemCount() - 1);
        editor.userPassword1.setText(password);
        editor.userPassword2.setText(confirmation);
        // Nothing is saved yet: callers trigger OK themselves, directly or through later when a
        // refusal is expected.
        return editor;
    }

    @Test
    public void newUserIsListedAndSignsIn() throws Exception {
        // OK is called directly, as a valid user brings up no box.
        newUser(setup, "ivan", "ivan123", "ivan123").bGControlPanel_02_actionPerformed(command("ok"));
        EditorUserPanel panel = new EditorUserPanel(setup);
        panel.setData();
        // A freshly built panel loads the list from the server, so the row proves the user was
        // stored; column 1 is the login and column 2 the name.
        assertTrue(selectRow(panel.userTable, 1, "ivan"));
        assertEquals("Иван Петров", panel.userTable.getValueAt(panel.userTable.getSelectedRow(), 2));
        assertTrue(signsIn("ivan", "ivan123"));
        // A password one character off must be refused.
        assertFalse(signsIn("ivan", "ivan124"));
    }

    @Test
    public void editKeepsPasswordAndDeleteAsksFirst() throws Exception {
        newUser(setup, "olga", "olga123", "olga123").bGControlPanel_02_actionPerformed(command("ok"));
        EditorUserPanel panel = new EditorUserPanel(setup);
        panel.setData();
        selectRow(panel.userTable, 1, "olga");
        // Opening the editor with the row's id instead of new loads the stored user, including the
        // look and feel picked at creation.
        UserEditor editor = new UserEditor(null, setup, Utils.getRowID(null, panel.userTable, null));
        assertEquals("оператор", editor.userDescr.getText());
        assertEquals("Nimbus", editor.lookAndFeelComboBox.getSelectedItem().toString());
        editor.userDescr.setText("кассир");
        editor.bGControlPanel_02_actionPerformed(command("ok"));
        panel.setData();
        selectRow(panel.userTable, 1, "olga");
        // Column 3 holds the description.
        assertEquals("кассир", panel.userTable.getValueAt(panel.userTable.getSelectedRow(), 3));
        // The password fields kept their placeholder, so the password is unchanged.
        assertTrue(signsIn("olga", "olga123"));

        // deleteItem asks first, so it runs through later and the test answers YES; the same panel
        // then no longer lists the user.
        Thread t = later(panel::deleteItem);
        assertEquals("Удалить пользователя?", StandIn.answer(JOptionPane.YES_OPTION));
        t.join();
        assertFalse(selectRow(panel.userTable, 1, "olga"));
        assertFalse(signsIn("olga", "olga123"));
    }

    @Test
    public void userEditorRefusals() throws Exception {
        // Each case holds login, password, confirmation and the expected refusal: a mismatch, a
        // blank login, a three-character password against the 5 to 20 rule, and a login that
        // already exists.
        String[][] cases = {
            {"petr", "petr123", "petr124", "Пароли не совпадают"},
            {" ", "petr123", "petr123", "Поле \"Пользователь\" должно содержать от 2 до 20 символов"},
            {"petr", "123", "123", "Пароль должен содержать от 5 до 20 символов"},
            {"admin", "petr123", "petr123", "Пользователь с логином admin уже есть"},
        };
        for (String[] c : cases) {
            UserEditor editor = newUser(setup, c[0], c[1], c[2]);
            // Each refusal opens a box, so the save runs through later and its text is checked
            // through StandIn.close before the join.
            Thread t = later(() -> editor.bGControlPanel_02_actionPerformed(command("ok")));
            assertEquals(c[3], StandIn.close());
            t.join();
        }
        // None of the refused saves created petr, not even those whose password was valid.
        assertFalse(signsIn("petr", "petr123"));
    }

    @Test
    public void userRightsAndGroupsAreSavedAndMakeTheMenu() throws Exception {
        newUser(setup, "anna", "anna123", "anna123").bGControlPanel_02_actionPerformed(command("ok"));
        group("Кассиры");

        EditorUserRulePanel panel = new EditorUserRulePanel(setup);
        panel.setData();
        // pick loads anna into the panel, so the ticks below apply to her.
        pick(panel.userList, "anna");
        action(panel.modulesActions, "Открыть договор").setSelected(true);
        action(panel.modulesActions, "Журнал ошибок").setSelected(true);
        item(panel.groups.getList(), "Кассиры").setSelected(true);
        // One OK saves the ticked actions and the group membership together.
        panel.bGControlPanel_021_actionPerformed(command("ok"));

        // A separate panel reloads from the server, so the checks read stored state and not the
        // first panel's ticks.
        EditorUserRulePanel again = new EditorUserRulePanel(setup);
        again.setData();
        pick(again.userList, "anna");
        assertTrue(action(again.modulesActions, "Открыть договор").isSelected());
        assertTrue(action(again.modulesActions, "Журнал ошибок").isSelected());
        assertFalse(action(again.modulesActions, "Новый договор").isSelected());
        assertTrue(item(again.groups.getList(), "Кассиры").isSelected());
        // The menu reply lists exactly her two granted items, in reply order.
        assertEquals("Открыть договор,Журнал ошибок", titles("anna", "item", "title"));

        // A right of a group nested in her group is hers as well.
        group("Касса 2");
        // Касса 2 becomes a child of Кассиры through the link panel, then gets its own right
        // through the group rule panel.
        EditorGroupLinkPanel link = new EditorGroupLinkPanel(setup);
        link.setData();
        pick(link.groupsList, "Кассиры");
        item(link.childGroups.getList(), "Касса 2").setSelected(true);
        link.bGControlPanel_021_actionPerformed(command("ok"));
        EditorGroupRulePanel rule = new EditorGroupRulePanel(setup);
        rule.setData();
        pick(rule.groupsList, "Касса 2");
        action(rule.modulesActions, "Отчет по счетам").setSelected(true);
        rule.bGControlPanel_021_actionPerformed(command("ok"));
        // With the nested group's right a third menu appears and the new item lands between her
        // own two, so items follow the menu order, not the order of granting; the toolbar shows
        // tooltips for only two of the three.
        assertEquals("Договоры,Отчеты,Администрирование", titles("anna", "menu", "title"));
        assertEquals("Открыть договор,Отчет по счетам,Журнал ошибок", titles("anna", "item", "title"));
        assertEquals("Открыть договор,Отчет по счетам", titles("anna", "button", "toolTipText"));
    }

    /** Selects the item titled title as the keyboard does: one final event. */
    static void select(JList list, String title) {
        // false means the list is not scrolled; setSelectedValue fires one non-adjusting event,
        // unlike pick.
        list.setSelectedValue(item(list, title), false);
        assertEquals(title, list.getSelectedValue().toString());
    }

    /** Sends an admin request with an id attribute, as another administrator's screen does. */
    static void send(String action, String name, String id) throws Exception {
        Request request = new Request();
        request.setModule("admin");
        request.setAction(action);
        // The id goes in as a request attribute under name.
        request.setAttribute(name, id);
        ((DBInfo) setup.get("dbActive")).getTransferData().postData(request);
    }

    @Test
    public void keyboardSelectionLoads() throws Exception {
        newUser(setup, "vera", "vera123", "vera123").bGControlPanel_02_actionPerformed(command("ok"));
        group("Опт");
        group("Розница");
        EditorUserRulePanel users = new EditorUserRulePanel(setup);
        EditorGroupRulePanel rules = new EditorGroupRulePanel(setup);
        EditorGroupLinkPanel links = new EditorGroupLinkPanel(setup);
        users.setData();
        rules.setData();
        links.setData();
        // Each panel must load on a single non-adjusting event, shown by its jPanel4 becoming
        // visible.
        select(users.userList, "vera");
        select(rules.groupsList, "Опт");
        select(links.groupsList, "Опт");
        assertTrue(users.jPanel4.isVisible() && rules.jPanel4.isVisible() && links.jPanel4.isVisible());
        // The child list offers the other groups but never the selected group itself.
        assertNotNull(item(links.childGroups.getList(), "Розница"));
        assertNull(item(links.childGroups.getList(), "Опт"));
    }

    @Test
    public void aFailedLoadShowsThePrompt() throws Exception {
        newUser(setup, "gleb", "gleb123", "gleb123").bGControlPanel_02_actionPerformed(command("ok"));
        newUser(setup, "yuri", "yuri123", "yuri123").bGControlPanel_02_actionPerformed(command("ok"));
        group("Восток");
        group("Запад");
        EditorUserRulePanel users = new EditorUserRulePanel(setup);
        EditorGroupRulePanel rules = new EditorGroupRulePanel(setup);
        EditorGroupLinkPanel links = new EditorGroupLinkPanel(setup);
        users.setData();
        rules.setData();
        links.setData();
        pick(users.userList, "gleb");
        pick(rules.groupsList, "Восток");
        pick(links.groupsList, "Восток");
        // The first picks load normally and show each details panel.
        assertTrue(users.jPanel4.isVisible() && rules.jPanel4.isVisible() && links.jPanel4.isVisible());

        // The next user or group is gone by the time it is picked: what was shown before must not
        // stay open to be saved under it.
        send("DeleteUser", "id", (String) item(users.userList, "yuri").getAttribute("id"));
        // Both deletes bypass the panels, whose lists still show the deleted entries.
        send("DeleteGroup", "id", (String) item(rules.groupsList, "Запад").getAttribute("id"));
        // A failed load opens a box, so each pick runs through later; the links panel picks Запад
        // too and gets the same group message.
        Thread t = later(() -> pick(users.userList, "yuri"));
        assertEquals("Пользователь не найден", StandIn.close());
        t.join();
        t = later(() -> pick(rules.groupsList, "Запад"));
        assertEquals("Группа не найдена", StandIn.close());
        t.join();
        t = later(() -> pick(links.groupsList, "Запад"));
        assertEquals("Группа не найдена", StandIn.close());
        t.join();
        // Each failed load hid its details panel, so what the previous user or group showed cannot
        // be saved under the missing one.
        assertFalse(users.jPanel4.isVisible());
        assertFalse(rules.jPanel4.isVisible());
        assertFalse(links.jPanel4.isVisible());
    }

    @Test
    public void declinedDeleteKeepsTheGroupBeingEdited() throws Exception {
        EditorAccessGroupPanel panel = group("Север");
        group("Юг");
        BGTable table = find(panel, BGTable.class);
        panel.setData();
        selectRow(table, 1, "Север");
        // Север is now open in the editor, while the table selection moves to Юг for the delete.
        panel.editItem();
        selectRow(table, 1, "Юг");
        Thread t = later(panel::deleteItem);
        // Answering NO must leave both groups and keep Север as the group being edited.
        assertEquals("Удалить группу?", StandIn.answer(JOptionPane.NO_OPTION));
        t.join();
        find(panel, JTextField.class).setText("Север-1");
        // The save renames Север, not the selected Юг, and both titles remain.
        panel.bGButton1_actionPerformed(null);
        assertTrue(selectRow(table, 1, "Север-1"));
        assertTrue(selectRow(table, 1, "Юг"));
    }

    @Test
    public void accessGroupsNewRenameDelete() throws Exception {
        EditorAccessGroupPanel panel = new EditorAccessGroupPanel(setup);
        JTextField title = find(panel, JTextField.class);
        BGTable table = find(panel, BGTable.class);
        panel.newItem();
        // An empty title is refused before anything is sent.
        Thread t = later(() -> panel.bGButton1_actionPerformed(null));
        assertEquals("Введите название группы", StandIn.close());
        t.join();
        title.setText(" Склад ");
        // The title is saved trimmed, so the row reads Склад without the spaces.
        panel.bGButton1_actionPerformed(null);
        assertTrue(selectRow(table, 1, "Склад"));

        panel.editItem();
        assertEquals("Склад", title.getText());
        title.setText("Склад №2");
        panel.bGButton1_actionPerformed(null);
        // Renaming updates the existing group instead of adding one: the old title is gone.
        assertFalse(selectRow(table, 1, "Склад"));
        assertTrue(selectRow(table, 1, "Склад №2"));

        // The delete is confirmed with YES and the row disappears.
        t = later(panel::deleteItem);
        assertEquals("Удалить группу?", StandIn.answer(JOptionPane.YES_OPTION));
        t.join();
        assertFalse(selectRow(table, 1, "Склад №2"));
    }

    @Test
    public void groupNestingSavesAndResetReloads() throws Exception {
        for (String title : new String[] {"Отдел", "Смена 1", "Смена 2"}) group(title);
        EditorGroupLinkPanel panel = new EditorGroupLinkPanel(setup);
        panel.setData();
        pick(panel.groupsList, "Отдел");
        // A group is never offered as its own child.
        assertNull(item(panel.childGroups.getList(), "Отдел"));
        item(panel.childGroups.getList(), "Смена 1").setSelected(true);
        panel.bGControlPanel_021_actionPerformed(command("ok"));

        // Switching to another group and back reloads Отдел from the server, showing the saved
        // child ticked.
        pick(panel.groupsList, "Смена 1");
        pick(panel.groupsList, "Отдел");
        assertTrue(item(panel.childGroups.getList(), "Смена 1").isSelected());
        item(panel.childGroups.getList(), "Смена 2").setSelected(true);
        // reset reloads the stored nesting, dropping the unsaved tick on Смена 2 and keeping Смена
        // 1.
        panel.bGControlPanel_021_actionPerformed(command("reset"));
        assertFalse(item(panel.childGroups.getList(), "Смена 2").isSelected());
        assertTrue(item(panel.childGroups.getList(), "Смена 1").isSelected());
    }

    @Test
    public void groupRightsAreSavedAndReloaded() throws Exception {
        group("Бухгалтерия");

        EditorGroupRulePanel panel = new EditorGroupRulePanel(setup);
        panel.setData();
        pick(panel.groupsList, "Бухгалтерия");
        action(panel.modulesActions, "Отчет по счетам").setSelected(true);
        panel.bGControlPanel_021_actionPerformed(command("ok"));

        // A fresh panel proves the right was stored; another right of the same screen stays
        // unticked.
        EditorGroupRulePanel again = new EditorGroupRulePanel(setup);
        again.setData();
        pick(again.groupsList, "Бухгалтерия");
        assertTrue(action(again.modulesActions, "Отчет по счетам").isSelected());
        assertFalse(action(again.modulesActions, "Отчет по балансу").isSelected());
    }
}
