/*
 * Lets an administrator pick a group from a list and edit which groups are linked to it as
 * children, saving the result to the server. setData fills the left list from the "GetGroupList"
 * response. A settled selection runs showGroupChilds, which stores the selected id in gid,
 * requests "GetChildGroups" and switches the right card from the prompt to the editor. The control
 * panel's ok command sends the edited child list under that same gid as "UpdateChildGroups", so
 * gid must come from a selection before any save; cancel and a successful save both return to the
 * prompt card.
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

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EditorGroupLinkPanel extends UserAdminSubPanel {
	
	/**
	 * Id of the group whose children are in the editor; null until the first selection, written by
	 * showGroupChilds and read by saveGroupChilds.
	 */
	private String gid;
	GridLayout gridLayout1 = new GridLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JList groupsList = new JList();
	JList invisibleStore = new JList();
	BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
	BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
	/**
	 * Switches jPanel2 between the "label" card, a centred prompt, and the "editor" card holding
	 * the child list and its control panel.
	 */
	CardLayout cardLayout1 = new CardLayout();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Child-group editor: showGroupChilds fills its list through buildList and saveGroupChilds
	 * reads the edited values back with getListValues.
	 */
	BGControlPanel_08 childGroups = new BGControlPanel_08();
	BGControlPanel_02 bGControlPanel_021 = new BGControlPanel_02();

String groupName="";
	public EditorGroupLinkPanel(SetupData setup) {
		super(setup);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		groupsList.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Reacts to the final event of a selection, by mouse or keyboard; a cleared
				// selection (the list reloaded) loads nothing.
				if (!e.getValueIsAdjusting() && groupsList.getSelectedValue()!=null)
					showGroupChilds();
				
			}
		});
	}
	
	/**
	 * Builds a two-column grid with the titled group list on the left and the card panel on the
	 * right.
	 */
	private void jbInit() throws Exception {
		invisibleStore.setVisible(false);
		gridLayout1.setColumns(2);
		gridLayout1.setHgap(0);
		this.setLayout(gridLayout1);
		jPanel1.setLayout(gridBagLayout1);
		bGTitleBorder1.setTitle(" \u0413\u0440\u0443\u043F\u043F\u044B ");
		bGTitleBorder2.setTitle(" \u0414\u043E\u0447\u0435\u0440\u043D\u0438\u0435 \u0433\u0440\u0443\u043F\u043F\u044B   ");
		jPanel2.setLayout(cardLayout1);
		jPanel1.setBorder(bGTitleBorder1);
		jPanel3.setLayout(borderLayout1);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setHorizontalTextPosition(SwingConstants.TRAILING);
		jLabel1.setText("\u0412\u044B\u0431\u0435\u0440\u0438\u0442\u0435 \u0433\u0440\u0443\u043F\u043F\u0443");
		jPanel4.setLayout(gridBagLayout2);
		jPanel4.setBorder(bGTitleBorder2);
		childGroups.setBorder(null);
		// Single selection keeps getSelectedValue, and therefore gid, tied to exactly one group.
		groupsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bGControlPanel_021.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGControlPanel_021_actionPerformed(e);
			}
		});
		this.add(jPanel1, null);
		jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(groupsList, null);
		this.add(jPanel2, null);
		jPanel2.add(jPanel3, "label");
		jPanel3.add(jLabel1, BorderLayout.CENTER);
		jPanel2.add(jPanel4, "editor");
		jPanel4.add(childGroups, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(bGControlPanel_021, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		// Starting on the prompt card keeps the control panel out of reach until a group has been
		// loaded and gid set.
		cardLayout1.show(jPanel2, "label");
	}
	

	public void setData() {
		Request request=new Request();
		request.setModule("admin");
		request.setAction("GetGroupList");
		Document doc=getDocument(request);
		if (!Utils.checkStatus(this, doc))
			return;
		
		// Only the first element found at /data/table/data is used as the container of group
		// entries for the list.
		NodeList list=Utils.getElementsByPath(doc, "/data/table/data");
		Element groups=(Element) list.item(0);
		Utils.buildList(groupsList, groups);
	}

	
	private void showGroupChilds() {
		// List entries are ListItem objects built from the response, and each carries the group id
		// as its "id" attribute.
		ListItem li=(ListItem) groupsList.getSelectedValue();
		gid=(String) li.getAttribute("id");
		Request request=new Request();
		request.setModule("admin");
		request.setAction("GetChildGroups");
		request.setAttribute("gid",gid);
		Document doc=getDocument(request);
		// On a failed status the prompt is shown, so the children loaded before cannot be saved
		// under this gid.
		if (!Utils.checkStatus(this, doc)) {
			cardLayout1.show(jPanel2, "label");
			return;
		}
		
		Element groups=Utils.getElement( doc, "groups");
		// Replaces the child list contents with the entries under the response's "groups" element
		// before the editor card is shown.
		Utils.buildList(childGroups.getList(), groups);
		cardLayout1.show(jPanel2, "editor");
	
	}
	/**
	 * Sends the current child list for gid. On a failed status the editor stays open, so the edits
	 * are kept and ok can be retried.
	 */
	private void saveGroupChilds() {
		Request request=new Request();
		request.setModule("admin");
		request.setAction("UpdateChildGroups");
		request.setAttribute("childs",childGroups.getListValues());
		request.setAttribute("gid",gid);
		if (!Utils.checkStatus(this, getDocument(request)))
			return;
		
		cardLayout1.show(jPanel2, "label");
	
	}
	/**
	 * Commands from the control panel: "ok" saves, "cancel" returns to the prompt without saving,
	 * "reset" reloads from the server, discarding local edits.
	 */
	void bGControlPanel_021_actionPerformed(ActionEvent e) {
		String action=e.getActionCommand();
		if (action.equals("ok"))
			saveGroupChilds();
		else if (action.equals("cancel"))
			cardLayout1.show(jPanel2, "label");
		else if (action.equals("reset"))
			showGroupChilds();
	}
}
