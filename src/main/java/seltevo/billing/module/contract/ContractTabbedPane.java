/*
 * Tab pane with its tabs along the bottom that draws through the closable tab UI, and by default
 * closes a tab by removing it, using a replaceable close action. When it holds no tabs it paints a
 * background image, which can be set from an Image, a URL or a classpath path.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.ClosableTabbedPane;
import seltevo.billing.module.common.ClosableTabbedPaneUI;
import seltevo.billing.module.common.CloseTabAction;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;

public class ContractTabbedPane extends ClosableTabbedPane {
  private CloseTabAction closeTabAction = null;

  private Image image = null;
  public ContractTabbedPane() {
    super(JTabbedPane.BOTTOM);
    init();
  }
  private void init() {
    // super.setUI is used because this class's own setUI override ignores every call, which keeps
    // the closable UI from being replaced, e.g. when updateUI runs on a look-and-feel change.
    super.setUI(new ClosableTabbedPaneUI());
    closeTabAction = new CloseTabAction() {
      public void act(ClosableTabbedPane closableTabbedPane, int tabIndex) {
        closableTabbedPane.removeTabAt(tabIndex);
      }
    };
  }
  public CloseTabAction getCloseTabAction() {
    return closeTabAction;
  }
  public void setCloseTabAction(CloseTabAction action) {
    closeTabAction = action;
  }
  public void setImage(Image image) {
    this.image = image;
    // The size is read without waiting for loading, and Image.getWidth and getHeight return -1
    // while the size is still unknown.
    if (image != null)
      setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
  }
  public void setImage(URL url) {
    MediaTracker mt = new MediaTracker(this);
    image = getToolkit().createImage(url);
    mt.addImage(image, 1);
    try {
      // waitForAll blocks the calling thread until the image has loaded, so the size read
      // afterwards is known; an interrupt drops the image.
      mt.waitForAll();
    }
    catch (InterruptedException ex) {
      image = null;
    }
    if (image != null)
      setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
  }
  public void setImage(String path) {
    URL url=ContractTabbedPane.class.getResource(path);
    if (url!=null) {
      setImage(url);
    }
  }
  public void paint(Graphics g) {
    if (getComponentCount()>0) {
      super.paint(g);
    }else{
      // no tabs: show the background image instead
      g.setColor(getBackground());
      g.fillRect(0,0,getWidth(),getHeight());
      if (image!=null) {
        g.drawImage(image,0,0,this);
      }
    }
  }
  public void setUI(TabbedPaneUI ui) {}
}
