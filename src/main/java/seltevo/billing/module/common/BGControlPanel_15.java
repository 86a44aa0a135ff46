/*
 * Right-aligns Печать, E-mail and Сохранить behind a strut in column 0 that takes all spare width,
 * with a 5-pixel gap after each button.
 */
package seltevo.billing.module.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * Bar Печать / E-mail / Сохранить; listeners get this panel as source and "print", "email" or
 * "save".
 */
public class BGControlPanel_15 extends BGButtonBar {
  GridBagLayout gridBagLayout = new GridBagLayout();
  JButton printButton = new JButton();
  JButton emailButton = new JButton();
  JButton saveButton = new JButton();
  Component strut;
  /**
   * A failure in jbInit is only printed; the bar is still constructed.
   */
  public BGControlPanel_15() {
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
    initButton(printButton, "Печать", "print");
    initButton(emailButton, "E-mail", "email");
    initButton(saveButton, "Сохранить", "save");
    this.add(strut, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Unlike BGControlPanel_12, this bar puts E-mail before Сохранить and has no Выполнить, so
    // listeners must tell the buttons apart by command, not by position.
    this.add(printButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.add(emailButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.add(saveButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
  }
}
