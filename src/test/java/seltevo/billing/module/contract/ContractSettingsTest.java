/*
 * Drives four contract sub-panels, each bound to a fresh contract through Card.panel, and checks
 * both the stored contract row and the panel's own tables after every action. An action that
 * raises a message box is started with StandIn.start, which returns a FutureTask, so the test can
 * read and dismiss the box with StandIn.close and then wait on get. The password, limit, mode and
 * group tests each use their own contract.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.FutureTask;

import org.junit.Test;

import seltevo.billing.StandIn;
import standin.BillingServer;
import standin.Store;

/** Password, limit, temporary limit, debit/credit mode and group membership of a contract. */
public class ContractSettingsTest {

    @Test
    public void passwordUnderFiveCharactersRefused() throws Exception {
        int cid = Card.contract();
        ContractSubPanel_Password panel = Card.panel(new ContractSubPanel_Password(), cid);
        panel.password.setText("abcd");
        // A four-character password is below the accepted length, so the save must be refused with
        // the 5-to-15 character message and nothing may be stored.
        FutureTask<Void> t = StandIn.start(() -> panel.saveButton_actionPerformed(null));
        assertEquals("Пароль должен содержать от 5 до 15 символов", StandIn.close());
        t.get();
        assertNull(Card.contract(cid).get("password"));

        panel.password.setText("secret1");
        panel.saveButton_actionPerformed(null);
        // The stored value is compared with BillingServer.digest of the text, so the panel is
        // expected to store a digest and not the plain password. One log row must follow, with
        // admin in its second column.
        assertEquals(BillingServer.digest("secret1"), Card.contract(cid).get("password"));
        assertEquals(1, panel.table.getRowCount());
        assertEquals("admin", panel.table.getValueAt(0, 1));
    }

    @Test
    public void limitQuickButtonAndTemporaryLimit() throws Exception {
        int cid = Card.contract();
        ContractSubPanel_Limit panel = Card.panel(new ContractSubPanel_Limit(), cid);
        panel.setParentComponent(panel.editor);
        panel.setData();
        assertEquals(14, panel.BLimitPanel.getComponentCount());
        // Card.press is given the button text =-500, which sets the limit to -500 both in the
        // store and in limitField.
        Card.press(panel.BLimitPanel, "=-500");
        assertEquals("-500", Card.contract(cid).get("limit"));
        assertEquals("-500", panel.limitField.getText());

        panel.limitField.setText("-15");
        panel.periodField.setText("3");
        // A temporary limit of -15 for 3 days leaves the stored limit at -500. It shows up only as
        // a second log row reading for 3 days and as the value in column 1 of tableAvto.
        panel.BOK.doClick();
        assertEquals("-500", Card.contract(cid).get("limit"));
        assertEquals(2, panel.tableLog.getRowCount());
        assertEquals("на 3 дн.", panel.tableLog.getValueAt(0, 3));
        assertEquals("-15", panel.tableAvto.getValueAt(0, 1));
    }

    @Test
    public void debitAndCreditMode() throws Exception {
        // The contract starts in mode 0. Clicking debetMode stores 1 and clicking creditMode
        // stores 0 again, and each click adds one history row, so two rows follow.
        int cid = Card.contract("mode", "0");
        ContractSubPanel_Mode panel = Card.panel(new ContractSubPanel_Mode(), cid);
        panel.setData();
        panel.debetMode.doClick();
        assertEquals("1", Card.contract(cid).get("mode"));
        assertEquals("дебет", panel.table.getValueAt(0, 1));
        panel.creditMode.doClick();
        assertEquals("0", Card.contract(cid).get("mode"));
        assertEquals(2, panel.table.getRowCount());
    }

    @Test
    public void groupMembership() throws Exception {
        // The id returned by save is turned into a String because the group table's first column
        // and the contract's groups field are both compared as strings.
        String gid = String.valueOf(Card.table("contract_groups").save(0, Store.row("title", "Тестовая")));
        int cid = Card.contract();
        ContractSubPanel_Group panel = Card.panel(new ContractSubPanel_Group(), cid);
        panel.setData();
        int row = 0;
        while (!gid.equals(panel.tableContractGroup.getValueAt(row, 0))) row++;
        // Ticking the checkbox cell writes straight to the contract, so with only this group
        // ticked, groups equals its id. Unticking leaves an empty string, not null.
        panel.tableContractGroup.setValueAt(Boolean.TRUE, row, 1);
        assertEquals(gid, Card.contract(cid).get("groups"));
        assertEquals(Boolean.TRUE, panel.tableContractGroup.getValueAt(row, 1));
        panel.tableContractGroup.setValueAt(Boolean.FALSE, row, 1);
        assertEquals("", Card.contract(cid).get("groups"));
    }
}
