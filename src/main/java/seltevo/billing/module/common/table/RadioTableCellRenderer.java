package seltevo.billing.module.common.table;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a BGRadio cell as a radio button with its text; the counterpart of RadioTableCellEditor.
 */
public class RadioTableCellRenderer extends JRadioButton implements TableCellRenderer {
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    setText(value == null ? "" : value.toString());
    setSelected(value instanceof BGRadio && ((BGRadio)value).isSelected());
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    return this;
  }
}
