package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionMailManager  implements BillingAction {
    /**
     * Opens the mail manager tab in the ShellFrame, or selects it when it is already open.
     */
    public void doAction(JFrame frame, SetupData setup, String locMessage) {
        ((ShellFrame)frame).addTab(new MailManager(frame, setup));
    }

}
