/*
 * Modal dialog that lists tabs as check-box items and collects the ticked ones. setTabsList fills
 * the list, and then the caller shows the dialog. The control panel's action decides the result:
 * "ok" copies the tab stored under "tab" in each ticked item into tabsList, and any other command
 * leaves it empty. Both paths hide the dialog, so the caller's modal setVisible(true) returns.
 */
package seltevo.billing.module.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Modal dialog listing the open tabs with check boxes; after OK, getTabsList returns the ticked
 * tabs, otherwise an empty Vector.
 */
public class TabbedClose extends JDialog {
  /**
   * Holds the result of the last close of the dialog; read it with getTabsList after
   * setVisible(true) returns.
   */
  private Vector tabsList = new Vector();
  GridBagLayout gridBagLayout = new GridBagLayout();
  BGControlPanel_08 tabsPanel = new BGControlPanel_08();
  BGControlPanel_05 controlPanel = new BGControlPanel_05();
  BGTitleBorder titleBorder = new BGTitleBorder();

  public TabbedClose(JFrame owner) {
    super(owner, "Закрытие вкладок", true);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(gridBagLayout);
    titleBorder.setTitle(" Закрыть вкладки ");
    tabsPanel.setTitledBorder1(titleBorder);
    controlPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        controlPanel_actionPerformed(e);
      }
    });
    this.getContentPane().add(tabsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    this.getContentPane().add(controlPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Each list item keeps its tab in the attribute "tab".
   */
  public void setTabsList(Component[] tabs) {
    DefaultListModel model = (DefaultListModel)tabsPanel.getList().getModel();
    model.removeAllElements();
    for (int i = 0; i < tabs.length; i++) {
      // Each component must be a BGTabPanel, or the cast throws; the item is titled by that
      // panel's tab title.
      model.addElement(new ListItem(((BGTabPanel)tabs[i]).getTabTitle()).setAttribute("tab", tabs[i]));
    }
    // The dialog is sized before it is positioned, so it is centred on its owner at its final
    // size.
    pack();
    setLocationRelativeTo(getOwner());
  }

  public Vector getTabsList() {
    return tabsList;
  }

  void controlPanel_actionPerformed(ActionEvent e) {
    // Cleared first, so a reused dialog never keeps tabs from an earlier run.
    tabsList.removeAllElements();
    if ("ok".equals(e.getActionCommand())) {
      DefaultListModel model = (DefaultListModel)tabsPanel.getList().getModel();
      for (int i = 0; i < model.getSize(); i++) {
        ListItem item = (ListItem)model.elementAt(i);
        if (item.isSelected()) {
          tabsList.addElement(item.getAttribute("tab"));
        }
      }
    }
    setVisible(false);
  }
}
