/*
 * Opens the contract directory editor as a new tab: doAction casts the frame to ShellFrame and
 * adds a DirectoryEditor built with the setup.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BillingAction;
import seltevo.billing.module.common.SetupData;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class Action implements BillingAction
{

  public void doAction(JFrame frame, SetupData setup, String actionId)
  {
    ((ShellFrame)frame).addTab(new DirectoryEditor((ShellFrame)frame, setup));
  }
  
}
