/*
 * Modal or modeless about window showing a fixed background image, sized to fit it and centered on
 * screen.
 */
package seltevo.billing.module.common;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;

public class AboutDialog extends BGDialog
{
	private static final String bg = "/img/about.gif";
    BackgroundPanel backgroundPanel = new BackgroundPanel();
	GridBagLayout gridBagLayout = new GridBagLayout();

	public AboutDialog(JFrame owner, boolean modal)
	{
		super(owner,null);
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// pack follows setting the image so the size fits it, and setVisible comes last; for a
		// modal dialog it blocks, so the constructor returns only after the dialog closes.
		setModal(modal);
		
		backgroundPanel.setImage(bg);
		this.repaint();
		this.pack();
		
		moveWindowToCenterScreen();
		
		setVisible(true);
	}

	private void jbInit() throws Exception
	{
		this.setResizable(false);
		this.getContentPane().setBackground(Color.white);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle("О программе");
		this.getContentPane().setLayout(gridBagLayout);
		this.getContentPane().add(
			backgroundPanel,
			new GridBagConstraints(
					0, 0,
					1, 1,
					1.0, 1.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),
					0, 0));
	}
}
