/*
 * Shows contract parameters in two columns. Column 0 holds a TableRow wrapping the parameter's
 * element, column 1 its value attribute. Only the value cell of a row whose pt attribute parses to
 * 1 can be edited, and setRowsData clears the table before refilling it from element children.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;
import seltevo.billing.module.common.table.TableRow;

import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableContractParameters extends BGTable {
  /**
   * This field hides the inherited field of the same name. The constructor, the editability check
   * and setRowsData all use this one.
   */
  private DefaultTableModel tableModel=null;
  protected String[] headers = {"Параметр","Значение"};
  public TableContractParameters() {
    tableModel = new DefaultTableModel() {
      // The row's TableRow in column 0 supplies pt. A missing or non-numeric pt becomes -1, so the
      // row is read-only. Example: pt "1" makes column 1 editable and column 0 still read-only.
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        TableRow row=(TableRow)tableModel.getValueAt(rowIndex, 0);
        int pt=Utils.parseIntString(row.getValue("pt"), -1);
        return (columnIndex==1) && (pt==1);
      }
    };
    setModel(tableModel);
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableModel.setColumnCount(2);
    setColumnProperties(0, "Параметр", 100, 200, 250);
    setColumnProperties(1, "Значение", 300, 300, -1);
  }

  /**
   * The table is always cleared first. parameters must not be null, since hasChildNodes is called
   * on it directly.
   */
  public void setRowsData(Node parameters) {
    while (tableModel.getRowCount() > 0)
      tableModel.removeRow(0);

    if(parameters.hasChildNodes()) {
      Vector rowData;
      Node node;
      TableRow row;
      NodeList list=parameters.getChildNodes();
      for(int i=0;i<list.getLength();i++) {
        node=list.item(i);
        // Only elements are rows; text between them, such as whitespace, is skipped.
        if(node.getNodeType()!=Node.ELEMENT_NODE) continue;
        row=new TableRow(node);
        row.setToString("title");
        rowData= new Vector();
        rowData.addElement(row);
        // A parameter without a value attribute shows "0".
        rowData.addElement(Utils.getAttributeValue(node, "value", "0"));
        tableModel.addRow(rowData);
      }
    }
  }
}
