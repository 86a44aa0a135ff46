/*
 * Closes the currently selected tab of the main window; the frame must be a ShellFrame or the cast
 * fails.
 */
package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionCloseContract implements BillingAction {
    public ActionCloseContract() {
    }

    public void doAction(JFrame frame, SetupData setup, String locMessage) {
        ((ShellFrame)frame).removeSelectedTab();
    }
}
