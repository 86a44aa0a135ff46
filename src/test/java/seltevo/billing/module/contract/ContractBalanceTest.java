/*
 * Drives the balance sub panel of a contract opened through Card against tables of the StandIn
 * store. It checks the totals field jTextField1, the balance table, the saved rows and the report
 * output. Any action that opens a modal editor, chooser or message is started with StandIn.start,
 * so the test thread can reach that window, then join the task with get. The store is shared with
 * other tests, so each test makes its own contract and reads back only rows of that contract.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seltevo.billing.StandIn;
import standin.Store;

/** Payments and charges of a contract, its balance by month and period, and the HTML balance report. */
public class ContractBalanceTest {

    @Test
    public void paymentsAndChargesAddedEditedDeleted() throws Exception {
        // With no fields the contract row is empty apart from the title Card adds.
        int cid = Card.contract();
        // The ids of the new payment and charge types are what edit later picks in the editor's
        // type list.
        int cash = Card.table("payment_types").save(0, Store.row("title", "Касса"));
        int fee = Card.table("charge_types").save(0, Store.row("title", "Сбор"));
        ContractSubPanel_Balance panel = Card.panel(new ContractSubPanel_Balance(), cid);
        // Mode "0" is the payment view, where addItem opens the editor with payment types and
        // jTextField1 holds their total.
        panel.setMode("0");
        edit(panel::addItem, cash, "250");
        assertEquals("250.00", panel.jTextField1.getText());
        panel.tablePayment.setRowSelectionInterval(0, 0);
        // The sum is typed with a decimal comma and the total still reads 300.50.
        edit(panel::editItem, cash, "300,5");
        assertEquals("300.50", panel.jTextField1.getText());

        // Mode "1" is the charge view, with its own total in the same field.
        panel.setMode("1");
        edit(panel::addItem, fee, "100");
        assertEquals("100.00", panel.jTextField1.getText());
        panel.setMode("3");
        // Column 5 of the balance row ends at payments minus charges: 300.50 - 100.00 = 200.50.
        assertEquals("200.50", panel.tableBalance.getValueAt(0, 5));

        panel.setMode("0");
        panel.tablePayment.setRowSelectionInterval(0, 0);
        // deleteItem waits for a confirmation, so it runs on a task and YES is answered before the
        // join.
        FutureTask<Void> t = StandIn.start(panel::deleteItem);
        StandIn.answer(JOptionPane.YES_OPTION);
        t.get();
        assertEquals("0.00", panel.jTextField1.getText());
        assertTrue(Card.table("payments").where("cid", String.valueOf(cid)).isEmpty());
    }

    @Test
    public void typeAndSumAreRequired() throws Exception {
        int cash = Card.table("payment_types").save(0, Store.row("title", "Касса"));
        ContractSubPanel_Balance panel = Card.panel(new ContractSubPanel_Balance(), Card.contract());
        panel.setMode("0");
        // addItem blocks until the editor closes, so its task is joined only after the cancel at
        // the end.
        FutureTask<Void> t = StandIn.start(panel::addItem);
        PaymentAndChargeEditor editor = Card.window(PaymentAndChargeEditor.class);
        editor.summa.setText("12");
        // OK with a sum but no type shows a message that blocks, so it runs on its own task;
        // StandIn.close closes it and gives its text.
        StandIn.start(() -> editor.bGControlPanel_02_actionPerformed(StandIn.command("ok")));
        assertEquals("Выберите тип", StandIn.close());
        Card.choose(editor.paymentTypesList, cash);
        // The field drops letters but keeps a second point pasted in one go.
        editor.summa.setText("1.2.3");
        StandIn.start(() -> editor.bGControlPanel_02_actionPerformed(StandIn.command("ok")));
        // The message repeats the text exactly as entered.
        assertEquals("Неверная сумма: 1.2.3", StandIn.close());
        // Cancel closes the editor without a save, so the payment total stays at 0.00.
        editor.bGControlPanel_02_actionPerformed(StandIn.command("cancel"));
        t.get();
        assertEquals("0.00", panel.jTextField1.getText());
    }

    @Test
    public void monthAndPeriodViewsAndReport() throws Exception {
        // The first day of the previous month; in January the add rolls back to December of the
        // year before.
        Calendar last = new GregorianCalendar();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("dd.MM.yyyy").format(last.getTime());
        int cid = Card.contract("title", "Б-1");
        String id = String.valueOf(cid);
        // The payment dates from last month and the charge from today, so the two land in
        // different months.
        Card.table("payments").save(0, Store.row("cid", id, "date", lastMonth, "summa", "100.00", "type", "0"));
        Card.table("charges").save(0, Store.row("cid", id, "date", new SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()),
            "summa", "30.00", "type", "0"));
        ContractSubPanel_Balance panel = Card.panel(new ContractSubPanel_Balance(), cid);
        panel.setMode("3");
        // Calendar months count from zero, so one is added to get the month number the month
        // buttons send.
        String month = String.valueOf(last.get(Calendar.MONTH) + 1);
        // In the default month mode only the chosen month is listed, with the 100.00 payment in
        // column 2.
        panel.monthButton_actionPerformed(StandIn.command(month));
        assertEquals(1, panel.tableBalance.getRowCount());
        assertEquals("100.00", panel.tableBalance.getValueAt(0, 2));
        // With the second switch the rows run from the chosen month to the current one. The
        // current month opens with 100.00 in column 1 and closes at 100.00 - 30.00 = 70.00.
        panel.monthModeSwitch_2.setSelected(true);
        panel.monthButton_actionPerformed(StandIn.command(month));
        assertEquals(2, panel.tableBalance.getRowCount());
        assertEquals("100.00", panel.tableBalance.getValueAt(1, 1));
        assertEquals("70.00", panel.tableBalance.getValueAt(1, 5));

        File file = File.createTempFile("balance", ".html");
        // "save" shows a file chooser in a modal dialog; the chooser is set and approved on the
        // event thread.
        FutureTask<Void> t = StandIn.start(() -> panel.bGControlPanel_15_actionPerformed(StandIn.command("save")));
        JFileChooser chooser = StandIn.find(Card.window(JDialog.class).getContentPane(), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        t.get();
        // The report is read as KOI8-R, which the Cyrillic text checks need to match.
        String html = new String(Files.readAllBytes(file.toPath()), "KOI8-R");
        file.delete();
        assertTrue(html, html.contains("Договор Б-1") && html.contains("Исходящий остаток: 70.00"));

        // "email" first asks for an address in an input dialog, then reports the result in a
        // message.
        t = StandIn.start(() -> panel.bGControlPanel_15_actionPerformed(StandIn.command("email")));
        JDialog dialog = Card.window(JDialog.class);
        JOptionPane input = StandIn.find(dialog.getContentPane(), JOptionPane.class);
        // The input is set on the event thread, and the loop waits for the dialog to hide before
        // the next message is answered.
        SwingUtilities.invokeLater(() -> {
            input.setInputValue("b1@example.com");
            input.setValue(JOptionPane.OK_OPTION);
        });
        while (dialog.isShowing()) Thread.sleep(20);
        assertEquals("Отчет отправлен", StandIn.answer(JOptionPane.OK_OPTION));
        t.get();
        // The sent report is found in the outbox table by its recipient.
        assertTrue(Card.table("outbox").first("email", "b1@example.com").get("text").contains("Исходящий остаток: 70.00"));
    }

    /** Fills the payment or charge editor the action opens and saves it. */
    private static void edit(Runnable action, int type, String summa) throws Exception {
        // The caller sees the totals only after get returns, which is once the editor has closed.
        FutureTask<Void> t = StandIn.start(action);
        PaymentAndChargeEditor editor = Card.window(PaymentAndChargeEditor.class);
        Card.choose(editor.paymentTypesList, type);
        editor.summa.setText(summa);
        // OK is pressed on the test thread, which works only while the type and sum are valid and
        // no message is shown.
        editor.bGControlPanel_02_actionPerformed(StandIn.command("ok"));
        t.get();
    }
}
