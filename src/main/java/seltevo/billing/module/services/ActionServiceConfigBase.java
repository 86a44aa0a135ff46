/*
 * Opens a module configuration tab for the setup node stored under key. When the node's mid
 * attribute parses to a positive number, a ServiceConfig titled with the node's title is added to
 * the shell frame, using the bundle named after this class's package plus .setup; otherwise
 * nothing opens.
 */
package seltevo.billing.module.services;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import javax.swing.JFrame;

import org.w3c.dom.Element;

public class ActionServiceConfigBase implements BillingAction {

	public void doAction(JFrame frame, SetupData setup, String key) {
		Element node = (Element)setup.get(key);
		int mid = Utils.parseIntString(Utils.getAttributeValue(node,"mid",null),-1);
		String title = node.getAttribute("title");
		String rb_name = getClass().getPackage().getName()+".setup";
		if (mid>0) {
			ServiceConfig tab = new ServiceConfig(frame, setup, mid, rb_name);
			tab.setTabTitle("Модуль "+title);
			((ShellFrame)frame).addTab(tab);
		}
	}

}
