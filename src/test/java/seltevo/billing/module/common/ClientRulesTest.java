/*
 * Checks shared client pieces one at a time: menu items that start a BillingAction by class name,
 * the Updater against a second server built on a copy of the data, status checks of replies, list
 * and combo building, date text, table loading, the text form of a stepped bit mask, shift moves
 * in the mask editor, frame centring and row id lookup. Calls that open a modal box run through
 * StandIn.start, and the test reads the box through StandIn.close before waiting on the returned
 * task.
 */
package seltevo.billing.module.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JFrame;

import org.junit.Test;
import org.w3c.dom.Document;

import seltevo.billing.StandIn;
import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.common.table.BGTable;
import standin.BillingServer;

/**
 * Menu actions, the module update and the shared rules the screens rest on.
 */
public class ClientRulesTest {

    /**
     * Records the mid attribute of the node setup holds under the key it is given; the menu test
     * expects the clicked item's mid in the static got.
     */
    public static class Recorder implements BillingAction {
        static String got;
        public void doAction(JFrame frame, SetupData setup, String key) {
            got = Utils.getAttributeValue((org.w3c.dom.Node) setup.get(key), "mid", null);
        }
    }

    static Document xml(String text) {
        return CommonUtils.parseDoc(text);
    }

    @Test
    public void menuItemStartsItsActionByName() throws Exception {
        SetupData setup = StandIn.setup();
        UniMenuBar bar = new UniMenuBar();
        // The known item names Recorder and carries mid 7; the other names a class that does not
        // exist.
        bar.setMenuData(null, setup, xml("<menuBar><menu title='М'><item title='a' mid='7' className='"
            + Recorder.class.getName() + "'/><item title='b' className='no.such.Action'/></menu></menuBar>").getDocumentElement());
        JMenuItem known = bar.getMenu(0).getItem(0), unknown = bar.getMenu(0).getItem(1);
        known.doClick();
        assertEquals("7", Recorder.got);
        // The unknown class shows an error box, so the click runs through StandIn.start and the
        // box text is read through StandIn.close.
        StandIn.start(unknown::doClick);
        assertEquals("Ошибка! Класс 'no.such.Action' - не найден", StandIn.close());
    }

    @Test
    public void updaterUnpacksNewerPacketOnlyAndTakesRefusalForNoUpdate() throws Exception {
        Updater updater = new Updater();
        updater.init(null, StandIn.setup(), "installer", 0);
        // Against the usual server nothing is newer, so no update is reported.
        assertFalse(updater.updateModules());

        // The second server runs on a copy of the data files, so packets and modules.xml can be
        // rewritten without touching the first server's directory.
        File data = Files.createTempDirectory("standin").toFile();
        File real = StandIn.server().dataDir;
        for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) Files.walk(real.toPath())::iterator)
            if (Files.isRegularFile(p)) {
                File copy = new File(data, real.toPath().relativize(p).toString());
                copy.getParentFile().mkdirs();
                Files.copy(p, copy.toPath());
            }
        // A module listed with no packet: the refusal is shown and taken for no update.
        Files.writeString(new File(data, "modules.xml").toPath(), "<installed_modules><item name='none' pack_client='no'/></installed_modules>");
        BillingServer newer = new BillingServer(StandIn.server().settings, data);
        // start(0) returns the port it listens on, which goes into the DBInfo URL.
        int port = newer.start(0);
        SetupData setup = StandIn.setup();
        DBInfo db = new DBInfo("new", "http://localhost:" + port + "/", "", "");
        db.getTransferData().setUser("admin", "admin1");
        setup.put("dbActive", db);
        // init runs again so the updater uses the dbActive now pointing at the second server.
        updater.init(null, setup, "installer", 0);
        // Starts true so the false asserted later shows updateModules itself returned false.
        final boolean[] updated = {true};
        java.util.concurrent.FutureTask<Void> t = StandIn.start(() -> updated[0] = updater.updateModules());
        assertEquals("Нет клиентского пакета модуля none", StandIn.close());
        t.get();
        assertFalse(updated[0]);

        File packet = new File(data, "packets/kernel");
        Files.delete(new File(packet, "readme.txt").toPath());
        // The kernel packet now holds only kernel-test.jar with new contents, and modules.xml
        // lists kernel at 3.1, which the test expects to count as an update.
        Files.writeString(new File(packet, "kernel-test.jar").toPath(), "новый");
        Files.writeString(new File(data, "modules.xml").toPath(),
            "<installed_modules><item name='kernel' version='3.1' pack_client='seltevo.billing'/></installed_modules>");
        // Unpacking writes into lib under the working directory; the finally block removes the jar
        // and stops the second server even when an assertion fails.
        File unpacked = new File("lib/kernel-test.jar");
        try {
            assertTrue(updater.updateModules());
            assertEquals("новый", Files.readString(unpacked.toPath()));
        } finally {
            unpacked.delete();
            newer.stop();
        }
    }

    @Test
    public void checkStatusOnOkErrorAndNoReply() throws Exception {
        assertTrue(Utils.checkStatus(null, xml("<data status='ok'/>")));
        // A missing reply gives false with no box, as nothing is closed here.
        assertFalse(Utils.checkStatus(null, null));
        final boolean[] result = {true};
        // An error status shows the element's text in a box and yields false.
        java.util.concurrent.FutureTask<Void> t = StandIn.start(() -> result[0] = Utils.checkStatus(null, xml("<data status='error'>Нет прав</data>")));
        assertEquals("Нет прав", StandIn.close());
        t.get();
        assertFalse(result[0]);
    }

    @Test
    public void listsAndCombosKeepIdsAndPreselect() {
        Document doc = xml("<data><list><item id='1' title='один'/><item id='2' title='два' selected='1'/></list></data>");
        JList list = new JList();
        // The third argument is the id to select; item 2 is also flagged by selected='1', which
        // the ListItem keeps.
        Utils.buildList(list, Utils.getNode(doc, "list"), "2");
        ListItem item = (ListItem) list.getSelectedValue();
        assertEquals("два", item.getText());
        assertTrue(item.isSelected());
        assertEquals("2", item.getAttribute("id"));

        // buildComboBox selects the item with the given id and with null falls back to the first
        // item; ComboBoxItem keeps the id as its object.
        DefaultComboBoxModel model = Utils.buildComboBox(Utils.getNode(doc, "list"), "2");
        assertEquals("2", ((ComboBoxItem) model.getSelectedItem()).getObject());
        assertEquals("1", ((ComboBoxItem) Utils.buildComboBox(Utils.getNode(doc, "list"), null).getSelectedItem()).getObject());
    }

    @Test
    public void dateTextWithEmptyInput() {
        assertNull(Utils.convertStringToCalendar(""));
        // The 31st of February does not exist, so parsing is strict and gives null instead of
        // rolling over into March.
        assertNull(Utils.convertStringToCalendar("31.02.2024"));
        // A null calendar formats as empty text, the reverse of the empty input case.
        assertEquals("", Utils.convertCalendarToString(null));
        Calendar c = Utils.convertStringToCalendar("05.03.2024");
        assertEquals("05.03.2024", Utils.convertCalendarToString(c));
    }

    @Test
    public void tableKeepsTextOfTypedColumnsAndTakesDataBeforeHeader() {
        BGTable table = new BGTable();
        table.updateData(xml("<table><data><row f0='5'/></data></table>").getDocumentElement());
        // Rows with no header are ignored and leave no model.
        assertNull(table.getBGTableModel());
        table.updateData(xml("<table><header><c title='id' class='java.lang.String'/><c title='n' class='java.lang.Integer'/></header>"
            + "<data><row f0='abc' f1='7'/></data></table>").getDocumentElement());
        assertEquals("abc", table.getValueAt(0, 0));
        // The header's class attribute types each column: String keeps abc as text and Integer
        // turns 7 into a number; cells f0 and f1 map to columns by index.
        assertEquals(7, table.getValueAt(0, 1));
    }

    @Test
    public void maskRangesEndOnSteppedValues() {
        // Bit i stands for min plus i times step: 0b01101 sets bits 0, 2 and 3, so with min 1 and
        // step 1 the values are 1, 3 and 4, and the adjacent 3 and 4 join as 3-4.
        assertEquals("1,3-4", new BGObject_01(1, 5, 1, 0b01101).toString());
        // With step 6, bits 0, 1 and 3 give 0, 6 and 18; 0 and 6 are adjacent steps and join as
        // 0-6 while 18 stands alone, and bits 2 and 3 below give 12-18.
        assertEquals("0-6,18", new BGObject_01(0, 23, 6, 0b1011).toString());
        assertEquals("12-18", new BGObject_01(0, 23, 6, 0b1100).toString());
    }

    @Test
    public void shiftMoveTogglesEachCellOnce() {
        Editor editor = new Editor();
        editor.setSize(100, 20);
        editor.setData(1, 4, 1, 0);
        // Shift-moves at x 5, 6, 7 and 30 on an editor set to min 1, max 4, step 1 and an empty
        // mask must set bits 0 and 1, each once, giving 3.
        for (int x : new int[] {5, 6, 7, 30})
            editor.dispatchEvent(new java.awt.event.MouseEvent(editor, java.awt.event.MouseEvent.MOUSE_MOVED, 0,
                java.awt.event.InputEvent.SHIFT_DOWN_MASK, x, 15, 0, false));
        assertEquals(3, editor.getData());
    }

    @Test
    public void frameLargerThanScreenStaysOnIt() {
        BGFrame frame = new BGFrame();
        java.awt.Dimension screen = frame.getToolkit().getScreenSize();
        frame.setSize(screen.width + 200, screen.height - 100);
        frame.moveWindowToCenterScreen();
        // The frame is wider than the screen, so centring would put x at -100; it is held at 0,
        // while y is (screen height minus frame height) / 2 = 50.
        assertEquals(new java.awt.Point(0, 50), frame.getLocation());
        frame.dispose();
    }

    @Test
    public void rowIdWithNoRowSelected() throws Exception {
        BGTable table = new BGTable();
        table.updateData(xml("<table><header><c title='id'/></header><data><row f0='5'/></data></table>").getDocumentElement());
        final String[] id = {"x"};
        // With no row selected the message is shown and null returned; id starts as x so the null
        // proves the assignment happened.
        java.util.concurrent.FutureTask<Void> t = StandIn.start(() -> id[0] = Utils.getRowID(null, table, "Выберите строку"));
        assertEquals("Выберите строку", StandIn.close());
        t.get();
        assertNull(id[0]);
        table.setRowSelectionInterval(0, 0);
        // Once row 0 is selected the id is read from its first column.
        assertEquals("5", Utils.getRowID(null, table, "Выберите строку"));
    }
}
