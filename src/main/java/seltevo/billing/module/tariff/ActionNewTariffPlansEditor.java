/*
 * Opens a NewTariffPlanEditor as a new tab of the main window; the frame passed in must be a
 * ShellFrame, or the casts fail.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionNewTariffPlansEditor implements BillingAction {
	
	public void doAction(JFrame frame, SetupData setup, String key) {
		NewTariffPlanEditor editor = new NewTariffPlanEditor((ShellFrame)frame, setup);
		((ShellFrame)frame).addTab(editor);
	}
}
