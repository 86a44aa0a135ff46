/*
 * Frame that holds a non-editable JEditorPane in a scroll pane, so HTML or plain text can be laid
 * out and then reached for printing through getEditorPane. The constructor builds the layout,
 * sizes the frame to w by h and places it just past the screen size the toolkit reports, so
 * callers can show it to lay out the content.
 */
package seltevo.billing.module.common.print;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class PrintFrame extends JFrame {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JEditorPane jEditorPane1 = new JEditorPane();
  File tmp = null;

  public PrintFrame(int w, int h) {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.setSize(w, h);
    this.setLocation(getToolkit().getScreenSize().width + 1,
                     getToolkit().getScreenSize().height + 1);
    this.setVisible(false);
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(gridBagLayout1);
    jScrollPane1.getViewport().setBackground(Color.white);
    jEditorPane1.setText("");
    jEditorPane1.setEditable(false);
    this.getContentPane().add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1,
        1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(jEditorPane1, null);
  }

  public void setHtml(java.lang.String html) {
    try{
      // The content type is set before the text because setText parses with the editor kit of the
      // current type; in the other order HTML markup would be taken as plain text.
      jEditorPane1.setContentType("text/html");
      jEditorPane1.setText(html);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setPlain(java.lang.String text) {
    try {
      jEditorPane1.setContentType("text/plain");
      // Same order as setHtml, so earlier HTML content is replaced by a plain-text document.
      jEditorPane1.setText(text);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public JEditorPane getEditorPane(){
    return jEditorPane1;
  }
}
