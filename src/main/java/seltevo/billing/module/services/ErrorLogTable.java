/*
 * Read-only table with single selection that lists error messages from an XML node in three
 * columns: id, date with hour, and error text. setData clears the table and adds one row per child
 * of the given node.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErrorLogTable extends BGTable {
	
	public ErrorLogTable() {
		super();
		// Cells are never editable, and getColumnClass only defers to the default model.
		tableModel = new DefaultTableModel(){
				public Class getColumnClass(int c) {
					return super.getColumnClass(c);
				}
				
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
			};
		setModel(tableModel);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
		tableModel.setColumnCount(3);
		
		setColumnProperties(0,"ID",0,0,100);
		setColumnProperties(1,"Дата", 150,150,150);
		setColumnProperties(2,"Ошибка", 100,-1,-1);		
	}
	
	public void setData(Node errorMessages) {
		removeRows();
		// A null node, or one without children, leaves the table empty.
		if (errorMessages != null && errorMessages.hasChildNodes()) {
			NodeList list = errorMessages.getChildNodes();
			for (int i=0; i<list.getLength(); i++) {
				Node node = list.item(i);
				Vector rowData = new Vector(5,1);
				rowData.addElement(Utils.getAttributeValue(node,"id","-"));
				// Missing attributes get placeholders; for example, a node with hh="07" and no dt
				// shows 0000-00-00 07:00.
				rowData.addElement(Utils.getAttributeValue(node, "dt","0000-00-00")+" "+Utils.getAttributeValue(node,"hh","XX")+":00");
				rowData.addElement(Utils.getAttributeValue(node, "title", ""));
				tableModel.addRow(rowData);
			}
		}
	}
	
}
