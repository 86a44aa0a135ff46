package seltevo.billing.module.common.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class RadioTableCellEditor
        extends AbstractCellEditor
        implements ActionListener, TableCellEditor {


    private JRadioButton editor = null;
    private Object value = null;


    public RadioTableCellEditor() {
        this.editor = new JRadioButton();

    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {

        this.value = value;

        // Only BGRadio cells get an editor; returning null for anything else leaves the table
        // without an editor component.
        if (value != null && value instanceof BGRadio) {
            // сбрасываем выбор во всех ячейках колонки
            for (int i = 0; i < table.getRowCount(); i++) {
                Object cellValue = table.getValueAt(i, column);
                if (cellValue != null && cellValue instanceof BGRadio) {
                    ((BGRadio)cellValue).setSelected(false);
                }
            }
            // на редактор пишем текст
            editor.setText(value.toString());
            // и состояние
            editor.setSelected( ((BGRadio)value).isSelected());

            // Registered on each edit, after removing the one an edit ended by a click left, so a
            // click stops editing exactly once.
            editor.removeActionListener(this);
            editor.addActionListener(this);
            table.revalidate();
            table.repaint();
        } else
            return null;

        return editor;
    }


    public void actionPerformed(ActionEvent e) {
        // Clicking the radio ends the edit immediately instead of waiting for focus loss.
        fireEditingStopped();
    }

    /**
     * Editing only stops when the button is selected; a deselected radio keeps the editor open.
     */
    public boolean stopCellEditing() {
        editor.removeActionListener(this);
        return editor.isSelected();

    }

    /**
     * Copies the button state back into the same BGRadio object the cell holds and returns that
     * object.
     */
    public Object getCellEditorValue() {
        if (value != null && value instanceof BGRadio) {
            ((BGRadio)value).setSelected(editor.isSelected());
        }
        return value;

    }


    /**
     * Переопределение для разрешения редактирования тогла не по 2 клику мыши
     *
     * Returns <code>true</code> only for a mouse event on a table cell
     * holding a not yet selected <code>BGRadio</code>.
     *
     * @param   anEvent         the event
     * @return  true  if the cell may be edited
     */
    public boolean isCellEditable(EventObject anEvent) {

        // Only mouse clicks on a BGTable can start editing, so a single click works and keyboard
        // or other events never do.
        Object source = anEvent.getSource();
        if (anEvent instanceof MouseEvent && source instanceof BGTable) {
            BGTable table = (BGTable) source;
            Point p = ((MouseEvent) anEvent).getPoint();
            int row = table.rowAtPoint( p);
            int column = table.columnAtPoint( p);

            if (column >-1 && row >-1) {
                Object value = table.getValueAt(row, column);
                if (value != null && value instanceof BGRadio) {
                   // A row that is already selected is not editable, so clicking it again cannot
                   // deselect it.
                   return !((BGRadio)value).isSelected();
                }
            }
        }
        return false;

    }


}
