/*
 * Shows contract groups in a three-column table: group id, a Boolean check column and the group
 * title. setData clears the table and refills it from the child nodes of a groups element,
 * deriving each check from a "selected" bit mask on that element. Cell editability comes per
 * column from a boolean array that is all false by default and can be replaced with
 * setCellEditable.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableContractGroup extends BGTable {
  /**
   * Indexed by column. Columns at or beyond its length, or every column when it is null, are
   * read-only.
   */
  private boolean[] cellEditable=null;
  public TableContractGroup() {
    tableModel = new DefaultTableModel() {
      public Class getColumnClass(int column) {
        Class columnClass = super.getColumnClass(column);
        // Reporting column 1 as Boolean makes JTable render it as a check box.
        if(column==1) columnClass = Boolean.class;
        return columnClass;
      }
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean edit=false;
        if(cellEditable!=null && cellEditable.length>columnIndex)
          edit=cellEditable[columnIndex];
        return edit;
      }
    };
    setModel(tableModel);
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableModel.setColumnCount(3);
    setColumnProperties(0, "Код", 0, 0, 0);
    setColumnProperties(1, "", 30, 30, 30);
    setColumnProperties(2, "Наименование группы", -1, -1, -1);
    cellEditable=new boolean[tableModel.getColumnCount()];
    for(int i=0;i<tableModel.getColumnCount();i++)
      cellEditable[i]=false;
  }

  public void setCellEditable(boolean[] cellEditable) {
    this.cellEditable=cellEditable;
  }
  /**
   * A null or childless groups node leaves the current rows in place instead of clearing them.
   */
  public void setData(Node groups) {
    if(groups!=null && groups.hasChildNodes()) {
      long selected=-1;
      try {
        // A missing attribute gives 0 (no group checked). A non-numeric one keeps -1, which has
        // every bit set.
        selected=Long.parseLong(Utils.getAttributeValue(groups, "selected", "0"));
      } catch(Exception e) {}
      while (tableModel.getRowCount() > 0)
        tableModel.removeRow(0);

      Vector rowData;
      Node node;
      NodeList list=groups.getChildNodes();
      String id, title;
      Boolean selectGroup;
      for(int i=0;i<list.getLength();i++) {
        node=list.item(i);
        id=Utils.getAttributeValue(node, "id", null);
        title=Utils.getAttributeValue(node, "title", null);
        // Child nodes without both an id and a title attribute add no row.
        if(id!=null && title!=null) {
          selectGroup=new Boolean(false);
          // "selected" is a bit mask indexed by group id
          try { selectGroup=new Boolean((selected & ((long)1<<Integer.parseInt(id)))>0); } catch(Exception ee){};
          rowData= new Vector(5, 5);
          rowData.addElement(id);
          rowData.addElement(selectGroup);
          rowData.addElement(title);
          tableModel.addRow(rowData);
        }
      }
    }
  }
}
