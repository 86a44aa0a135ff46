package seltevo.billing.module.common.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

/**
 * A table whose BGTreeTableModel column is drawn by a JTree sharing the table's row selection.
 */
public class BGTreeTable extends JTable {
  protected TreeTableCellRenderer tree;

  public BGTreeTable(BGTreeTableModel treeTableModel) {
    super();

    // JTree к используеться только для рисования
    tree = new TreeTableCellRenderer(treeTableModel);

    super.setModel(new BGTreeTableModelAdapter(treeTableModel, tree));

    // Установка где-то модели дерева приведет к проблемам с
    // TreePath. Сам выбор строки производиться с помощью JTable DefaultListSelectionModel
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Класс установки выбора, отменяет выделение цвета
    // при нажатии на кнопки expand/collapse
    tree.setSelectionModel(
        new DefaultTreeSelectionModel() {
      {
        // The tree uses the table's list selection model, so selecting a row in either one selects
        // it in both.
        setSelectionModel(listSelectionModel);
      }
    });

    // Всегда переустанавливайте высоту строки,
    // так как JTable и JTree базовые классы имеют
    // разную высоту строки.
    int rh = 20;
    setRowHeight(rh);
    tree.setRowHeight(rh);

    setDefaultRenderer(BGTreeTableModel.class, tree);
    JLabel label = (JLabel)getDefaultRenderer(String.class);
    label.setHorizontalAlignment(SwingConstants.RIGHT);

    // Нет вертикальных линий сетки, иначе, как можно было
    // бы проводить ветвь дерева...
    setShowGrid(false);

    setIntercellSpacing(new Dimension(1, 1));

    // The model must have at least two columns, or this lookup throws.
    TableColumn tableColumn = getColumnModel().getColumn(1);
    tableColumn.setMaxWidth(75);
    tableColumn.setPreferredWidth(70);
  }

  public int getEditingRow() {
    // The tree column never counts as being edited, so a click there reports -1.
    return (getColumnClass(editingColumn) ==
            BGTreeTableModel.class) ? -1 : editingRow;
  }

  public class TreeTableCellRenderer extends JTree
      implements TableCellRenderer {
    // Последнее табличное значение видимого дерева, используемое при рисовании.
    protected int visibleRow;

    public TreeTableCellRenderer(TreeModel model) {
      super(model);
      setRootVisible(false);
    }

    public void setBounds(int x, int y, int w, int h) {
      // The renderer is always as tall as the whole table, and paint moves it up to the row being
      // drawn.
      super.setBounds(x, 0, w, BGTreeTable.this.getHeight());
    }

    public int getRowHeight() {
      return 20;
    }

    public void paint(Graphics g) {
      // сдвиг к видимой строке таблицы.
      g.translate(0, -visibleRow * getRowHeight());
      super.paint(g);
    }

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
      if (isSelected) {
        setBackground(table.getSelectionBackground());
      }
      else {
        setBackground(table.getBackground());
      }

      visibleRow = row;
      return this;
    }
  }

  public class TreeTableCellEditor extends BGAbstractCellEditor implements
      TableCellEditor {

    public Component getTableCellEditorComponent(
        JTable table, Object value, boolean isSelected,
        int r, int c) {
      return tree;
    }
  }
}
