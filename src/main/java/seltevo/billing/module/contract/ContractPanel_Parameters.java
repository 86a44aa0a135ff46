/*
 * Shows one contract in a split pane, with a tree table of parameter categories on the left and,
 * on the right, the sub panel for the clicked row. The constructor builds fixed category nodes,
 * and each node carries the class name of the sub panel that shows it. showPanel creates that
 * class by reflection the first time and then caches it per node in comps. setDocument fills the
 * header and node values from the ContractInfo reply, rebuilds the module, group and tariff
 * children, and then reloads the model. Changes to the period, the hidden flag and the title go to
 * the server straight from their listeners.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTreeNode;
import seltevo.billing.module.common.table.BGTreeTable;
import seltevo.billing.module.common.table.BGTreeTableModel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContractPanel_Parameters extends ContractPanel
{
	/**
	 * Left-hand tree table; column 0 of a row yields its BGTreeNode, which the click handler uses
	 * to choose the sub panel.
	 */
	private BGTreeTable	infoTree;
	/**
	 * Cache from tree node to its ContractSubPanel, filled lazily by showPanel; keys are node
	 * objects, so replaced module rows must have their entries removed, as setDocument does.
	 */
	private Hashtable comps = new Hashtable();

	/**
	 * Root of treeModel; addTreeNode appends every category directly under it.
	 */
	private BGTreeNode treeTopNode;
	private BGTreeNode parameters;
	/**
	 * Category nodes are kept in fields so setDocument can set their values or replace their
	 * children.
	 */
	private BGTreeNode limit;
	private BGTreeNode contractMode;
	private BGTreeNode groups;
	private BGTreeNode tariff;
	private BGTreeNode balance;
	private BGTreeNode modules;
	/**
	 * The five balance rows share the balance sub panel class and differ only in their mode
	 * attribute, which the click handler passes to setMode.
	 */
	private BGTreeNode balance_1;
	private BGTreeNode balance_2;
	private BGTreeNode balance_3;
	private BGTreeNode balance_4;
	private BGTreeNode balance_5;

	private ContractParameterTableModel treeModel = new ContractParameterTableModel();
	/**
	 * Contract period control; its date1 and date2 property changes are saved at once by
	 * contractPeriod_propertyChange.
	 */
	BGControlPanel_07 contractPeriod = new BGControlPanel_07();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout paramLayout = new GridBagLayout();
	BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
	JScrollPane jScrollPane2 = new JScrollPane();
	/**
	 * The mode handlers send the action command of the button selected in this group.
	 */
	ButtonGroup buttonGroup1 = new ButtonGroup();
	CardLayout cardLayout1 = new CardLayout();
	JSplitPane jSplitPane = new JSplitPane();
	BGButton titleChange = new BGButton();
	Border border1;
	JLabel contractTitle = new JLabel();
	/**
	 * Mirrors the contract's del attribute; toggling it sends SetDelContract.
	 */
	JCheckBox cbDel = new JCheckBox();
	Border border2;
	Border border3;
	JPanel paramPanel = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel7 = new JPanel();


	public ContractPanel_Parameters(ContractEditor editor)
	{
		init(editor);

		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after init(editor) and jbInit, so parentFrame is read only once the editor setup
		// has run.
		contractPeriod.setParentFrame(parentFrame);

		// The root must be read before the first addTreeNode call, because that method appends to
		// it.
		treeTopNode = (BGTreeNode)treeModel.getRoot();

		// Параметры договора
		parameters = addTreeNode("Параметры договора","","seltevo.billing.module.contract.ContractSubPanel_Parameters");

		// Пароль
		addTreeNode("Пароль","","seltevo.billing.module.contract.ContractSubPanel_Password");

		// Лимит
		limit = addTreeNode("Лимит","","seltevo.billing.module.contract.ContractSubPanel_Limit");

		// Режим
		contractMode = addTreeNode("Режим","","seltevo.billing.module.contract.ContractSubPanel_Mode");

		// Группы
		groups = addTreeNode("Группы","","seltevo.billing.module.contract.ContractSubPanel_Group");

		// Тарифный план
		tariff = addTreeNode("Тарифный план","","seltevo.billing.module.contract.ContractSubPanel_TariffPlan");

		// Баланс
		balance = addTreeNode("Баланс","","seltevo.billing.module.contract.ContractSubPanel_Balance");
		// The parent row uses mode 3, like the opening and closing balance rows; clicking any of
		// these rows calls setMode instead of setData.
		balance.setAttribute("mode","3");
		// Balance children are created directly rather than through addTreeNode, so they hang
		// under balance and not under the root.
		balance_1 = new BGTreeNode("Входящий остаток","","seltevo.billing.module.contract.ContractSubPanel_Balance");
		balance_1.setAttribute("mode","3");
		balance.addChild(balance_1);
		balance_2 = new BGTreeNode("Приход","","seltevo.billing.module.contract.ContractSubPanel_Balance");
		balance_2.setAttribute("mode","0");
		balance.addChild(balance_2);
		balance_3 = new BGTreeNode("Наработка","","seltevo.billing.module.contract.ContractSubPanel_Balance");
		balance_3.setAttribute("mode","2");
		balance.addChild(balance_3);
		balance_4 = new BGTreeNode("Расход","","seltevo.billing.module.contract.ContractSubPanel_Balance");
		balance_4.setAttribute("mode","1");
		balance.addChild(balance_4);
		balance_5 = new BGTreeNode("Исходящий остаток","","seltevo.billing.module.contract.ContractSubPanel_Balance");
		balance_5.setAttribute("mode","3");
		balance.addChild(balance_5);

		// Модули
		modules = addTreeNode("Модули","","seltevo.billing.module.contract.ContractSubPanel_Module");
		// The parent modules row carries mid -1, so clicking it passes "-1" to setModuleID;
		// rebuilt child rows carry the server's module id.
		modules.setAttribute("mid","-1");

		// Примечания
		addTreeNode("Примечания","","seltevo.billing.module.contract.ContractSubPanel_Memo");

		// The table is built only after every node exists, so the first expansion covers all
		// categories.
		infoTree = new BGTreeTable(treeModel);
		infoTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				infoTree_mouseClicked(e);
			}
		});
		// The tree renderer is looked up by the BGTreeTableModel class.
		// The tree is fully expanded once the nodes are built.
		JTree tree = (JTree)infoTree.getDefaultRenderer(BGTreeTableModel.class);
		Utils.expandTree1(tree,treeTopNode);
		// The click handler reads only getSelectedRow, which is the first row of the interval.
		infoTree.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		jScrollPane2.getViewport().add(infoTree, null);

		// The first category is shown and filled at startup, so the right side opens on the
		// contract parameters panel.
		ContractSubPanel comp =  showPanel(parameters);
		comp.setData();
	}
	//------------------------------------------------------------------------
	private void jbInit() throws Exception
	{
		border1 = BorderFactory.createEmptyBorder();
		border2 = BorderFactory.createEmptyBorder();
		border3 = BorderFactory.createEmptyBorder();
		this.setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout2);
		jPanel2.setLayout(gridBagLayout3);
		jPanel2.setBorder(bGTitleBorder1);
		paramPanel.setLayout(paramLayout);
		contractPeriod.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				contractPeriod_propertyChange(e);
			}
		});
		titleChange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				titleChange_actionPerformed(e);
			}
		});
		cbDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbDel_actionPerformed(e);
			}
		});
		contractTitle.setFont(new Font("Dialog", Font.PLAIN, 15));
		contractTitle.setHorizontalAlignment(SwingConstants.LEFT);
		contractTitle.setText("Договор ( комментарий )");
		jSplitPane.setBorder(border1);
		jSplitPane.setDividerSize(5);
		titleChange.setToolTipText("Изменить");
		titleChange.setIconFileName("/img/browse.gif");
		titleChange.setMargin(new Insets(2, 2, 2, 2));
		titleChange.setText("");
		cbDel.setText("Скрытый");
		jPanel7.setLayout(cardLayout1);
		bGTitleBorder1.setTitle(" Договор ");
		jScrollPane2.setBorder(border1);
		jPanel7.setBorder(border1);
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(jSplitPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jSplitPane.add(paramPanel, "left");
		jSplitPane.add(jPanel7, "right");
		jPanel2.add(contractTitle,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
		jPanel2.add(titleChange,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		jPanel1.add(contractPeriod,   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanel2,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		paramPanel.add(jScrollPane2,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		paramPanel.add(cbDel,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The divider is set after both sides are added, giving the tree 230 pixels.
		jSplitPane.setDividerLocation(230);
	}
	//------------------------------------------------------------------------
	public void setData()
	{
		Request request = new Request();
		request.setModule("contract");
		request.setAction("ContractInfo");
		request.setContractID(cid);

		setDocument(getDocument(request));
	}
	//------------------------------------------------------------------------
	public void setDocument(Document doc)
	{
		// A failed status returns before anything is touched, so the tree keeps its previous
		// values.
		if( !Utils.checkStatus(this,doc) ) return;

		String title,comment;
		Object[] values;

		Node contract = Utils.getNode(doc,"contract");

		// Only the value "1" checks the box; a missing attribute defaults to "0" and leaves it
		// clear.
		cbDel.setSelected("1".equals(Utils.getAttributeValue(contract,"del","0")));

		title = Utils.getAttributeValue(contract,"title","");
		comment = Utils.getAttributeValue(contract,"comment","");
		// For example, title "A-17" with no comment shows "A-17 ()".
		contractTitle.setText(title+" ("+comment+")");
		editor.setContractTitle(title);

		// Missing dates pass null to the control rather than an empty string.
		contractPeriod.setDateString1(Utils.getAttributeValue(contract,"date1",null));
		contractPeriod.setDateString2(Utils.getAttributeValue(contract,"date2",null));

		Node info = Utils.getNode(doc,"info");

		// Limit, mode, modules, groups, tariff and balance are refreshed only when info has
		// children; otherwise only the header above changes.
		if( info.hasChildNodes() )
		{
			// Лимит
			values = new Object[]{Utils.getAttributeValue(contract,"limit","0")};
			limit.setValue(values);
			// Режим
			values = new Object[]{"0".equals(Utils.getAttributeValue(contract,"mode","0"))?"кредит":"дебет"};
			contractMode.setValue(values);

			// Модули
			// The sub panels of the module rows being replaced are dropped from the cache.
			for( int i=0; i<modules.getChildCount(); i++ )
				comps.remove(modules.getChild(i));
			modules.removeAllChildren();
			Node modulesNode = Utils.getNode(doc,"modules");
			if( modulesNode != null && modulesNode.hasChildNodes() )
			{
				NodeList modList = modulesNode.getChildNodes();
				String className = modules.getClassName();
				// Each child becomes a row with the parent's sub panel class and its own id as
				// mid; status "1" shows Закрыт, while an unknown code such as "5" is shown as is.
				for( int i=0; i<modList.getLength(); i++ )
				{
					Node item = modList.item(i);
					title = Utils.getAttributeValue(item,"title","?");
					String status = Utils.getAttributeValue(item,"status",null);
					if( status != null )
					{
						if( "0".equals(status) )
							status = "Открыт";
						else if( "1".equals(status) )
							status = "Закрыт";
						else if( "2".equals(status) )
							status = "Заблокирован";
					}
					else
						status = "";
					BGTreeNode moduleNode = new BGTreeNode(title,status,className);
					moduleNode.setAttribute("mid",Utils.getAttributeValue(item,"id","-1"));
					modules.addChild(moduleNode);
				}
			}

			// Children of info are dispatched by element name and unknown names are ignored;
			// because each branch clears its children first, a repeated element replaces the
			// earlier one.
			NodeList list = info.getChildNodes();
			for( int i=0; i<list.getLength(); i++ )
			{
				Node node = list.item(i);
				String nodeName = node.getNodeName();
				if( "groups".equals(nodeName) )
				{
					// Группы
					groups.removeAllChildren();
					NodeList list1 = node.getChildNodes();
					for( int j=0; j<list1.getLength(); j++ )
					{
						Node nodeItem = list1.item(j);
						String groupTitle = Utils.getAttributeValue(nodeItem,"title","?");
						// Group rows have a null class name, so showPanel prints the exception
						// from Class.forName and returns null, and clicking one leaves the right
						// side unchanged.
						groups.addChild(new BGTreeNode(groupTitle,"",null));
					}
				}
				else if( "tariff".equals(nodeName) )
				{
					// Тарифный план
					tariff.removeAllChildren();
					String tariffTitle = Utils.getAttributeValue(node,"title","?");
					BGTreeNode tariffNode = new BGTreeNode(tariffTitle,"",null);
					tariff.addChild(tariffNode);
				}
				else if( "balance".equals(nodeName) )
				{
					// Баланс
					values = new Object[]{Utils.getAttributeValue(node,"summa1","0")};
					balance_1.setValue(values);
					values = new Object[]{Utils.getAttributeValue(node,"summa2","0")};
					balance_2.setValue(values);
					values = new Object[]{Utils.getAttributeValue(node,"summa3","0")};
					balance_3.setValue(values);
					values = new Object[]{Utils.getAttributeValue(node,"summa4","0")};
					balance_4.setValue(values);
					values = new Object[]{Utils.getAttributeValue(node,"summa5","0")};
					balance_5.setValue(values);
				}
			}
		}
		// The tree is expanded again after the reload so that rebuilt module and group rows are
		// visible.
		treeModel.reload();
		JTree tree = (JTree)infoTree.getDefaultRenderer(BGTreeTableModel.class);
		Utils.expandTree1(tree,treeTopNode);
	}
	//------------------------------------------------------------------------
	BGTreeNode addTreeNode(String title, String value, String className)
	{
		BGTreeNode node = new BGTreeNode(title,value,className);
		treeTopNode.addChild(node);
		return node;
	}
	//------------------------------------------------------------------------
	void contractPeriod_propertyChange(PropertyChangeEvent e)
	{
		int r;
		String propertyName = e.getPropertyName();
		if( "date1".equals(propertyName) )
		{
			// The start date is saved at once as dd.MM.yyyy, like the end date. A null calendar sends
			// an empty string.
			updateData("UpdateContractDate1",dateFormat((Calendar)e.getNewValue()));
		}
		else if( "date2".equals(propertyName) )
		{
			// Changing the end date needs confirmation; NO or a closed dialog restores the previous
			// date in the control and sends nothing.
			r = JOptionPane.showConfirmDialog(this,"Вы уверены, что хотите изменить дату закрытия договора","Предупреждение",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			if(r != JOptionPane.YES_OPTION)
			{
				contractPeriod.undoDateCalendar2();
				return;
			}
			// After the new end date is saved, CloseContract is sent for the same contract; only
			// its status is checked, and the panel is not reloaded.
			updateData("UpdateContractDate2",contractPeriod.getDateString2());
			Request request = new Request();
			request.setModule("contract");
			request.setAction("CloseContract");
			request.setContractID(cid);
			Utils.checkStatus(this,getDocument(request));
		}
	}
	//------------------------------------------------------------------------
	private String dateFormat(Calendar date)
	{
		return date==null ? "" : Utils.dateFormat.format(date.getTime());
	}
	//------------------------------------------------------------------------
	void titleChange_actionPerformed(ActionEvent e)
	{
		// setData then reloads ContractInfo, so the header and the editor title show the server's
		// current values.
		ContractTitleEditorDialog dialog = new ContractTitleEditorDialog(parentFrame,setup,cid);
		dialog.setVisible(true);
		setData();
	}
	//------------------------------------------------------------------------
	void infoTree_mouseClicked(MouseEvent e)
	{
		// Only single clicks act; the second event of a double click has count 2 and is ignored.
		if( e.getClickCount() == 1 )
		{
			int row = infoTree.getSelectedRow();
			BGTreeNode treeNode = (BGTreeNode)infoTree.getValueAt(row,0);
			if( treeNode != null )
			{
				ContractSubPanel comp =  showPanel(treeNode);
				if( comp != null )
				{
					String mode = (String)treeNode.getAttribute("mode");
					String mid = (String)treeNode.getAttribute("mid");
					// mid is tested before mode, so module rows go to setModuleID, balance rows to
					// setMode, and all other panels fill themselves with setData.
					if( mid != null && comp instanceof ContractSubPanel_Module )
					{
						((ContractSubPanel_Module)comp).setModuleID(mid);
					}
					else if( mode != null && comp instanceof ContractSubPanel_Balance )
					{
						((ContractSubPanel_Balance)comp).setMode(mode);
					}
					else
					{
						comp.setData();
					}
				}
			}
		}
	}
	//------------------------------------------------------------------------
	void cbDel_actionPerformed(ActionEvent e)
	{
		Request request = new Request();
		request.setModule("contract");
		request.setAction("SetDelContract");
		// A checked box sends "1" and a clear box sends "0", matching the del values that
		// setDocument reads.
		request.setAttribute("del", cbDel.isSelected() ? "1" : "0");
		request.setContractID(cid);
		Utils.checkStatus(this,getDocument(request));
	}

	/**
	 * Forwards the request to the sub panel currently on the right of the split pane; editItem and
	 * deleteItem below do the same.
	 */
	public void addItem()
	{
		((ContractSubPanel)jSplitPane.getRightComponent()).addItem();
	}

	public void editItem()
	{
		((ContractSubPanel)jSplitPane.getRightComponent()).editItem();
	}

	public void deleteItem()
	{
		((ContractSubPanel)jSplitPane.getRightComponent()).deleteItem();
	}
	//------------------------------------------------------------------------
	void debetMode_actionPerformed(ActionEvent e)
	{
		// Both mode handlers send the same request; only the selected button's action command
		// decides the new mode.
		updateData("UpdateContractMode",buttonGroup1.getSelection().getActionCommand());
	}
	//------------------------------------------------------------------------
	void creditMode_actionPerformed(ActionEvent e)
	{
		updateData("UpdateContractMode",buttonGroup1.getSelection().getActionCommand());
	}
	//------------------------------------------------------------------------
	ContractSubPanel showPanel(BGTreeNode treeNode)
	{
		ContractSubPanel comp = null;
		if( treeNode == null ) return null;

		Component currentComp = null;

		try
		{
			currentComp = jSplitPane.getRightComponent();
			comp = (ContractSubPanel)comps.get(treeNode);
			if( currentComp != comp )
			{
				// sub panels are created once per tree node and then reused
				if( comp == null )
				{
					String className = treeNode.getClassName();
					Class c = Class.forName(className);
					comp = (ContractSubPanel)c.newInstance();
					comps.put(treeNode,comp);
				}
				comp.setParentComponent(editor);
				// setRightComponent can move the divider, so its location is saved and restored
				// around the swap.
				int location = jSplitPane.getDividerLocation();
				jSplitPane.setRightComponent(comp);
				jSplitPane.setDividerLocation(location);
				jSplitPane.validate();
			}
		}
		catch (Exception ex) { ex.printStackTrace(); }
		return comp;
	}
}
