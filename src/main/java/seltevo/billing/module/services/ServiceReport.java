/*
 * A tab that reads a numbered list of reports from a resource bundle. For each report it creates a
 * ReportParams panel by class name, which becomes a card in paramsPanel and an entry in
 * reportCombo under its title. Once fl is set, choosing an entry shows its card and loads that
 * panel's data. "Выполнить" asks the chosen panel for its request, marks it as a ModuleReport with
 * the report id, and passes a successful reply to the AWTViewer.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.AWTViewer;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.w3c.dom.Document;

/**
 * Module reports tab. The reports are listed in the module's resource bundle, each with its
 * parameter panel; the chosen one is built by the server as pages, shown and printed in an
 * AWTViewer.
 */
public class ServiceReport extends BGTabPanel {

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Cards are named by report title; the combo handler shows the card named by the chosen item's
	 * toString.
	 */
	CardLayout cardLayout1 = new CardLayout();
	JSplitPane jSplitPane1 = new JSplitPane();
	JPanel jPanel1 = new JPanel();
	JPanel paramsPanel = new JPanel();
	JComboBox reportCombo = new JComboBox();
	JButton doButton = new JButton();
	AWTViewer viewer = new AWTViewer();

	public ServiceReport(JFrame frame, SetupData setup, int mid, String module, String rb_name) {
		super();
		parentFrame = frame;
		this.setup = setup;
		this.mid = mid;
		this.module = module;
		this.rb_name = rb_name;
		// The module id in tabID lets tabs of different modules coexist.
		tabID = "module_report_"+mid;
		tabTitle = "Отчеты";
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// getBundle throws MissingResourceException for an unknown name, and that exception is not
		// caught here.
		ResourceBundle rb = ResourceBundle.getBundle(rb_name);
		try {
			// If "module.title" is missing, the tab keeps the title "Отчеты".
			tabTitle = rb.getString("module.title");
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// reports are read from the bundle until the first missing or failing entry
		for (int i=1; true; i++) {
			// Keys follow "module.report.N.title", ".class" and ".id". For example, if entries 1
			// to 3 exist and 4 does not, three reports are loaded.
			String prefix = "module.report."+i+".";
			try {
				String title = rb.getString(prefix+"title");
				// The named class must implement ReportParams and have a public no-argument
				// constructor for newInstance.
				ReportParams panel = (ReportParams)Class.forName(rb.getString(prefix+"class")).newInstance();
				panel.init(parentFrame, setup, module, mid);
				panel.setID(rb.getString(prefix+"id"));
				// The card is added before the combo item, because adding the first item selects
				// it and fires an item event; that event is ignored because fl is not yet set.
				paramsPanel.add(panel, title);
				reportCombo.addItem(new ComboBoxItem(panel, title));
			} catch(Exception ex) {
				// A failure on any key or class ends the scan, so no later entries are read.
				break;
			}
		}
		// From here on, choosing a report loads its panel.
		fl = true;
	}

	protected void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout2);
		paramsPanel.setLayout(cardLayout1);
		jSplitPane1.setBorder(null);
		jSplitPane1.setDividerSize(5);
		doButton.setText("Выполнить");
		doButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doButton_actionPerformed(e);
			}
		});
		reportCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				reportCombo_itemStateChanged(e);
			}
		});
		this.add(jSplitPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jSplitPane1.add(jPanel1, JSplitPane.LEFT);
		jSplitPane1.add(viewer, JSplitPane.RIGHT);
		jPanel1.add(reportCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jPanel1.add(paramsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		jPanel1.add(doButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Gives the parameter side 320 pixels; the viewer takes the rest.
		jSplitPane1.setDividerLocation(320);
	}

	/**
	 * Loads the lists of the chosen report's panel.
	 */
	public void setData() {
		ComboBoxItem item = (ComboBoxItem)reportCombo.getSelectedItem();
		// With no reports loaded, nothing is selected and the call does nothing.
		if (item != null) {
			((ReportParams)item.getObject()).setData();
		}
	}

	void reportCombo_itemStateChanged(ItemEvent e) {
		// A selection change also fires DESELECTED for the old item, so only the SELECTED event
		// triggers the switch.
		if (fl && e.getStateChange() == ItemEvent.SELECTED) {
			cardLayout1.show(paramsPanel, e.getItem().toString());
			setData();
		}
	}

	/**
	 * Sends the chosen panel's request as action ModuleReport with the report id, and shows the
	 * pages of the reply.
	 */
	void doButton_actionPerformed(ActionEvent e) {
		ReportParams panel = (ReportParams)((ComboBoxItem)reportCombo.getSelectedItem()).getObject();
		// Each panel builds its own request, with its module and parameters; only the action and
		// the report id are added here.
		Request request = panel.getRequest();
		request.setAction("ModuleReport");
		request.setAttribute("report", panel.getID());
		Document doc = getDocument(request);
		if (Utils.checkStatus(this, doc)) {
			try {
				// Rendering errors are shown in a message dialog, and the viewer is not given any
				// other data.
				viewer.setData(null, doc);
			} catch(Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), "Сообщение", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
