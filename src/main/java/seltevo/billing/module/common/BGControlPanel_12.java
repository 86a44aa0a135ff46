/*
 * Report action bar with Выполнить alone at the left, then a strut that absorbs spare width, then
 * Печать, Сохранить and E-mail at the right. All four buttons fire through the listeners of the
 * base bar; the override of initButton only narrows their margins.
 */
package seltevo.billing.module.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * Report bar Выполнить / Печать / Сохранить / E-mail; listeners get this panel as source and
 * "do", "print", "save" or "email".
 */
public class BGControlPanel_12 extends BGButtonBar {
  GridBagLayout gridBagLayout = new GridBagLayout();
  JButton doButton = new JButton();
  JButton printButton = new JButton();
  JButton saveButton = new JButton();
  JButton emailButton = new JButton();
  Component strut;
  public BGControlPanel_12() {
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
    initButton(doButton, "Выполнить", "do");
    initButton(printButton, "Печать", "print");
    initButton(saveButton, "Сохранить", "save");
    initButton(emailButton, "E-mail", "email");
    this.add(doButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(strut, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(printButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.add(saveButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.add(emailButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
  }
  /**
   * jbInit calls initButton on this object, so this override runs for every button. The super call
   * keeps the command forwarding, and the margins of 2 pixels vertically and 3 pixels horizontally
   * are set after it, replacing the look-and-feel margin.
   */
  protected void initButton(JButton button, String text, String command) {
    super.initButton(button, text, command);
    button.setMargin(new Insets(2, 3, 2, 3));
  }
}
