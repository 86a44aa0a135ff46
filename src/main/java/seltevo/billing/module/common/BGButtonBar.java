package seltevo.billing.module.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Base of the BGControlPanel_NN button bars: each button passes its command on to every listener,
 * with the bar as the event's source.
 */
public class BGButtonBar extends JPanel {
  private Vector listeners = new Vector();

  /**
   * Call once per button: each call adds a forwarding listener, and two would fire the command
   * twice.
   */
  protected void initButton(JButton button, String text, String command) {
    button.setText(text);
    button.setActionCommand(command);
    button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireAction(e.getActionCommand());
      }
    });
  }
  public void addActionListener(ActionListener l) {
    listeners.addElement(l);
  }
  /**
   * Listeners run in the order added; there is no way to remove one.
   */
  void fireAction(String command) {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
    for (int i = 0; i < listeners.size(); i++) {
      ((ActionListener)listeners.elementAt(i)).actionPerformed(event);
    }
  }
}
