/*
 * Swing panel for a contract module with two tabs: a properties tab that shows a service
 * properties panel loaded by reflection, and a services table. setData requests the contract's
 * services for cid and, when set, mid; setDocument then fills the table and picks the properties
 * card from the contract node's "package" attribute. Loaded panels are cached by class name, so
 * each class is created once per instance of this panel. Add, edit and delete open a dialog or
 * send a delete request, then reload through setData.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.DialogToolBar;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;
import seltevo.billing.module.services.ServiceDialog;
import seltevo.billing.module.services.ServicePanel;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContractSubPanel_Module extends ContractSubPanel {
	/**
	 * Maps a fully qualified class name to the ServicePanel created for it, so later documents
	 * naming the same package reuse the existing card.
	 */
	private Hashtable servicePanels = new Hashtable(); 
	
	DialogToolBar propertyToolBar = new DialogToolBar();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();

	JScrollPane jScrollPane2 = new JScrollPane();
	JTabbedPane jTabbedPane = new JTabbedPane();

	/**
	 * Fallback card "0" holding the "not available" label. It is itself a ServicePanel, which
	 * keeps the toolbar listener's cast valid for every card.
	 */
	ServicePanel jPanel6 = new ServicePanel();

	CardLayout cardLayout1 = new CardLayout();

	BGTable table = new BGTable();

	JLabel jLabel1 = new JLabel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();

	public ContractSubPanel_Module() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		buildPropertyToolBar();

		table.setHeader(rb_name, "services");
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		
		jPanel2.setLayout(gridBagLayout3);
		propertyToolBar.setOrientation(SwingConstants.HORIZONTAL);
		propertyToolBar.setMargin(new Insets(5, 5, 5, 5));
		propertyToolBar.setBorderPainted(false);
		propertyToolBar.setFloatable(false);

		jPanel5.setLayout(cardLayout1);
		jPanel6.setLayout(gridBagLayout6);
		jLabel1.setText("Свойства не доступны");
		jPanel4.setLayout(gridBagLayout5);
		table.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
		jPanel5.add(jPanel6, "0");
		jPanel6.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane2.getViewport().add(table, null);
		this.add(jTabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jTabbedPane.add(jPanel2, "Свойства");
		jTabbedPane.add(jPanel4, "Услуги");
		jPanel2.add(jPanel5, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jPanel2.add(propertyToolBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	public void setData() {
		Request request = new Request();
		request.setModule("contract");
		request.setAction("ContractServices");
		request.setContractID(cid);
		// A mid of -1 means no module, and setModuleID stores -1 when parsing fails, so the module
		// ID is sent only for real values.
		if (mid > -1) {
			request.setModuleID(mid);
		}
		Document doc = getDocument(request);
		// The table and cards are updated only when the status check accepts the response;
		// otherwise the previous data stays on screen.
		if (Utils.checkStatus(this, doc)) {
			setDocument(doc);
		}
	}

	public void setDocument(Document doc) {
		
		table.updateData(Utils.getNode(doc, "table"));

		Node contract = Utils.getNode(doc, "contract");
		String packageName = Utils.getAttributeValue(contract, "package", null);
		
		if (packageName != null) {
			// Example: package "a.b" gives the class name "a.b.ServicePropertiesPanel", which is
			// also the card name and the cache key.
			String className = packageName + ".ServicePropertiesPanel";
			ServicePanel panel = (ServicePanel) servicePanels.get(className);
			
			if (panel == null) {
				try {
					// Any failure here, such as a missing class, a failed cast or an init error,
					// shows card "0" and caches nothing, so the next setDocument tries to load the
					// class again.
					panel = (ServicePanel) Class.forName(className).newInstance();
					panel.init(parentFrame, setup, cid, mid);
					panel.setData();
					jPanel5.add(className, panel);
					cardLayout1.show(jPanel5, className);
					servicePanels.put(className, panel);
				} catch (Exception ex) {
					cardLayout1.show(jPanel5, "0");
					ex.printStackTrace();
				}
			} else {
				cardLayout1.show(jPanel5, className);
			}
		} else {
			cardLayout1.show(jPanel5, "0");
		}
	}

	void table_mouseClicked(MouseEvent e) {
		// Only left-button clicks count, and a double click edits the selected row.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
			return;
		}

		if (e.getClickCount() == 2) {
			editItem();
		}
	}

	public void addItem() {
		ServiceDialog dialog = new ServiceDialog(parentFrame, setup, "new", cid);
		dialog.setVisible(true);
		// The table is reloaded once setVisible returns.
		setData();
	}

	public void editItem() {
		String id = Utils.getRowID(this, table, "Выберите услугу для редактирования");
		if (id == null) {
			return;
		}

		ServiceDialog dialog = new ServiceDialog(parentFrame, setup, id, cid);
		// When an existing row is edited, the service choice is locked.
		dialog.setServicesBoxEnable(false);
		dialog.setVisible(true);
		setData();
	}

	public void deleteItem() {
		String id = Utils.getRowID(this, table, "Выберите услугу для удаления");
		if (id == null) {
			return;
		}

		if (Utils.confirmDelete(parentFrame, "")) {
			Request request = new Request();
			request.setModule("contract");
			request.setAction("DeleteContractService");
			request.setAttribute("id", id);
			Utils.checkStatus(parentFrame, getDocument(request));
		}
		// The reload also runs when the user declines the delete.
		setData();
	}

	// ---------------------------------------------------------------
	//-------- закладка Свойства
	// ---------------------------------------------------------------
	void buildPropertyToolBar() {
		propertyToolBar.setDefaultButtons(new PropertyToolBarActionListener());
		Vector toolBarConfig = new Vector(5, 5);
		toolBarConfig.addElement("newItem");
		toolBarConfig.addElement("editItem");
		toolBarConfig.addElement("deleteItem");
		toolBarConfig.addElement("separator");
		toolBarConfig.addElement("refresh");
		propertyToolBar.setToolBar(toolBarConfig);
	}

	class PropertyToolBarActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();
			// CardLayout keeps only the shown card visible, so the command goes to that card.
			// Every component added to jPanel5 must be a ServicePanel, or this cast fails.
			for (int i=0; i<jPanel5.getComponentCount(); i++){
				ServicePanel panel = (ServicePanel) jPanel5.getComponent(i);
				if (panel.isVisible()){
					panel.dialogToolBarAction(actionCommand);
					break;
				}
			}
		}
	}

	void setModuleID(String mid){
		// A string that cannot be parsed gives -1, so the reload that follows leaves out the
		// module ID.
		this.mid = Utils.parseIntString(mid, -1);
		setData();
	}
}
