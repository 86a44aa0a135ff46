package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionOpenContract implements BillingAction{

    /**
     * Opens the contract open tab, or selects it when it is already open; the frame must be a
     * ShellFrame.
     */
    public void doAction(JFrame frame, SetupData setup, String locMessage) {
        ((ShellFrame)frame).addTab(new ContractOpen((ShellFrame)frame, setup));
    }
}
