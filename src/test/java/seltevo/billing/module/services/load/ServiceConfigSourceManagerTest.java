/*
 * Drives the source-manager tab and its day-by-hour grid with simulated mouse events and calls to
 * the tab's property-change handler. It checks the results by painting the grid into an image and
 * reading single pixels. open() builds a tab for module 1 with two listed sources. select() and
 * drag() turn day and hour numbers into pixel points through x() and y(), run() fires an operation
 * by name, and colour() reads a cell back. Each expected colour is the plain background with bit
 * masks cleared, so a cell with two markings has both masks cleared at once.
 */
package seltevo.billing.module.services.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicPopupMenuUI;

import org.junit.Test;

import seltevo.billing.StandIn;

public class ServiceConfigSourceManagerTest {

    /**
     * IN_LOAD_LABEL clears both the load mask and the label mask, which is the colour expected
     * where a load and a label overlap.
     */
    static final int NONE = 0xF0F0F0, IN_LOAD = 0xF0F0F0 & ~0x204000, LABEL = 0xF0F0F0 & ~0x402010,
        IN_LOAD_LABEL = IN_LOAD & ~0x402010;

    /** The load sources tab of module 1, with its sources listed. */
    static ServiceConfigSourceManager open() throws Exception {
        ServiceConfigSourceManager tab = new ServiceConfigSourceManager();
        tab.init((JFrame) null, StandIn.setup(), 1);
        tab.setModule("service");
        tab.setData();
        // Two sources must be listed, because the tests choose indexes 0 and 1.
        assertEquals(2, tab.sourceList.getModel().getSize());
        return tab;
    }

    /** Selects days d1..d2 at hours h1..h2 by pressing on the first cell and dragging to the last. */
    static void select(SourceManagerPanel grid, int d1, int h1, int d2, int h2) {
        // The press fixes the anchor cell and the last drag moves the pointer to the far corner,
        // so the corners can be given in either order.
        grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x(d1), y(h1), 1, false));
        grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, x(d1), y(h1), 0, false));
        grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, x(d2), y(h2), 0, false));
    }

    static int x(int day) {
        // Pixel column inside a day's cell: 15-pixel columns after a 25-pixel offset, plus 7 to
        // land inside the cell. Day 1 gives 32, day 2 gives 47.
        return 5 + 20 + 15 * (day - 1) + 7;
    }

    static int y(int hour) {
        // Pixel row inside an hour's cell, with hours counted from 0 after a 20-pixel offset. Hour
        // 0 gives 27, hour 3 gives 72.
        return 20 + 15 * hour + 7;
    }

    static int colour(SourceManagerPanel grid, int day, int hour) {
        BufferedImage image = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
        grid.paint(image.getGraphics());
        // getRGB returns the alpha byte as well, so it is masked off before comparing with the
        // six-digit constants.
        return image.getRGB(x(day), y(hour)) & 0xFFFFFF;
    }

    static void run(ServiceConfigSourceManager tab, String operation) {
        // The operation name travels as the event's property name and goes straight to the tab's
        // handler, with no listener wiring.
        tab.sourceManagerPanel_propertyChange(new PropertyChangeEvent(tab.sourceManagerPanel, operation, "", null));
    }

    @Test
    public void tasksAndLabelsForOneAndAllSourcesColourTheGrid() throws Exception {
        ServiceConfigSourceManager tab = open();
        SourceManagerPanel grid = tab.sourceManagerPanel;
        tab.sourceList.setSelectedIndex(0);
        select(grid, 2, 3, 3, 4);
        // Source 0's load covers days 2-3 at hours 3-4, and the all-sources label covers days 3-4
        // at hours 4-5. Cell (3,4) lies in both, and (2,3) and (4,5) in one each.
        run(tab, "sourceLoad");
        select(grid, 3, 4, 4, 5);
        run(tab, "addLabelAll");
        assertEquals(IN_LOAD, colour(grid, 2, 3));
        assertEquals(IN_LOAD_LABEL, colour(grid, 3, 4));
        assertEquals(LABEL, colour(grid, 4, 5));

        // Unticking the in-load box hides the load marking without deleting it; it is ticked again
        // for the checks below.
        tab.jcbInLoad.setSelected(false);
        assertEquals(NONE, colour(grid, 2, 3));
        tab.jcbInLoad.setSelected(true);

        tab.sourceList.setSelectedIndex(1);
        // Source 1 has no load of its own but still shows the all-sources label.
        assertEquals(NONE, colour(grid, 2, 3));
        assertEquals(LABEL, colour(grid, 3, 4));
        run(tab, "sourceProccessAll");
        tab.sourceList.setSelectedIndex(0);
        // The all-sources processing set while source 1 was chosen also shows for source 0. Its
        // mask 0x100080 is cleared together with the label mask.
        assertEquals(0xF0F0F0 & ~0x100080 & ~0x402010, colour(grid, 4, 5));

        // One selection covers all three cells, and each of the three deletions clears only its
        // own kind.
        select(grid, 2, 3, 4, 5);
        run(tab, "deleteLoad");
        run(tab, "deleteLabelAll");
        run(tab, "deleteProccessAll");
        assertEquals(NONE, colour(grid, 2, 3));
        assertEquals(NONE, colour(grid, 3, 4));
        assertEquals(NONE, colour(grid, 4, 5));
    }

    @Test
    public void chosenSourceStaysChosenAndAllSourcesShowTogether() throws Exception {
        ServiceConfigSourceManager tab = open();
        SourceManagerPanel grid = tab.sourceManagerPanel;
        tab.sourceList.setSelectedIndex(1);
        select(grid, 10, 0, 10, 0);
        run(tab, "sourceLoad");
        // Running an operation keeps the chosen source selected in the list.
        assertEquals(1, tab.sourceList.getSelectedIndex());
        assertEquals(IN_LOAD, colour(grid, 10, 0));

        // With no source chosen, the grid shows every source's load together, so source 1's load
        // still colours the cell.
        tab.sourceList.clearSelection();
        assertEquals(IN_LOAD, colour(grid, 10, 0));
        run(tab, "deleteLoadAll");
        assertEquals(NONE, colour(grid, 10, 0));
    }

    @Test
    public void currentSourceOperationWithNoSourceChosenIsRefused() throws Exception {
        ServiceConfigSourceManager tab = open();
        select(tab.sourceManagerPanel, 12, 1, 12, 1);
        // The refused operation opens a modal message, so it runs off the test thread. close()
        // dismisses the message and returns its text, and get() waits for the operation to end and
        // rethrows any failure.
        java.util.concurrent.FutureTask<Void> label = StandIn.start(() -> run(tab, "addLabel"));
        assertEquals("Выберите источник", StandIn.close());
        label.get();
        assertEquals(NONE, colour(tab.sourceManagerPanel, 12, 1));
    }

    static void drag(SourceManagerPanel grid, int day, int hour) {
        grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, x(day), y(hour), 0, false));
    }

    @Test
    public void selectionSpansFromThePressedCellToThePointer() {
        SourceManagerPanel grid = new SourceManagerPanel();
        select(grid, 10, 5, 7, 2);
        // The area is in day and hour units, not pixels. Pressed (10,5) with the pointer at (7,2)
        // gives x 7, y 2, width 10-7+1 = 4 and height 5-2+1 = 4.
        assertEquals(new Rectangle(7, 2, 4, 4), grid.getSelectArea());
        // A further drag without a new press keeps (10,5) as the anchor, so the pointer at (12,8)
        // gives width 3 and height 4.
        drag(grid, 12, 8);
        assertEquals(new Rectangle(10, 5, 3, 4), grid.getSelectArea());
    }

    @Test
    public void rightPressOpensTheMenuWhereThePressIsThePopupTrigger() throws Exception {
        SourceManagerPanel grid = new SourceManagerPanel();
        // The popup is a private field, read through reflection.
        java.lang.reflect.Field field = SourceManagerPanel.class.getDeclaredField("popup");
        field.setAccessible(true);
        JPopupMenu popup = (JPopupMenu) field.get(grid);
        JFrame frame = new JFrame();
        try {
            // The UI change, showing the frame and the press all run on the event thread. A popup
            // menu is shown relative to a component that is on screen, so the grid must sit in a
            // visible frame.
            SwingUtilities.invokeAndWait(() -> {
                // as on platforms whose look and feel takes the press itself as the trigger
                popup.setUI(new BasicPopupMenuUI() {
                    public boolean isPopupTrigger(MouseEvent e) {
                        return e.isPopupTrigger();
                    }
                });
                frame.add(grid);
                frame.pack();
                frame.setVisible(true);
                // The popupTrigger argument is true, so the press itself is the trigger, made with
                // button 3.
                grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, x(3), y(3), 1, true, MouseEvent.BUTTON3));
            });
            assertTrue(popup.isVisible());
        } finally {
            // The popup is hidden and the frame disposed in finally, so a failed assertion leaves
            // no window open.
            SwingUtilities.invokeAndWait(() -> {
                popup.setVisible(false);
                frame.dispose();
            });
        }
    }
}
