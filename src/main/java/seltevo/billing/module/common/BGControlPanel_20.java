/*
 * Builds a small panel for editing one string, with a text field above OK and cancel buttons.
 * Callers fill the field with setValue, register one listener with setActionListener, and read the
 * result with getValue. OK sends that listener a new event whose command is "ok" and whose source
 * is this panel, then hides the panel. Cancel only hides it and tells no one.
 */
package seltevo.billing.module.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BGControlPanel_20 extends JPanel {
  private ActionListener actionListener;
  GridBagLayout gridBagLayout = new GridBagLayout();
  JTextField text = new JTextField();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  Component strut;
  /**
   * Any error thrown by jbInit is printed and swallowed, so a panel can still be constructed with
   * only part of its layout done.
   */
  public BGControlPanel_20() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  public void setActionListener(ActionListener al) {
    actionListener = al;
  }
  private void jbInit() throws Exception {
	strut = Box.createHorizontalStrut(8);
	// With Short.MAX_VALUE as the maximum size, layouts that respect maximum sizes can stretch the
	// panel freely.
	this.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
    this.setLayout(gridBagLayout);
    text.setText("");
    
    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    cancelButton.setText("Отмена");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    
    
    // In row 0 the field spans three columns and fills the width. In row 1 the strut in column 0
    // has weight 1.0 and takes up the spare width, which pushes both buttons to the right edge.
    this.add(text, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(strut, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }
  public void setValue(String value) {
    text.setText(value);
  }
  public String getValue() {
    return text.getText();
  }
  void okButton_actionPerformed(ActionEvent e) {
    // The listener runs first, while the panel is still visible. It gets this panel as the event
    // source rather than the button's own event.
    actionListener.actionPerformed(new ActionEvent(this,0,"ok"));
    this.setVisible(false);
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }
}
