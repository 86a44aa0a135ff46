/*
 * Drives the directory editor panels directly against a setup from StandIn.setup: firm names,
 * payment types as a tree, houses with a filter and pages, contract parameters with ordering,
 * parameter groups and contract groups. Each panel is prepared the way panel does it, with setup,
 * the admin module and loaded data. Most actions are sent as command strings to actionPerformed or
 * to the bGControlPanel_02 handler. Calls that raise a message box go through answered, which
 * returns the box's text so a refusal can be checked. The select, node and rowOf helpers find
 * entries by their visible text.
 */
package seltevo.billing.module.contract.directory;

import static seltevo.billing.StandIn.command;
import static seltevo.billing.module.admin.UsersTest.selectRow;
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.concurrent.FutureTask;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.ModTreeNode;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

/**
 * The directory editors against the stand-in: names, type trees, houses, contract parameters and
 * their groups, contract groups.
 */
public class DirectoryEditorsTest {

    /**
     * Set by signIn before any test runs and given to every panel.
     */
    static SetupData setup;

    @BeforeClass
    public static void signIn() throws Exception {
        setup = StandIn.setup();
    }

    /** The panel as DirectoryEditor makes it: admin module, data loaded. */
    static <T extends BaseDirectoryEditorPanel> T panel(T panel) {
        panel.setSetup(setup);
        panel.setModule("admin");
        panel.setData();
        return panel;
    }

    /** Runs code on the event thread, answers the message box it opens and returns its text. */
    static String answered(Runnable code, Object answer) throws Exception {
        // The code runs as a task so that StandIn.answer can reply to its box. get then waits for
        // the code to finish and rethrows any failure, wrapped in an ExecutionException.
        FutureTask<Void> task = StandIn.start(code);
        String message = StandIn.answer(answer);
        task.get();
        return message;
    }

    /**
     * Selects the first list entry whose text equals title and reports whether one was found. A
     * miss leaves the selection unchanged.
     */
    static boolean select(JList list, String title) {
        ListModel model = list.getModel();
        for (int i = 0; i < model.getSize(); i++)
            if (model.getElementAt(i).toString().equals(title)) {
                list.setSelectedIndex(i);
                return true;
            }
        return false;
    }

    /**
     * Searches only the direct children of parent, comparing getText, and returns null when none
     * matches.
     */
    static ModTreeNode node(ModTreeNode parent, String title) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (title.equals(((ModTreeNode) parent.getChildAt(i)).getText())) return (ModTreeNode) parent.getChildAt(i);
        return null;
    }

    @Test
    public void editorListSwitchesByKeyboard() throws Exception {
        DirectoryEditor editor = new DirectoryEditor(null, setup);
        // The editor list holds nine entries. Selecting index 4 from code must show the panel at
        // the same index in jPanel2, a CityNamesEditor.
        assertEquals(9, editor.jList1.getModel().getSize());
        // A selection without the mouse's adjusting events (keyboard, code) shows the editor too.
        editor.jList1.setSelectedIndex(4);
        assertTrue(editor.jPanel2.getComponent(4).isVisible());
        assertTrue(editor.jPanel2.getComponent(4) instanceof CityNamesEditor);
    }

    @Test
    public void firmsNewRenameDelete() throws Exception {
        FirmNamesEditor firms = panel(new FirmNamesEditor());
        firms.actionPerformed(command("newItem"));
        // An empty name is refused with a message.
        assertEquals("Введите наименование", answered(() -> firms.bGControlPanel_02_actionPerformed(command("ok")), JOptionPane.OK_OPTION));
        // The leading and trailing spaces are trimmed on save, so the list shows the name without
        // them.
        firms.title.setText(" ООО Ромашка ");
        firms.bGControlPanel_02_actionPerformed(command("ok"));
        assertFalse(firms.jPanel1.isVisible());
        assertTrue(select(firms.list, "ООО Ромашка"));

        firms.actionPerformed(command("editItem"));
        firms.title.setText("ООО Лютик");
        // reset puts back the saved name and drops the unsaved rename.
        firms.bGControlPanel_02_actionPerformed(command("reset"));
        assertEquals("ООО Ромашка", firms.title.getText());
        firms.title.setText("ООО Лютик");
        firms.bGControlPanel_02_actionPerformed(command("ok"));
        assertTrue(select(firms.list, "ООО Лютик"));

        // Delete asks with the quoted name and, after YES, the entry is gone.
        assertEquals("Удалить \"ООО Лютик\"?", answered(() -> firms.actionPerformed(command("deleteItem")), JOptionPane.YES_OPTION));
        assertFalse(select(firms.list, "ООО Лютик"));
    }

    @Test
    public void paymentTypesGroupsItemsAndFlag() throws Exception {
        PaymentTypesEditor types = panel(new PaymentTypesEditor());
        ModTreeNode root = (ModTreeNode) types.infoTree.getModel().getRoot();
        // With the root selected, the new entry is added at the top level. rbGroup makes it a
        // group, which is stored with type 1.
        types.infoTree.setSelectionPath(new TreePath(root));
        types.actionPerformed(command("newItem"));
        types.title.setText("Банк");
        types.rbGroup.setSelected(true);
        types.bGControlPanel_02_actionPerformed(command("ok"));
        ModTreeNode bank = node(root, "Банк");
        assertEquals("1", bank.getAttribute("type"));

        types.infoTree.setSelectionPath(new TreePath(bank.getPath()));
        types.actionPerformed(command("newItem"));
        types.title.setText("Сбербанк");
        // editable is stored as the edit attribute 1. An entry not marked as a group gets type 0.
        types.editable.setSelected(true);
        // Reset of a new entry keeps it new: saving still adds under the group.
        types.bGControlPanel_02_actionPerformed(command("reset"));
        types.title.setText("Сбербанк");
        types.bGControlPanel_02_actionPerformed(command("ok"));
        bank = node(root, "Банк");
        ModTreeNode item = node(bank, "Сбербанк");
        assertEquals("1", item.getAttribute("edit"));
        assertEquals("0", item.getAttribute("type"));

        // An item takes no children, and a group with children is not deleted.
        types.infoTree.setSelectionPath(new TreePath(item.getPath()));
        // Adding under an item is refused, and so is deleting a group that still has children.
        // Deleting the item after YES leaves the group empty.
        assertEquals("Добавление невозможно", answered(() -> types.actionPerformed(command("newItem")), JOptionPane.OK_OPTION));
        types.infoTree.setSelectionPath(new TreePath(bank.getPath()));
        assertEquals("Удаление невозможно", answered(() -> types.actionPerformed(command("deleteItem")), JOptionPane.OK_OPTION));
        types.infoTree.setSelectionPath(new TreePath(item.getPath()));
        answered(() -> types.actionPerformed(command("deleteItem")), JOptionPane.YES_OPTION);
        assertEquals(0, node(root, "Банк").getChildCount());
    }

    @Test
    public void housesFilterNewEditDelete() throws Exception {
        HouseTypesEditor houses = panel(new HouseTypesEditor());
        // Index 0 of the city filter is the any-city entry.
        assertEquals("любой", houses.cityComboBox.getItemAt(0).toString());
        // Houses 12 and 14 are added on the editor's street index 1, each with box_index, amount
        // and a date. Each save closes the editor panel.
        for (String house : new String[] {"12", "14"}) {
            houses.newItem();
            houses.houseEditor.city.setSelectedIndex(0);
            houses.houseEditor.area.setSelectedIndex(0);
            houses.houseEditor.quarter.setSelectedIndex(0);
            houses.houseEditor.street.setSelectedIndex(1);
            houses.houseEditor.house.setText(house);
            houses.houseEditor.box_index.setText("101000");
            houses.houseEditor.amount.setText("40");
            houses.houseEditor.bGControlPanel_09.setDateString("01.02.2024");
            houses.bGControlPanel_02_actionPerformed(command("ok"));
            assertFalse(houses.editorPanel.isVisible());
        }
        // The same house twice is refused.
        houses.newItem();
        houses.houseEditor.city.setSelectedIndex(0);
        houses.houseEditor.area.setSelectedIndex(0);
        houses.houseEditor.quarter.setSelectedIndex(0);
        houses.houseEditor.street.setSelectedIndex(1);
        houses.houseEditor.house.setText("12");
        assertEquals("В таблице уже имеется запись для этого дома",
            answered(() -> houses.bGControlPanel_02_actionPerformed(command("ok")), JOptionPane.OK_OPTION));
        houses.bGControlPanel_02_actionPerformed(command("cancel"));

        // Filter street index 2 and editor street index 1 both name ул. Мира, as the street column
        // and the reopened editor show. With house 14, the search finds exactly one row.
        houses.streetComboBox.setSelectedIndex(2);
        houses.houseField.setText("14");
        houses.bGFind_actionPerformed(null);
        assertEquals(1, houses.table.getRowCount());
        // In the house table, column 5 holds the street and column 2 the city.
        assertEquals("ул. Мира", houses.table.getValueAt(0, 5));
        assertEquals("Москва", houses.table.getValueAt(0, 2));

        houses.table.setRowSelectionInterval(0, 0);
        // editItem loads the row back, street and date included. After the save, the new amount 48
        // shows in column 8.
        houses.editItem();
        assertEquals("ул. Мира", houses.houseEditor.street.getSelectedItem().toString());
        assertEquals("01.02.2024", houses.houseEditor.bGControlPanel_09.getDateString());
        houses.houseEditor.amount.setText("48");
        houses.bGControlPanel_02_actionPerformed(command("ok"));
        assertEquals("48", houses.table.getValueAt(0, 8));

        houses.table.setRowSelectionInterval(0, 0);
        // deleteItem removes the row with no confirmation, emptying the filtered table. Clearing
        // the filter and searching again still lists house 12 at least.
        houses.deleteItem();
        assertEquals(0, houses.table.getRowCount());
        houses.bGClear_actionPerformed(null);
        houses.bGFind_actionPerformed(null);
        assertTrue(houses.table.getRowCount() >= 1);
    }

    @Test
    public void housesWhoseListsAreRefusedShowTheRefusalOnly() throws Exception {
        // This setup is separate from the shared one and signs in as admin with a password the
        // server rejects, so the shared setup stays usable.
        SetupData refused = StandIn.setup();
        ((DBInfo) refused.get("dbActive")).getTransferData().setUser("admin", "admin2");
        HouseTypesEditor houses = new HouseTypesEditor();
        houses.setSetup(refused);
        houses.setModule("admin");
        // setData shows the server's refusal once and the table stays empty. The box is closed
        // rather than answered.
        assertEquals("Неверный логин или пароль", answered(houses::setData, JOptionPane.CLOSED_OPTION));
        assertEquals(0, houses.table.getRowCount());
    }

    @Test
    public void housePages() throws Exception {
        HouseTypesEditor houses = panel(new HouseTypesEditor());
        // 21 houses, numbered 101 to 121, are added on the editor's street index 0.
        for (int i = 1; i <= 21; i++) {
            houses.newItem();
            houses.houseEditor.city.setSelectedIndex(0);
            houses.houseEditor.area.setSelectedIndex(0);
            houses.houseEditor.quarter.setSelectedIndex(0);
            houses.houseEditor.street.setSelectedIndex(0);
            houses.houseEditor.house.setText(String.valueOf(100 + i));
            houses.bGControlPanel_02_actionPerformed(command("ok"));
        }
        // With the house already on that street, 22 houses: a page of 20 and one of 2.
        houses.streetComboBox.setSelectedIndex(1);
        houses.bGFind_actionPerformed(null);
        assertEquals(20, houses.table.getRowCount());
        assertEquals(2, houses.page.getMaxValue());
        houses.page.setCurrentValue(2);
        // getAddress reloads for the current page. Page 2 holds two rows, the second being house
        // 121 in column 6.
        houses.getAddress();
        assertEquals(2, houses.table.getRowCount());
        assertEquals("121", houses.table.getValueAt(1, 6));
    }

    @Test
    public void parametersNewEditMoveDeleteAndGroups() throws Exception {
        ContractParametersEditor parameters = panel(new ContractParametersEditor());
        String[] titles = {"Паспорт", "Адрес доставки", "Почта доп.", "Менеджер"};
        // typeParameter indexes 1 to 4 are paired with the four titles, and index 0 is not used
        // here.
        for (int pt = 1; pt <= 4; pt++) {
            parameters.actionPerformed(command("newItem"));
            parameters.typeParameter.setSelectedIndex(pt);
            parameters.title.setText(titles[pt - 1]);
            parameters.bGControlPanel_02_actionPerformed(command("ok"));
        }
        // Column 2 holds the title and column 1 the type name, so the third parameter shows
        // Электронный адрес.
        assertTrue(selectRow(parameters.table, 2, "Почта доп."));
        assertEquals("Электронный адрес", parameters.table.getValueAt(parameters.table.getSelectedRow(), 1));
        parameters.actionPerformed(command("editItem"));
        // While editing, the type combo is disabled, so only the title can change.
        assertFalse(parameters.typeParameter.isEnabled());
        assertEquals("Электронный адрес", parameters.typeParameter.getSelectedItem().toString());
        parameters.title.setText("Почта");
        parameters.bGControlPanel_02_actionPerformed(command("ok"));

        // row is the position before any move. One move up gives row - 1, and two moves down then
        // give row + 1.
        int row = rowOf(parameters.table, "Почта");
        selectRow(parameters.table, 2, "Почта");
        parameters.upButton_actionPerformed(null);
        assertEquals(row - 1, rowOf(parameters.table, "Почта"));
        selectRow(parameters.table, 2, "Почта");
        parameters.downButton_actionPerformed(null);
        selectRow(parameters.table, 2, "Почта");
        parameters.downButton_actionPerformed(null);
        assertEquals(row + 1, rowOf(parameters.table, "Почта"));

        // Parameter groups: tick parameters of a group and save.
        ContractParameterGroupEditor groups = panel(new ContractParameterGroupEditor());
        groups.bGTable2.setRowSelectionInterval(0, 0);
        int phone = rowOf(groups.bGTable1, "Паспорт");
        groups.bGTable1.setRowSelectionInterval(phone, phone);
        // A single-click MouseEvent on bGTable1 is passed straight to table1_mouseClicked instead
        // of clicking the table.
        groups.table1_mouseClicked(new java.awt.event.MouseEvent(groups.bGTable1, 0, 0, 0, 1, 1, 1, false));
        groups.bGControlPanel_02_actionPerformed(command("ok"));
        assertFalse(groups.jPanel2.isVisible());
        assertEquals(Boolean.TRUE, groups.bGTable1.getValueAt(rowOf(groups.bGTable1, "Паспорт"), 1));
        assertEquals(Boolean.FALSE, groups.bGTable1.getValueAt(rowOf(groups.bGTable1, "Почта"), 1));
        assertEquals(Boolean.TRUE, groups.bGTable1.getValueAt(rowOf(groups.bGTable1, "Телефон"), 1));

        selectRow(parameters.table, 2, "Паспорт");
        answered(() -> parameters.actionPerformed(command("deleteItem")), JOptionPane.YES_OPTION);
        assertEquals(-1, rowOf(parameters.table, "Паспорт"));
        // After the parameter is deleted, updateTable reloads the group panel, which must no
        // longer list it.
        groups.updateTable();
        assertEquals(-1, rowOf(groups.bGTable1, "Паспорт"));
    }

    @Test
    public void parameterOpenInTheEditorIsTheOneSaved() throws Exception {
        ContractParametersEditor parameters = panel(new ContractParametersEditor());
        for (String title : new String[] {"Рост", "Вес"}) {
            parameters.actionPerformed(command("newItem"));
            parameters.typeParameter.setSelectedIndex(1);
            parameters.title.setText(title);
            parameters.bGControlPanel_02_actionPerformed(command("ok"));
        }
        // A new parameter stays new while another row is moved.
        parameters.actionPerformed(command("newItem"));
        parameters.typeParameter.setSelectedIndex(1);
        parameters.title.setText("Возраст");
        selectRow(parameters.table, 2, "Вес");
        // Moving Вес up while the new entry is open must not turn the save into an edit of the
        // moved row, so both Возраст and Вес must remain.
        parameters.upButton_actionPerformed(null);
        parameters.bGControlPanel_02_actionPerformed(command("ok"));
        assertTrue(rowOf(parameters.table, "Возраст") >= 0);
        assertTrue(rowOf(parameters.table, "Вес") >= 0);

        // An edited parameter stays the one saved when the delete of another row is declined.
        selectRow(parameters.table, 2, "Рост");
        parameters.actionPerformed(command("editItem"));
        selectRow(parameters.table, 2, "Вес");
        // The delete of Вес is declined with NO. The rename that follows must still apply to Рост,
        // the row opened for editing, and leave Вес in place.
        assertEquals("Удалить \"Вес\"?", answered(() -> parameters.actionPerformed(command("deleteItem")), JOptionPane.NO_OPTION));
        parameters.title.setText("Рост, см");
        parameters.bGControlPanel_02_actionPerformed(command("ok"));
        assertTrue(rowOf(parameters.table, "Рост, см") >= 0);
        assertTrue(rowOf(parameters.table, "Вес") >= 0);
    }

    /**
     * Returns the first row whose column 2 equals title, or -1 when none does. title is the
     * receiver of equals, so an empty cell holding null does not throw.
     */
    static int rowOf(BGTable table, String title) {
        for (int i = 0; i < table.getRowCount(); i++)
            if (title.equals(table.getValueAt(i, 2))) return i;
        return -1;
    }

    @Test
    public void contractGroupsRenameAndUsed() throws Exception {
        ContractGroupEditor groups = panel(new ContractGroupEditor());
        // New and delete are refused for contract groups, both with the same message.
        assertEquals("Операция не доступна", answered(() -> groups.actionPerformed(command("newItem")), JOptionPane.OK_OPTION));
        assertEquals("Операция не доступна", answered(() -> groups.actionPerformed(command("deleteItem")), JOptionPane.OK_OPTION));
        // Row 1 is Сотрудники with jRadioButton1 set. After it is renamed with jRadioButton2
        // chosen, it shows Персонал, FALSE in column 0 and 2 in column 2.
        groups.table.setRowSelectionInterval(1, 1);
        groups.actionPerformed(command("editItem"));
        assertEquals("Сотрудники", groups.title.getText());
        assertTrue(groups.jRadioButton1.isSelected());
        groups.title.setText("Персонал");
        groups.jRadioButton2.setSelected(true);
        groups.bGControlPanel_02_actionPerformed(command("ok"));
        assertEquals("Персонал", groups.table.getValueAt(1, 1));
        assertEquals(Boolean.FALSE, groups.table.getValueAt(1, 0));
        assertEquals("2", groups.table.getValueAt(1, 2));
    }
}
