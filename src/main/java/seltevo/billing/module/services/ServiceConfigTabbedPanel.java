/*
 * Base class for the service setup tabs. init stores the parent window, setup data and module id,
 * and rb_name comes from the runtime class's package plus ".setup". The row helpers open an editor
 * dialog or send a delete, then reload the tab through setData.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class ServiceConfigTabbedPanel extends BGTabPanel {
  /**
   * Stays -1 until one of the init overloads is called.
   */
  protected int mid = -1;
  protected String rb_name = null;
  public ServiceConfigTabbedPanel() {
    rb_name = getClass().getPackage().getName()+".setup";
  }

  /**
   * Each overload sets only its own parent reference and leaves the other as it was.
   */
  public void init(JDialog parentDialog, SetupData setup, int mid) {
    this.parentDialog = parentDialog;
    this.setup = setup;
    this.mid = mid;

  }
  public void init(JFrame parentFrame, SetupData setup, int mid) {
    this.parentFrame = parentFrame;
    this.setup = setup;
    this.mid = mid;
  }

  /**
   * A left double click forwards to editItem. Any other click is ignored.
   */
  protected void table_mouseClicked(MouseEvent e){
    if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      if(e.getClickCount() == 2) {
        editItem();
        return;
      }
    }
  }
  /**
   * The dialog gets the id "new", and the list is reloaded after setVisible returns.
   */
  protected void addRow(BGDialog editor){
    editor.setID("new");
    editor.setData();
    editor.setVisible(true);
    setData();
  }
  protected void editRow(BGDialog editor, BGTable table){
    String id = Utils.getRowID(this, table, "Выберите строку для редактирования");
    if(id == null) return;
    editor.setID(id);
    editor.setData();
    editor.setVisible(true);
    setData();
  }
  /**
   * The list is reloaded whether or not checkStatus accepts the reply.
   */
  protected void deleteRow(BGTable table, String action){
    String id = Utils.getRowID(this, table, "Выберите строку для удаления");
    if(id != null) {
      Request request = new Request();
      request.setModule(module);
      request.setAction(action);
      request.setAttribute("id", id);

      Utils.checkStatus(parentFrame, getDocument(request));
      setData();
    }
  }
}
