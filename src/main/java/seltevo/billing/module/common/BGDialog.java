/*
 * Base dialog that closes on Escape and gives subclasses helpers to place the dialog and open
 * help. It can also send a Request to the active database connection and read the reply as a DOM
 * document or a string. That connection is looked up on every call under "dbActive" in setup. The
 * no-argument constructor leaves setup null, so the request helpers need it set first. Any
 * exception is shown in an error box and printed, and the helper returns null.
 */
package seltevo.billing.module.common;

import seltevo.billing.module.admin.DBInfo;
import seltevo.help.HelpViewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public class BGDialog extends JDialog {

  protected Calendar nowDate = new GregorianCalendar();
  protected boolean fl = false;
  protected String id = null;
  protected Document doc = null;
  protected SetupData setup = null;

  public BGDialog() {
      init();
  }
  public BGDialog(JFrame owner, SetupData su) {
    super(owner);
    setup = su;
    init();
  }
  public BGDialog(JDialog owner, SetupData su) {
    super(owner);
    setup = su;
    init();
  }

  private void init() {
      // Key events reach this listener only while the dialog window itself has focus.
      this.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
              this_keyPressed(e);
          }
      });
  }

  public void setID(String i) { id = i; }
  public void setData() {}


  protected Document getDocument() {
    return doc;
  }
  protected Document getDocument(Request data) {
    // doc is reset first so that a skipped or failed request leaves no stale document from an
    // earlier call. The new result stays in doc for the no-argument getDocument.
    doc = null;
    DBInfo dbInfo = (DBInfo)setup.get("dbActive");
    TransferData TD = dbInfo != null ? dbInfo.getTransferData() : null;

    if(TD != null)
      try {
        TD.postData(data);
        doc = TD.getDocument();
      }
      catch(Exception ex) {
        // Unlike getString, the message here starts with the target URL.
        JOptionPane.showMessageDialog(this, TD.getURL()+" => "+ ex.getLocalizedMessage(),"Сообщение", JOptionPane.ERROR_MESSAGE);  
        ex.printStackTrace();
      }

    return doc;
  }
  /**
   * Fetches into doc, then returns what Utils.checkStatus reports for it against cp. Callers can
   * still read the document afterwards with getDocument().
   */
  protected boolean getDocument(Request data, Component cp) {
    getDocument(data);
    return Utils.checkStatus(cp, doc);
  }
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

  /**
   * Uses the current size, so call this after the dialog has been sized. For example, a 1920-wide
   * screen and an 800-wide dialog give x = (1920-800)>>>1 = 560. A dialog wider than the screen
   * gets x 0.
   */
  protected void moveWindowToCenterScreen() {
    Dimension _ScreenSize = getToolkit().getScreenSize();
    Dimension _CurrentSize = getSize();
    int w = _ScreenSize.width - _CurrentSize.width;
    int h = _ScreenSize.height - _CurrentSize.height;
    setLocation(w > 0 ? w >>> 1 : 0, h > 0 ? h >>> 1 : 0);
  }

  //Перемещение диалога относительно окна
  protected void moveWindowRelative(Window window, int shiftX, int shiftY) {
    // Lines up the dialog's bottom-right corner with the window's bottom-right corner, then moves
    // it by the shifts. For example, a window at (100,100) sized 600x400, a 200x100 dialog and
    // zero shifts give (500,400).
    Dimension _CurrentSize = getSize();
    Point p = window.getLocation();
    Dimension d = window.getSize();
    this.setLocation(p.x + d.width  + shiftX - _CurrentSize.width,
                     p.y + d.height + shiftY - _CurrentSize.height);
  }

  //Отлавливаем нажатие клавиши
  protected void this_keyPressed(KeyEvent e) {
    // Escape hides and disposes the dialog; all other keys are ignored.
    if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {    //Код ESC
      this.setVisible(false);
      this.dispose();
    }
  }
  protected void openHelp(String id) {
  HelpViewer dlg = new HelpViewer(this, id);
  dlg.setVisible(true);
  }
}
