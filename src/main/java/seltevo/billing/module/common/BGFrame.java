/*
 * Base frame that sets the icon when the image resource exists. It gives subclasses helpers for
 * centering, filling the screen and opening help. It can also send a Request through the
 * TransferData of the DBInfo stored under "dbActive" in setup and return the reply as a DOM
 * document or a string. Subclasses must assign setup before making requests. A missing connection
 * returns null silently, and an exception shows an error box and returns null.
 */
package seltevo.billing.module.common;

import seltevo.billing.module.admin.DBInfo;
import seltevo.help.HelpViewer;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public class BGFrame extends JFrame {
  
  private final static String icon = "/img/bg.gif";
  protected boolean fl = false;
  protected SetupData setup = null;

  public BGFrame() {
    URL url = BGFrame.class.getResource(icon);
    if(url != null)
      this.setIconImage(getToolkit().createImage(url));
  }
  protected void moveWindowToCenterScreen() {
  Dimension _ScreenSize = getToolkit().getScreenSize();
  Dimension _CurrentSize = getSize();
  // A frame larger than the screen is pinned to 0 on that axis, as in BGDialog.
  setLocation(Math.max(0, _ScreenSize.width  - _CurrentSize.width)  >>> 1,
              Math.max(0, _ScreenSize.height - _CurrentSize.height) >>> 1  );
  }
  /**
   * The document is held in a local variable, so nothing is kept between calls, and this variant
   * does not print the stack trace.
   */
  protected Document getDocument(Request data) {
  Document doc = null;
  DBInfo dbInfo = (DBInfo)setup.get("dbActive");
  TransferData TD = dbInfo != null ? dbInfo.getTransferData() : null;

  if(TD != null)
    try {
      TD.postData(data);
      doc = TD.getDocument();
    }
    catch(Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(),"Сообщение", JOptionPane.ERROR_MESSAGE);
    }
  return doc;
  }
  protected void fitWindowToScreen() {
  // Places the frame at the origin and sizes it to the full screen.
  setLocation(0, 0);
  setSize(getToolkit().getScreenSize());
  }
  protected void openHelp(String id) {
    HelpViewer dlg = new HelpViewer(this, id);
    dlg.setVisible(true);
  }
  /**
   * Follows the same path as getDocument but reads the reply as a string and also prints the stack
   * trace on failure.
   */
  protected String getString(Request data) {
  String str = null;
  DBInfo dbInfo = (DBInfo)setup.get("dbActive");
  TransferData TD = dbInfo != null ? dbInfo.getTransferData() : null;

  if(TD != null)
    try {
      TD.postData(data);
      str = TD.getString();
    }
    catch(Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(),"Сообщение", JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
  return str;
  }
}
