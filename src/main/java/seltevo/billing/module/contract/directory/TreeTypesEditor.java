/*
 * Edits a server-held tree of groups and elements for one directory mode. setData sends a
 * ListDirectory request, and setDocument rebuilds the tree beneath a fixed root with id "0" by
 * calling addNodes recursively. Toolbar commands reach actionPerformed. newItem and editItem fill
 * the hidden form jPanel1 and set the shared fields id and uid. The form's ok command sends
 * UpdateDirectoryItem and then calls setData to reload the tree.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.ModTreeNode;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each tree node keeps the server attributes id, title, edit and type as node attributes. Type "1"
 * marks a group and "0" an element, and editItem, newItem and the ok handler all rely on this.
 */
public class TreeTypesEditor extends BaseDirectoryEditorPanel {
	/**
	 * Used for the root and for any node whose type is not "0". iconItem is used only for type
	 * "0".
	 */
	private String iconDir="/img/closed.gif";
	private String iconItem="/img/leaf.gif";
	/**
	 * Holds "new" while a new entry is being added, otherwise the id of the node being edited. The
	 * ok handler sends it as the id attribute.
	 */
	private String id=null;
	/**
	 * Sent as the mode attribute with every request, so one editor class can serve different
	 * directories.
	 */
	private int mode;
	private String nameEditor;
	private DefaultTreeModel treeModel;
	private ModTreeNode treeTopNode = new ModTreeNode();
	/**
	 * Set only by newItem, to the id of the selected parent group. editItem does not clear it, so
	 * an edit request carries whatever value was stored last.
	 */
	private String uid=null;
	/**
	 * Its action commands ok, reset, cancel and help are handled in
	 * bGControlPanel_02_actionPerformed.
	 */
	BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
	
	IconCellRenderer iconCellRenderer=new IconCellRenderer();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	JScrollPane jScrollPane1 = new JScrollPane();
	JRadioButton rbElGroup = new JRadioButton();
	JRadioButton rbGroup = new JRadioButton();
	JTextField title = new JTextField();
	JCheckBox editable = new JCheckBox();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel1 = new JLabel();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	JTree infoTree = new JTree();
	Border border1;
	Border border2;

	/**
	 * If jbInit throws, the trace is printed and construction goes on. The root gets id "0", which
	 * deleteItem and editItem refuse. The form stays hidden until newItem or editItem shows it.
	 */
	public TreeTypesEditor(String name,int mode) {
		nameEditor=name;
		this.mode=mode;
		
		try {
		  jbInit();
		}
		catch (Exception e) {
		  e.printStackTrace();
		}
		
		treeTopNode.setAttribute("id","0");
		treeTopNode.setText("Все группы");
		treeTopNode.setIcon(iconDir);
		treeModel = new DefaultTreeModel(treeTopNode);
		infoTree.setModel(treeModel);

		jPanel1.setVisible(false);

	}

	/**
	 * The tree panel jPanel3 sits in row 0 and takes all the vertical weight. The editor form
	 * jPanel1 sits in row 2 with weighty 0, so showing it shrinks only the tree area.
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Редактор ");
		titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2),nameEditor);
		border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140)),BorderFactory.createEmptyBorder(5,5,5,5));
		border2 = BorderFactory.createEmptyBorder(10,10,10,10);
		this.setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout2);
		jPanel1.setBorder(titledBorder1);
		jPanel2.setLayout(gridBagLayout3);
		jLabel1.setText("Наименование");
		editable.setText("Не редактируемый элемент");
		title.setMinimumSize(new Dimension(4, 24));
		title.setPreferredSize(new Dimension(4, 24));
		title.setText("");
		rbGroup.setText("Группа");
		rbElGroup.setText("Элемент группы");
		jScrollPane1.getViewport().setBackground(Color.lightGray);
		jScrollPane1.setBorder(null);
		jPanel3.setLayout(gridBagLayout4);
		jPanel3.setBorder(titledBorder2);
		bGControlPanel_02.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGControlPanel_02_actionPerformed(e);
			}
		});
		infoTree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				infoTree_mouseClicked(e);
			}
		});
		infoTree.setBorder(border2);
		infoTree.setCellRenderer(iconCellRenderer);
		this.add(jPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(bGControlPanel_02, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 5, 10), 0, 0));
		jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(title, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		jPanel2.add(editable, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
		jPanel2.add(rbGroup, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
		jPanel2.add(rbElGroup, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
		jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		this.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(infoTree, null);
		// Single selection makes getLastSelectedPathComponent the only selected node, which the
		// command handlers depend on.
		infoTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		buttonGroup1.add(rbGroup);
		buttonGroup1.add(rbElGroup);
	}

	/**
	 * The module field comes from the base class. The status is checked here and again inside
	 * setDocument.
	 */
	public void setData() {
		Request request = new Request();
		request.setModule(module);
		request.setAction("ListDirectory");
		request.setAttribute("mode",mode);
		
		Document doc = getDocument(request);
		if(Utils.checkStatus(this,doc))
			setDocument(doc);
	}
	
	/**
	 * If the status check fails, the old children stay in place, but the model is still reloaded
	 * and the tree expanded.
	 */
	public void setDocument(Document doc) {

		if (Utils.checkStatus(this,doc)) {
			
			Node info = Utils.getNode(doc,"directory");
			// Clearing first stops a repeated refresh from adding the same entries twice.
			treeTopNode.removeAllChildren();
			if (info.hasChildNodes()) {
				NodeList list = info.getChildNodes();

				for (int i=0;i<list.getLength();i++) {
					addNodes(treeTopNode,list.item(i));
				}
			}
		}
		// The nodes were changed directly, not through the model, so reload is needed for the
		// JTree to see them.
		treeModel.reload();
		Utils.expandTree(infoTree,treeTopNode);
	}
	
	/**
	 * Builds the tree depth first, copying each element's attributes with defaults id "-1", title
	 * "?", edit "0" and type "0". For example, an element with type="1" gets the group icon, and
	 * one with no type attribute is treated as "0" and gets the leaf icon.
	 */
	void addNodes(DefaultMutableTreeNode mainNode,Node addNode) {
		ModTreeNode node=new ModTreeNode(Utils.getAttributeValue(addNode,"title","?"),
		"0".equals(Utils.getAttributeValue(addNode,"type","0"))?iconItem:iconDir);
		
		node.setAttribute("id",Utils.getAttributeValue(addNode,"id","-1"));
		node.setAttribute("title",Utils.getAttributeValue(addNode,"title","?"));
		node.setAttribute("edit",Utils.getAttributeValue(addNode,"edit","0"));
		node.setAttribute("type",Utils.getAttributeValue(addNode,"type","0"));
		mainNode.add(node);
		infoTree.expandPath(new TreePath(node));
		
		NodeList list = addNode.getChildNodes();
		if (list.getLength()==0) 	return;
		
		for (int i=0;i<list.getLength();i++) {
			addNodes(node,list.item(i));
		}
	}
	
	/**
	 * newItem requires a selected node whose type is not "0". The root never has its type set to
	 * "0" here, so entries can be added at the top level or under any group.
	 */
	public void actionPerformed(ActionEvent e) {
		String ac=e.getActionCommand();
		if ("newItem".equals(ac)) {
			ModTreeNode node=(ModTreeNode)infoTree.getLastSelectedPathComponent();
			if (node==null || "0".equals(node.getAttribute("type"))) {
				JOptionPane.showMessageDialog(this,"Добавление невозможно","Сообщение",JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			jPanel1.setVisible(true);
			// With id "new", the ok request is an insert under the group whose id is stored in
			// uid.
			id="new";
			uid=(String)node.getAttribute("id");
			title.setText("");
			editable.setSelected(false);
			// A new entry starts as an element, and both kinds stay selectable because there are
			// no children yet.
			rbElGroup.setSelected(true);
			rbGroup.setSelected(false);
			rbGroup.setEnabled(true);
			rbElGroup.setEnabled(true);
		} else 
		if ("editItem".equals(ac)) editItem();
		else if ("deleteItem".equals(ac)) deleteItem();
		else if ("refresh".equals(ac)) {
			setData();
		}
	}

	void bGControlPanel_02_actionPerformed(ActionEvent e) {
		String ac=e.getActionCommand();
		
		// A title that is empty after trimming is rejected. The trimmed title is sent, the
		// checkbox becomes edit "1"/"0", and the Группа button becomes type "1"/"0".
		if ("ok".equals(ac)) {
			if (title.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(this, "Введите наименование", "Сообщение", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			Request request = new Request();
			request.setModule(module);
			request.setAction("UpdateDirectoryItem");
			request.setAttribute("mode",mode);
			request.setAttribute("id", id);
			request.setAttribute("uid", uid);
			request.setAttribute("title", title.getText().trim());
			request.setAttribute("edit", editable.isSelected() ? "1" : "0");
			request.setAttribute("type", rbGroup.isSelected() ? "1" : "0");
			
			// Only on success is the tree reloaded, re-enabled and the form hidden. On failure the
			// form stays open with its values so the user can try again.
			if (Utils.checkStatus(this,getDocument(request))) {
				setData();
				infoTree.setEnabled(true);
				jPanel1.setVisible(false);
			}
		} else if ("reset".equals(ac)) {
			// A new entry is reset to an empty title; an edited one is read again from its node.
			if ("new".equals(id)) title.setText("");
			else editItem();
		}
		else if ("cancel".equals(ac)) {
			// Nothing is sent. id and uid keep their values until the next newItem or editItem.
			jPanel1.setVisible(false);
			infoTree.setEnabled(true);
		}
		else if ("help".equals(ac)) openHelp(TreeTypesEditor.class.getName());

	}

	void list_mouseClicked(MouseEvent e) {
		if(e.getClickCount()==2) editItem();
	}
	
	/**
	 * Refuses the root (id "0") and any node with children, so only leaves are deleted. A
	 * confirmation is asked before DeleteDirectoryItem is sent with the node's id. On success the
	 * tree is reloaded.
	 */
	public void deleteItem() {
		ModTreeNode node=(ModTreeNode)infoTree.getLastSelectedPathComponent();
		if (node==null || "0".equals(node.getAttribute("id"))) {
			JOptionPane.showMessageDialog(this,"Выберите строку для удаления","Сообщение",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (node.getChildCount()>0) {
			JOptionPane.showMessageDialog(this,"Удаление невозможно","Сообщение",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if (!Utils.confirmDelete(this,node.getAttribute("title"))) return;
		
		Request request = new Request();
		request.setModule(module);
		request.setAction("DeleteDirectoryItem");
		request.setAttribute("mode",mode);
		request.setAttribute("id", node.getAttribute("id"));
		
		if (Utils.checkStatus(this,getDocument(request))) setData();
	}

	/**
	 * Loads the selected node's attributes into the form and disables the tree, so the selection
	 * cannot change mid-edit. Cancel or a successful ok re-enables it.
	 */
	public void editItem() {
		ModTreeNode node=(ModTreeNode)infoTree.getLastSelectedPathComponent();
		if (node==null || "0".equals(node.getAttribute("id"))) {
			JOptionPane.showMessageDialog(this,"Выберите строку для редактирования","Сообщение",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		jPanel1.setVisible(true);
		infoTree.setEnabled(false);
		
		id=(String)node.getAttribute("id");
		title.setText((String)node.getAttribute("title"));
		
		editable.setSelected("1".equals(node.getAttribute("edit")));
		
		if ("1".equals(node.getAttribute("type")))
			rbGroup.setSelected(true);
		else rbElGroup.setSelected(true);
		// A node with children must stay a group, so both type buttons are locked. A childless
		// node may switch between group and element.
		if (node.getChildCount()>0) {
			rbGroup.setEnabled(false);
			rbElGroup.setEnabled(false);
		} else {
			rbGroup.setEnabled(true);
			rbElGroup.setEnabled(true);
		}
	}
	
	/**
	 * A double click on the tree opens the selected node for editing, the same as the editItem
	 * command.
	 */
	void infoTree_mouseClicked(MouseEvent e) {
		if(e.getClickCount()==2) editItem();
	}
}
