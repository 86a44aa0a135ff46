package seltevo.billing.module.mail;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class Action implements BillingAction {

    /**
     * The parent is cast to ShellFrame, so it must be one; each call opens a new mail agent tab.
     */
    public void doAction(JFrame parent, SetupData setup, String action) {
        ShellFrame mf = (ShellFrame)parent;
        MailAgent ma = new MailAgent(mf, setup);
        mf.addTab(ma);
    }

}
