/*
 * Base for the administration tabs: stores the setup, builds a name from the runtime class's
 * package plus ".setup", takes the parent frame, and gives empty newItem, editItem and deleteItem
 * defaults.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class UserAdminSubPanel extends BGPanel
{
  
  protected String rb_name = null;
  protected JFrame frame = null;
    
  public UserAdminSubPanel (SetupData setup)
  {
    this.setup = setup;
    this.rb_name = this.getClass().getPackage().getName() + ".setup";
    this.frame = this.getParentFrame();
  }
  
  public void newItem()
  {}

  public void editItem()
  {}

  public void deleteItem()
  {}

}
