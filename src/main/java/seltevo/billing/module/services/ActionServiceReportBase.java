/*
 * Opens a service report tab for the setup node under key, using the subclass's module name and
 * the package's setup bundle. mid defaults to -1 and is not checked, unlike the config action. The
 * tab is added to the frame before its data is loaded.
 */
package seltevo.billing.module.services;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import javax.swing.JFrame;

import org.w3c.dom.Node;

public abstract class ActionServiceReportBase implements BillingAction {

	public void doAction(JFrame frame, SetupData setup, String key) {
		Node node = (Node)setup.get(key);
		int mid = Utils.parseIntString(Utils.getAttributeValue(node,"mid",null),-1);
		String rb_name = getClass().getPackage().getName()+".setup";
		ServiceReport sr = new ServiceReport(frame, setup, mid, getModule(), rb_name);
		((ShellFrame)frame).addTab(sr);
		sr.setData();
	}

	protected abstract String getModule();
}
