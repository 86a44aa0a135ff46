package seltevo.billing.module.tariff;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.SetupData;
import standin.Store;

/**
 * Test support of the tariff tests: the modules "Телефония" (phone) and "Dialup" (dialup) with two
 * services stored in the stand-in as the administration screens would leave them, and Swing helpers.
 */
class TariffFixture {

    static SetupData setup() throws Exception {
        Store store = StandIn.server().store;
        // A module is looked up by name before it is saved, so calling setup() before each test
        // stores no second row.
        module(store, "Телефония", "phone");
        String dialup = module(store, "Dialup", "dialup");
        // Services are saved only when missing.
        for (String title : new String[] {"Время", "Трафик"})
            if (store.table("services").first("title", title) == null)
                store.table("services").save(0, Store.row("mid", dialup, "title", title));
        return StandIn.setup();
    }

    private static String module(Store store, String title, String name) {
        Map<String, String> m = store.table("modules").first("name", name);
        // save returns the new row's id, which is used as the module id.
        return m != null ? m.get("id") : String.valueOf(store.table("modules").save(0, Store.row("title", title, "name", name)));
    }

    static String id(String table, String field, String value) throws Exception {
        // Fails with a NullPointerException when no row matches.
        return StandIn.server().store.table(table).first(field, value).get("id");
    }

    /** Selects the list item titled title. */
    static void select(JList list, String title) {
        for (int i = 0; i < list.getModel().getSize(); i++)
            if (title.equals(((ListItem) list.getModel().getElementAt(i)).toString())) list.setSelectedIndex(i);
    }

    /** Runs job on the event thread, as a click whose handler opens a modal window; flush() waits for its end. */
    static void later(Runnable job) {
        // Returns at once, leaving the caller to answer the modal window the job opens.
        SwingUtilities.invokeLater(job);
    }

    /** Answers the next input box with text. */
    static void input(String text) throws Exception {
        // Polls for up to 10 s; when no input box shows, it returns without answering.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    // The input value is set before the value, because setting the value closes
                    // the box.
                    pane.setInputValue(text);
                    pane.setValue(JOptionPane.OK_OPTION);
                    return;
                }
            Thread.sleep(50);
        }
    }

    /** Waits until the events posted so far (component shown, …) have run. */
    static void flush() throws Exception {
        // Runs after every event queued before it; events those events queue are not waited for.
        SwingUtilities.invokeAndWait(() -> { });
    }
}
