/*
 * Tab panel that turns action commands into item operations. "newItem", "copyItem", "editItem" and
 * "deleteItem" call the methods of the same names, "refresh" calls setData, and other commands are
 * ignored. The four item methods only show a "not available" error box until a subclass overrides
 * them.
 */
package seltevo.billing.module.common;

import seltevo.billing.ShellFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class BGTabPanel extends BGPanel implements ActionListener {
  protected String tabID = null;
  protected String tabTitle = null;
  protected String rb_name = null;

  public void setTabId(String tabID) {
    this.tabID = tabID;
  }
  public String getTabId() {
    return tabID;
  }
  public void setTabTitle(String tabTitle) {
    // The title is stored first and then passed to parentFrame cast to ShellFrame. init must have
    // set a ShellFrame before this is called.
    this.tabTitle = tabTitle;
    ((ShellFrame)parentFrame).setTabTitle(this, tabTitle);
  }
  public String getTabTitle() {
    return tabTitle;
  }

  public void newItem() {
    JOptionPane.showMessageDialog(this, "Операция не доступна", "Сообщение", JOptionPane.ERROR_MESSAGE);
  }
  public void copyItem() {
    JOptionPane.showMessageDialog(this, "Операция не доступна", "Сообщение", JOptionPane.ERROR_MESSAGE);
  }
  public void editItem() {
    JOptionPane.showMessageDialog(this, "Операция не доступна", "Сообщение", JOptionPane.ERROR_MESSAGE);
  }
  public void deleteItem() {
    JOptionPane.showMessageDialog(this, "Операция не доступна", "Сообщение", JOptionPane.ERROR_MESSAGE);
  }
  public void actionPerformed(ActionEvent ae) {
    String actionCommand = ae.getActionCommand();
    if( "newItem".equals(actionCommand) )
      newItem();
    else if( "copyItem".equals(actionCommand) )
      copyItem();
    else if( "editItem".equals(actionCommand) )
      editItem();
    else if( "deleteItem".equals(actionCommand) )
      deleteItem();
    else if( "refresh".equals(actionCommand) )
      setData();
  }
}
