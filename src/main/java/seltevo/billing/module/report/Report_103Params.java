/*
 * Swing panel that collects report parameters: a date period, a list of groups and a list of
 * charge types on two tabs, and a choice of sort column. The constructor lays out the controls and
 * presets the period. setData asks the server for ContractReportInfo, and setDocument fills both
 * lists from the reply's groups and charges nodes. getRequest then packs the current selections
 * into a request for the module held in the inherited field. hideGroups and hideChargeTypes let
 * subclasses drop one of the tabs.
 */
package seltevo.billing.module.report;

import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.services.ReportParams;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

public class Report_103Params extends ReportParams {
	
	BGTitleBorder bGTitleBorder1= new BGTitleBorder();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
	BGControlPanel_07 periodPanel = new BGControlPanel_07();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	BGControlPanel_08 groupsPanel = new BGControlPanel_08();
	BGControlPanel_08 ctPanel = new BGControlPanel_08();
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1;
	JRadioButton c1 = new JRadioButton();
	JRadioButton c3 = new JRadioButton();
	JRadioButton c4 = new JRadioButton();
	FlowLayout flowLayout1 = new FlowLayout();
	ButtonGroup buttonGroup1 = new ButtonGroup();

	/**
	 * Builds the request from the widgets as they are now: gr and pt get the list values of the
	 * groups and charge-type panels, sortCol gets the code of the chosen radio button, and date1
	 * and date2 get the period bounds as strings.
	 */
	public Request getRequest() {
		Request request = new Request();
		request.setModule(module);
		request.setAttribute("gr",groupsPanel.getListValues());
		request.setAttribute("pt",ctPanel.getListValues());
		// Stays null only if no radio button is selected; c1 starts selected and the three buttons
		// share one group, so normally one code is set.
		String sortCol = null;
		if (c1.isSelected()) {
			sortCol = "c1";
		} else if (c3.isSelected()) {
			sortCol = "c3";
		} else if (c4.isSelected()) {
			sortCol = "c4";
		}
		request.setAttribute("sortCol",sortCol);
		request.setAttribute("date1",periodPanel.getDateString1());
		request.setAttribute("date2",periodPanel.getDateString2());
		return request;
	}

	public void setData() {
		Request request = new Request();
		request.setModule("report");
		request.setAction("ContractReportInfo");
		setDocument(getDocument(request));
	}

	public void setDocument(Document doc) {
		// The lists are rebuilt only when checkStatus accepts the reply; otherwise both keep their
		// previous content.
		if (Utils.checkStatus(getParentFrame(), doc)) {
			Utils.buildList(groupsPanel.getList(), Utils.getNode(doc, "groups"));
			Utils.buildList(ctPanel.getList(), Utils.getNode(doc, "charges"));
		}
	
	}

	public Report_103Params() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Presets the period: today becomes the end date, then the same calendar is moved back one
		// day and set as the start date.
		Calendar d = new GregorianCalendar();
		periodPanel.setDateCalendar2(d);
		d.add(Calendar.DAY_OF_MONTH,-1);
		periodPanel.setDateCalendar1(d);
	}
	
	private void jbInit() throws Exception {
		titledBorder1 =new TitledBorder("");
		bGTitleBorder1.setTitle(" Сортировка по ");
		bGTitleBorder1.setTitleColor(Color.black);
		setLayout(gridBagLayout1);
		bGTitleBorder2.setTitle(" Месяц ");
		groupsPanel.setBorder(null);
		setBorder(null);
		jPanel1.setBorder(bGTitleBorder1);
		jPanel1.setLayout(flowLayout1);
		// With c1 selected from the start, a sort column is sent even if the user never touches
		// the buttons.
		c1.setSelected(true);
		c1.setSelectedIcon(null);
		c1.setText("договору");
		c3.setText("сумме");
		c4.setText("дате");
		add(periodPanel,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
									   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(jTabbedPane1,    new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
									   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jTabbedPane1.add(groupsPanel, "Группы");
		jTabbedPane1.add(ctPanel, "Типы расходов");
		add(jPanel1,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
									   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(c1, null);
		jPanel1.add(c3, null);
		jPanel1.add(c4, null);
		buttonGroup1.add(c1);
		buttonGroup1.add(c3);
		buttonGroup1.add(c4);
	}
	
	/**
	 * Removing a tab also hides the whole sort-choice panel, but the buttons keep their state, so
	 * getRequest still sends the last selected code, c1 by default.
	 */
	public void hideGroups() {
		jTabbedPane1.remove(groupsPanel);
		jPanel1.setVisible(false);
	}

	public void hideChargeTypes() {
		jTabbedPane1.remove(ctPanel);
		jPanel1.setVisible(false);
	}
	
}
