/*
 * Duplicates the currently selected tab through the ShellFrame; setup and the message are ignored.
 */
package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionCopyContract implements BillingAction {
    public ActionCopyContract() {
    }


    public void doAction(JFrame frame, SetupData setup, String locMessage) {
        ((ShellFrame)frame).copySelectedTab();

    }


}
