/*
 * Base panel that holds state shared by editor panels: tab title and id, resource bundle, ids,
 * parent window, setup data, module name and the time of creation. Here getDocument returns null,
 * and openHelp and actionPerformed do nothing, so a subclass has to override them to fetch data or
 * react to events.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.w3c.dom.Document;

public class EmptyPanel extends JPanel {

	protected String tabTitle = "Редактор шаблонов договоров";
	protected String tabID = "patternEditor";

	protected ResourceBundle rb = null;
	protected String rb_name;
	protected int cid = -1;
	protected int mid = -1;
	protected boolean fl = false;
	protected int id = -1;

	protected JFrame parentFrame = null;
	protected JDialog parentDialog = null;
	protected SetupData setup = null;
	protected String module = null;
	/**
	 * Set once when the panel is created and never refreshed here.
	 */
	protected Calendar nowDate = new GregorianCalendar();
	
	protected Document getDocument(Request request) {
		return null;
	}
	
	protected void openHelp(String id) {
	}
	
	public void actionPerformed(ActionEvent e) {
	}
}
