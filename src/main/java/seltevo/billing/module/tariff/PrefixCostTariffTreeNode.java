/*
 * Tariff tree node mapping one prefix to a cost. The editor shows a prefix field, " = ", and a
 * float cost field. The values are kept in the node's hash under "prefix" and "cost", and getView
 * renders them as a label with a coin icon.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PrefixCostTariffTreeNode extends DefaultTariffTreeNode {

	private JPanel propsPanel = new JPanel();
	JLabel view = new JLabel();
	JTextField cost = new FloatTextField();
	JTextField prefix = new JTextField();

	public PrefixCostTariffTreeNode() {
		super();
		view.setIcon(Utils.getIcon("coin"));

		prefix.setColumns(30);
		cost.setColumns(10);

		propsPanel.add(prefix);
		propsPanel.add(new JLabel(" = "));
		propsPanel.add(cost);
	}

	protected JPanel getEditorPanel() {
		return propsPanel;
	}
	/**
	 * Example: prefix "8" and cost "1.5" give "[8] = 1.5". If both keys are missing, the label
	 * reads "[] = ".
	 */
	public Component getView() {
		HashMap map = getDataInHash();
		String pref = (String) map.get("prefix");
		String cost = (String) map.get("cost");

		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if(pref != null) sb.append(pref);
		sb.append("] = ");
		if(cost != null) sb.append(cost);

		view.setText(sb.toString());
		return view;
	}

	protected void loadData() {
		HashMap map = getDataInHash();
		prefix.setText((String) map.get("prefix"));
		cost.setText((String) map.get("cost"));
	}

	protected void serializeData() {
		HashMap map = new HashMap();

		// Both values are trimmed before storing, so surrounding spaces never reach the label.
		map.put("prefix", prefix.getText().trim());
		map.put("cost", cost.getText().trim());

		setDataInHash(map);
	}
}
