/*
 * Base for tree nodes whose data is a price. The price is edited in a numeric text field, shown
 * with a coin icon after a label text that each subclass supplies, and stored in XML as a value
 * attribute.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.Utils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;

abstract public class CostTariffTreeNode extends DefaultTariffTreeNode {
	private JPanel propsPanel;
	private JLabel view;
	private JTextField cost;
	
	public CostTariffTreeNode() {
		propsPanel = new JPanel();
		view = new JLabel();
		view.setIcon(Utils.getIcon("coin"));
		cost = new FloatTextField();
		cost.setColumns(10);
		propsPanel.add(cost);
	}
	
	protected JPanel getEditorPanel() { return propsPanel; }
	
	public Component getView() {
		view.setText(getLabelText()+getData());
		return view; 
	}
	
	protected void loadData() {
		cost.setText(getData());
	}

	protected void serializeData() {
		// Surrounding spaces are trimmed before the value is stored.
		setData(cost.getText().trim());
	}
	
	public void loadFromXML(Element el) {
		setData(el.getAttribute("value"));
		saveData();
	}
	
	public void serializeToXML(Element el) {
		el.setAttribute("value",getData());
	}

	/**
	 * Prefix text for the view label; the data is appended directly after it, so any separator
	 * must be part of it.
	 */
	abstract protected String getLabelText();
}
