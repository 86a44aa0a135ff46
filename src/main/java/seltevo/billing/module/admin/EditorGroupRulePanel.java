/*
 * Lets an administrator pick a group and edit the set of actions granted to it, with a
 * ModulesActions component doing the editing. setData fills the left list from "GetGroupList". A
 * settled selection stores the group's id in groupID, and openGroup requests "GetGroupActions",
 * passes the whole response to modulesActions.setData and shows the editor card. The control
 * panel's ok sends modulesActions.getActions() under groupID as "UpdateGroupActions", reset
 * re-runs openGroup to drop local edits, and cancel returns to the prompt card. groupID must be
 * set by a selection before these commands target the right group.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EditorGroupRulePanel extends UserAdminSubPanel {

	/**
	 * Id of the group whose actions are in the editor; null until the first selection, set by
	 * groupsList_valueChanged and sent by openGroup and saveGroup.
	 */
	private String groupID=null;

	GridLayout gridLayout1 = new GridLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2Links = new GridBagLayout();
	JList groupsList = new JList();
	JList invisibleStore = new JList();
	BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
	BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
	BGTitleBorder bGTitleBorderMod = new BGTitleBorder();
	CardLayout cardLayout1 = new CardLayout();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayoutLinks = new GridBagLayout();
	BGControlPanel_02 bGControlPanel_021 = new BGControlPanel_02();
	BGControlPanel_08 bGControlPanel_081Links = new BGControlPanel_08();
	BGControlPanel_02 bGControlPanel_021Links = new BGControlPanel_02();
	
	

	String groupName="";
	
	DefaultComboBoxModel comboModel=null;
	Object o=null;

	/**
	 * Action editor: it is filled from the "GetGroupActions" document and read back as the
	 * "actions" attribute on save.
	 */
	ModulesActions modulesActions=new ModulesActions();
	
	public EditorGroupRulePanel(SetupData setup) {
		super(setup);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds a two-column grid with the titled group list on the left and the card panel on the
	 * right. The listeners are registered at the end, after the components are placed.
	 */
	private void jbInit() throws Exception {
		invisibleStore.setVisible(false);
		gridLayout1.setColumns(2);
		gridLayout1.setHgap(0);
		this.setLayout(gridLayout1);
		jPanel1.setLayout(gridBagLayout1);
		bGTitleBorder1.setTitle(" \u0413\u0440\u0443\u043F\u043F\u044B ");

		bGTitleBorderMod.setTitle(" \u0422\u0438\u043F \u043C\u043E\u0434\u0443\u043B\u044F  ");
		bGTitleBorder2.setTitle(" \u0414\u0435\u0439\u0441\u0442\u0432\u0438\u044F   ");
		jPanel2.setLayout(cardLayout1);
		jPanel1.setBorder(bGTitleBorder1);
		jPanel3.setLayout(borderLayout1);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setHorizontalTextPosition(SwingConstants.TRAILING);
		jLabel1.setText("\u0412\u044B\u0431\u0435\u0440\u0438\u0442\u0435 \u0433\u0440\u0443\u043F\u043F\u0443");
		jPanel4.setLayout(gridBagLayout2);
		jPanel4.setBorder(null);
		this.add(jPanel1, null);
		jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(groupsList, null);
		this.add(jPanel2, null);
		jPanel2.add(jPanel3, "label");
		jPanel3.add(jLabel1, BorderLayout.CENTER);
		jPanel2.add(jPanel4, "editor");

		// The control panel sits at grid row 4 with zero vertical weight, below the action editor
		// at row 0, which takes all extra height.
		jPanel4.add(bGControlPanel_021, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		jPanel4.add(modulesActions, new GridBagConstraints(0, 0, 1, 1, 1.0,1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Starting on the prompt card keeps the control panel out of reach until openGroup has
		// loaded a group.
		cardLayout1.show(jPanel2, "label");
		groupsList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				groupsList_valueChanged(e);
			}
		});
		bGControlPanel_021.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGControlPanel_021_actionPerformed(e);
			}
		});
	}
	

	public void setData() {
		Request request=new Request();
		request.setModule("admin");
		request.setAction("GetGroupList");
		Document doc=getDocument(request);
		if (!Utils.checkStatus(this, doc))
			return;
		
		// Only the first element at /data/table/data is used as the container of group entries.
		NodeList list=Utils.getElementsByPath(doc, "/data/table/data");
		Element groups=(Element) list.item(0);
		Utils.buildList(groupsList, groups);
	}
	
	
	void groupsList_valueChanged(ListSelectionEvent e) {
		// Like the link panel, responds to the final event of a selection, by mouse or keyboard; a
		// cleared selection (the list reloaded) loads nothing.
		if (!e.getValueIsAdjusting() && groupsList.getSelectedValue()!=null) {
			ListItem selected=(ListItem) groupsList.getSelectedValue();
			// The id is taken from the ListItem's "id" attribute before openGroup runs, because
			// openGroup reads groupID and takes no argument.
			groupID=(String) selected.getAttribute("id");
			openGroup();
		}
	}

	private void openGroup() {
		Request request=new Request();
		request.setModule("admin");
		request.setAction("GetGroupActions");
		request.setAttribute("gid", groupID);
		Document doc=getDocument(request);
		// On a failed status the prompt is shown, so the actions loaded before cannot be saved
		// under this group.
		if (Utils.checkStatus(this, doc)) {
			// The whole response document is handed over, so modulesActions picks out the parts it
			// needs on its own.
			modulesActions.setData(doc);
			cardLayout1.show(jPanel2, "editor");
		} else
			cardLayout1.show(jPanel2, "label");
	}
	/**
	 * Sends the edited actions for groupID. On a failed status the editor stays open with its
	 * edits, and the prompt is shown only after success.
	 */
	private void saveGroup() {
		Request request=new Request();
		request.setModule("admin");
		request.setAction("UpdateGroupActions");
		request.setAttribute("gid", groupID);
		request.setAttribute("actions", modulesActions.getActions());
		if (!Utils.checkStatus(this, getDocument(request)))
			return;
		
		cardLayout1.show(jPanel2, "label");
	
	}

	/**
	 * The command strings match the ones the link panel handles, with reset reloading from the
	 * server instead of restoring anything locally.
	 */
	void bGControlPanel_021_actionPerformed(ActionEvent e) {
		String command=e.getActionCommand();
		if (command.equals("reset"))
			openGroup();
		else if (command.equals("ok"))
			saveGroup();
		else if (command.equals("cancel"))
			cardLayout1.show(jPanel2, "label");
	}
}
