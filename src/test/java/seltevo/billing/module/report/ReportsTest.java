/*
 * Runs the ReportAccount, ReportBalance and ReportContract tabs on records that seed stores once
 * in the StandIn server store: three contracts in two groups, with payments and charges on the
 * first day of this month and of the last. Each test builds a tab with the shared setup, ticks
 * list items with check, fills in masks and periods, and fires one of the tab's commands. Output
 * is read back either from the report pane, as text with collapsed whitespace, or from a file the
 * report writes. Commands that raise a dialog run through StandIn.start, and the test closes or
 * answers the dialog before waiting on the task. ReportContract writes to the file set by
 * reflection in setFile, so build sends each run's output to a temporary file.
 */
package seltevo.billing.module.report;

import static seltevo.billing.StandIn.find;
import static seltevo.billing.StandIn.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.print.PrintFrame;
import standin.Store;

/**
 * The report tabs against the stand-in, on contracts R8-001..003 with payments and charges of this
 * month and the last.
 */
public class ReportsTest {

    /**
     * Two-digit day and month, then the year, separated by dots: the form the date panels and
     * stored records use here.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    /**
     * The first day of the current month, fixed when the class loads. Every seeded record falls on
     * this day or on the same day a month earlier.
     */
    static final LocalDate MONTH = LocalDate.now().withDayOfMonth(1);
    /**
     * first and last bound the current month as date strings and are set once in init.
     */
    static String first, last;
    static SetupData setup;

    /** Stores the groups, types, plan, service, contracts, payments and charges once. */
    static synchronized void seed() throws Exception {
        Store store = StandIn.server().store;
        // Seeding runs at most once per store: if contract R8-001 exists, everything is already
        // there. synchronized keeps two callers from both passing this check and seeding twice.
        if (!store.table("contracts").where("title", "R8-001").isEmpty()) return;
        int g1 = store.table("contract_groups").save(0, Store.row("title", "Абоненты R8"));
        int g2 = store.table("contract_groups").save(0, Store.row("title", "Организации R8"));
        int cash = store.table("payment_types").save(0, Store.row("title", "Наличные"));
        int online = store.table("payment_types").save(0, Store.row("title", "Безнал R8"));
        // Банк is a child of Безнал R8, so a report that takes the parent type also takes Банк
        // payments.
        int bank = store.table("payment_types").save(0, Store.row("title", "Банк", "parent", "" + online));
        int fee = store.table("charge_types").save(0, Store.row("title", "Абонплата"));
        int tp = store.table("tariff_plans").save(0, Store.row("title", "Безлимит"));
        store.table("services").save(0, Store.row("mid", "1", "title", "Интернет"));
        // Contracts and the plan start a year before this month, so they are active over both
        // seeded months.
        String start = MONTH.minusYears(1).format(DATE);
        int a = store.table("contracts").save(0, Store.row("title", "R8-001", "comment", "Иванов", "date1", start, "groups", "" + g1));
        // R8-002 is in both groups; the groups column holds a comma-separated list of group ids.
        int b = store.table("contracts").save(0, Store.row("title", "R8-002", "comment", "Ромашка", "date1", start, "groups", g1 + "," + g2));
        // R8-003 is closed, is only in the second group, and gets no payments or charges.
        store.table("contracts").save(0, Store.row("title", "R8-003", "comment", "Петров", "date1", start, "groups", "" + g2, "closed", "1"));
        store.table("contract_tariff_plans").save(0, Store.row("cid", "" + a, "tpid", "" + tp, "date1", start));
        // Last month's pair of records gives R8-001 an opening balance of 40 - 10 = 30 for this
        // month.
        pay(store, "payments", a, MONTH.minusMonths(1), "40", cash);
        pay(store, "charges", a, MONTH.minusMonths(1), "10", fee);
        pay(store, "payments", a, MONTH, "100", cash);
        // R8-002 pays 250.5 through Банк this month, which reports show as 250.50.
        pay(store, "payments", b, MONTH, "250.5", bank);
        pay(store, "charges", a, MONTH, "30", fee);
        pay(store, "charges", b, MONTH, "70", fee);
    }

    static void pay(Store store, String table, int cid, LocalDate date, String summa, int type) {
        // Each row holds a contract id, a day, an amount and a type id, taken from payment_types
        // or charge_types depending on the table.
        store.table(table).save(0, Store.row("cid", "" + cid, "date", date.format(DATE), "summa", summa, "type", "" + type));
    }

    /** The stored records and a signed-in setup. */
    public static SetupData setup() throws Exception {
        seed();
        return StandIn.setup();
    }

    @BeforeClass
    public static void init() throws Exception {
        setup = setup();
        first = MONTH.format(DATE);
        // Adding a month to day 1 and taking a day off gives the month's last day whatever its
        // length; for a 30-day month that is day 30.
        last = MONTH.plusMonths(1).minusDays(1).format(DATE);
    }

    /** Ticks the items of the checkbox list with these titles. */
    public static void check(JList list, String... titles) {
        // The cast holds only for lists backed by a DefaultListModel. Every entry whose title
        // matches any of the given titles is ticked.
        DefaultListModel model = (DefaultListModel) list.getModel();
        for (int i = 0; i < model.size(); i++)
            for (String title : titles)
                if (title.equals(model.get(i).toString())) ((ListItem) model.get(i)).setSelected(true);
    }

    /** The text the pane shows. */
    static String text(JTextPane pane) throws Exception {
        // Runs of whitespace, line breaks included, collapse to one space, so assertions can match
        // text across HTML line wrapping.
        return pane.getDocument().getText(0, pane.getDocument().getLength()).replaceAll("\\s+", " ");
    }

    /** Chooses the file in the next file dialog. */
    static void choose(File file) throws Exception {
        // Polls every 50 ms, up to 200 times (about ten seconds), for a showing dialog that holds
        // a JFileChooser. If none appears it returns without choosing, and the caller's timed get
        // fails instead.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JFileChooser.class) != null) {
                    JFileChooser chooser = find((JDialog) w, JFileChooser.class);
                    // The chooser is driven on the event thread, where Swing components must be
                    // touched. approveSelection closes the dialog as a press of its approve button
                    // would.
                    SwingUtilities.invokeAndWait(() -> {
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                    });
                    return;
                }
            Thread.sleep(50);
        }
    }

    @Test
    public void accountReportShowsPrintsAndSaves() throws Exception {
        ReportAccount report = new ReportAccount(null, setup);
        // Only the first group is ticked, so R8-003, which is only in the second group, must not
        // appear.
        check(report.bGControlPanel_081.getList(), "Абоненты R8");
        check(report.bGControlPanel_082.getList(), "Интернет");
        report.contractMask.setText("R8-*");
        // Index 0 picks the first report kind; without a kind the tab refuses to run, as
        // accountReportNeedsAKind shows.
        report.jList1.setSelectedIndex(0);
        report.bGControlPanel_121_actionPerformed(command("do"));
        String html = text(report.reportTextPane);
        assertTrue(html, html.contains("R8-001") && html.contains("R8-002") && html.contains("Интернет"));
        // 30 and 70 are this month's charges of R8-001 and R8-002, and 100 is the payment of
        // R8-001.
        assertTrue(html, html.contains("30.00") && html.contains("70.00") && html.contains("100.00"));
        assertFalse(html, html.contains("R8-003"));

        // Printing opens a printer dialog that blocks, so it runs on another thread. close
        // dismisses the dialog, and the loop after get checks that no PrintFrame stays
        // displayable.
        FutureTask<Void> print = StandIn.start(() -> report.bGControlPanel_121_actionPerformed(command("print")));
        assertNotNull("printer dialog", StandIn.close());
        print.get(10, TimeUnit.SECONDS);
        for (Window w : Window.getWindows())
            assertFalse("print frame left", w instanceof PrintFrame && w.isDisplayable());

        File file = File.createTempFile("account", ".html");
        FutureTask<Void> save = StandIn.start(() -> report.bGControlPanel_121_actionPerformed(command("save")));
        choose(file);
        save.get(10, TimeUnit.SECONDS);
        // The saved file is read as Cp1251, the encoding the test expects the report to be written
        // in.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "Cp1251").contains("Иванов"));
        file.delete();
    }

    @Test
    public void accountReportGroupsAndOr() throws Exception {
        ReportAccount report = new ReportAccount(null, setup);
        check(report.bGControlPanel_081.getList(), "Абоненты R8", "Организации R8");
        // ? matches one character, so the mask admits all three contracts and only the ticked
        // groups decide which are shown.
        report.contractMask.setText("R8-00?");
        report.jList1.setSelectedIndex(0);
        report.bGControlPanel_121_actionPerformed(command("do"));
        String html = text(report.reportTextPane);
        // With the default choice a contract must belong to every ticked group, which leaves only
        // R8-002. jRadioButton2 then takes contracts in any of the groups, which adds R8-001 and
        // the closed R8-003.
        assertTrue(html, html.contains("R8-002") && !html.contains("R8-001") && !html.contains("R8-003"));
        report.jRadioButton2.setSelected(true);
        report.bGControlPanel_121_actionPerformed(command("do"));
        html = text(report.reportTextPane);
        assertTrue(html, html.contains("R8-001") && html.contains("R8-002") && html.contains("R8-003"));
    }

    @Test
    public void accountReportNeedsAKind() throws Exception {
        ReportAccount report = new ReportAccount(null, setup);
        // Nothing is selected in jList1, so the tab shows a message instead of building a report.
        StandIn.start(() -> report.bGControlPanel_121_actionPerformed(command("do")));
        assertEquals("Выберите вид отчета", StandIn.close());
    }

    @Test
    public void balanceReportShowsBalances() throws Exception {
        ReportBalance report = new ReportBalance(null, setup);
        report.bGControlPanel_071.setDateString1(first);
        report.bGControlPanel_071.setDateString2(last);
        report.contractMask.setText("R8-001");
        report.bGControlPanel_121_actionPerformed(command("do"));
        String html = text(report.reportTextPane);
        // in 40 - 10, payments 100, charges 30, out 100
        assertTrue(html, html.matches(".*R8-001.*30\\.00.*100\\.00.*30\\.00.*100\\.00.*"));
        // The mask names only R8-001, so R8-002 must be absent.
        assertFalse(html, html.contains("R8-002"));
    }

    /** Sends a report by e-mail to the address typed and returns the message shown. */
    static String email(Runnable send, String address) throws Exception {
        // The send runs on another thread. answer types the address into the prompt, and close
        // dismisses the message that follows and returns its text.
        FutureTask<Void> task = StandIn.start(send);
        StandIn.answer(address);
        String message = StandIn.close();
        task.get(10, TimeUnit.SECONDS);
        return message;
    }

    @Test
    public void accountAndBalanceReportsGoByEmail() throws Exception {
        ReportAccount account = new ReportAccount(null, setup);
        account.contractMask.setText("R8-001");
        account.jList1.setSelectedIndex(0);
        assertEquals("Отчет отправлен", email(() -> account.bGControlPanel_121_actionPerformed(command("email")), "a8@example.com"));
        ReportBalance balance = new ReportBalance(null, setup);
        balance.contractMask.setText("R8-002");
        // A blank address is refused with a message. The retry with a filled-in address succeeds.
        assertEquals("Введите адрес E-mail", email(() -> balance.bGControlPanel_121_actionPerformed(command("email")), " "));
        assertEquals("Отчет отправлен", email(() -> balance.bGControlPanel_121_actionPerformed(command("email")), "b8@example.com"));
        // Each sent report is expected as a row in the outbox table; first fetches a row by its
        // email column.
        Store.Table outbox = StandIn.server().store.table("outbox");
        assertTrue(outbox.first("email", "a8@example.com").get("text").contains("R8-001"));
        assertTrue(outbox.first("email", "b8@example.com").get("text").contains("R8-002"));
    }

    @Test
    public void periodEndBeforeStartIsRefused() throws Exception {
        ReportBalance balance = new ReportBalance(null, setup);
        // The period runs backwards: its start is the month's last day and its end is the first
        // day.
        balance.bGControlPanel_071.setDateString1(last);
        balance.bGControlPanel_071.setDateString2(first);
        StandIn.start(() -> balance.bGControlPanel_121_actionPerformed(command("do")));
        assertEquals("Дата окончания периода раньше даты его начала", StandIn.close());

        ReportContract contracts = new ReportContract(null, setup);
        File file = File.createTempFile("contracts", ".html");
        // The temporary file is removed so that, afterwards, its absence shows the refused build
        // wrote nothing.
        file.delete();
        setFile(contracts, file);
        contracts.datePanel.setDateString1(last);
        contracts.datePanel.setDateString2(first);
        StandIn.start(() -> contracts.buildReport_actionPerformed(null));
        assertEquals("Дата окончания периода раньше даты его начала", StandIn.close());
        assertFalse(file.exists());
    }

    static void setFile(ReportContract report, File file) throws Exception {
        // Sets the tab's declared file field by reflection, so the report goes to this file
        // without a file dialog.
        java.lang.reflect.Field field = ReportContract.class.getDeclaredField("file");
        field.setAccessible(true);
        field.set(report, file);
    }

    static String build(ReportContract report) throws Exception {
        // Each build gets a fresh temporary file, whose text is read as Cp1251 and which is
        // deleted before returning.
        File file = File.createTempFile("contracts", ".txt");
        setFile(report, file);
        report.contractMask.setText("R8-*");
        report.datePanel.setDateString1(first);
        report.datePanel.setDateString2(last);
        // buildReport shows a message when it is done, so it runs on another thread while close
        // returns that message.
        StandIn.start(() -> report.buildReport_actionPerformed(null));
        assertEquals("Отчет сформирован", StandIn.close());
        String text = new String(Files.readAllBytes(file.toPath()), "Cp1251");
        file.delete();
        return text;
    }

    @Test
    public void contractReportIsSavedToAFile() throws Exception {
        ReportContract report = new ReportContract(null, setup);
        // Only the second group is ticked, holding R8-002 and the closed R8-003, so R8-001 must be
        // missing.
        check(report.groupPanel.getList(), "Организации R8");
        report.outPayment.doClick();
        report.outStatus.doClick();
        // The first transform in xsltList is expected to produce HTML, which the assertions check
        // starts with <html>.
        report.xsltList.setSelectedIndex(0);
        String html = build(report);
        assertTrue(html, html.startsWith("<html>") && html.contains("R8-002") && html.contains("250.50"));
        // The closed R8-003 is expected to show its status as закрыт.
        assertTrue(html, html.contains("закрыт") && !html.contains("R8-001"));
    }

    @Test
    public void contractReportThatCannotBeWrittenIsNotShownAsSaved() throws Exception {
        ReportContract report = new ReportContract(null, setup);
        File folder = Files.createTempDirectory("reports").toFile();
        // The folder absent is never created, so writing fails and the tab must report the error
        // instead of success.
        File file = new File(folder, "absent/contracts.html");
        setFile(report, file);
        report.contractMask.setText("R8-*");
        report.datePanel.setDateString1(first);
        report.datePanel.setDateString2(last);
        FutureTask<Void> build = StandIn.start(() -> report.buildReport_actionPerformed(null));
        // The error message ends with the absolute path of the file.
        assertEquals("Ошибка записи отчета в файл " + file.getAbsolutePath(), StandIn.close());
        build.get(10, TimeUnit.SECONDS);
        assertFalse(file.exists());
        folder.delete();
    }

    @Test
    public void contractReportShowsTheChosenParameters() throws Exception {
        Store store = StandIn.server().store;
        // Two parameters of type 1 are added. R8-002 gets a value only for Телефон R8, and only
        // that parameter is ticked.
        int phone = store.table("contract_parameters").save(0, Store.row("title", "Телефон R8", "pt", "1"));
        store.table("contract_parameters").save(0, Store.row("title", "Паспорт R8", "pt", "1"));
        String cid = store.table("contracts").first("title", "R8-002").get("id");
        store.table("contract_params").save(0, Store.row("cid", cid, "pid", "" + phone, "value", "555-12-34"));
        ReportContract report = new ReportContract(null, setup);
        check(report.parameterPanel.getList(), "Телефон R8");
        report.outParameter.doClick();
        report.reportFormatXML.setSelected(true);
        String xml = build(report);
        // (?s) lets . cross line breaks. The XML lists the contract, the parameter title and its
        // value in consecutive c elements.
        assertTrue(xml, xml.matches("(?s).*R8-002</c><c>Телефон R8</c><c>555-12-34.*") && !xml.contains("Паспорт R8"));
    }

    @Test
    public void contractReportTakesATypeGroup() throws Exception {
        ReportContract report = new ReportContract(null, setup);
        // Ticking the parent type Безнал R8 is expected to take payments of its child Банк, so
        // R8-002 appears with this month's payment.
        check(report.paymentPanel.getList(), "Безнал R8");
        check(report.outPaymentPanel.getList(), "Безнал R8");
        report.outPayment.doClick();
        report.reportFormatXML.setSelected(true);
        String xml = build(report);
        // A payment row lists the contract, date, type and amount in that order.
        assertTrue(xml, xml.contains("R8-002</c><c>" + first + "</c><c>Банк</c><c>250.50") && !xml.contains("R8-001"));
    }

    @Test
    public void detailedBalanceCountsOnlyWithBalance() throws Exception {
        ReportContract report = new ReportContract(null, setup);
        report.reportFormatXML.setSelected(true);
        // The first click turns the balance output on, and outBalance2 asks for the detailed
        // balance lines.
        report.outBalance.doClick();
        report.outBalance2.setSelected(true);
        assertTrue(build(report).contains("Баланс за "));
        // A second click turns the balance output off, and the detailed lines must vanish with it
        // even though outBalance2 stays selected.
        report.outBalance.doClick();
        String xml = build(report);
        assertTrue(xml, xml.contains("<report") && !xml.contains("Баланс"));
    }

    @Test
    public void contractReportOpensWithoutItsLists() throws Exception {
        SetupData refused = StandIn.setup();
        ((seltevo.billing.module.admin.DBInfo) refused.get("dbActive")).getTransferData().setUser("admin", "wrong");
        ReportContract report = new ReportContract(null, refused);
        assertEquals(0, report.groupPanel.getList().getModel().getSize());
    }
}
