package seltevo.billing.module.contract;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import seltevo.billing.ShellFrame;
import seltevo.billing.StandIn;
import seltevo.billing.module.admin.UserAuth;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.SetupData;
import standin.Store;

/**
 * Test support for the contract card: the main window, contracts in the stand-in, and the modal
 * windows the card opens.
 */
public class Card {

    /** The client bundle against the stand-in, without the update check. */
    public static class Bundle extends StandIn.Bundle {
        protected Object handleGetObject(String key) {
            // Answering "no" to "update" turns the update check off.
            return "update".equals(key) ? "no" : super.handleGetObject(key);
        }
    }

    public static ShellFrame frame;
    public static SetupData setup;

    /** The main window; its sign-in dialog is closed, the card's requests go with StandIn's signed-in setup. */
    public static synchronized ShellFrame frame() throws Exception {
        // Made once and shared by every caller.
        if (frame == null) {
            setup = StandIn.setup();
            ShellFrame[] made = new ShellFrame[1];
            // The constructor blocks while the modal sign-in dialog is open, so it runs on another
            // thread.
            FutureTask<Void> t = StandIn.start(() -> made[0] = new ShellFrame(Bundle.class.getName()));
            UserAuth auth = window(UserAuth.class);
            // Closing the dialog on the event thread lets the constructor return.
            SwingUtilities.invokeAndWait(auth::dispose);
            t.get();
            frame = made[0];
        }
        return frame;
    }

    public static Store.Table table(String name) throws Exception {
        return StandIn.server().store.table(name);
    }

    public static Map<String, String> contract(int cid) throws Exception {
        return table("contracts").get(cid);
    }

    /** A contract of the stand-in from alternating fields and values. */
    public static int contract(String... fields) throws Exception {
        int cid = table("contracts").save(0, Store.row(fields));
        // A default title only when the fields gave none, for example "Т-12" for cid 12.
        contract(cid).putIfAbsent("title", "Т-" + cid);
        return cid;
    }

    /** The contract open in the main window. */
    public static ContractEditor open(int cid) throws Exception {
        // Calling frame() here sets the frame field before addTab uses it.
        ContractEditor editor = new ContractEditor(frame(), setup, cid, "");
        frame.addTab(editor);
        return editor;
    }

    /** A sub panel of the card as its tree shows it. */
    public static <T extends ContractSubPanel> T panel(T panel, int cid) throws Exception {
        // Each call opens another tab for cid.
        panel.setParentComponent(open(cid));
        return panel;
    }

    /** The showing window of the type, waited for. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        // Up to 200 tries 50 ms apart, about 10 s in all.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    /** Presses the button with this text inside c. */
    public static boolean press(Container c, String text) {
        // Depth first; the first button with this text is pressed.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
                return true;
            }
            if (child instanceof Container && press((Container) child, text)) return true;
        }
        return false;
    }

    /** Selects the combo item whose id is id. */
    public static void choose(JComboBox combo, Object id) {
        // Compared as text, so 5 matches "5". Every match is selected, and the last one wins.
        for (int i = 0; i < combo.getItemCount(); i++)
            if (String.valueOf(id).equals(String.valueOf(((ComboBoxItem) combo.getItemAt(i)).getObject())))
                combo.setSelectedIndex(i);
    }

    /** Selects the list item whose id is id. */
    public static void choose(JList list, Object id) {
        // Compared as text; the last match stays selected.
        for (int i = 0; i < list.getModel().getSize(); i++)
            if (String.valueOf(id).equals(((ListItem) list.getModel().getElementAt(i)).getAttribute("id")))
                list.setSelectedIndex(i);
    }
}
