/*
 * Read-only, single-selection table of tariff plan entries with ID, service, price, period and
 * comment columns. setRowData replaces all rows with one row per child of the given DOM node, and
 * looks up each service name in a table keyed by service id.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableTariifPlan extends BGTable
{
    
	public TableTariifPlan()
    {
        super();
        
        tableModel = new DefaultTableModel()        
        {
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }        	
        };       
        
        setModel(tableModel);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        //-------------------  Initialize column model  -----------------------------------
        tableModel.setColumnCount(5);
        setColumnProperties(0, "ID", 0, 0, 0);
        setColumnProperties(1, "Услуга", 200, 230, 300);
        setColumnProperties(2, "Цена", 100, 100, 100);
        setColumnProperties(3, "Период", 150, 150, 150);
        setColumnProperties(4, "Комментарий", -1, -1, -1);
    }
    
    public void setRowData(Node nodeRows, Hashtable servicesName)
    {
        Node item;       
        
        while(tableModel.getRowCount() > 0) tableModel.removeRow(0);
        
        // With a null node, or one without children, the table is left empty.
        if(nodeRows == null || !nodeRows.hasChildNodes()) return;
        
        NodeList list = nodeRows.getChildNodes();
        for(int i = 0; i < list.getLength(); i++)
        {
        	item = list.item(i);
            Vector rowData = new Vector(5, 5); 
            
            // ID
            rowData.addElement(Utils.getAttributeValue(item, "id", "0"));            
            
            // Название услуги                        
            String sid = Utils.getAttributeValue(item, "sid", "0");            
            // The sid is read as a string with default "0", so servicesName must be keyed by the
            // same strings. A sid with no entry shows a Russian error text saying the service name
            // could not be determined.
            rowData.addElement((servicesName.containsKey(sid))?servicesName.get(sid):"ошибка при определение названия услуги");
                        
            // цена
            rowData.addElement(Utils.getAttributeValue(item, "cost", "0"));
            
            // период
            rowData.addElement(Utils.getAttributeValue(item, "date1", "")+" - "+Utils.getAttributeValue(item, "date2", ""));
            
            // комментарий
            rowData.addElement(Utils.getAttributeValue(item, "comment", ""));            
            
            // The row holds the five values in column order. The period cell is date1 and date2
            // joined by " - ", so an item missing both shows only " - ".
            tableModel.addRow(rowData);
        }
    }    
}
