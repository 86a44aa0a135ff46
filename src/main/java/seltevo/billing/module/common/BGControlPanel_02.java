/*
 * One row of four buttons: Справка on the left, with Сброс, OK and Отмена pushed to the right by a
 * weighted strut. Each button's command reaches the listeners through the inherited initButton and
 * fireAction.
 */
package seltevo.billing.module.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * Button bar Справка / Сброс / OK / Отмена. Every listener gets an event with this panel as
 * source and the command "help", "reset", "ok" or "cancel".
 */
public class BGControlPanel_02 extends BGButtonBar {
  GridBagLayout gridBagLayout = new GridBagLayout();
  JButton helpButton = new JButton();
  JButton resetButton = new JButton();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  Component strut;
  /**
   * A failure in jbInit is only printed, leaving the bar with whatever was added before it.
   */
  public BGControlPanel_02() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    strut = Box.createHorizontalStrut(8);
    this.setLayout(gridBagLayout);
    initButton(helpButton, "Справка", "help");
    initButton(resetButton, "Сброс", "reset");
    initButton(okButton, "OK", "ok");
    initButton(cancelButton, "Отмена", "cancel");
    this.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // The strut takes the spare width, so the other buttons keep to the right.
    this.add(strut, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Buttons after the strut have a left inset of 0, since the right inset of 5 on each neighbour
    // already gives the gap.
    this.add(resetButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.add(cancelButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
  }
  /**
   * GridBagLayout skips invisible components, so hiding Сброс closes its gap and OK moves up next
   * to the strut.
   */
  public void setResetButtonVisible(boolean visible) {
    resetButton.setVisible(visible);
  }
  public boolean isResetButtonVisible() {
    return resetButton.isVisible();
  }
}
