package seltevo.billing.module.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Button bar Новый / Копировать / Редактировать / Удалить; listeners get this panel as source and
 * "newItem", "copyItem", "editItem" or "deleteItem" (the BGTabPanel command names).
 */
public class BGControlPanel_04 extends JPanel {
  private Vector listeners = new Vector();
  GridBagLayout gridBagLayout = new GridBagLayout();
  JButton newButton = new JButton();
  JButton copyButton = new JButton();
  JButton editButton = new JButton();
  JButton deleteButton = new JButton();
  public BGControlPanel_04() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
    initButton(newButton, "Новый", "newItem", 0);
    initButton(copyButton, "Копировать", "copyItem", 1);
    initButton(editButton, "Редактировать", "editItem", 2);
    initButton(deleteButton, "Удалить", "deleteItem", 3);
  }
  private void initButton(JButton button, String text, String command, int x) {
    button.setText(text);
    button.setActionCommand(command);
    button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireAction(e.getActionCommand());
      }
    });
    this.add(button, new GridBagConstraints(x, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, x == 0 ? 5 : 0, 5, 5), 0, 0));
  }
  public void addActionListener(ActionListener l) {
    listeners.addElement(l);
  }
  void fireAction(String command) {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
    for (int i = 0; i < listeners.size(); i++) {
      ((ActionListener)listeners.elementAt(i)).actionPerformed(event);
    }
  }
  public boolean isNewButtonVisible() {
    return newButton.isVisible();
  }
  public void setNewButtonVisible(boolean visible) {
    newButton.setVisible(visible);
  }
  public boolean isCopyButtonVisible() {
    return copyButton.isVisible();
  }
  public void setCopyButtonVisible(boolean visible) {
    copyButton.setVisible(visible);
  }
  public boolean isEditButtonVisible() {
    return editButton.isVisible();
  }
  public void setEditButtonVisible(boolean visible) {
    editButton.setVisible(visible);
  }
  public boolean isDeleteButtonVisible() {
    return deleteButton.isVisible();
  }
  public void setDeleteButtonVisible(boolean visible) {
    deleteButton.setVisible(visible);
  }
}
