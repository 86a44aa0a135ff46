/*
 * Checks the error log and query log viewers, the period panel and the parameters screen against
 * the StandIn server, with one signed-in setup shared by all tests. Log rows come from requests
 * posted straight through TransferData; the viewers are then filtered by combo choice and their
 * status line, pager, table and message text compared. Moving the period a year back shows the
 * empty case. The last test opens the parameters screen twice to see that a date set in the first
 * is shown by the second.
 */
package seltevo.billing.module.admin;

import static org.junit.Assert.*;
import static seltevo.billing.module.admin.ModulesTasksTest.module;
import static seltevo.billing.StandIn.command;
import static seltevo.billing.StandIn.find;
import static seltevo.billing.module.admin.UsersTest.later;
import static seltevo.billing.module.admin.UsersTest.newUser;

import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.BGControlPanel_09;
import seltevo.billing.module.common.BGControlPanel_14;
import seltevo.billing.module.common.EditorParameters;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;

/**
 * The error log, the query log and the parameters screen, against the stand-in.
 */
public class LogsTest {

    static SetupData setup;

    @BeforeClass
    public static void signIn() throws Exception {
        setup = StandIn.setup();
    }

    static void choose(JComboBox combo, String title) {
        // Selects the item with that text; the assertion fails when no item matches.
        for (int i = 0; i < combo.getItemCount(); i++)
            if (combo.getItemAt(i).toString().equals(title)) combo.setSelectedIndex(i);
        assertEquals(title, combo.getSelectedItem().toString());
    }

    /** The same month a year ago, when nothing was logged. */
    static void yearAgo(BGControlPanel_14 period) {
        // Today one year back; the tests take that period to hold no log rows.
        Calendar date = new GregorianCalendar();
        date.add(Calendar.YEAR, -1);
        period.setDate(date);
    }

    static void send(TransferData td, String module, String action, int mid) throws Exception {
        Request request = new Request();
        request.setModule(module);
        request.setAction(action);
        request.setModuleID(mid);
        // Any reply is not used; the tests only need the server to log the request.
        td.postData(request);
    }

    @Test
    public void errorLogFiltersPagesAndShowsMessage() throws Exception {
        // module() returns the id of the module titled "Журнальный" as text, parsed here.
        int mid = Integer.parseInt(module(new EditorModuleAndService(null, setup), "Журнальный"));
        // Every refusal is an error of the module the request named.
        TransferData td = ((DBInfo) setup.get("dbActive")).getTransferData();
        // 25 refusals at 20 rows a page give two pages: rows 1 to 20, then 21 to 25.
        for (int i = 0; i < 25; i++) send(td, "load", "Nothing", mid);

        ErrorLogViewer viewer = new ErrorLogViewer(setup);
        choose(viewer.servicesComboBox, "Журнальный");
        assertEquals("Всего: 25. Показаны с 1 по 20.", viewer.status.getText());
        assertEquals(2, viewer.pager.getMaxValue());
        // Selecting a row shows that error's full message below the table.
        viewer.errorLogTable.setRowSelectionInterval(0, 0);
        assertTrue(viewer.messageText.getText().endsWith("Неизвестное действие: модуль load, действие Nothing"));

        // The next page reloads with a row selected.
        viewer.pager.setCurrentValue(2);
        // The pager is moved to page 2 and the change event is passed straight to the viewer's
        // handler, which reloads that page.
        viewer.pager_propertyChange(new PropertyChangeEvent(viewer.pager, "toNext", 1, 2));
        assertEquals("Всего: 25. Показаны с 21 по 25.", viewer.status.getText());
        assertEquals(5, viewer.errorLogTable.getRowCount());
        assertEquals("", viewer.messageText.getText());
        assertEquals("Журнальный", viewer.servicesComboBox.getSelectedItem().toString());

        yearAgo(viewer.periodPanel);
        // "do" reloads with the current filter and period; a year back nothing was logged, so the
        // table is empty.
        viewer.actionPanel_actionPerformed(command("do"));
        assertEquals(0, viewer.errorLogTable.getRowCount());
    }

    @Test
    public void queryLogShowsAUsersRequests() throws Exception {
        // Saving the new user lets a second TransferData sign in as lena, so her two requests can
        // be told apart from the admin's.
        newUser(setup, "lena", "lena123", "lena123").bGControlPanel_02_actionPerformed(command("ok"));
        TransferData td = new TransferData(new URL(StandIn.url()));
        td.setUser("lena", "lena123");
        send(td, "admin", "MenuAndToolBar", 0);
        send(td, "admin", "UserList", 0);

        QueryLogViewer viewer = new QueryLogViewer(null, setup);
        assertTrue(viewer.queryTable.getRowCount() > 0);
        choose(viewer.usersComboBox, "lena");
        assertEquals("Всего: 2. Показаны с 1 по 2.", viewer.status.getText());
        // Row 1 is the second request, UserList; column 4 holds the action.
        assertEquals("UserList", viewer.queryTable.getValueAt(1, 4));
        viewer.queryTable.setRowSelectionInterval(1, 1);
        // The request's parameters are shown as key=value lines sorted by key.
        assertEquals("action=UserList\nmid=0\nmodule=admin\n", viewer.messageText.getText());
        assertEquals("lena", viewer.usersComboBox.getSelectedItem().toString());

        yearAgo(viewer.periodPanel);
        viewer.actionPanel_actionPerformed(command("do"));
        assertEquals(0, viewer.queryTable.getRowCount());
    }

    @Test
    public void periodEndIsLastDayOfChosenMonth() {
        BGControlPanel_14 period = new BGControlPanel_14();
        int year = new GregorianCalendar().get(Calendar.YEAR);
        // After a day in January, picking February in the month combo sets the period to the whole
        // of February, from the 1st to its last day, 28 or 29 depending on the year.
        period.setDate(new GregorianCalendar(year, Calendar.JANUARY, 10));
        find(period, JComboBox.class).setSelectedIndex(Calendar.FEBRUARY);
        int last = new GregorianCalendar(year, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals("01.02." + year, period.getDateString1());
        assertEquals(last + ".02." + year, period.getDateString2());
    }

    @Test
    public void closedPeriodDateIsKept() throws Exception {
        // The screen embeds the kernel configuration, whose bundle comes with the services package.
        Assume.assumeNotNull(getClass().getResource("/seltevo/billing/module/services/setup.properties"));
        // Reached only when the services bundle is on the classpath; otherwise Assume skips the
        // test rather than failing it.
        EditorParameters editor = parameters();
        GregorianCalendar date = new GregorianCalendar(2024, Calendar.MARCH, 31);
        // A month-end date is set in the first editor, and a freshly opened second editor must
        // show the same date.
        find(editor, BGControlPanel_09.class).setDateCalendar(date);
        assertEquals("31.03.2024", find(parameters(), BGControlPanel_09.class).getDateString());
    }

    /** The parameters screen as opened; a message box of its configuration part is closed. */
    static EditorParameters parameters() throws Exception {
        EditorParameters[] editor = new EditorParameters[1];
        // The constructor may open a message box and block; if the thread is still running after 3
        // seconds, that box is closed and the thread joined again.
        Thread t = later(() -> editor[0] = new EditorParameters(null, setup, "Настройка..."));
        t.join(3000);
        if (t.isAlive()) StandIn.close();
        t.join();
        return editor[0];
    }
}
