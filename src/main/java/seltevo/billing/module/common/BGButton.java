/*
 * Button whose icon is loaded from a class-path resource name; the name is stored even when no
 * resource is found, leaving the icon unchanged.
 */
package seltevo.billing.module.common;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class BGButton extends JButton
{
	private String icon=null;

	public BGButton()
	{
		super();
	}
	
	public void setIconFileName(String filename)
	{
		icon=filename;
		URL url=BGButton.class.getResource(filename);
		if(url!=null)
		{
			setIcon(new ImageIcon(url));
		}
	}

	public String getIconFileName()
	{
		return icon;
	}	
}
