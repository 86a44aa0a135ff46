/*
 * Drives the module editor, the services editor of one module and the scheduled task editor
 * through their own handlers, then reads the saved state back from their tables. A save that hides
 * an editor posts a reload of the list, so each save is followed by flush before a row is looked
 * up with selectRow. Calls that open a modal message box run through later, while the test thread
 * answers or closes the box and then joins. Rows are found by their text, never by position.
 */
package seltevo.billing.module.admin;

import static org.junit.Assert.*;
import static seltevo.billing.StandIn.command;
import static seltevo.billing.module.admin.UsersTest.later;
import static seltevo.billing.module.admin.UsersTest.selectRow;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

/**
 * Modules and their services, scheduled tasks, against the stand-in.
 */
public class ModulesTasksTest {

    /**
     * Filled once in signIn and shared by every test of the class.
     */
    static SetupData setup;

    @BeforeClass
    public static void signIn() throws Exception {
        setup = StandIn.setup();
    }

    /** Lets the event thread run what hiding an editor posted (the reload of the list). */
    static void flush() throws Exception {
        // An empty task queued with invokeAndWait returns only after every event posted before it
        // has run, which is what makes the reload visible to the next selectRow.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Adds a module of the first type through the module editor and returns its id. */
    static String module(EditorModuleAndService panel, String title) throws Exception {
        panel.newItem();
        panel.editor.title.setText(title);
        // The OK handler runs on the event thread as a click would; flush then waits for the list
        // reload the save posted, without which selectRow would search the old rows.
        SwingUtilities.invokeAndWait(() -> panel.editor.buttonPanel_actionPerformed(command("ok")));
        flush();
        selectRow(panel.modulesTable, 1, title);
        // The null message is never needed here, since the row was selected just before.
        return Utils.getRowID(null, panel.modulesTable, null);
    }

    @Test
    public void moduleNewEditDelete() throws Exception {
        EditorModuleAndService panel = new EditorModuleAndService(null, setup);
        flush(); // the reload its construction posted
        panel.newItem();
        // A new module may choose its base type; the edit below checks that the choice is locked
        // once the module exists.
        assertTrue(panel.editor.baseModule.isEnabled());
        Utils.setComboBoxSelection(panel.editor.baseModule, "card");
        // The stand-in refuses a module without a title.
        Thread t = later(() -> panel.editor.buttonPanel_actionPerformed(command("ok")));
        // The refusal comes as a modal box, so the save runs through later and the test reads the
        // box's text from StandIn.close before joining.
        assertEquals("Введите название модуля", StandIn.close());
        t.join();
        panel.editor.title.setText("Карты");
        SwingUtilities.invokeAndWait(() -> panel.editor.buttonPanel_actionPerformed(command("ok")));
        flush();
        assertTrue(selectRow(panel.modulesTable, 1, "Карты"));
        // Column 1 holds the module title and column 2 the text shown for the base type chosen
        // above.
        assertEquals("Карты оплаты", panel.modulesTable.getValueAt(panel.modulesTable.getSelectedRow(), 2));

        panel.editItem();
        assertEquals("Карты", panel.editor.title.getText());
        assertFalse(panel.editor.baseModule.isEnabled());
        panel.editor.title.setText("Карты оплаты 2");
        SwingUtilities.invokeAndWait(() -> panel.editor.buttonPanel_actionPerformed(command("ok")));
        flush();
        assertTrue(selectRow(panel.modulesTable, 1, "Карты оплаты 2"));

        // Deleting asks first; answering YES lets the delete and its reload go ahead, and flush
        // waits for that reload before the row is looked for.
        t = later(panel::deleteItem);
        assertEquals("Удалить модуль?", StandIn.answer(JOptionPane.YES_OPTION));
        t.join();
        flush();
        assertFalse(selectRow(panel.modulesTable, 1, "Карты оплаты 2"));
    }

    @Test
    public void servicesOfAModuleNewRenameDelete() throws Exception {
        EditorModuleAndService panel = new EditorModuleAndService(null, setup);
        flush(); // the reload its construction posted
        ServicesEditor services = panel.servicesEditor;
        // The services editor works on one module: setID binds it to the new module's id and
        // setData loads that module's services, which must come before any service is added.
        services.setID(module(panel, "Интернет"));
        services.setData();

        for (String title : new String[] {"Трафик", "Абонплата"}) {
            services.actionPerformed(command("newItem"));
            // Each new service starts with a default title, checked here before it is replaced.
            assertEquals("Новая услуга", services.title.getText());
            services.title.setText(title);
            // Unlike the module editor's OK, this handler is called on the test thread; flush
            // still waits for the reload it posts.
            services.bGControlPanel_021_actionPerformed(command("ok"));
            flush();
        }
        assertTrue(selectRow(services.services, 1, "Трафик"));
        services.actionPerformed(command("editItem"));
        services.title.setText("Трафик входящий");
        services.bGControlPanel_021_actionPerformed(command("ok"));
        flush();
        assertTrue(selectRow(services.services, 1, "Трафик входящий"));

        Thread t = later(() -> services.actionPerformed(command("deleteItem")));
        assertEquals("Удалить услугу?", StandIn.answer(JOptionPane.YES_OPTION));
        t.join();
        flush();
        assertFalse(selectRow(services.services, 1, "Трафик входящий"));
        // Deleting one service leaves the other service of the same module in place.
        assertTrue(selectRow(services.services, 1, "Абонплата"));
    }

    @Test
    public void scheduledTaskNewEditDelete() throws Exception {
        ScheduledTasks tasks = new ScheduledTasks(setup);
        tasks.newItem();
        TaskEditorPanel editor = tasks.editor;
        // Out-of-range values are dropped by checkValues before saving: 75 is no minute.
        editor.min.setText("0,75");
        editor.hh.setText("3");
        editor.dw.setText("1-5");
        editor.period.setDateString1("01.12.2025");
        // The procedure is chosen by the value 3, and the task table then shows its title in
        // column 1.
        Utils.setComboBoxSelection(editor.procName, "3");
        editor.prior.setSelectedIndex(2);
        editor.status.setSelectedIndex(1);
        editor.comment.setText("ночная архивация");
        editor.params.setText("days=30\nzip=1");
        editor.bGControlPanel_021_actionPerformed(command("ok"));
        flush();
        // checkValues rewrote the minute field in place, dropping 75 and keeping 0.
        assertEquals("0", editor.min.getText());
        assertTrue(selectRow(tasks.tableTasks, 4, "ночная архивация"));
        int row = tasks.tableTasks.getSelectedRow();
        assertEquals("Архивация журналов", tasks.tableTasks.getValueAt(row, 1));
        assertEquals("включено", tasks.tableTasks.getValueAt(row, 2));
        // Column 3 joins minute, hour, a field left unset, month and weekday: 0, 3, *, * for the
        // unset month and 1-5, giving 0 3 * * 1-5.
        assertEquals("0 3 * * 1-5", tasks.tableTasks.getValueAt(row, 3));

        tasks.editItem();
        // Reloading formats values differently from how they were typed: the range comes back with
        // spaces and the parameters with a closing line break.
        assertEquals("1 - 5", editor.dw.getText());
        assertEquals("01.12.2025", editor.period.getDateString1());
        assertEquals(2, editor.prior.getSelectedIndex());
        assertEquals("days=30\nzip=1\n", editor.params.getText());
        editor.mm.setText("6-8");
        editor.bGControlPanel_021_actionPerformed(command("ok"));
        flush();
        selectRow(tasks.tableTasks, 4, "ночная архивация");
        // Only mm changed, and it lands in the fourth field.
        assertEquals("0 3 * 6-8 1-5", tasks.tableTasks.getValueAt(tasks.tableTasks.getSelectedRow(), 3));

        // deleteItem is called straight from the test thread with nothing answered, so this path
        // must not open a modal box or the test would block.
        tasks.deleteItem();
        assertFalse(selectRow(tasks.tableTasks, 4, "ночная архивация"));
    }
}
