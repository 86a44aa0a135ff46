/*
 * Contract for actions started from either a frame or a dialog, given setup data, a title and a
 * umc string.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.SetupData;

import javax.swing.JDialog;
import javax.swing.JFrame;

public interface ServiceAction {

	public abstract void doAction(JFrame frame, SetupData setup, String title, String umc);
	
	public abstract void doAction(JDialog dialog, SetupData setup, String title, String umc);

}
