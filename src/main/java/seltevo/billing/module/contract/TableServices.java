/*
 * Read-only four-column table of the services that belong to one module. setData keeps only child
 * nodes whose mid attribute equals the given mid. It turns each sid into a display name through
 * servicesName, joins date1 and date2 into a period and shows the comment.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableServices extends BGTable {
  public TableServices() {
    tableModel = new DefaultTableModel() {
      public Class getColumnClass(int column) {
        return super.getColumnClass(column);
      }
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }
    };
    setModel(tableModel);
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableModel.setColumnCount(4);
    setColumnProperties(0, "ID", 0, 0, 0);
    setColumnProperties(1, "Наименование", 100, 250, 300);
    setColumnProperties(2, "Период действия", 100, 150, 150);
    setColumnProperties(3, "Комментарий", 100, -1, -1);
  }

  /**
   * The rows are cleared first. A null mid adds nothing. A node without a mid attribute counts as
   * mid "0", so passing "0" selects such nodes. Example: nodes with mid "2", "3" and none,
   * filtered by "2", give one row.
   */
  public void setData(Node rows, Hashtable servicesName, String mid) {
    removeRows();
    if(rows!=null && rows.hasChildNodes() && mid!=null) {
      NodeList list=rows.getChildNodes();
      Node node;
      String sid, date1, date2;
      for(int i=0; i<list.getLength(); i++) {
        node=list.item(i);
        if(mid.equals(Utils.getAttributeValue(node, "mid", "0"))) {
          Vector rowData= new Vector(5,1);
          rowData.addElement(Utils.getAttributeValue(node, "id", "0"));
          sid=Utils.getAttributeValue(node, "sid", "");
          // A missing sid is looked up as "". Any sid absent from servicesName shows the fixed
          // placeholder text instead of a name. servicesName must be non-null once any node
          // matches.
          rowData.addElement(servicesName.containsKey(sid)?servicesName.get(sid):"значение не определенно");
          date1=Utils.getAttributeValue(node, "date1", "");
          date2=Utils.getAttributeValue(node, "date2", "");
          rowData.addElement(date1+" - "+date2);
          rowData.addElement(Utils.getAttributeValue(node, "comment", ""));
          tableModel.addRow(rowData);
        }
      }
    }
  }
}
