/*
 * Two-button bar that keeps Справка on the left and Закрыть on the right, separated by a strut
 * that takes all spare width. Both buttons report through the inherited listener list.
 */
package seltevo.billing.module.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * Button bar Справка / Закрыть; listeners get this panel as source and "help" or "close".
 */
public class BGControlPanel_03 extends BGButtonBar {
  GridBagLayout gridBagLayout = new GridBagLayout();
  JButton helpButton = new JButton();
  JButton closeButton = new JButton();
  Component strut;
  public BGControlPanel_03() {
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
    initButton(closeButton, "Закрыть", "close");
    this.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(strut, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The left inset is 0 because the strut, not an inset, separates Закрыть from Справка; the
    // right inset of 5 keeps the button off the panel edge.
    this.add(closeButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
  }
}
