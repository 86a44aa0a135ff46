/*
 * Tariff tree node holding a date period. loadData copies the stored date1/date2 strings into a
 * BGControlPanel_07, serializeData writes the panel's two strings back into the node's hash, and
 * getView renders them on a label with a calendar icon.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PeriodTariffTreeNode extends DefaultTariffTreeNode {
	private JPanel propsPanel = new JPanel();
	private JLabel view = new JLabel("Период: ");
	private BGControlPanel_07 periodPanel = new BGControlPanel_07();

	public PeriodTariffTreeNode() {
		super();
		view.setIcon(Utils.getIcon("calend"));
		propsPanel.add(periodPanel);
		periodPanel.setBorder(null);
	}


	protected JPanel getEditorPanel() {
		return propsPanel;
	}

	/**
	 * The label is rebuilt from the stored hash on every call. With only date1 stored it reads
	 * "Период: " followed by date1 and no dash. With only date2 it reads "Период:  - " followed by
	 * date2.
	 */
	public Component getView() {
		HashMap map = getDataInHash();
		String date1 = (String) map.get("date1");
		String date2 = (String) map.get("date2");

		StringBuffer tx = new StringBuffer("Период: ");

		if(date1 != null) tx.append(date1);
		if(date2 != null) tx.append(" - ").append(date2);

		view.setText(tx.toString());

		return view;
	}

	protected void loadData() {
		HashMap map = getDataInHash();
		String date1 = (String) map.get("date1");
		String date2 = (String) map.get("date2");

		// A missing key leaves the panel's current date unchanged rather than clearing it.
		if(date1 != null) periodPanel.setDateString1(date1);
		if(date2 != null) periodPanel.setDateString2(date2);
	}

	protected void serializeData() {
		String date1 = periodPanel.getDateString1();
		String date2 = periodPanel.getDateString2();

		// A fresh map replaces the stored hash, so only date1 and date2 are kept.
		HashMap map = new HashMap();
		map.put("date1", date1);
		map.put("date2", date2);

		setDataInHash(map);
	}
}
