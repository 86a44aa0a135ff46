/*
 * Four editing buttons in one row, each placed by its column index. With no weighted column,
 * GridBagLayout centres the group in any spare width.
 */
package seltevo.billing.module.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * Button bar Новый / Копировать / Редактировать / Удалить; listeners get this panel as source and
 * "newItem", "copyItem", "editItem" or "deleteItem" (the BGTabPanel command names).
 */
public class BGControlPanel_04 extends BGButtonBar {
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
  /**
   * Overloads the inherited initButton: the command wiring is delegated to it, and then the button
   * goes to column x. Only the first button gets a left inset, so x 0 uses Insets(5, 5, 5, 5) and
   * x 2 uses Insets(5, 0, 5, 5), which leaves one 5-pixel gap between neighbours.
   */
  private void initButton(JButton button, String text, String command, int x) {
    initButton(button, text, command);
    this.add(button, new GridBagConstraints(x, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, x == 0 ? 5 : 0, 5, 5), 0, 0));
  }
  public boolean isNewButtonVisible() {
    return newButton.isVisible();
  }
  /**
   * Hidden buttons are skipped by GridBagLayout, so the remaining ones close up; hiding the first
   * button leaves the next one without a left inset.
   */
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
