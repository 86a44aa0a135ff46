/*
 * Shows a contract's mode entries in a paged table sorted by date, with buttons to switch the
 * contract between debit and credit mode. setData sends "ContractMode" with the sort order and the
 * current page number. setDocument fills the table, selects the mode button named by the reply's
 * "mode" attribute, and sets the pager's current and last page. A page move on the pager, or a
 * click on either sort button, calls setData again. The mode buttons send "UpdateContractMode"
 * through the inherited updateData.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_11;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContractSubPanel_Mode extends ContractSubPanel {
	BGControlPanel_11 bGControlPanel_11 = new BGControlPanel_11();
	BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
	BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
	BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
	/**
	 * Sort buttons: this one has command "0" (descending) and the next has "1" (ascending);
	 * setData sends the command of the selected one as "view".
	 */
	JToggleButton jToggleButton1 = new JToggleButton();
	JToggleButton jToggleButton2 = new JToggleButton();
	/**
	 * Mode buttons: this one has command "0" (credit) and debetMode below has "1" (debit).
	 */
	JToggleButton creditMode = new JToggleButton();
  JToggleButton debetMode = new JToggleButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gBState = new GridBagLayout();
	GridBagLayout gBStatus = new GridBagLayout();
	GridBagLayout gBSort = new GridBagLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Holds the two mode buttons, so only one of them can be selected at a time.
	 */
	ButtonGroup buttonGroup1 = new ButtonGroup();
	ButtonGroup buttonGroup2 = new ButtonGroup();
	BGTable table = new BGTable();
	JPanel StatePanel = new JPanel();
	JPanel StatusPanel = new JPanel();
	JPanel SortPanel = new JPanel();

	public ContractSubPanel_Mode() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an icon image is missing, the button is left without an icon and shows only its
		// tooltip.
		URL url = ContractSubPanel_Limit.class.getResource("/img/item_down.gif");
		if(url!=null) jToggleButton1.setIcon(new ImageIcon(url));
		url = ContractSubPanel_Limit.class.getResource("/img/item_up.gif");
		if(url!=null) jToggleButton2.setIcon(new ImageIcon(url));
		table.setHeader(rb_name, "mode");
	}
	private void jbInit() throws Exception {
	StatePanel.setLayout(gBState);
	StatusPanel.setLayout(gBStatus);
	SortPanel.setLayout(gBSort);
		this.setLayout(gridBagLayout1);
		jToggleButton1.setActionCommand("0");
		jToggleButton1.setMargin(new Insets(2, 5, 2, 5));
		// Selected at start so that buttonGroup2.getSelection() is never null when setData reads
		// it.
		jToggleButton1.setSelected(true);
		jToggleButton1.setToolTipText("По убыванию");
		jToggleButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jToggleButton1_actionPerformed(e);
			}
		});
		jToggleButton2.setActionCommand("1");
		jToggleButton2.setMargin(new Insets(2, 5, 2, 5));
		jToggleButton2.setToolTipText("По возрастанию");
		jToggleButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jToggleButton2_actionPerformed(e);
			}
		});
		bGTitleBorder1.setTitle(" Страница ");
		bGControlPanel_11.setBorder(bGTitleBorder1);
		bGTitleBorder2.setTitle(" Сортировка (дата) ");
		SortPanel.setBorder(bGTitleBorder2);
		bGTitleBorder3.setTitle(" Режим ");
		StatusPanel.setBorder(bGTitleBorder3);
		this.add(StatePanel,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		StatusPanel.add(debetMode,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		StatusPanel.add(creditMode,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
	this.add(jScrollPane1,    new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	StatePanel.add(StatusPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	StatePanel.add(SortPanel,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	StatePanel.add(bGControlPanel_11,    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	SortPanel.add(jToggleButton1,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
	SortPanel.add(jToggleButton2,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(table, null);
		// Shows page 1 of 1 until the first reply sets the real values.
		bGControlPanel_11.setCurrentValue(1);
		bGControlPanel_11.setMaxValue(1);
		bGControlPanel_11.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				bGControlPanel_11_propertyChange(e);
			}
		});
		debetMode.setActionCommand("1");
		debetMode.setText("Дебет");
		debetMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				debetMode_actionPerformed(e);
			}
		});    
    creditMode.setActionCommand("0");
    creditMode.setText("Кредит");
    creditMode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        creditMode_actionPerformed(e);
      }
    });
		buttonGroup1.add(debetMode);
		buttonGroup1.add(creditMode);
		buttonGroup2.add(jToggleButton1);
		buttonGroup2.add(jToggleButton2);
	}
	public void setData() {
		Request request = new Request();
		request.setModule(module);
		request.setAction("ContractMode");
		request.setContractID(cid);
		request.setAttribute("view", buttonGroup2.getSelection().getActionCommand());
		// Sends the page the pager shows now, so a page move or a new sort order reloads that
		// page.
		request.setAttribute("page", String.valueOf(bGControlPanel_11.getCurrentValue()));
		setDocument(getDocument(request));
	}

	public void setDocument(Document doc) {
		if (Utils.checkStatus(this, doc)) {
			Node tableNode = Utils.getNode(doc, "table");
			table.updateData(tableNode);
			// A missing attribute counts as "0" (credit); any other value, such as "1", selects
			// debit.
			String mode = Utils.getAttributeValue(tableNode, "mode", "0");
      if("0".equals(mode)) {
        // setSelected fires no action event, so showing the server's mode here does not send it
        // back as an update.
        creditMode.setSelected(true);
      } else {
        debetMode.setSelected(true);
      }
      // 1 is the fallback given to parseIntString for a missing "currentPage"; "maxPage" below
      // gets the same fallback.
      bGControlPanel_11.setCurrentValue(Utils.parseIntString(Utils.getAttributeValue(tableNode, "currentPage", null), 1));
			bGControlPanel_11.setMaxValue(Utils.parseIntString(Utils.getAttributeValue(tableNode, "maxPage", null), 1));
    }
  }

  void bGControlPanel_11_propertyChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		// Only the pager's moves (first, previous, next, last) reload the table; other property
		// changes are ignored.
		if (name != null	&& "toFirst toPrev toNext toLast".indexOf(name) > -1) {
			setData();
		}
	}

  void debetMode_actionPerformed(ActionEvent e) {
    // Sends the command of the newly selected mode button, "1" debit or "0" credit, as the new mode
    // for the contract, the codes setDocument reads back.
    updateData("UpdateContractMode", buttonGroup1.getSelection().getActionCommand());
  }

  void creditMode_actionPerformed(ActionEvent e) {
    // The group's selection is the button just clicked, so this sends "0". Clicking the button
    // that is already selected sends the same mode again.
    updateData("UpdateContractMode", buttonGroup1.getSelection().getActionCommand());
  }

  /**
   * Both sort buttons simply reload, and setData reads the new order from buttonGroup2.
   */
  void jToggleButton1_actionPerformed(ActionEvent e) {
		setData();
	}

	void jToggleButton2_actionPerformed(ActionEvent e) {
		setData();
	}

}
