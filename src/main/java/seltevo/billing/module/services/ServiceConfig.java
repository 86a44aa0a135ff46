/*
 * Tab that shows a module's configuration pages, built from the resource bundle named by rb_name.
 * The constructor lays out a single JTabbedPane, reads the tab title and module id from the
 * bundle, then creates one ServiceConfigTabbedPanel for each numbered bundle entry and initialises
 * it with the frame, setup and mid. After that, setData and actionPerformed are passed on to
 * whichever tab is selected, and switching tabs reloads the new tab while this panel is visible.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.SetupData;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ServiceConfig extends BGTabPanel {
	protected String rb_name = null;

	
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTabbedPane jTabbedPane = new JTabbedPane();

	public ServiceConfig(JFrame frame, SetupData setup, int mid, String rb_name) {
		super();
		parentFrame = frame;
		this.setup = setup;
		this.mid = mid;
		this.rb_name = rb_name;
		// tabID depends on mid, so each module gets its own tab id; the title stays Config only
		// when the bundle lacks module.title.
		tabID = "module_config_"+mid;
		tabTitle = "Config";
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		// getBundle throws MissingResourceException when the bundle is absent; it is not caught
		// here, so the constructor then fails.
		ResourceBundle rb = ResourceBundle.getBundle(rb_name);
		try {
			tabTitle = rb.getString("module.title");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			// If module.id is missing, module keeps its prior value, and that value is passed to
			// every tab panel.
			module = rb.getString("module.id");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		// tabs are read from the bundle until the first missing or failing entry
		for (int i=1; true; i++) {
			String prefix = "module.tab."+i+".";
			// Numbering must run 1, 2, 3 with no gaps: with entries 1 and 3 only tab 1 is loaded.
			// The class needs an accessible no-argument constructor and must be a
			// ServiceConfigTabbedPanel, or loading stops at that entry.
			try {
				String title = rb.getString(prefix+"title");
				String className = rb.getString(prefix+"class");
				ServiceConfigTabbedPanel panel = (ServiceConfigTabbedPanel)Class.forName(className).newInstance();
				// init and setModule run before the panel is added, so a panel whose init throws
				// is never shown and ends the loop.
				panel.init(parentFrame, setup, mid);
				panel.setModule(module);
				jTabbedPane.add(panel, title);
			} catch(Exception ex) {
				break;
	    	}
		}
	}

	protected void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		jTabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jTabbedPane_stateChanged(e);
			}
		});
		this.add(jTabbedPane,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}
	
	/**
	 * Only the selected tab loads data, and only if it is a BGTabPanel; with no tabs nothing
	 * happens.
	 */
	public void setData() {
		Component component = jTabbedPane.getSelectedComponent();
		if (component != null && component instanceof BGTabPanel) {
			BGTabPanel panel = (BGTabPanel)component;
			panel.setData();
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		actionPerformed(e, jTabbedPane);
	}
	
	/**
	 * Routes the event to the selected tab when it is a ServiceConfigTabbedPanel; any other
	 * selected component gets nothing.
	 */
	public void actionPerformed(ActionEvent e, JTabbedPane jTabbedPane) {
		Component component = jTabbedPane.getSelectedComponent();
		if (component != null && component instanceof ServiceConfigTabbedPanel) {
			((ServiceConfigTabbedPanel)component).actionPerformed(e);
		}
	}	
	
	void jTabbedPane_stateChanged(ChangeEvent e) {
		// The visibility check keeps a tab change from loading data while this panel is hidden.
		if (isVisible()) {
			setData();
		}
	}

}
