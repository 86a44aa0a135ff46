/*
 * Edits the header panel of an opened contract and checks each change in the contracts table of
 * the StandIn store right after it is made. Title dialogs and date confirmations block, so they
 * are opened on StandIn.start tasks and are answered or closed before the task is joined.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;

import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.Utils;

/** The header of the card: number and comment, the hidden flag, the start and end dates. */
public class ContractHeaderTest {

    @Test
    public void titleAndCommentHiddenAndDates() throws Exception {
        // date1 is set so the start date has a value to replace.
        int cid = Card.contract("date1", "01.01.2024");
        ContractEditor editor = Card.open(cid);
        // Tab 0 of the editor is the header panel.
        ContractPanel_Parameters header = (ContractPanel_Parameters) editor.tabbedPane.getComponentAt(0);

        FutureTask<Void> t = StandIn.start(() -> header.titleChange_actionPerformed(null));
        ContractTitleEditorDialog dialog = Card.window(ContractTitleEditorDialog.class);
        dialog.contractTitle.setText("Д-7");
        dialog.contractComment.setText("Петров");
        dialog.bGControlPanel_02_actionPerformed(StandIn.command("ok"));
        t.get();
        // The header shows the number with the comment in parentheses, while the editor title
        // keeps the number alone.
        assertEquals("Д-7 (Петров)", header.contractTitle.getText());
        assertEquals("Д-7", editor.getContractTitle());

        // A tick stores hidden as "1", and untick removes the key instead of storing "0".
        header.cbDel.doClick();
        assertEquals("1", Card.contract(cid).get("hidden"));
        header.cbDel.doClick();
        assertNull(Card.contract(cid).get("hidden"));

        // Calendar months count from zero: (2024, 1, 5) is 5 February, stored as 05.02.2024.
        header.contractPeriod.setDateCalendar1(new GregorianCalendar(2024, 1, 5));
        assertEquals("05.02.2024", Card.contract(cid).get("date1"));

        // A closed confirmation keeps the end date unset and the contract open.
        t = StandIn.start(() -> header.contractPeriod.setDateCalendar2(new GregorianCalendar(2024, 10, 30)));
        StandIn.close();
        t.get();
        assertNull(Card.contract(cid).get("date2"));
        assertNull(Card.contract(cid).get("closed"));

        // An end date, once confirmed, closes the contract.
        t = StandIn.start(() -> header.contractPeriod.setDateCalendar2(new GregorianCalendar(2024, 11, 31)));
        StandIn.answer(JOptionPane.YES_OPTION);
        t.get();
        Map<String, String> contract = Card.contract(cid);
        // (2024, 11, 31) is 31 December.
        assertEquals("31.12.2024", contract.get("date2"));
        assertEquals("1", contract.get("closed"));

        // A refused change leaves the confirmed date, in the field and for the next calendar.
        t = StandIn.start(() -> header.contractPeriod.setDateCalendar2(new GregorianCalendar(2025, 0, 20)));
        StandIn.answer(JOptionPane.NO_OPTION);
        t.get();
        // The text field and the calendar getter both still give the date confirmed before.
        assertEquals("31.12.2024", header.contractPeriod.getDateString2());
        assertEquals("31.12.2024", Utils.convertCalendarToString(header.contractPeriod.getDateCalendar2()));
        assertEquals("31.12.2024", Card.contract(cid).get("date2"));
    }

    @Test
    public void blankNumberIsRefused() throws Exception {
        int cid = Card.contract();
        // The dialog is modal, so setVisible blocks until it closes and runs on a task.
        FutureTask<Void> t = StandIn.start(() -> new ContractTitleEditorDialog(Card.frame, Card.setup, cid).setVisible(true));
        ContractTitleEditorDialog dialog = Card.window(ContractTitleEditorDialog.class);
        // A number of spaces alone counts as blank.
        dialog.contractTitle.setText("  ");
        StandIn.start(() -> dialog.bGControlPanel_02_actionPerformed(StandIn.command("ok")));
        assertEquals("Необходимо ввести номер договора", StandIn.close());
        dialog.bGControlPanel_02_actionPerformed(StandIn.command("cancel"));
        t.get();
        // Cancel leaves the title Card gave the contract, "Т-" and its id.
        assertEquals("Т-" + cid, Card.contract(cid).get("title"));
    }
}
