/*
 * Base panel for module screens. It stores the owner frame, setup data, module name, a module id
 * and a contract id. Its helpers send a Request through the TransferData of the DBInfo under
 * "dbActive" in setup and return the reply as a DOM document, raw bytes or a string. Call init or
 * setSetup before any helper. An exception is shown in an error box and printed, and the helper
 * returns null. A missing connection also returns null, with no message.
 */
package seltevo.billing.module.common;

import seltevo.billing.module.admin.DBInfo;
import seltevo.help.HelpViewer;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;

public class BGPanel extends JPanel  {

  protected boolean fl = false;
  protected String id = null;
  protected JFrame parentFrame = null;
  protected JDialog parentDialog = null;
  protected SetupData setup = null;
  protected String module = null;
  /**
   * mid and cid stay at -1 until init or setContractId sets them.
   */
  protected int mid = -1;
  protected int cid = -1;

  protected Calendar nowDate = new GregorianCalendar();

  public BGPanel() {
    try { jbInit(); }
    catch(Exception ex) { ex.printStackTrace(); }
  }
  public JFrame getParentFrame(){
	  return parentFrame;
  }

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
      ex.printStackTrace();
    }
  return doc;
  }
  

  protected byte[] getBytes(Request data) {
  byte[] result = null;
  DBInfo dbInfo = (DBInfo)setup.get("dbActive");
  TransferData TD = dbInfo != null ? dbInfo.getTransferData() : null;

  if(TD != null)
    try {
      TD.postData(data);
      result = TD.getBytes();
    }
    catch(Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(),"Сообщение", JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
  return result;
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
   * Sets the frame, setup, module and mid, but leaves cid and parentDialog unchanged.
   */
  public void init(JFrame frame, SetupData su, String module, int mid) {
    parentFrame = frame;
    setup = su;
    this.module = module;
    this.mid = mid;
  }
  public void setID(String i) { id = i; }
  public String getID() { return id; }
  public void setContractId(int id){
	  cid = id;
  }
  public int getContractId(){
	  return cid;
  }
  public void setSetup(SetupData setup) {
    this.setup = setup;
  }
  public SetupData getSetup() {
    return setup;
  }
  public void setModule(String module){
	  this.module = module;
  }
  public String getModule(){
	  return module;
  }
  /**
   * Empty hook for subclasses; BGTabPanel calls it on a "refresh" command.
   */
  public void setData() {}
  public void setDocument(Document document) {}
  private void jbInit() throws Exception {

  }
  protected void openHelp(String id) {
	  // Help opens over the frame stored under "frame" in setup, not over parentFrame.
	  JFrame f = (JFrame)setup.get("frame");
	  HelpViewer dlg = new HelpViewer(f, id);
	  dlg.setVisible(true);
  }
}
