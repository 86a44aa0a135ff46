/*
 * Read-only, single-selection table with three columns (variable, operation and value), each given
 * width 70.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.table.BGTable;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class ConditionTable extends BGTable {

	public ConditionTable() {
		super();
		tableModel = new DefaultTableModel() {
			public Class getColumnClass(int c) 	{
				return super.getColumnClass(c);
			}
			// Cells never edit in place, so every change has to go through the model.
			public boolean isCellEditable (int rowIndex, int columnIndex) {
				return false;
			}
		};
		this.setModel(tableModel);
		this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
		tableModel.setColumnCount(3);
		setColumnProperties (0,"Переменная",70,-1,-1);
		setColumnProperties (1,"Операция",70,-1,-1);
		setColumnProperties (2,"Значение",70,-1,-1);
	}

}
