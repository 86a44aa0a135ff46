/*
 * Lets the user give a file path by typing it or by picking it in an open dialog. Either way the
 * path lives only in the text field, which getSelectedFile reads back as a File.
 */
package seltevo.billing.module.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * File name field with a "Выбрать..." button opening a file chooser. The name can also be typed.
 */
public class BGSelectFilePanel extends JPanel {
  GridBagLayout gridBagLayout = new GridBagLayout();
  JTextField fileName = new JTextField();
  JButton selectButton = new JButton();

  public BGSelectFilePanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
    fileName.setColumns(25);
    selectButton.setText("Выбрать...");
    selectButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectButton_actionPerformed(e);
      }
    });
    this.add(fileName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(selectButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
  }

  void selectButton_actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    // The dialog opens on the file already named, if there is one, so browsing starts from the
    // current choice.
    if (getSelectedFile() != null) {
      chooser.setSelectedFile(getSelectedFile());
    }
    // Cancelling or closing the dialog leaves the field unchanged.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      fileName.setText(chooser.getSelectedFile().getPath());
    }
  }

  /**
   * The file named in the field, or null when the field is empty.
   */
  public File getSelectedFile() {
    // The text is trimmed first, so spaces alone count as empty and "  a.txt " gives
    // File("a.txt"); the file need not exist.
    String name = fileName.getText().trim();
    return name.length() == 0 ? null : new File(name);
  }
}
