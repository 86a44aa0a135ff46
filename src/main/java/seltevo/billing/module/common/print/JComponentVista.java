/*
 * Splits a component into page-sized horizontal bands for Java printing. The page count comes from
 * the component's height and the scale, and print draws one band per page by shifting the
 * component up. Call scaleToFitX after layout and before printing to fit the component to the page
 * width.
 */
package seltevo.billing.module.common.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.JComponent;

/**
 * Prints a laid-out component on as many pages of the given format as its height needs, cut
 * from top to bottom.
 */
public class JComponentVista implements Pageable, Printable {
  private JComponent component;
  private PageFormat pageFormat;
  private double scale = 1.0;

  public JComponentVista(JComponent component, PageFormat pageFormat) {
    this.component = component;
    this.pageFormat = pageFormat;
  }

  /**
   * Scales the component so that its width fills the imageable width of the page.
   */
  public void scaleToFitX() {
    if (component.getWidth() > 0) {
      // E.g. an imageable width of 468 and a component width of 936 give scale 0.5.
      scale = pageFormat.getImageableWidth() / component.getWidth();
    }
  }

  public int getNumberOfPages() {
    // Page height in component units: with imageable height 648 and scale 0.5 a page holds 1296
    // pixels, so a component 3000 high needs 3 pages; a zero height still gives 1.
    double pageHeight = pageFormat.getImageableHeight() / scale;
    return Math.max(1, (int)Math.ceil(component.getHeight() / pageHeight));
  }

  public PageFormat getPageFormat(int pageIndex) {
    checkPage(pageIndex);
    return pageFormat;
  }

  public Printable getPrintable(int pageIndex) {
    checkPage(pageIndex);
    return this;
  }

  public int print(Graphics g, PageFormat pf, int pageIndex) {
    if (pageIndex >= getNumberOfPages()) return NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D)g;
    g2.translate(pf.getImageableX(), pf.getImageableY());
    // The clip is set before scaling, so it stays in page units and cuts off the next band.
    g2.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), pf.getImageableHeight()));
    g2.scale(scale, scale);
    g2.translate(0, -pageIndex * pf.getImageableHeight() / scale);
    component.print(g2);
    return PAGE_EXISTS;
  }

  private void checkPage(int pageIndex) {
    if (pageIndex < 0 || pageIndex >= getNumberOfPages())
      throw new IndexOutOfBoundsException("Нет страницы " + pageIndex);
  }
}
