/*
 * Prints an HTML string on its own thread. The constructor stores the text and frame size and then
 * starts the thread. run loads the text into a PrintFrame, shows it, waits in proportion to the
 * text length, hands the editor pane to HtmlPrint for the dialog and printing, then hides the
 * frame.
 */
package seltevo.billing.module.common.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class HtmlPrinter extends Thread {

  private String text = null;
  private int width = 0;
  private int height = 0;

  public HtmlPrinter(String text, int width, int height) {
    this.text = text;
    this.width = width;
    this.height = height;
    start();
  }

  @Override
  public void run() {
    PrintFrame print_frame = new PrintFrame(width, height);
    print_frame.setHtml(text);
    print_frame.setVisible(true);
    print_frame.getEditorPane().addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        System.out.println(e.getPropertyName());
      }
    });

    try {
      // The wait is linear in text length at 6000 ms per 16242 characters, so a 32484-character
      // text sleeps 12000 ms; text must not be null here.
      long sleepTime = (long) (6000 * (text.length() / 16242f));

      sleep(sleepTime);
    } catch (Exception ex) {
    }
    new HtmlPrint(print_frame.getEditorPane());

    print_frame.setVisible(false);
  }
}
