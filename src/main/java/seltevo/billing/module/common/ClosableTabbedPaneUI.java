package seltevo.billing.module.common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tab UI that draws a small cross at the right of every tab and, on a click on it, calls the
 * pane's CloseTabAction. The cross is only painted and hit-tested here: no child components are
 * added to the pane, so getComponentCount() still counts the tabs.
 */
public class ClosableTabbedPaneUI extends BasicTabbedPaneUI {
  private static final int CLOSE_SIZE = 8;
  /**
   * The cross is 8 wide and starts 14 from the tab's right edge, which leaves 6 pixels to its
   * right.
   */
  private static final int CLOSE_WIDTH = CLOSE_SIZE + 6;
  private MouseAdapter closeListener = new MouseAdapter() {
    public void mouseReleased(MouseEvent e) {
      // The hit test uses the tab bounds from the last layout, the same bounds paintTab drew the
      // cross in.
      int index = tabForCoordinate(tabPane, e.getX(), e.getY());
      if (index < 0 || !getCloseRect(index).contains(e.getPoint())
          || !(tabPane instanceof ClosableTabbedPane)) return;
      ClosableTabbedPane pane = (ClosableTabbedPane)tabPane;
      if (pane.getCloseTabAction() != null) {
        pane.getCloseTabAction().act(pane, index);
      }
    }
  };

  protected void installListeners() {
    super.installListeners();
    tabPane.addMouseListener(closeListener);
  }

  protected void uninstallListeners() {
    // Mirrors installListeners; without it, swapping the UI leaves the close listener on the pane.
    tabPane.removeMouseListener(closeListener);
    super.uninstallListeners();
  }

  protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
    return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + CLOSE_WIDTH;
  }

  /**
   * Moves the icon and title left by half the extra width, so they do not run into the cross.
   */
  protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title,
      Icon icon, Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
    super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, tabRect, iconRect, textRect, isSelected);
    // The label is centred in a tab widened by 14, so moving it 7 to the left centres it in the
    // part left of the cross.
    iconRect.x -= CLOSE_WIDTH / 2;
    textRect.x -= CLOSE_WIDTH / 2;
  }

  protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
      Rectangle iconRect, Rectangle textRect) {
    super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
    Rectangle r = getCloseRect(tabIndex);
    g.setColor(tabPane.isEnabledAt(tabIndex) ? Color.darkGray : Color.gray);
    // Each diagonal is drawn twice, one pixel apart, to give a two-pixel-wide cross.
    g.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
    g.drawLine(r.x + 1, r.y, r.x + r.width, r.y + r.height - 1);
    g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y);
    g.drawLine(r.x + 1, r.y + r.height, r.x + r.width, r.y + 1);
  }

  /**
   * tabIndex must be a laid-out tab. Callers pass either a painted tab or a non-negative result of
   * tabForCoordinate.
   */
  private Rectangle getCloseRect(int tabIndex) {
    Rectangle tab = rects[tabIndex];
    return new Rectangle(tab.x + tab.width - CLOSE_WIDTH, tab.y + (tab.height - CLOSE_SIZE) / 2,
        CLOSE_SIZE, CLOSE_SIZE);
  }
}
