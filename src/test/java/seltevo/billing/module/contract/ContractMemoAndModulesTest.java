/*
 * Works a memo sub panel and a module sub panel of fresh contracts made through Card, and checks
 * their tables and the StandIn store. The memo editor sits inside the panel, so its actions run
 * straight on the test thread. The service dialog is modal, so it is opened on a StandIn.start
 * task, its parts are found with Card.window and StandIn.find, and pressing its OK button lets the
 * task be joined.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_TextArea;
import seltevo.billing.module.services.ServiceDialog;
import standin.Store;

/** Memos of a contract, the services of its modules and its report tab. */
public class ContractMemoAndModulesTest {

    @Test
    public void memoNewEditDelete() throws Exception {
        ContractSubPanel_Memo panel = Card.panel(new ContractSubPanel_Memo(), Card.contract());
        // setData loads the memo list before the first memo is added.
        panel.setData();
        panel.addItem();
        panel.subjectField.setText("Звонок");
        panel.contractMemo.setText("строка 1\nстрока 2");
        panel.bGControlPanel_02_actionPerformed(StandIn.command("ok"));
        assertEquals("Звонок", panel.table.getValueAt(0, 1));

        panel.table.setRowSelectionInterval(0, 0);
        panel.editItem();
        // The memo text comes back with a newline after its last line.
        assertEquals("строка 1\nстрока 2\n", panel.contractMemo.getText());
        panel.subjectField.setText("Звонок 2");
        panel.bGControlPanel_02_actionPerformed(StandIn.command("ok"));
        assertEquals("Звонок 2", panel.table.getValueAt(0, 1));

        // Reset of a new memo empties the editor, whatever row is selected.
        panel.table.setRowSelectionInterval(0, 0);
        panel.addItem();
        panel.subjectField.setText("лишнее");
        panel.bGControlPanel_02_actionPerformed(StandIn.command("reset"));
        assertEquals("", panel.subjectField.getText());
        panel.bGControlPanel_02_actionPerformed(StandIn.command("cancel"));

        panel.table.setRowSelectionInterval(0, 0);
        panel.deleteItem();
        assertEquals(0, panel.table.getRowCount());
    }

    @Test
    public void servicesOfModulesAddedEditedDeleted() throws Exception {
        // The module id, as a string, is what the service rows' mid and setModuleID take.
        String mid = String.valueOf(Card.table("modules").save(0, Store.row("title", "Интернет", "name", "kernel")));
        int sid = Card.table("services").save(0, Store.row("mid", mid, "title", "Трафик"));
        int cid = Card.contract();
        ContractSubPanel_Module panel = Card.panel(new ContractSubPanel_Module(), cid);
        // The module id decides which services the panel lists and adds.
        panel.setModuleID(mid);

        FutureTask<Void> t = StandIn.start(panel::addItem);
        ServiceDialog dialog = Card.window(ServiceDialog.class);
        // The service is picked in the combo by id, and only a start date is given.
        Card.choose(StandIn.find(dialog.getContentPane(), JComboBox.class), sid);
        StandIn.find(dialog.getContentPane(), BGControlPanel_07.class).setDateString1("01.01.2024");
        Card.press(dialog.getContentPane(), "OK");
        t.get();
        assertEquals("Трафик", panel.table.getValueAt(0, 1));
        // With no end date the period column shows the start and a dash.
        assertEquals("01.01.2024 - ", panel.table.getValueAt(0, 2));

        panel.table.setRowSelectionInterval(0, 0);
        t = StandIn.start(panel::editItem);
        dialog = Card.window(ServiceDialog.class);
        // When an existing service is edited the service combo is disabled.
        assertFalse(StandIn.find(dialog.getContentPane(), JComboBox.class).isEnabled());
        StandIn.find(dialog.getContentPane(), BGControlPanel_TextArea.class).setText("по заявке");
        Card.press(dialog.getContentPane(), "OK");
        t.get();
        assertEquals("по заявке", panel.table.getValueAt(0, 3));

        // The report tab lists a report of each module the contract has services of.
        ContractPanel_Report report = (ContractPanel_Report) panel.editor.tabbedPane.getComponentAt(1);
        panel.editor.tabbedPane.setSelectedIndex(1);
        assertEquals(0, report.reportTabbedPane.getTabCount());

        panel.table.setRowSelectionInterval(0, 0);
        // deleteItem waits for a confirmation, answered YES before the join.
        t = StandIn.start(panel::deleteItem);
        StandIn.answer(JOptionPane.YES_OPTION);
        t.get();
        assertEquals(0, panel.table.getRowCount());
        // No contract_services row of the contract is left.
        assertTrue(Card.table("contract_services").where("cid", String.valueOf(cid)).isEmpty());
    }
}
