package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionMailManager  implements BillingAction {
    /**
     * Adds a fresh mail manager tab to the ShellFrame each time.
     */
    public void doAction(JFrame frame, SetupData setup, String locMessage) {
        ((ShellFrame)frame).addTab(new MailManager(frame, setup));
    }

}
