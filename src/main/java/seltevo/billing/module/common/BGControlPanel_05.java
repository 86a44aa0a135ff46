/*
 * OK and Отмена bar whose strut in column 0 takes all spare width, so both buttons stay at the
 * right edge.
 */
package seltevo.billing.module.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * Button bar OK / Отмена; listeners get this panel as source and "ok" or "cancel".
 */
public class BGControlPanel_05 extends BGButtonBar {
  GridBagLayout gridBagLayout = new GridBagLayout();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  Component strut;
  /**
   * Any exception from jbInit is printed and the bar is still returned, possibly without its
   * buttons.
   */
  public BGControlPanel_05() {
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
    initButton(okButton, "OK", "ok");
    initButton(cancelButton, "Отмена", "cancel");
    this.add(strut, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // No button stands to the left of OK, so its left inset is 0 and the strut alone sets its
    // distance from the panel's left edge.
    this.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
  }
  /**
   * For getRootPane().setDefaultButton, so Enter presses OK.
   */
  public JButton getButtonOk() {
    return okButton;
  }
}
