/*
 * A modal dialog where the user picks a file and one of three radio options for a tariff node:
 * upload, load, or load into the node. On ok it turns the chosen option into an action code and
 * hands it, with the file, to the XMLTariffLoader. It shows any non-empty report as an error and
 * then closes; cancel just closes.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGControlPanel_05;
import seltevo.billing.module.common.BGSelectFilePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Диалог загрузки и выгрузки узла тарифа через файл
 */
public class XMLTariffLoadDialog extends JDialog
{
	private XMLTariffLoader _loader;
	
	public XMLTariffLoadDialog(JFrame owner, XMLTariffLoader loader)
	{
		// Passing true makes the dialog modal, so the caller waits until it is closed.
		super(owner,true);
		_loader = loader;
		try
		{
			// A failure while building the controls is only printed, and the size and position are
			// still set.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		setResizable(false);
		setSize(300, 200);
		setLocation(300, 200);
	}
	
	private void jbInit() throws Exception
	{
		// Upload is preselected, and the button group keeps one option selected at a time.
		upload_RB.setSelected(true);
		upload_RB.setText("Выгрузить узел");
		label.setText("Что сделать:");
		this.setContentPane(panel);
		panel.setLayout(layout2);
		load_RB.setContentAreaFilled(true);
		load_RB.setText("Загрузить узел");
		addload_RB.setText("Догрузить в узел");
		controlPanel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					controlPanelActionPerformed(e);
				}
			});
		// The grid rows, not the order of the add calls, fix the layout: the label, upload, load
		// and load-into options in rows 0 to 3, the file panel in row 4 and the buttons in row 5.
		panel.add(label,
			new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));
		panel.add(upload_RB, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(load_RB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(filePanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(addload_RB, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(controlPanel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		buttonGroup.add(upload_RB);
		buttonGroup.add(load_RB);
		buttonGroup.add(addload_RB);
	}
	
	void controlPanelActionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if(command.equals("ok"))
		{
			File file = filePanel.getSelectedFile();
			// With no file chosen, the error is shown and the dialog stays open so the user can
			// pick one.
			if(file == null)
			{
				JOptionPane.showMessageDialog(this, "Не выбран файл!", "Ошибка",
					JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// 1 - загрузить, 2 - выгрузить, 3 - догрузить
				int action=0;
				// The group always has one option selected, so falling through to 3 means the
				// load-into option.
				if(load_RB.isSelected()) action=1;
				else if(upload_RB.isSelected()) action=2;
				else action=3; 
				String report = _loader.doAction(action,file);
				// An empty report means success; either way the dialog closes after the action.
				if(report.length()>0)
				{
				  JOptionPane.showMessageDialog(this, report, "Ошибка",
				      JOptionPane.ERROR_MESSAGE);
				}
				setVisible(false);
				dispose();
			}
		}
		else if(command.equals("cancel"))
		{
			setVisible(false);
			dispose();
		}
	}
	
	BGControlPanel_05 controlPanel = new BGControlPanel_05();
	BGSelectFilePanel filePanel = new BGSelectFilePanel();
	GridBagLayout layout1 = new GridBagLayout();
	GridBagLayout layout2 = new GridBagLayout();
	ButtonGroup buttonGroup = new ButtonGroup();
	JRadioButton addload_RB = new JRadioButton();
	JRadioButton upload_RB = new JRadioButton();
	JRadioButton load_RB = new JRadioButton();
	JLabel label = new JLabel();
	JPanel panel = new JPanel();	
}
