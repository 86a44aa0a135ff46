/*
 * Makes the help window returned by HelpSystem for the key "bgbilling" visible; the frame, setup
 * and args are not used.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;
import seltevo.help.HelpSystem;

import javax.swing.JFrame;

public class ActionOpenHelp implements BillingAction
{
    public void doAction( JFrame frame, SetupData setup, String args )
    {
        HelpSystem.getHelpSystem( "bgbilling" ).setVisible( true );
    }
}
