/*
 * Lists users in a read-only table with single-row selection and four columns: id, login, full
 * name and description. setData clears the table, then adds one row for each child of the given
 * node, taking the values from that child's attributes.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserTable extends BGTable {
    
    public UserTable() {
        // No cell can be edited; every change to the table comes through setData.
        tableModel=new DefaultTableModel(){
            public boolean isCellEditable(int rowIndex, int columnIndex){
                return false;
            }
        };

        setModel(tableModel);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Four columns, matching the four values each row gets in setData.
        tableModel.setColumnCount(4);

        setColumnProperties(0, "ID", 0, 0, 0);
        setColumnProperties(1, "Пользователь", 100, 120, 150);
        setColumnProperties(2, "Полное имя", 150, 170, -1);
        setColumnProperties(3, "Описание", 150, 300, -1);
    }

    public void setData(Node rowsNode) {
        removeRows();
        // removeRows runs first, so a null or childless node leaves the table empty.
        if(rowsNode==null || !rowsNode.hasChildNodes()) return;

        NodeList list=rowsNode.getChildNodes();

        // Every child node becomes a row whatever its type. Missing attributes fall back to the
        // given defaults: "0" for id, a fixed text for login and "" for the others.
        for(int i=0; i < list.getLength(); i++) {
            Node node=list.item(i);
            Vector rowData=new Vector(4, 1);

            rowData.addElement(Utils.getAttributeValue(node, "id", "0"));
            rowData.addElement(Utils.getAttributeValue(node, "login", "значение не определено"));
            rowData.addElement(Utils.getAttributeValue(node, "name", ""));
            rowData.addElement(Utils.getAttributeValue(node, "descr", ""));

            tableModel.addRow(rowData);            
        }
    }

    
}
