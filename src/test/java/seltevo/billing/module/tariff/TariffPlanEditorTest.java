package seltevo.billing.module.tariff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static seltevo.billing.module.tariff.TariffFixture.*;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Before;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

/** The old plan editor: plans, their service rows and the rows' time conditions. */
public class TariffPlanEditorTest {

    SetupData setup;
    TariffPlanEditor editor;

    @Before
    public void open() throws Exception {
        setup = setup();
        // The tab opens while the stand-in answers TariffPlanInfo: the services panel has its setup.
        editor = new TariffPlanEditor(null, setup);
    }

    /** A new plan from the toolbar, renamed, copied and deleted with the confirmation. */
    @Test
    public void plansNewRenameCopyDelete() throws Exception {
        editor.newItem();
        // A new plan gets a default title.
        assertEquals("Новый тарифный план", editor.tariffPlanTitle.getText());
        // The spaces around the title are trimmed when it is saved, so the list shows "Старт".
        editor.tariffPlanTitle.setText(" Старт ");
        editor.tariffPlanTitle_focusLost(null);
        select(editor.tariffList, "Старт");
        editor.copyItem();
        assertEquals("Старт (копия)", editor.tariffPlanTitle.getText());
        select(editor.tariffList, "Старт (копия)");
        later(editor::deleteItem);
        assertEquals("Удалить \"Старт (копия)\"?", StandIn.answer(JOptionPane.YES_OPTION));
        flush();
        assertNull(StandIn.server().store.table("tariff_plans").first("title", "Старт (копия)"));
        // After the deletion, "Старт" is listed once and its copy not at all.
        assertEquals(1, count(editor.tariffList.getModel(), "Старт"));
        assertEquals(0, count(editor.tariffList.getModel(), "Старт (копия)"));
    }

    /** A copy the server refuses (the plan is gone meanwhile) is shown, and the editor keeps the plan it shows. */
    @Test
    public void refusedCopyShown() throws Exception {
        editor.newItem();
        String tpid = editor.tpid;
        select(editor.tariffList, "Новый тарифный план");
        // The plan is removed from the store without the editor knowing, so the server refuses the
        // copy.
        StandIn.server().store.table("tariff_plans").delete(Integer.parseInt(tpid));
        later(editor::copyItem);
        assertEquals("Тарифный план не найден", StandIn.close());
        flush();
        // The refused copy leaves both the plan id and the shown title unchanged.
        assertEquals(tpid, editor.tpid);
        assertEquals("Новый тарифный план", editor.tariffPlanTitle.getText());
    }

    /** Rows: new with every field, copy, edit, move up and down, filter by service and period, delete. */
    @Test
    public void serviceRows() throws Exception {
        editor.newItem();
        TariffPlanServicesPanel panel = editor.servicesPanel;
        ServiceConditionEditor row = fill(panel, "Время", "01.01.2020", "10");
        row.unit.setText("60");
        row.amount2.setText("100");
        row.for_time.setSelectedIndex(1);
        row.comment.setText(" днём ");
        // Hours 8 and 9 become the mask 768 = 2^8 + 2^9. It is stored as tc's first field, with
        // the other three masks at 0.
        condition(row, "newItem", row.conditionEditor.hours, "8,9", "ok");
        panel.bGControlPanel_02_actionPerformed(new ActionEvent(panel, 0, "ok"));
        // Column 0 of the table holds the row id, which is used to read the saved row from the
        // store.
        Map<String, String> saved = StandIn.server().store.table("tariff_plan_services").get(Integer.parseInt(rowId(panel, 0)));
        assertEquals(id("services", "title", "Время"), saved.get("sid"));
        // The cost is saved as a decimal and the comment is trimmed. The empty second date stays
        // an empty field, and tc joins the four masks with underscores.
        assertEquals("10.0|60|0|100|1|днём|01.01.2020||768_0_0_0", String.join("|", saved.get("cost"), saved.get("unit"),
            saved.get("amount1"), saved.get("amount2"), saved.get("for_time"), saved.get("comment"), saved.get("date1"), saved.get("date2"), saved.get("tc")));

        panel.tableTariifPlan.setRowSelectionInterval(0, 0);
        // The copy opens in the row editor with the original's values, and only its cost is
        // changed before saving.
        panel.copyItem();
        panel.serviceConditionEditor.cost.setText("20");
        panel.bGControlPanel_02_actionPerformed(new ActionEvent(panel, 0, "ok"));
        // A third row, for the other service, dated within 2000.
        fill(panel, "Трафик", "01.01.2000", "5").bGControlPanel_07.setDateString2("31.12.2000");
        panel.bGControlPanel_02_actionPerformed(new ActionEvent(panel, 0, "ok"));
        assertEquals("10.0 20.0 5.0", costs(panel));
        panel.tableTariifPlan.setRowSelectionInterval(1, 1);
        // moveRow(0) moves the selected row up and moveRow(1) moves it down.
        panel.moveRow(0);
        assertEquals("20.0 10.0 5.0", costs(panel));
        panel.tableTariifPlan.setRowSelectionInterval(0, 0);
        panel.moveRow(1);
        assertEquals("10.0 20.0 5.0", costs(panel));

        // Choosing a service shows only its rows, and "0" removes the service filter.
        Utils.setComboBoxSelection(editor.servicesBox, id("services", "title", "Трафик"));
        assertEquals("5.0", costs(panel));
        Utils.setComboBoxSelection(editor.servicesBox, "0");
        // Period filter index 1 hides the row dated 2000 and leaves the two rows dated 2020.
        editor.periodFilter.setSelectedIndex(1);
        assertEquals("10.0 20.0", costs(panel));

        panel.tableTariifPlan.setRowSelectionInterval(0, 0);
        panel.deleteItem();
        assertEquals("20.0", costs(panel));
    }

    /** In the row editor conditions are added, copied, edited in place, cancelled and removed. */
    @Test
    public void conditionsOfARow() throws Exception {
        editor.newItem();
        editor.servicesPanel.newItem();
        ServiceConditionEditor row = editor.servicesPanel.serviceConditionEditor;
        // Each condition list entry renders as "field => ( values );".
        condition(row, "newItem", row.conditionEditor.hours, "1,2", "ok");
        row.conditionList.setSelectedIndex(0);
        // The copy of condition 0 keeps its hours and adds days of week 6,7.
        condition(row, "copyItem", row.conditionEditor.daysOfWeek, "6,7", "ok");
        row.conditionList.setSelectedIndex(1);
        condition(row, "editItem", row.conditionEditor.months, "12", "ok");
        row.conditionList.setSelectedIndex(0);
        // A cancelled copy adds nothing to the list.
        condition(row, "copyItem", row.conditionEditor.months, "1", "cancel");
        assertEquals("[час => ( 1,2 );, час => ( 1,2 ); день недели => ( 6,7 ); месяц => ( 12 )]", row.conditionList.getModel().toString());
        // Delete asks for confirmation. Condition 0 is still selected, so only the hours-only
        // condition is removed.
        later(() -> row.actionPerformed(new ActionEvent(row, 0, "deleteItem")));
        assertEquals("Удалить \"выбранное условие\"?", StandIn.answer(JOptionPane.YES_OPTION));
        flush();
        assertEquals("[час => ( 1,2 ); день недели => ( 6,7 ); месяц => ( 12 )]", row.conditionList.getModel().toString());
    }

    /** Masks: hours count from 0, the rest from 1; values out of range or not numbers are dropped. */
    @Test
    public void conditionMasks() throws Exception {
        ConditionEditor ce = new ConditionEditor();
        new javax.swing.JPanel(new java.awt.CardLayout()).add(ce, "editor");
        // Hours count their bits from 0 and the other fields from 1. So 768 = 2^8 + 2^9 reads as
        // 8,9, 96 = 2^5 + 2^6 as 6,7, 1 = 2^0 as day 1, and 2048 = 2^11 as month 12.
        ce.setData(new Condition(768, 96, 1, 2048));
        assertEquals("8,9 6,7 1 12", ce.hours.getText() + " " + ce.daysOfWeek.getText() + " " + ce.daysOfMonth.getText() + " " + ce.months.getText());
        // 0 and 23 give 2^0 + 2^23 = 8388609. 24 is past the last hour and x is not a number, so
        // both are dropped.
        ce.hours.setText("0,23,24,x");
        // 0 is below the first weekday and is dropped; 7 gives 2^6 = 64.
        ce.daysOfWeek.setText("0,7");
        ce.bGControlPanel_02_actionPerformed(new ActionEvent(ce, 0, "ok"));
        assertEquals("8388609 64 1 2048", values(ce.getData()));
        // A clone has masks of its own.
        Condition copy = (Condition) ce.getData().clone();
        copy.getValues()[0] = 1;
        assertEquals("8388609 64 1 2048", values(ce.getData()));
    }

    /** An empty title, a divisor under 1, no service and a plan of "0" are refused as the code does. */
    @Test
    public void wrongValuesRefused() throws Exception {
        editor.newItem();
        editor.tariffPlanTitle.setText("  ");
        later(() -> editor.tariffPlanTitle_focusLost(null));
        assertEquals("Название тарифного плана не может быть пустым", StandIn.close());
        flush();
        assertEquals("Новый тарифный план", editor.tariffPlanTitle.getText());

        ServiceConditionEditor row = fill(editor.servicesPanel, "Время", "", "1");
        row.unit.setText("0");
        // The unit field rejects 0 as it is typed and is left empty, which ok then refuses as a
        // divisor.
        assertEquals("", row.unit.getText());
        later(() -> editor.servicesPanel.bGControlPanel_02_actionPerformed(new ActionEvent(row, 0, "ok")));
        assertEquals("Делитель должен быть целым числом не меньше 1", StandIn.close());
        flush();
        // Service id "0" is the entry for no service.
        Utils.setComboBoxSelection(row.serviceComboBox, "0");
        later(row::okButtonClick);
        assertEquals("Необходимо выбрать \"услугу\"", StandIn.close());
        flush();

        // The contract dialog's combo holds only a plan with id "0", so ok finds no plan chosen.
        ContractTariffPlanEditor dialog = new ContractTariffPlanEditor(null, setup, "new", 1);
        dialog.tariffPlansBox.setModel(new DefaultComboBoxModel(new Object[] {new ComboBoxItem("0", "")}));
        later(() -> dialog.bGControlPanel_02_actionPerformed(new ActionEvent(dialog, 0, "ok")));
        assertEquals("Выберите тариф", StandIn.close());
        flush();
        dialog.dispose();
    }

    static ServiceConditionEditor fill(TariffPlanServicesPanel panel, String service, String date1, String cost) throws Exception {
        // Opens a new row in the row editor, sets the service by its stored id, the first date and
        // the cost, and returns the editor so more fields can be filled.
        panel.newItem();
        ServiceConditionEditor row = panel.serviceConditionEditor;
        Utils.setComboBoxSelection(row.serviceComboBox, id("services", "title", service));
        row.bGControlPanel_07.setDateString1(date1);
        row.cost.setText(cost);
        return row;
    }

    static void condition(ServiceConditionEditor row, String command, JTextField field, String text, String button) throws Exception {
        // The command opens the condition editor from the row. The field is typed, then the
        // condition editor's ok or cancel is pressed, and flush() lets posted updates run.
        row.actionPerformed(new ActionEvent(row, 0, command));
        field.setText(text);
        row.conditionEditor.bGControlPanel_02_actionPerformed(new ActionEvent(row, 0, button));
        flush();
    }

    static String rowId(TariffPlanServicesPanel panel, int row) {
        return (String) panel.tableTariifPlan.getModel().getValueAt(row, 0);
    }

    static String costs(TariffPlanServicesPanel panel) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < panel.tableTariifPlan.getRowCount(); i++)
            sb.append(i > 0 ? " " : "").append(panel.tableTariifPlan.getModel().getValueAt(i, 2));
        return sb.toString();
    }

    static String values(Condition c) {
        int[] v = c.getValues();
        // The order is hours, days of week, days of month, months, matching the Condition
        // constructor used in conditionMasks.
        return v[0] + " " + v[1] + " " + v[2] + " " + v[3];
    }

    static int count(ListModel model, String title) {
        int n = 0;
        for (int i = 0; i < model.getSize(); i++)
            if (title.equals(model.getElementAt(i).toString())) n++;
        return n;
    }
}
