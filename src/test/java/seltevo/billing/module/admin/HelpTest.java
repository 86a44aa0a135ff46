/*
 * Opens the about dialog, the help window and a screen's help page, checking the page each shows,
 * and scans the main sources so that every help id passed to openHelp has an HTML page under doc.
 * Windows that may block their opener are opened on another thread through UsersTest.later; the
 * test finds them by title, disposes them on the event thread and joins the thread. An id maps to
 * a page by turning its dots into folder separators under doc.
 */
package seltevo.billing.module.admin;

import static org.junit.Assert.*;
import static seltevo.billing.StandIn.command;
import static seltevo.billing.StandIn.find;
import static seltevo.billing.module.admin.UsersTest.later;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seltevo.billing.StandIn;

/**
 * The about dialog, the help window and a screen's help button; every help id has its page.
 */
public class HelpTest {

    /** Waits for a showing window with that title. */
    static Window window(String title) throws Exception {
        // Polls about 10 seconds; fail throws AssertionError, so the null return only ends the
        // method formally.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && (w instanceof JDialog && title.equals(((JDialog) w).getTitle())
                        || w instanceof JFrame && title.equals(((JFrame) w).getTitle()))) return w;
            Thread.sleep(50);
        }
        fail("no window " + title);
        return null;
    }

    static void close(Window w) throws Exception {
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test
    public void aboutDialogShowsUntilClosed() throws Exception {
        // The action runs on another thread in case showing the dialog blocks; it is joined after
        // the dialog is disposed.
        Thread t = later(() -> new ActionAboutDialog().doAction(null, null, null));
        close(window("О программе"));
        t.join();
    }

    @Test
    public void helpWindowShowsTheStartPageAndThePagePicked() throws Exception {
        new ActionOpenHelp().doAction(null, null, null);
        Window help = window("Справочная система");
        JTextPane page = find(help, JTextPane.class);
        assertTrue(page.getPage().toString().endsWith("/doc/bgbilling.html"));
        JTree tree = find(help, JTree.class);
        try (Stream<Path> pages = Files.walk(Paths.get("doc"))) {
            // The tree's row count must equal the number of HTML files anywhere under doc.
            assertEquals(pages.filter(p -> p.toString().endsWith(".html")).count(), tree.getRowCount());
        }
        // Selecting the row titled "Планировщик заданий" makes the pane load that page.
        for (int i = 0; i < tree.getRowCount(); i++)
            if (tree.getPathForRow(i).getLastPathComponent().toString().equals("Планировщик заданий")) tree.setSelectionRow(i);
        // The page is loaded in the background.
        for (int i = 0; i < 100 && !page.getPage().toString().endsWith("/admin/ScheduledTasks.html"); i++) Thread.sleep(50);
        assertTrue(page.getPage().toString().endsWith("/doc/seltevo/billing/module/admin/ScheduledTasks.html"));
        close(help);
    }

    @Test
    public void helpButtonShowsTheScreensPage() throws Exception {
        // A new-user editor on a setup signed in by StandIn.setup; its help command opens a window
        // titled "Справка" on the page named after the screen class.
        UserEditor editor = new UserEditor(null, StandIn.setup(), "new");
        Thread t = later(() -> editor.bGControlPanel_02_actionPerformed(command("help")));
        Window help = window("Справка");
        assertTrue(find(help, JTextPane.class).getPage().toString().endsWith("/doc/seltevo/billing/module/admin/UserEditor.html"));
        close(help);
        t.join();
    }

    /** The ids of openHelp(X.class.getName()) and openHelp(...classForName("id")...) in the sources. */
    @Test
    public void everyHelpIdHasAPage() throws Exception {
        // byClass takes the simple class name from openHelp(Name.class.getName(); byName takes a
        // literal id passed to classForName later on the same line, since ".*" does not cross line
        // ends.
        Pattern byClass = Pattern.compile("openHelp\\(\\s*(\\w+)\\.class\\.getName\\(\\)");
        Pattern byName = Pattern.compile("openHelp\\(.*classForName\\(\"([\\w.]+)\"\\)");
        Path root = Paths.get("src/main/java");
        List<Path> sources;
        try (Stream<Path> files = Files.walk(root)) {
            sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        int ids = 0;
        for (Path source : sources) {
            String text = new String(Files.readAllBytes(source), "UTF-8");
            // The package comes from the folder below src/main/java, so
            // src/main/java/seltevo/billing/module/admin gives seltevo.billing.module.admin.
            String pkg = root.relativize(source.getParent()).toString().replace(File.separatorChar, '.');
            for (Matcher m = byClass.matcher(text); m.find(); ids++) {
                // A simple name is resolved through a matching import line; without one it is
                // taken from the file's own package, so UserEditor in the admin package becomes
                // seltevo.billing.module.admin.UserEditor.
                Matcher imported = Pattern.compile("import ([\\w.]+\\." + m.group(1) + ");").matcher(text);
                assertPage(imported.find() ? imported.group(1) : pkg + "." + m.group(1));
            }
            for (Matcher m = byName.matcher(text); m.find(); ids++) assertPage(m.group(1));
        }
        // At least 11 ids must be found, so patterns that stop matching fail the test instead of
        // passing on nothing.
        assertTrue(ids > 10);
    }

    static void assertPage(String id) {
        // seltevo.billing.module.admin.UserEditor must exist as
        // doc/seltevo/billing/module/admin/UserEditor.html.
        assertTrue("no page for " + id, new File("doc/" + id.replace('.', '/') + ".html").isFile());
    }
}
