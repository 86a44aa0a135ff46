/*
 * Drives the client as a user would: a ShellFrame built with a bundle aimed at the StandIn server,
 * the modal sign-in, the toolbar's period button and calendar, a tab that receives toolbar
 * commands and then closes, and the switch to a second server. All tests share one frame and run
 * in name order, a_ to e_, because each relies on the state the earlier ones leave; e_ needs the
 * signed-in frame from b_. Helpers poll Window.getWindows for showing windows and walk component
 * trees by type, since dialogs appear asynchronously on the event thread.
 */
package seltevo.billing;

import static seltevo.billing.StandIn.find;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.admin.UserAuth;
import seltevo.billing.module.common.BGControlPanel_05;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.CalendarDialog;
import seltevo.billing.module.common.Utils;

/**
 * The client as a user starts it: window, sign-in, server switch, toolbar and tabs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShellFrameTest {

    static ShellFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        StandIn.server();
        // The frame is built on its own thread so this method can go on to wait for the sign-in
        // dialog, whose owner is the frame.
        new Thread(() -> new ShellFrame("seltevo.billing.StandIn$Bundle")).start();
        frame = (ShellFrame) window(UserAuth.class).getOwner();
    }

    static seltevo.billing.module.common.SetupData setup() throws Exception {
        // setup is a private field of BGFrame, read by reflection to reach the server list and the
        // active server.
        java.lang.reflect.Field f = seltevo.billing.module.common.BGFrame.class.getDeclaredField("setup");
        f.setAccessible(true);
        return (seltevo.billing.module.common.SetupData) f.get(frame);
    }

    @SuppressWarnings("unchecked")
    static <T> Vector<T> all(Container c, Class<T> type) {
        Vector<T> found = new Vector<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            // Matching containers are searched too, so nested matches are found, depth first.
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    static <T extends Window> T window(Class<T> type) throws Exception {
        // Polls 200 times at 50 ms, about 10 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Fills the login dialog and presses OK on another thread; returns the message shown, if any. */
    static String signIn(UserAuth auth, String login, String pswd, boolean expectMessage) throws Exception {
        // The fields and OK button are handled on the event thread through StandIn.start; when a
        // message box is expected, close() answers it from this thread, then task.get() waits for
        // the click handler to finish.
        java.util.concurrent.FutureTask<Void> task = StandIn.start(() -> {
            // Password fields get the password and every other text field the login.
            for (JTextField field : all(auth, JTextField.class))
                field.setText(field instanceof JPasswordField ? pswd : login);
            find(auth, BGControlPanel_05.class, null).getButtonOk().doClick();
        });
        String message = expectMessage ? StandIn.close() : null;
        task.get();
        return message;
    }

    @Test
    public void a_startShowsFullWindowThenLogin() throws Exception {
        UserAuth auth = window(UserAuth.class);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        assertTrue(frame.isShowing());
        assertEquals(new Dimension(screen.width, screen.height - 25), frame.getSize());
        assertTrue(auth.isModal());
    }

    @Test
    public void b_signInChecksThenInstallsMenu() throws Exception {
        UserAuth auth = window(UserAuth.class);
        // A blank login, a password shorter than five characters and wrong credentials each leave
        // the dialog open with its message, so the next attempt can reuse it.
        assertEquals("Не введен ЛОГИН", signIn(auth, " ", "admin1", true));
        assertEquals("Пароль должен содержать от 5 до 15 символов", signIn(auth, "admin", "adm", true));
        assertEquals("Неверный логин или пароль", signIn(auth, "admin", "wrong1", true));
        // Correct credentials show no message; the dialog closes and the menu is installed.
        signIn(auth, "admin", "admin1", false);
        assertFalse(auth.isShowing());
        assertEquals("Договоры", frame.getJMenuBar().getMenu(0).getText());
        assertTrue(frame.getTitle().endsWith(") ООО \"Тест\""));
        assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", javax.swing.UIManager.getLookAndFeel().getClass().getName());
    }

    @Test
    public void c_periodButtonPicksDateInCalendar() throws Exception {
        JToolBar toolBar = find(frame.getContentPane(), JToolBar.class, null);
        // The first button found with the dashed text is the one whose label is checked after the
        // calendar closes.
        AbstractButton period1 = find(toolBar, AbstractButton.class, "--.--.----");
        StandIn.start(period1::doClick);
        CalendarDialog dialog = window(CalendarDialog.class);
        find(dialog, BGControlPanel_05.class, null).getButtonOk().doClick();
        // The label changes after the dialog closes, so it is polled for up to about 5 seconds
        // until the dashes go.
        for (int i = 0; i < 100 && period1.getText().startsWith("-"); i++) Thread.sleep(50);
        // OK without picking a day gives today's date.
        assertEquals(Utils.convertCalendarToString(new GregorianCalendar()), period1.getText());
    }

    @Test
    public void d_toolbarReachesSelectedTabAndTabCloses() throws Exception {
        final Vector<String> got = new Vector<>();
        // The panel records each action command reaching it, showing which toolbar commands the
        // frame routes to the selected tab.
        BGTabPanel panel = new BGTabPanel() {
            public void actionPerformed(ActionEvent e) { got.add(e.getActionCommand()); }
        };
        panel.init(frame, setup(), null, 0);
        panel.setTabId("t1");
        panel.setTabTitle("Вкладка");
        // The tab is added on the event thread and waited for, so the toolbar and tab count below
        // see it.
        javax.swing.SwingUtilities.invokeAndWait(() -> frame.addTab(panel));
        JToolBar toolBar = find(frame.getContentPane(), JToolBar.class, null);
        for (Component c : toolBar.getComponents())
            if (c instanceof AbstractButton && "newItem".equals(((AbstractButton) c).getActionCommand()))
                ((AbstractButton) c).doClick();
        assertEquals("[newItem]", got.toString());

        javax.swing.JTabbedPane tabs = frame.getContractTabbedPane();
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tabs.getBoundsAt(0);
            // A release 10 pixels inside the tab's right edge closes the tab, as the count below
            // shows.
            tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, 0, 0,
                r.x + r.width - 10, r.y + r.height / 2, 1, false));
        });
        assertEquals(0, tabs.getTabCount());
    }

    @Test
    public void e_serverSwitchAsksLoginThenRestoresTitle() throws Exception {
        String title = frame.getTitle();
        JComboBox combo = find(find(frame.getContentPane(), JToolBar.class, null), JComboBox.class, null);
        Vector servers = (Vector) setup().get("dbInfo");
        // Choosing another server opens the sign-in dialog, so the selection goes through
        // StandIn.start and this thread then waits for the dialog.
        StandIn.start(() -> combo.setSelectedItem(servers.get(1)));
        UserAuth auth = window(UserAuth.class);
        signIn(auth, "admin", "admin1", false);
        assertSame(servers.get(1), setup().get("dbActive"));
        // The title is changed so the last assertion can show that switching back restores it.
        frame.setTitle("другой");
        // The first server is already signed in, so no dialog opens and the switch completes
        // inside invokeAndWait.
        javax.swing.SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(servers.get(0)));
        assertTrue(((DBInfo) servers.get(0)).isAuthOk());
        assertEquals(title, frame.getTitle());
    }
}
