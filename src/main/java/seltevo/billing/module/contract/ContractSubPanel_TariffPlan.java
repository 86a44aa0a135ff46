/*
 * Lists a contract's tariff plans in the top half of a vertical split and, in the bottom half, the
 * contract's extension tariff tree if one exists. setData fetches ContractTariffPlans for cid,
 * fills the table through setDocument, then showTariffExt asks the TariffTreeManager for the
 * contract-level tree and switches a card layout between an empty card and the tree view. Add,
 * edit and delete open ContractTariffPlanEditor or send DeleteContractTariffPlan and then reload
 * with setData. The expand and delete buttons create or remove the contract's extension tree
 * through ttm, which setSetup builds, so setSetup must run before setData or either button.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;
import seltevo.billing.module.tariff.ContractTariffPlanEditor;
import seltevo.billing.module.tariff.TariffTree;
import seltevo.billing.module.tariff.TariffTreeManager;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.w3c.dom.Document;

public class ContractSubPanel_TariffPlan extends ContractSubPanel {
  /**
   * Built in setSetup and null before it, so setData, expandButton and deleteButton depend on
   * setSetup having run.
   */
  private TariffTreeManager ttm;
  /**
   * Id of the contract's extension tree as last read by showTariffExt; the delete button removes
   * this cached id, so it reflects the state at the last refresh.
   */
  private int tree_id = -1;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout = new GridBagLayout();
  JScrollPane jScrollPane = new JScrollPane();
  JSplitPane jSplitPane1 = new JSplitPane();
  /**
   * Switches jPanel1 between the "nothing" card, jPanel2, and the "tree" card, jPanel5.
   */
  CardLayout cardLayout1 = new CardLayout();
  BGTable tableTariffPlans = new BGTable();
  JButton deleteButton = new JButton();
  JButton expandButton = new JButton();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel5 = new JPanel();

  public ContractSubPanel_TariffPlan() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Column headers come from rb_name under key "tariff".
    tableTariffPlans.setHeader(rb_name, "tariff");
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
    expandButton.setText("Расширить тариф");
    expandButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        expandButton_actionPerformed(e);
      }
    });
    tableTariffPlans.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        tableTariffPlans_mouseClicked(e);
      }
    });
    jPanel3.setLayout(gridBagLayout2);
    jPanel1.setLayout(cardLayout1);
    jPanel4.setLayout(gridBagLayout3);
    jPanel5.setLayout(gridBagLayout4);
    jSplitPane1.setDividerSize(5);
    deleteButton.setText("Удалить расширенный тариф");
    deleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteButton_actionPerformed(e);
      }
    });
    this.add(jSplitPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jSplitPane1.add(jPanel3, "top");
    jPanel3.add(jScrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane.getViewport().add(tableTariffPlans, null);
    jPanel3.add(expandButton, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    jPanel3.add(deleteButton, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    jSplitPane1.add(jPanel4, "bottom");
    jPanel4.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    jPanel1.add(jPanel2, "nothing");
    jPanel1.add(jPanel5, "tree");

    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setDividerLocation(0.5);
  }
  public void setData() {
    Request request = new Request();
    request.setModule(module);
    request.setAction("ContractTariffPlans");
    request.setContractID(cid);
    // The tree card is refreshed after the table on every reload, even when the table reply fails
    // its status check.
    setDocument(getDocument(request));    
    showTariffExt();
  }
  public void setDocument(Document doc) {
    if (Utils.checkStatus(this, doc)) {
      tableTariffPlans.updateData(Utils.getNode(doc, "table"));
    }
  }

  public void addItem() {
    ContractTariffPlanEditor dialog;
    // The string "new" is passed where editItem passes a row id; setData reloads as soon as
    // setVisible returns.
    dialog=new ContractTariffPlanEditor(parentFrame,setup,"new",cid);
    dialog.setVisible(true);
    setData();
  }
  public void editItem() {
    ContractTariffPlanEditor dialog;
    String id;
    id=Utils.getRowID(this, tableTariffPlans,"Выберите строку для редактирования");
    // A null id means no row id was obtained, and nothing opens or reloads.
    if (id==null) return;
    dialog=new ContractTariffPlanEditor(parentFrame,setup,id,cid);
    dialog.setVisible(true);
    setData();
  }
  public void deleteItem() {
    String id;
    id=Utils.getRowID(this, tableTariffPlans,"Выберите строку для удаления");
    if (id==null) return;
    if (Utils.confirmDelete(parentFrame, "")) {
      Request request = new Request();
      // The module is the fixed string "contract" rather than the module field, and only the row
      // id is sent, with no contract id.
      request.setModule("contract");
      request.setAction("DeleteContractTariffPlan");
      request.setAttribute("id", id);
      Utils.checkStatus(parentFrame, getDocument(request));
    }
    // The reload happens whether or not the deletion was confirmed.
    setData();
  }
  private void tableTariffPlans_mouseClicked(MouseEvent e) {
    // Only double clicks with the left button, checked through BUTTON1_MASK in the modifiers, open
    // the editor.
    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) return;
    if (e.getClickCount() == 2) {
      editItem();
    }
  }
  public void setSetup(SetupData setup) {
    super.setSetup(setup);
    // The manager is rebuilt each time setup is set, so it always uses the latest setup.
    ttm = new TariffTreeManager(setup);
  }
  private void showTariffExt()	{
    // TREE_FOR_CID is the contract-level tree keyed by cid; a non-positive id means the contract
    // has no extension and the empty card is shown.
    tree_id = ttm.getTree(TariffTreeManager.TREE_FOR_CID, cid);
    if (tree_id > 0) {
      TariffTree tree = new TariffTree();
      tree.init(parentFrame, setup, tree_id);
      // The old tree view is removed before the new one is added, so repeated refreshes never
      // stack views.
      jPanel5.removeAll();
      // Grid width and height 0 equal GridBagConstraints.REMAINDER, so the view spans the rest of
      // the row and column.
      jPanel5.add(tree.getViewable(), new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
              , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      cardLayout1.show(jPanel1,"tree");
    }else{
      cardLayout1.show(jPanel1,"nothing");
    }
  }
  void expandButton_actionPerformed(ActionEvent e) {
  	int parent_tree;
  	// getSelectedTP returns -1 when no row is selected, so nothing happens without a selection.
  	int tpid = getSelectedTP();
  	if (tpid>0){
  		if (JOptionPane.showConfirmDialog(this,"Расширить выбранный тариф для этого договора?",
        "Расширение тарифа", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        // TREE_FOR_TP is the tariff plan's own tree; the extension is created only when that plan
        // has a tree to link as parent.
        parent_tree=ttm.getTree(TariffTreeManager.TREE_FOR_TP,tpid);
        if (parent_tree>0) {
        	ttm.createAndLinkTree(TariffTreeManager.TREE_FOR_CID,cid,parent_tree);
        	showTariffExt();
        }
      }
  	}
  }
	private int getSelectedTP()	{
		int tpid = -1;
		int pos=tableTariffPlans.getSelectedRow();
		if (pos>=0) {
			// Column 1 must hold the tariff plan id as a numeric string; anything else makes
			// parseInt throw NumberFormatException.
			tpid = Integer.parseInt((String)tableTariffPlans.getValueAt(pos,1));
		}
		return tpid;
	}
  void deleteButton_actionPerformed(ActionEvent e) {
    if (JOptionPane.showConfirmDialog(this, "Удалить расширение тарифного дерева для этого договора?",
                                        "Удаление", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
    	// The tree view is refreshed only when the deleteTree reply passes checkStatus.
    	if (Utils.checkStatus(this,ttm.deleteTree(tree_id))) {
        showTariffExt();
      }
    }
  }
}
