/*
 * Renders each list cell as a check box whose tick comes from the ListItem itself, while list
 * selection only sets the colours; the one instance is reused to stamp every cell.
 */
package seltevo.billing.module.common;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each ListItem as a check box ticked by isSelected().
 */
public class CheckListCellRenderer extends JCheckBox implements ListCellRenderer {
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    ListItem item = (ListItem)value;
    setText(item.getText());
    // The tick follows the item's own flag, not isSelected, so list selection and check state stay
    // independent.
    setSelected(item.isSelected());
    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    setFont(list.getFont());
    setEnabled(list.isEnabled());
    return this;
  }
}
