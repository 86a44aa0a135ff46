/*
 * Tree node that stores a call direction as a numeric string: 1 for outgoing calls, 2 for incoming
 * calls. loadData turns that code into a combo index by subtracting one, serializeData adds one
 * back, and getView shows a label with the matching text and arrow icon.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.Utils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CallTypeTariffTreeNode extends DefaultTariffTreeNode {
	private JLabel _view;
	private JComboBox _typeCombo;
	private ImageIcon _iconOut,_iconIn;
	
	public CallTypeTariffTreeNode() {
		_view = new JLabel();
		_typeCombo = new JComboBox();
		_iconOut = Utils.getIcon("arrow_r");
		_iconIn = Utils.getIcon("arrow_l");
	}

	protected JPanel getEditorPanel() {
		_typeCombo.addItem("Исходящие звонки");
		_typeCombo.addItem("Входящие звонки");
		JPanel editor = new JPanel();
		editor.add(_typeCombo);
		return editor;
	}

	public Component getView() {
		// Missing or unparsable data gives -1, which falls through to the undefined text.
		int call_type = CommonUtils.parseIntString(getData(),-1);
		
		if (call_type == 1) {
			_view.setText("Исходящие звонки");
			_view.setIcon(_iconOut);
		}
		else if (call_type == 2) {
			_view.setText("Входящие звонки");
			_view.setIcon(_iconIn);
		}
		else _view.setText("Не определено");
		
		return _view;
	}
	
	protected void loadData () {
		int call_type = CommonUtils.parseIntString(getData(),-1);
		
		// Codes of 0 or below leave the current selection as it is; code 1 selects index 0 and
		// code 2 selects index 1.
		if (call_type > 0) {
			_typeCombo.setSelectedIndex(call_type-1);
		}
	}
	
	protected void serializeData() {
		// With nothing selected the index is -1, so the stored code becomes 0.
		int call_type = _typeCombo.getSelectedIndex()+1;
		setData (String.valueOf(call_type));
	}
}
