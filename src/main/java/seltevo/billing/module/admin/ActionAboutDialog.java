package seltevo.billing.module.admin;

import seltevo.billing.module.common.AboutDialog;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionAboutDialog implements BillingAction
{
    public void doAction( JFrame frame, SetupData setup, String args )
    {
        // The dialog is created modal, so its constructor may block until it is closed.
        new AboutDialog( frame, true );
    }
}
