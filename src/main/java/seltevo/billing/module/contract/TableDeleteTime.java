/*
 * Read-only six-column table of time entries. setRowData clears it and then adds one row for each
 * child node of nodeRows, holding id, name, a date1-date2 period, comment, time and gr. Unset
 * attributes fall back to "0", or to an empty string for the dates. getDefaultModel returns the
 * underlying model.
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

public class TableDeleteTime extends BGTable {
  public TableDeleteTime() {     
    tableModel = new DefaultTableModel() {      
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }
    };
    setModel(tableModel);
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableModel.setColumnCount(6);
    // Column positions follow the addElement order in setRowData. Here time comes before gr,
    // unlike the money table.
    setColumnProperties(0, "ID", 0, 0, 0);
    setColumnProperties(1, "Название", 150, 150, 150);    
    setColumnProperties(2, "Период", 150, 150, 150);
    setColumnProperties(3, "Комментарий", -1, -1, -1);
    setColumnProperties(4, "Срок", 0, 0, 0);
    setColumnProperties(5, "Группа", 0, 0, 0);    
    
  }

 
 
  public void  setRowData(int type, Node nodeRows, Hashtable servicesName) {
   while (tableModel.getRowCount() > 0)
        tableModel.removeRow(0);

   // Clearing happens first, so a null or childless nodeRows leaves no rows.
   if(nodeRows!=null && nodeRows.hasChildNodes()) {
      NodeList rows=nodeRows.getChildNodes();
    
      Node item;
      String date1, date2;
      
      for(int i=0; i<rows.getLength(); i++) {
        item=rows.item(i);
        Vector rowData= new Vector(7,1);
        rowData.addElement(Utils.getAttributeValue(item,"id", "0"));     
        rowData.addElement(Utils.getAttributeValue(item,"name", "0"));     
        date1=Utils.getAttributeValue(item, "date1", "");
        date2=Utils.getAttributeValue(item, "date2", "");      
        // The period is always "date1 - date2", and each side is empty when its attribute is
        // absent.
        rowData.addElement(date1+" - "+date2);
        rowData.addElement(Utils.getAttributeValue(item,"comment", "0"));                        
        rowData.addElement(Utils.getAttributeValue(item,"time", "0"));                        
        rowData.addElement(Utils.getAttributeValue(item,"gr", "0"));                        
        tableModel.addRow(rowData);
      }
    }
    
  }
  
  /**
   * Exposes the model the table displays, not a copy.
   */
  public DefaultTableModel getDefaultModel() {
    return tableModel;
  }

}
