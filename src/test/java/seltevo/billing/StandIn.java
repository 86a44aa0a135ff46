package seltevo.billing;

import java.awt.Window;
import java.io.File;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;
import standin.BillingServer;

/**
 * Test support: the stand-in server started once in-process on a free port, a signed-in setup
 * against it, and closing the message boxes the client opens.
 */
public class StandIn {

    /**
     * One server per JVM, shared by every test class.
     */
    public static BillingServer server;
    public static int port;

    public static synchronized BillingServer server() throws Exception {
        if (server == null) {
            server = BillingServer.fromSettings(new File("stubs/billing-server/server.properties"));
            // Port 0 leaves the choice of port to start, and url() uses the port it returns.
            port = server.start(0);
        }
        return server;
    }

    public static String url() throws Exception {
        // Makes sure port is set before it is used.
        server();
        return "http://localhost:" + port + "/billing/executer";
    }

    /** The client bundle with every server and the report stylesheet pointed at the stand-in. */
    public static class Bundle extends ResourceBundle {
        ResourceBundle client = ResourceBundle.getBundle("client");

        protected Object handleGetObject(String key) {
            try {
                if (key.equals("report.xsl.url")) return url().replace("/executer", "/xsl/default.xsl");
                // Every db.server.*.url key goes to the test server. Any other key comes from the
                // client bundle, and a missing one ends in IllegalStateException.
                return key.startsWith("db.server.") && key.endsWith(".url") ? url() : client.getObject(key);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public Enumeration<String> getKeys() {
            // Only the client bundle's keys are listed.
            return client.getKeys();
        }
    }

    /** A setup signed in as the first administrator, as UserAuth leaves it. */
    public static SetupData setup() throws Exception {
        SetupData setup = new SetupData("seltevo.billing.StandIn$Bundle");
        // The first server of dbInfo is the one marked signed in.
        DBInfo db = (DBInfo) ((Vector) setup.get("dbInfo")).get(0);
        TransferData td = db.getTransferData();
        td.setUser("admin", "admin1");
        db.setAuthOk(true);
        setup.put("dbActive", db);
        return setup;
    }

    /** Starts code that may open a modal dialog on the event thread; get() waits for its end. */
    public static java.util.concurrent.FutureTask<Void> start(Runnable code) {
        // invokeLater does not wait, so the caller stays free to answer a modal dialog. An
        // exception from code is rethrown by get().
        java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<>(code, null);
        javax.swing.SwingUtilities.invokeLater(task);
        return task;
    }

    /** Waits for a message box, answers it with value (a String is typed into an input box) and returns its message. */
    public static String answer(Object value) throws Exception {
        // Waits up to 10 s and gives null when no message box shows.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = find((JDialog) w, JOptionPane.class);
                    if (pane != null) {
                        // Setting the value on the event thread hides the box, and the code that
                        // opened it disposes it; a second dispose from here can deadlock.
                        javax.swing.SwingUtilities.invokeAndWait(() -> {
                            if (value instanceof String) pane.setInputValue(value);
                            // A String answers an input box with OK. Any other value, such as
                            // YES_OPTION or CLOSED_OPTION, is taken as the option chosen.
                            pane.setValue(value instanceof String ? JOptionPane.OK_OPTION : value);
                        });
                        // Up to 2 s for the box to hide, so the next call cannot find the same
                        // box.
                        for (int j = 0; j < 100 && w.isShowing(); j++) Thread.sleep(20);
                        return String.valueOf(pane.getMessage());
                    }
                }
            Thread.sleep(50);
        }
        return null;
    }

    /** Closes the next message box and returns its message. */
    public static String close() throws Exception {
        return answer(JOptionPane.CLOSED_OPTION);
    }

    /** The first component of the type inside c, depth first. */
    public static <T> T find(java.awt.Container c, Class<T> type) {
        return find(c, type, null);
    }

    /** The same, a button only when its text is text (any component when text is null). */
    public static <T> T find(java.awt.Container c, Class<T> type, String text) {
        for (java.awt.Component child : c.getComponents()) {
            // With text given, only buttons can match. Any other component of the type is passed
            // over.
            if (type.isInstance(child) && (text == null
                    || (child instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) child).getText()))))
                return type.cast(child);
            if (child instanceof java.awt.Container) {
                T found = find((java.awt.Container) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A button event with this command. */
    public static java.awt.event.ActionEvent command(String name) {
        return new java.awt.event.ActionEvent(new Object(), java.awt.event.ActionEvent.ACTION_PERFORMED, name);
    }
}
