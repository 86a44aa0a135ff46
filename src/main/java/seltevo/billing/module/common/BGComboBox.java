/*
 * Combo box that selects items by typed keys through BGKeySelectionManager and, while focused,
 * shows that manager's current pattern in a tooltip popup just above itself. Focus gain and each
 * key-driven selection refresh the popup; focus loss removes it.
 */
package seltevo.billing.module.common;

import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

public class BGComboBox extends JComboBox
{
	private BGKeySelectionManager ksm=new BGKeySelectionManager();
	private Popup popup=null;
	
	public BGComboBox(Vector items)
	{
		super(items);
		init();
	}
	
	public BGComboBox()
	{
		init();
	}
	
	private void init()
	{
		this.setKeySelectionManager(ksm);
		this.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				showPatternPopup();
			}
			
			public void focusLost(FocusEvent e)
			{
				hidePatternPopup();
			}
		});
	}

	private void showPatternPopup()
	{
		// The old popup is hidden first so at most one exists; none is shown when the pattern is
		// null.
		if(popup!=null)
		{
			popup.hide();
			popup=null;
		}
		String s=ksm.getPattern();
		if(s!=null)
		{
			Point p=getLocationOnScreen();
			JToolTip toolTip=new JToolTip();
			toolTip.setTipText(s);
			PopupFactory popupFactory=PopupFactory.getSharedInstance();
			// Subtracting the tooltip's preferred height places the tip directly above the box.
			popup=popupFactory.getPopup(this, toolTip, p.x, p.y-toolTip.getPreferredSize().height);
			popup.show();
		}
	}
	
	private void hidePatternPopup()
	{
		if(popup!=null)
		{
			popup.hide();
			popup=null;
		}
	}

	public boolean selectWithKeyChar(char keyChar)
	{
		if ( keySelectionManager == null ) keySelectionManager = createDefaultKeySelectionManager();

		// The popup refreshes on every key, even when -1 means no match and the selection stays
		// unchanged.
		int index = keySelectionManager.selectionForKey(keyChar,getModel());
		showPatternPopup();

		if ( index != -1 )
		{
			setSelectedIndex(index);  
			return true;
		}
		return false;
	}
}
