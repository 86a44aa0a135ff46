/*
 * Adds a new ErrorLogViewer, built from the setup data, as a tab of the frame, which must be a
 * ShellFrame for the cast to succeed.
 */
package seltevo.billing.module.admin;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionErrorLogReport implements BillingAction
{
    public void doAction( JFrame frame, SetupData setup, String args )
    {
        ((ShellFrame)frame).addTab( new ErrorLogViewer( setup ) );
    }
}
