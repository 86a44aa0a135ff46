/*
 * Modal dialog that edits which tariff plan a contract uses, together with its validity period and
 * a comment. After building the layout, setData asks the contract module for the record under id
 * and fills the plan combo, the dates and the comment from the reply. The button panel's commands
 * drive the rest: reset reloads from the server, ok checks the choice and posts the update, cancel
 * hides the dialog, and help opens the page keyed by the class name.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.BGControlPanel_TextArea;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContractTariffPlanEditor extends BGDialog {
	/**
	 * Contract id sent with the update request; it stays -1 until the constructor sets it.
	 */
	private int cid=-1;
	BGControlPanel_TextArea comment = new BGControlPanel_TextArea();
	BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
	BGControlPanel_07 bGControlPanel_07 = new BGControlPanel_07();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JComboBox tariffPlansBox = new JComboBox();
	JPanel jPanel3 = new JPanel();
	TitledBorder titledBorder2;

	public ContractTariffPlanEditor(JFrame frame, SetupData setup, String id, int cid) {
		super(frame,setup);	
		// id is the inherited field naming the contract tariff record, and both the load request
		// and the update request send it.
		this.id=id;
		this.cid=cid;
		try {
			// A layout failure is only printed, so the dialog still loads its data and opens.
			jbInit();
		} catch(Exception e){
			e.printStackTrace();
		}
		comment.getJTextArea().setRows(3);
		setData();
		pack();
		// After pack the width is fixed at 400, and only the packed height is kept.
		setSize(400,getSize().height);
		moveWindowToCenterScreen();
	}

	private void jbInit() throws Exception {
		titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Тарифный план ");
		getContentPane().setLayout(gridBagLayout3);
		// Closing through the window frame does nothing; the dialog hides only through the ok or
		// cancel commands.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); setModal(true); setTitle("Тарифные планы");
		jPanel3.setBorder(titledBorder2);
		jPanel3.setLayout(gridBagLayout2);
		bGControlPanel_07.setTitleBorderName(" Период действия ");
		comment.setTitle(" Комментарий ");
		bGControlPanel_02.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGControlPanel_02_actionPerformed(e);
			}
		});
		getContentPane().add(jPanel3,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		jPanel3.add(tariffPlansBox,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));		
		getContentPane().add(bGControlPanel_07,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		getContentPane().add(comment,           new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
		getContentPane().add(bGControlPanel_02, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
	}
	
	public void setData() {				//отправляет данные в форму
		Request request = new Request();
		request.setModule("contract");
		request.setAction("ContractTariffPlan");
		request.setAttribute("id",id);
		Document doc = getDocument(request);
		Node tariffPlan = Utils.getNode(doc,"tariffPlan");
		// With no tpid attribute the plan code defaults to 0, which the ok handler treats as no
		// plan chosen.
		String tpid = Utils.getAttributeValue(tariffPlan,"tpid","0");
		// The start date first takes the current date and is replaced only when the reply carries
		// date1; the end date defaults to empty.
		bGControlPanel_07.setDateCalendar1(nowDate);
		String date = Utils.getAttributeValue(tariffPlan,"date1",null);
		if (date!=null) { bGControlPanel_07.setDateString1( date ); }
		bGControlPanel_07.setDateString2(Utils.getAttributeValue(tariffPlan,"date2",""));
		comment.setText(Utils.getAttributeValue(tariffPlan,"comment",""));
		Node tariffPlans = Utils.getNode(doc, "tariffPlans");
		DefaultComboBoxModel model1 = Utils.buildComboBox(tariffPlans,tpid);
		// The selected item is read from the freshly built model and set again after the model is
		// installed on the combo.
		ComboBoxItem it = (ComboBoxItem)model1.getSelectedItem();
		tariffPlansBox.setModel(model1);
		tariffPlansBox.setSelectedItem(it);
	}
	
	void bGControlPanel_02_actionPerformed(ActionEvent e) {			// слушатель нажатия кнопок
		String actionCommand = e.getActionCommand();
		if ("reset".equals(actionCommand)) {
			// Reset drops any unsaved edits by reloading the record from the server.
			setData();

		} else if ("ok".equals(actionCommand)) {
			ComboBoxItem item = (ComboBoxItem)tariffPlansBox.getSelectedItem();
			// Item code 0 stands for no plan, so the request is not sent.
			if ((item==null)||(item.getObject().equals("0"))) {
				JOptionPane.showMessageDialog(this,"Выберите тариф","Сообщение",JOptionPane.ERROR_MESSAGE);
				return;
			}
			Request request = new Request();			//запрос на обновление тарифного плана договора
			request.setModule("contract");
			request.setAction("UpdateContractTariffPlan");
			request.setAttribute("id",id);
			request.setContractID(cid);
			request.setAttribute("tpid",item.getObject());
			request.setAttribute("date1",bGControlPanel_07.getDateString1());
			request.setAttribute("date2",bGControlPanel_07.getDateString2());
			request.setAttribute("comment",comment.getText().trim());
			// The dialog hides only when checkStatus returns true for the reply; otherwise it
			// stays open so the user can try again.
			if (Utils.checkStatus(this,getDocument(request))) { this.setVisible(false); }
		} else if ("cancel".equals(actionCommand)) {
			this.setVisible(false);
		} else if ("help".equals(actionCommand)) {
			openHelp(ContractTariffPlanEditor.class.getName());
		}
	}

}
