/*
 * Opens a TariffPlanEditor as a new tab of the main window; the frame passed in must be a
 * ShellFrame, or the casts fail.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionTariffPlansEditor implements BillingAction {
	
	public void doAction(JFrame frame, SetupData setup, String key) {
		TariffPlanEditor editor = new TariffPlanEditor((ShellFrame)frame, setup);
		((ShellFrame)frame).addTab(editor);
	}
}
