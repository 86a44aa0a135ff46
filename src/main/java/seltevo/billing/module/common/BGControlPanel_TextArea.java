/*
 * Wraps a text area in a scroll pane inside a titled panel and passes the text and title through
 * to it.
 */
package seltevo.billing.module.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Word-wrapping text area in a scroll pane, under a titled border.
 */
public class BGControlPanel_TextArea extends JPanel {
  GridBagLayout gridBagLayout = new GridBagLayout();
  BGTitleBorder titleBorder = new BGTitleBorder();
  JScrollPane jScrollPane = new JScrollPane();
  JTextArea textArea = new JTextArea();
  public BGControlPanel_TextArea() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
    this.setBorder(titleBorder);
    // Lines wrap at word boundaries, so the scroll pane only ever needs to scroll vertically.
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    this.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane.getViewport().add(textArea, null);
  }
  public void setTitle(String title) {
    // repaint follows so the new title is drawn at once.
    titleBorder.setTitle(title);
    repaint();
  }
  public void setText(String text) {
    textArea.setText(text);
  }
  public String getText() {
    return textArea.getText();
  }
  /**
   * Gives callers the text area itself, for example to make it read-only or to attach listeners.
   */
  public JTextArea getJTextArea() {
    return textArea;
  }
}
