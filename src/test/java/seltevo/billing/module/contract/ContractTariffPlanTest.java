/*
 * Takes one contract's tariff-plan panel through adding a plan, extending its tariff tree,
 * deleting that extension and removing the plan. After each step it checks both the panel's tables
 * and the tariff_trees and contract_tariff_plans rows. A tree row with mode 1 and the plan's id as
 * param is saved first. The contract's extended trees are counted as mode-2 rows whose param is
 * the contract id.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.tariff.ContractTariffPlanEditor;
import standin.Store;

/** The tariff plans of a contract and its extended tariff tree. */
public class ContractTariffPlanTest {

    @Test
    public void plansAddedRefusedWithoutPlanAndTreeExtended() throws Exception {
        int plan = Card.table("tariff_plans").save(0, Store.row("title", "Базовый"));
        Card.table("tariff_trees").save(0, Store.row("mode", "1", "param", String.valueOf(plan), "parent", "0"));
        int cid = Card.contract();
        ContractSubPanel_TariffPlan panel = Card.panel(new ContractSubPanel_TariffPlan(), cid);
        panel.setData();

        // addItem blocks on the ContractTariffPlanEditor dialog, so it runs as a task. Pressing OK
        // with nothing chosen is also started separately, because it raises the choose-a-tariff
        // message, which StandIn.close reads and dismisses.
        FutureTask<Void> t = StandIn.start(panel::addItem);
        ContractTariffPlanEditor editor = Card.window(ContractTariffPlanEditor.class);
        StandIn.start(() -> Card.press(editor.getContentPane(), "OK"));
        assertEquals("Выберите тариф", StandIn.close());
        // Chosen and pressed on the event thread: a click painted from the test thread can deadlock with it.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            Card.choose(StandIn.find(editor.getContentPane(), JComboBox.class), plan);
            Card.press(editor.getContentPane(), "OK");
        });
        t.get();
        assertEquals("Базовый", panel.tableTariffPlans.getValueAt(0, 2));
        assertEquals(String.valueOf(plan), Card.table("contract_tariff_plans").first("cid", String.valueOf(cid)).get("tpid"));

        panel.tableTariffPlans.setRowSelectionInterval(0, 0);
        // Extending asks for confirmation. After YES, one mode-2 tree exists for the contract and
        // jPanel5 holds one component. deleteButton then removes that tree after its own YES.
        t = StandIn.start(() -> panel.expandButton_actionPerformed(null));
        StandIn.answer(JOptionPane.YES_OPTION);
        t.get();
        assertEquals(1, trees(cid));
        assertEquals(1, panel.jPanel5.getComponentCount());
        t = StandIn.start(() -> panel.deleteButton_actionPerformed(null));
        StandIn.answer(JOptionPane.YES_OPTION);
        t.get();
        assertEquals(0, trees(cid));

        panel.tableTariffPlans.setRowSelectionInterval(0, 0);
        // deleteItem removes the selected plan after confirmation, which leaves the table empty.
        t = StandIn.start(panel::deleteItem);
        StandIn.answer(JOptionPane.YES_OPTION);
        t.get();
        assertEquals(0, panel.tableTariffPlans.getRowCount());
    }

    /** The trees extending the contract's tariff. */
    private static long trees(int cid) throws Exception {
        // param is compared with the contract id as a string, and the result is a long because
        // Stream.count returns one.
        return Card.table("tariff_trees").where("mode", "2").stream().filter(t -> t.get("param").equals(String.valueOf(cid))).count();
    }
}
