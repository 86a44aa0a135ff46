/*
 * Swing tab that lists tariff plans on the left and, on the right, uses a card layout to switch
 * between a prompt card ("info") and an editor card with the plan's title and its tariff tree.
 * Each action builds a Request for the module, sends it through getDocument, and continues only if
 * Utils.checkStatus accepts the reply. The field tpid holds the plan in focus. List selection,
 * new, copy and edit set it, and setTariffPlanData reads it to fetch the title and find the plan's
 * tree through TariffTreeManager. The create and extend buttons link a tree to tpid and then
 * redraw the tree card.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class NewTariffPlanEditor extends BGTabPanel {
	/**
	 * Null until a plan is chosen or loaded. While null, setTariffPlanData sends no tpid, and the
	 * server's reply picks the plan. Afterwards it holds an id string, or "-1" when a reply
	 * carries no id.
	 */
	String tpid = null;
	String sid = "0";
	String mode = "1";

	TariffTreeManager treeManager;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JTextField tariffPlanTitle = new JTextField();
	JScrollPane jScrollPane1 = new JScrollPane();
	CardLayout cardLayout1 = new CardLayout();
	JSplitPane mainSplit = new JSplitPane();
	JList tariffList = new JList();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel5 = new JPanel();
	BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
	BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
	BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
	BGTitleBorder bGTitleBorder4 = new BGTitleBorder();
	JPanel jPanel7 = new JPanel();
	BGTitleBorder bGTitleBorder5 = new BGTitleBorder();
	JButton createButton = new JButton();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	JComboBox tariffComboBox = new JComboBox();
	JButton extendButton = new JButton();
	JPanel jPanel6 = new JPanel();
	JPanel jPanel8 = new JPanel();
	CardLayout cardLayout2 = new CardLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JPanel treePanel = new JPanel();
	JPanel jPanel9 = new JPanel();

	public NewTariffPlanEditor(JFrame frame, SetupData setup) {
		parentFrame = frame;
		this.setup = setup;

		tabTitle = "Новый редактор тарифных планов";
		tabID = "newTariffPlanEditor";
		module = "tariff";

		// A failure while building the layout is only printed, and construction goes on with
		// whatever components were added.
		try {
		  jbInit();
		}
		catch(Exception e) {
		  e.printStackTrace();
		}

		// Must exist before setData, because setData reaches setTariffPlanData, which calls
		// treeManager.getTree.
		treeManager = new TariffTreeManager(setup);
		setData();
		// CardLayout shows the first card added, which is "editor", so the prompt card has to be
		// selected explicitly.
		cardLayout1.show(jPanel2, "info");

	}
	/**
	 * The left side of the split holds the scrolled plan list. The right side is a card panel with
	 * "editor" and "info". In the editor, the title box is at column 0 and the tree controls at
	 * column 1. jPanel8 spans both columns in row 2 and swaps between the "tree" and "nothing"
	 * cards.
	 */
	private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    mainSplit.setBorder(null);
    mainSplit.setDividerSize(5);
    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(bGTitleBorder1);
    jPanel2.setLayout(cardLayout1);
    jPanel3.setLayout(gridBagLayout3);
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Выберите тарифный план");
    jPanel4.setLayout(gridBagLayout4);
    jPanel5.setLayout(gridBagLayout5);
    jPanel5.setBorder(bGTitleBorder2);
    // The title is saved to the server each time the field loses focus, with no check for whether
    // it changed.
    tariffPlanTitle.addFocusListener(new FocusAdapter() {
		  public void focusLost(FocusEvent e) {
		    tariffPlanTitle_focusLost(e);
		  }
		});
    tariffList.addListSelectionListener(new ListSelectionListener() {
		  public void valueChanged(ListSelectionEvent e) {
		    tariffList_valueChanged(e);
		  }
		});
    // Single selection lets every handler treat getSelectedValue as the one plan in focus.
    tariffList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tariffPlanTitle.setMinimumSize(new Dimension(275, 24));
    tariffPlanTitle.setOpaque(true);
    tariffPlanTitle.setPreferredSize(new Dimension(200, 24));
    bGTitleBorder1.setTitle(" Тарифные планы ");
    bGTitleBorder2.setTitle(" Наименование тарифного плана ");
    bGTitleBorder3.setTitle(" Фильтр ");
    bGTitleBorder4.setTitle(" Содержание тарифного плана ");
    bGTitleBorder5.setTitle(" Управление деревом ");
    jPanel7.setBorder(bGTitleBorder5);
    jPanel7.setLayout(gridBagLayout7);
    createButton.setToolTipText("Создать дерево");
    createButton.setIcon(Utils.getIcon("new"));
    createButton.setMargin(new Insets(2, 2, 2, 2));
    createButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
		    createButton_actionPerformed(e);
		  }
		});
    extendButton.setToolTipText("Расширить");
    extendButton.setIcon(Utils.getIcon("override"));
    extendButton.setMargin(new Insets(2, 2, 2, 2));
    extendButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
		    extendButton_actionPerformed(e);
		  }
		});
    jPanel8.setLayout(cardLayout2);
    treePanel.setLayout(gridBagLayout6);
    this.add(mainSplit,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    mainSplit.add(jPanel1, JSplitPane.LEFT);
    jPanel1.add(jScrollPane1,     new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    mainSplit.add(jPanel2, JSplitPane.RIGHT);
    jPanel2.add(jPanel4, "editor");
    jPanel4.add(jPanel5,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(tariffPlanTitle,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel4.add(jPanel7,           new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel1,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 50), 0, 0));
    jScrollPane1.getViewport().add(tariffList, null);
    jPanel2.add(jPanel3, "info");
    jPanel7.add(tariffComboBox,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    jPanel7.add(createButton,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    jPanel7.add(extendButton,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    jPanel4.add(jPanel6,      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Weight 1.0 in both directions gives the tree card all the space left below the title and
    // tree-control rows.
    jPanel4.add(jPanel8,    new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel8.add(treePanel, "tree");
    jPanel8.add(jPanel9, "nothing");
    mainSplit.setDividerLocation(300);


	}

	/**
	 * The current plan's title and tree are refreshed first, then the plan list and combo box are
	 * rebuilt.
	 */
	public void setData() {
		setTariffPlanData();

		Request request = new Request();
		request.setModule(module);
		request.setAction("ListTariffPlans");

		Document doc = getDocument(request);

		// If the status check fails, the list and combo box keep their previous contents.
		if(Utils.checkStatus(this, doc))
		  setDocument(doc);
	}

	public void setDocument(Document doc) {
		// The list and the combo box are built from the same "tariffPlans" node, so the extend
		// sources match the listed plans.
		Utils.buildList(tariffList, Utils.getNode(doc,"tariffPlans"));
		tariffComboBox.setModel(Utils.buildComboBox(Utils.getNode(doc,"tariffPlans"), ""));
	}

	/**
	 * Loads the title and tree for tpid. Integer.parseInt throws if the id is not numeric; the
	 * "-1" default parses. Tree type TREE_FOR_TP is used here and in both button handlers.
	 */
	public void setTariffPlanData() {
		Request request = new Request();
		request.setModule(module);
		request.setAction("TariffPlanInfo");

		// Without a tpid the server chooses the plan, and the id in its reply becomes the new tpid
		// below.
		if(tpid != null)
		  request.setAttribute("tpid", tpid);

		Document doc = getDocument(request);

		// On a refused reply the title field and tree card stay as they were.
		if(!Utils.checkStatus(this, doc)) return;

		Node plan = Utils.getNode(doc, "tariffPlan");

		tpid = Utils.getAttributeValue(plan, "id", "-1");

		tariffPlanTitle.setText(Utils.getAttributeValue(plan, "title", "Без названия ;-(("));

		int tp_id = Integer.parseInt(tpid);

		int treeId = treeManager.getTree(TariffTreeManager.TREE_FOR_TP, tp_id);

		// Only a positive tree id counts as a linked tree. Zero or a negative id shows the empty
		// "nothing" card.
		if(treeId > 0) {
		  TariffTree tree = new TariffTree();

		  tree.init(parentFrame, setup, treeId);

		  // The old tree view is removed first so the card holds exactly one tree.
		  treePanel.removeAll();
		  treePanel.add(tree.getViewable(), new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		  cardLayout2.show(jPanel8, "tree");
		} else
		  cardLayout2.show(jPanel8, "nothing");
	}

	/**
	 * The server creates a plan and returns it. tpid moves to the new id, and setData then shows
	 * its title and tree and relists the plans so it appears.
	 */
	public void newItem() {
		Request request = new Request();
		request.setModule(module);
		request.setAction("AddTariffPlan");

		Document doc = getDocument(request);
		if (!Utils.checkStatus(this, doc)) return;

		Node tariffPlan = Utils.getNode(doc, "tariffPlan");

		tpid = Utils.getAttributeValue(tariffPlan, "id", "-1");

		setData();
	}

	public void copyItem() {
		if(tariffList.getSelectedValue()==null) {
		  JOptionPane.showMessageDialog(this, "Выберите план для копирования!", "Сообщение", JOptionPane.ERROR_MESSAGE);
		  return;
		}

		Request request = new Request();
		request.setModule(module);
		request.setAction("CopyTariffPlan");

		ListItem item;

		item = (ListItem)tariffList.getSelectedValue();
		if (item!=null)
		  request.setAttribute("tpid",item.getAttribute("id").toString());

		// The request is also stored in the shared setup under "data" before it is sent.
		setup.put("data", request);

		Document doc = getDocument(request);
		// A refused copy changes nothing: the editor keeps the plan it shows.
		if (!Utils.checkStatus(this, doc)) return;

		Node tariffPlan = Utils.getNode(doc, "tariffPlan");

		tpid = Utils.getAttributeValue(tariffPlan, "id", "-1");

		// The editor card is shown, and setData loads the copy's title and tree and relists the
		// plans.
		cardLayout1.show(jPanel2, "editor");
		setData();
	}

	public void editItem() {
		if(tariffList.isSelectionEmpty()) {
		  JOptionPane.showMessageDialog(this, "Выберите план для редактирования!", "Сообщение", JOptionPane.ERROR_MESSAGE);
		  return;
		}

		ListItem item = (ListItem)tariffList.getSelectedValue();
		// Only tpid and the card change here. The title and tree were already loaded by the
		// selection listener when this row was selected.
		tpid = (String)item.getAttribute("id");

		cardLayout1.show(jPanel2, "editor");
	}

	public void deleteItem() {
		if(tariffList.getSelectedValue()==null) {
		  JOptionPane.showMessageDialog(this, "Выберите план для удаления!", "Сообщение", JOptionPane.ERROR_MESSAGE);
		  return;
		}

		ListItem item = (ListItem)tariffList.getSelectedValue();

		// If the user declines the confirmation, nothing is sent.
		if(!Utils.confirmDelete(this, item)) return;

		Request request = new Request();
		request.setModule(module);
		request.setAction("DeleteTariffPlan");
		if (item!=null)
		  request.setAttribute("tpid",item.getAttribute("id").toString());

		// The status result is not checked. Whether or not the delete succeeds, the view goes back
		// to the prompt and the list is reloaded.
		Utils.checkStatus(this, getDocument(request));

		cardLayout1.show(jPanel2, "info");
		setData();
	}

	void tariffPlanTitle_focusLost(FocusEvent e) {
		Request request = new Request();
		request.setModule(module);
		request.setAction("UpdateTariffPlanName");
		request.setAttribute("tpid", tpid);
		request.setAttribute("title", tariffPlanTitle.getText().trim());

		Utils.checkStatus(this, getDocument(request));

		// Reloading shows the title the server now holds, not only the typed text.
		setData();
	}

	void tariffList_valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are skipped, so the plan loads once per final
		// selection.
		if (e.getValueIsAdjusting()) return;

		ListItem item = (ListItem)tariffList.getSelectedValue();

		// When the selection is cleared, tpid keeps its old value and the previous plan is
		// reloaded.
		if(item != null) tpid = (String)item.getAttribute("id");

		cardLayout1.show(jPanel2, "editor");

		setTariffPlanData();
	}

	void createButton_actionPerformed(ActionEvent e) {
		// tpid is parsed before the dialog appears. The "-1" default parses, so a plan-less editor
		// still reaches the confirmation.
		int tp_id = Integer.parseInt(tpid);
		String message = "Создать новое дерево для этого тарифного плана?";
		if(JOptionPane.showConfirmDialog(parentFrame, message, "Создание дерева", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
		  // The last argument is the parent tree: 0 here for a fresh tree, while extend passes the
		  // chosen plan's tree id.
		  treeManager.createAndLinkTree(TariffTreeManager.TREE_FOR_TP, tp_id, 0);
		  setTariffPlanData();
		}
	}

	void extendButton_actionPerformed(ActionEvent e) {
		String message = "Расширить дерево от указанного тарифного плана?";
		if(JOptionPane.showConfirmDialog(parentFrame, message, "Создание дерева", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
		  ComboBoxItem selected = (ComboBoxItem)tariffComboBox.getSelectedItem();
		  if(selected != null) {
		    // Combo items carry the plan id string as their object, matching tpid's format.
		    String parent_tpid = (String)selected.getObject();
		    // If the current plan itself is picked as the source, the confirmed dialog does
		    // nothing.
		    if(!parent_tpid.equals(tpid)) {
		      int parent_tree = treeManager.getTree(TariffTreeManager.TREE_FOR_TP, Integer.parseInt(parent_tpid));
		      // The source plan must have a linked tree (positive id). Otherwise an error is shown
		      // and nothing is linked.
		      if(parent_tree > 0) {
			treeManager.createAndLinkTree(TariffTreeManager.TREE_FOR_TP, Integer.parseInt(tpid), parent_tree);
			setTariffPlanData();
		      } else {
			message = "В указаном тарифном плане дерево не определено!";
			JOptionPane.showMessageDialog(parentFrame, message, "Создание дерева", JOptionPane.ERROR_MESSAGE);
		      }
		    }
		  }
		}
	}
}
