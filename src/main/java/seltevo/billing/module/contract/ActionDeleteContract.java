/*
 * Deletes the contract shown in the selected tab, and closes that tab only when deleteContract
 * reports success.
 */
package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import java.awt.Component;

import javax.swing.JFrame;

public class ActionDeleteContract implements BillingAction {
    public ActionDeleteContract() {
    }


    public void doAction(JFrame frame, SetupData setup, String locMessage) {

        Component tab = ((ShellFrame)frame).getSelectedTab();

        // Nothing happens unless the selected tab is a ContractEditor.
        if (tab==null || !(tab instanceof ContractEditor)) return;

        if (((ContractEditor)tab).deleteContract()) {
            ((ShellFrame)frame).removeSelectedTab();
        }

    }


}
