/*
 * Type-ahead matcher for JComboBox. Each typed character extends a lower-case prefix, and the
 * first item whose toString starts with it is selected. The search begins just after the current
 * item and wraps around to the start. Escape clears the prefix and backspace shortens it. The
 * prefix lives in this instance across calls.
 */
package seltevo.billing.module.common;

import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class BGKeySelectionManager implements JComboBox.KeySelectionManager {
  private String pattern = null;

  public int selectionForKey(char ch, ComboBoxModel comboModel) {
      int currentSelection = -1;

      Object selectedItem = comboModel.getSelectedItem();

      if (selectedItem != null) {
        for (int i = 0, c = comboModel.getSize(); i < c; i++) {
          // Items are matched by identity, not equals. With no match the value stays -1, and the
          // later search starts at index 0.
          if (selectedItem == comboModel.getElementAt(i)) {
            currentSelection = i;
            break;
          }
        }
      }

      if (ch == KeyEvent.VK_ESCAPE) {
        pattern = null;
          return (-1);
      }

      if (!Character.isDefined(ch)) {
          return (-1);
      }

      // If backspace removes the only character, the method returns -1 without searching. A longer
      // prefix is shortened and searched again.
      if (ch == KeyEvent.VK_BACK_SPACE) {
        if (pattern != null && pattern.length() > 1) {
          pattern = pattern.substring(0, pattern.length() - 1);
        }
        else if (pattern != null && pattern.length() == 1) {
          pattern = null;
          return (-1);
        }
        else
          return (-1);
      }
      else if (pattern == null)
        pattern = ""+ch;
      else
        pattern = pattern+ch;
      pattern = pattern.toLowerCase();

      // Searching from the next item moves the selection forward. With "ab" selected at index 0
      // and "ac" at index 1, typing 'a' selects "ac".
      currentSelection++;

      for (int i = currentSelection, c = comboModel.getSize(); i < c; i++) {
        Object elem = comboModel.getElementAt(i);
        if (elem != null && elem.toString() != null) {
          String v = elem.toString().toLowerCase();
          if (v.length() > 0 && v.startsWith(pattern))
            return i;
        }
      }

      // This wrap-around ends at the original selection, so the current item is checked last.
      for (int i = 0; i < currentSelection; i++) {
        Object elem = comboModel.getElementAt(i);
        if (elem != null && elem.toString() != null) {
          String v = elem.toString().toLowerCase();
          if (v.length() > 0 && v.startsWith(pattern))
            return i;
        }
      }

      return -1;
  }

  public String getPattern() {
    return pattern;
  }
}
