/*
 * Ends the whole Java process at once with exit status 0; the frame, setup and args are ignored.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

public class ActionQuit implements BillingAction
{
    public void doAction( JFrame frame, SetupData setup, String args )
    {
        System.exit( 0 );
    }
}
