package seltevo.billing.module.mail;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.contract.MailManager;

import javax.swing.JFrame;

public class Action implements BillingAction {

    /**
     * The parent is cast to ShellFrame, so it must be one. The mail agent is the mailing manager of
     * the contract module; an open one is selected again.
     */
    public void doAction(JFrame parent, SetupData setup, String action) {
        ShellFrame mf = (ShellFrame)parent;
        MailManager ma = new MailManager(mf, setup);
        mf.addTab(ma);
    }

}
