/*
 * Hosts the administration tab: five editor sub-panels in a tabbed pane, with newItem, editItem
 * and deleteItem forwarded to whichever tab is selected. Selecting a tab makes that sub-panel
 * reload its data through setData.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.SetupData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserAdminPanel extends BGTabPanel
{
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();

  public UserAdminPanel(JFrame frame, SetupData setup)
  {
    super();
    parentFrame = frame;
    this.setup = setup;
    tabID = "userAdmin";
    tabTitle = "Администрирование";

    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // Tabs appear in the order of these calls, and the first one added is the one shown at the
    // start.
    jTabbedPane1.add(new EditorUserPanel(setup), "Редактор пользователей");
    jTabbedPane1.add(new EditorUserRulePanel(setup), "Редактор правил и вхождений пользователей");
    jTabbedPane1.add(new EditorAccessGroupPanel(setup), "Редактор групп");
    jTabbedPane1.add(new EditorGroupLinkPanel(setup), "Редактор вложений групп");
    jTabbedPane1.add(new EditorGroupRulePanel(setup), "Редактор правил групп");
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    // The listener is attached before any tab exists. Adding the first tab in the constructor
    // therefore selects it and fires this listener, so that panel loads its data during
    // construction.
    jTabbedPane1.addChangeListener(new ChangeListener()
                                     {
      public void stateChanged(ChangeEvent e)
      {
        jTabbedPane1_stateChanged(e);
      }
    });
    this.add(jTabbedPane1,
             new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
  }

  /**
   * The cast requires every tab to be a UserAdminSubPanel; any other component would throw
   * ClassCastException here and in the other forwarding methods.
   */
  public void newItem()
  {
    ( (UserAdminSubPanel) jTabbedPane1.getSelectedComponent()).newItem();
  }

  public void editItem()
  {
    ( (UserAdminSubPanel) jTabbedPane1.getSelectedComponent()).editItem();
  }

  public void deleteItem()
  {
    ( (UserAdminSubPanel) jTabbedPane1.getSelectedComponent()).deleteItem();
  }

  void jTabbedPane1_stateChanged(ChangeEvent e)
  {
    ( (UserAdminSubPanel) jTabbedPane1.getSelectedComponent()).setData();
  }

}
