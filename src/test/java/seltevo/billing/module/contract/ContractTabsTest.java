/*
 * Runs the main window's contract actions end to end: new, open, copy, close and delete. Each
 * action that opens a dialog runs as a FutureTask from StandIn.start while the test fills in or
 * answers that dialog, and get then waits for the action before the store and the open tabs are
 * checked. Every action gets the shared Card.frame and Card.setup, and rows saved through
 * Card.table stand in for patterns, parameters and payments. The selected tab after an action is
 * how each test finds the editor that was created or kept.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Test;

import seltevo.billing.ShellFrame;
import seltevo.billing.StandIn;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.TabbedClose;
import standin.Store;

/** New, open, copy, close and delete of contracts from the main window. */
public class ContractTabsTest {

    @Test
    public void newContractFromPatternAndDate() throws Exception {
        ShellFrame frame = Card.frame();
        int pattern = Card.table("contract_patterns").save(0, Store.row("title", "Тестовый"));
        // The action waits on the pattern dialog, so it is started as a task. The test finds the
        // dialog with Card.window, chooses the saved pattern, sets the start date and sends the ok
        // command straight to the dialog's handler.
        FutureTask<Void> t = StandIn.start(() -> new ActionNewContract().doAction(frame, Card.setup, ""));
        PatternSelectedDialog dialog = Card.window(PatternSelectedDialog.class);
        Card.choose(dialog.patternList, pattern);
        dialog.bGControlPanel_09.setDateString("01.11.2024");
        dialog.controlPanel_actionPerformed(StandIn.command("ok"));
        t.get();
        // Once the dialog has closed, the new contract's editor is the selected tab. Its date1,
        // pattern and title must match what was chosen.
        ContractEditor editor = (ContractEditor) frame.getSelectedTab();
        Map<String, String> contract = Card.contract(editor.getContractID());
        assertEquals("01.11.2024", contract.get("date1"));
        assertEquals(String.valueOf(pattern), contract.get("pattern"));
        assertEquals(contract.get("title"), editor.getContractTitle());
    }

    @Test
    public void openFindsByNumberOrCommentAndHiddenOnlyWhenAsked() throws Exception {
        int cid = Card.contract("title", "Поиск-1", "comment", "открыть");
        int hidden = Card.contract("title", "Поиск-2", "hidden", "1");
        ContractOpen open = new ContractOpen(Card.frame(), Card.setup);
        // The lowercase mask matches both titles, yet only one row shows until cbDel is set,
        // because the second contract is marked hidden.
        open.mask.setText("поиск-");
        open.setData();
        assertEquals(1, open.table.getRowCount());
        open.cbDel.setSelected(true);
        open.setData();
        assertEquals(2, open.table.getRowCount());
        // The upper-case mask still finds the first contract through its lowercase comment, so the
        // lookup covers comments as well as titles and ignores case.
        open.mask.setText("ОТКРЫТЬ");
        open.setData();
        open.table.setRowSelectionInterval(0, 0);
        // editItem opens the selected row as a tab in the shared frame, which then becomes the
        // selected tab.
        open.editItem();
        ContractEditor editor = (ContractEditor) Card.frame.getSelectedTab();
        assertEquals(cid, editor.getContractID());
        assertEquals("Поиск-1", editor.getContractTitle());
        assertNotEquals(hidden, cid);
    }

    @Test
    public void copyKeepsSettingsAndParametersButNotHistory() throws Exception {
        // The source contract carries a comment, mode 1, a closed flag and date2, plus one
        // parameter row and one payment.
        int cid = Card.contract("comment", "оригинал", "mode", "1", "closed", "1", "date2", "01.02.2024");
        Card.table("contract_params").save(0, Store.row("cid", String.valueOf(cid), "pid", "1", "value", "Иванов"));
        Card.table("payments").save(0, Store.row("cid", String.valueOf(cid), "date", "01.01.2024", "summa", "5.00", "type", "1"));
        Card.open(cid);
        // copySelectedTab makes a new contract from the open one. The copy's title is its own id
        // and its comment and mode carry over, but closed does not. Parameters are copied under
        // the new id and payments are not.
        Card.frame.copySelectedTab();
        ContractEditor copy = (ContractEditor) Card.frame.getSelectedTab();
        String id = String.valueOf(copy.getContractID());
        Map<String, String> contract = Card.contract(copy.getContractID());
        assertEquals(id, copy.getContractTitle());
        assertEquals("оригинал", contract.get("comment"));
        assertEquals("1", contract.get("mode"));
        assertNull(contract.get("closed"));
        assertEquals("Иванов", Card.table("contract_params").first("cid", id).get("value"));
        assertTrue(Card.table("payments").where("cid", id).isEmpty());
    }

    @Test
    public void closeTabAndSeveralTabs() throws Exception {
        ShellFrame frame = Card.frame();
        Card.open(Card.contract());
        // The tab count is read here and not assumed, so the check holds whatever tabs were
        // already open.
        int tabs = frame.getTabs().length;
        new ActionCloseContract().doAction(frame, Card.setup, "");
        assertEquals(tabs - 1, frame.getTabs().length);

        Card.open(Card.contract());
        Card.open(Card.contract());
        // ActionCloseContracts opens a TabbedClose dialog. Every ListItem in its JList is ticked
        // before OK, so the frame must end with no tabs at all.
        FutureTask<Void> t = StandIn.start(() -> new ActionCloseContracts().doAction(frame, Card.setup, ""));
        TabbedClose dialog = Card.window(TabbedClose.class);
        JList list = StandIn.find(dialog.getContentPane(), JList.class);
        for (int i = 0; i < list.getModel().getSize(); i++)
            ((ListItem) list.getModel().getElementAt(i)).setSelected(true);
        Card.press(dialog.getContentPane(), "OK");
        t.get();
        assertEquals(0, frame.getTabs().length);
    }

    @Test
    public void deleteWithoutAndWithArchiveCopyOrCancelled() throws Exception {
        ShellFrame frame = Card.frame();
        int gone = Card.contract();
        Card.table("payments").save(0, Store.row("cid", String.valueOf(gone), "date", "01.01.2024", "summa", "1.00", "type", "1"));
        // The delete helper answers yes to the confirmation and NO_OPTION to the archive question.
        // The contract and its payments are then gone, with no archive row.
        delete(gone, JOptionPane.NO_OPTION);
        assertNull(Card.contract(gone));
        assertTrue(Card.table("payments").where("cid", String.valueOf(gone)).isEmpty());

        int kept = Card.contract("title", "Архивный");
        Card.table("payments").save(0, Store.row("cid", String.valueOf(kept), "date", "01.01.2024", "summa", "1.00", "type", "1"));
        // With YES_OPTION, an archive row keyed by cid keeps the title under contract.title, and
        // the payment row is left in place.
        delete(kept, JOptionPane.YES_OPTION);
        assertNull(Card.contract(kept));
        Map<String, String> archive = Card.table("contract_archive").first("cid", String.valueOf(kept));
        assertEquals("Архивный", archive.get("contract.title"));
        assertEquals(1, Card.table("payments").where("cid", String.valueOf(kept)).size());

        // Closing the archive question sends neither yes nor no: the delete is refused and the tab stays.
        int cid = Card.contract();
        Card.open(cid);
        FutureTask<Void> t = StandIn.start(() -> new ActionDeleteContract().doAction(frame, Card.setup, ""));
        StandIn.answer(JOptionPane.YES_OPTION);
        // The first StandIn.close dismisses the archive question. The second dismisses the
        // follow-up message and returns its text.
        StandIn.close();
        assertEquals("Удаление договора отменено", StandIn.close());
        t.get();
        // The contract whose delete was cancelled still has its editor as the selected tab.
        assertEquals(cid, ((ContractEditor) frame.getSelectedTab()).getContractID());
    }

    /**
     * Opens the contract, runs the delete action and answers its two questions in order: first the
     * confirmation with yes, then the archive question with the given option. An editor with no
     * parent afterwards shows its tab was removed.
     */
    private static void delete(int cid, int archive) throws Exception {
        ContractEditor editor = Card.open(cid);
        FutureTask<Void> t = StandIn.start(() -> new ActionDeleteContract().doAction(Card.frame, Card.setup, ""));
        StandIn.answer(JOptionPane.YES_OPTION);
        StandIn.answer(archive);
        t.get();
        assertTrue(editor.getParent() == null);
    }
}
