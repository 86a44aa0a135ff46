/*
 * Exercises DeleteContractViewer and the delete action against the StandIn store. The viewer keeps
 * rules by time and rules by sum in two tables chosen by its type combo, and its archive tab lists
 * deleted contracts. signIn opens the main window once for the class, because the viewers and
 * actions take its setup and the archive test also takes its frame. answered runs code that shows
 * one message on a task, answers that message and returns its text after the task ends.
 */
package seltevo.billing.module.contract;

import static seltevo.billing.StandIn.command;
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.table.BGTable;

/**
 * The contract manager against the stand-in: deletion rules by time and by sum, the archive.
 */
public class ContractManagerTest {

    /**
     * Set by signIn before any test runs and shared by every test of the class.
     */
    static SetupData setup;

    @BeforeClass
    public static void signIn() throws Exception {
        Card.frame();
        setup = Card.setup;
    }

    static String answered(Runnable code, Object answer) throws Exception {
        FutureTask<Void> task = StandIn.start(code);
        String message = StandIn.answer(answer);
        task.get();
        return message;
    }

    /**
     * The first row wins when names repeat, and -1 means the name is not listed.
     */
    static int rowOf(BGTable table, String name) {
        for (int i = 0; i < table.getRowCount(); i++)
            if (name.equals(table.getValueAt(i, 1))) return i;
        return -1;
    }

    /** Saves a new rule of the shown type through the embedded editor. */
    static void newRule(DeleteContractViewer viewer, String name, String time, String money) {
        // newItem shows the embedded rule editor, and the fields below fill it.
        viewer.newItem();
        RuleEditor editor = viewer.ruleEditor;
        editor.name.setText(name);
        editor.period.setDateString1("01.01.2024");
        editor.period.setDateString2("31.12.2024");
        editor.time.setText(time);
        editor.money.setText(money);
        ((ListItem) editor.groups.getModel().getElementAt(1)).setSelected(true);
        // OK is pressed on the test thread; with a name filled in, no message blocks it.
        viewer.bGControlPanel_02_actionPerformed(command("ok"));
    }

    @Test
    public void rulesByTimeNewEditCopyMoveDelete() throws Exception {
        // Rules need no frame, so the parent is null.
        DeleteContractViewer viewer = new DeleteContractViewer(null, setup);
        BGTable table = viewer.tableContract1;
        viewer.newItem();
        // OK with an empty name shows a message and saves nothing.
        assertEquals("Введите название правила", answered(() -> viewer.bGControlPanel_02_actionPerformed(command("ok")), JOptionPane.OK_OPTION));
        newRule(viewer, "Закрытые", "30", "0");
        newRule(viewer, "Старые", "90", "0");
        // Column 2 shows the period as "from - to".
        assertEquals("01.01.2024 - 31.12.2024", table.getValueAt(rowOf(table, "Закрытые"), 2));
        // Group 2 (the second listed) is bit 2 of the mask.
        assertEquals("4", table.getValueAt(rowOf(table, "Закрытые"), 5));

        // Edit works on the time table shown first, before the type combo ever changes.
        table.setRowSelectionInterval(0, 0);
        viewer.editItem();
        assertEquals("Закрытые", viewer.ruleEditor.name.getText());
        assertEquals("30", viewer.ruleEditor.time.getText());
        assertTrue(((ListItem) viewer.ruleEditor.groups.getModel().getElementAt(1)).isSelected());
        viewer.ruleEditor.time.setText("45");
        viewer.bGControlPanel_02_actionPerformed(command("ok"));
        // Column 4 holds the time of the rule.
        assertEquals("45", table.getValueAt(0, 4));

        // A copy is saved once, under its own id.
        table.setRowSelectionInterval(0, 0);
        viewer.copyItem();
        viewer.ruleEditor.name.setText("Закрытые 2");
        viewer.bGControlPanel_02_actionPerformed(command("ok"));
        // The copy is added as a new third row at the end, next to the row it came from.
        assertEquals(3, table.getRowCount());
        assertEquals("Закрытые 2", table.getValueAt(2, 1));
        assertEquals("45", table.getValueAt(2, 4));

        table.setRowSelectionInterval(2, 2);
        // moveRow(0) moves the selected row up by one, from 2 to 1.
        viewer.moveRow(0);
        assertEquals(1, rowOf(table, "Закрытые 2"));
        table.setRowSelectionInterval(0, 0);
        // The first row cannot go higher, so it stays at 0.
        viewer.moveRow(0);
        assertEquals(0, rowOf(table, "Закрытые"));

        table.setRowSelectionInterval(1, 1);
        // The rule is removed with no confirmation.
        viewer.deleteItem();
        assertEquals(-1, rowOf(table, "Закрытые 2"));
        assertEquals(2, table.getRowCount());

        // Reset leaves a new rule's form empty, with a row selected or none.
        table.setRowSelectionInterval(0, 0);
        viewer.newItem();
        // newItem makes the editor form jPanel3 visible.
        assertTrue(viewer.jPanel3.isVisible());
        viewer.bGControlPanel_02_actionPerformed(command("reset"));
        assertEquals("", viewer.ruleEditor.name.getText());
        table.clearSelection();
        viewer.bGControlPanel_02_actionPerformed(command("reset"));
        assertEquals("", viewer.ruleEditor.name.getText());
        // Cancel leaves the form without saving the reset rule.
        viewer.bGControlPanel_02_actionPerformed(command("cancel"));
    }

    @Test
    public void refusedRuleListSaveIsReported() throws Exception {
        DeleteContractViewer viewer = new DeleteContractViewer(null, setup);
        // The flag starts true, so the assertion proves updateData itself returned false.
        boolean[] saved = {true};
        assertEquals("Неизвестное действие: модуль contract, действие DeleteContractRule",
            answered(() -> saved[0] = viewer.updateData(), JOptionPane.OK_OPTION));
        assertFalse(saved[0]);
    }

    @Test
    public void rulesBySumCopyKeepsSumAndTerm() throws Exception {
        DeleteContractViewer viewer = new DeleteContractViewer(null, setup);
        // Index 1 of the combo switches the viewer to the rules by sum in tableContract2.
        viewer.ruleTypeBox.setSelectedIndex(1);
        BGTable table = viewer.tableContract2;
        newRule(viewer, "Должники", "60", "500");
        int row = rowOf(table, "Должники");
        // The sum is compared as a number, while its exact text is what the copy must show.
        String sum = table.getValueAt(row, 4).toString();
        assertEquals(500, Double.parseDouble(sum), 0);
        assertEquals("60", table.getValueAt(row, 6));

        table.setRowSelectionInterval(row, row);
        viewer.copyItem();
        assertEquals(sum, viewer.ruleEditor.money.getText());
        assertEquals("60", viewer.ruleEditor.time.getText());
        viewer.bGControlPanel_02_actionPerformed(command("ok"));
        // The original and its copy are the last two rows, which holds when the new rule was saved
        // as the last row.
        assertEquals(row + 2, table.getRowCount());
        // The time rules are apart from the rules by sum.
        assertEquals(-1, rowOf(viewer.tableContract1, "Должники"));
    }

    @Test
    public void archiveListedByPeriodAndRestored() throws Exception {
        int cid = Card.contract("title", "Архив-1");
        // The contract is opened in the main window before the delete action runs.
        ContractEditor editor = Card.open(cid);
        FutureTask<Void> t = StandIn.start(() -> new ActionDeleteContract().doAction(Card.frame, Card.setup, ""));
        // The delete action asks twice, and both questions get YES.
        StandIn.answer(JOptionPane.YES_OPTION);
        StandIn.answer(JOptionPane.YES_OPTION);
        t.get();
        assertNull(Card.contract(cid));

        DeleteContractViewer viewer = new DeleteContractViewer(Card.frame, setup);
        // jPanel8 is the archive tab.
        viewer.jTabbedPane1.setSelectedComponent(viewer.jPanel8);
        viewer.periodPanel.setDateString1("01.01.2000");
        viewer.periodPanel.setDateString2("31.12.2000");
        viewer.setData();
        // A period in 2000 excludes the contract deleted during this run.
        assertEquals(0, viewer.archivesTable.getRowCount());
        // An empty end date leaves the period open, so the contract is listed.
        viewer.periodPanel.setDateString2("");
        viewer.setData();
        assertEquals(1, viewer.archivesTable.getRowCount());
        assertEquals("Архив-1", viewer.archivesTable.getValueAt(0, 1));

        viewer.archivesTable.setRowSelectionInterval(0, 0);
        // Restoring puts the contract row back under its id and removes it from the archive list.
        assertEquals("Договор восстановлен", answered(() -> viewer.restoreButton_actionPerformed(null), JOptionPane.OK_OPTION));
        assertEquals("Архив-1", Card.contract(cid).get("title"));
        assertEquals(0, viewer.archivesTable.getRowCount());
    }
}
