/*
 * Builds the billing shell's main toolbar from an XML toolbar node. It adds a fixed set of item
 * buttons, a database selector and two buttons for the period's start and end dates. setToolData
 * must run before the bar is used: it stores the frame and the shared SetupData map that every
 * listener later reads. XML buttons store their node in setup under their action command, and
 * ToolButtonActionListener reads it back to load a BillingAction by class name. Item buttons pass
 * their events to the selected tab, and the listening flag mutes database switching while the
 * selector is refilled.
 */
package seltevo.billing.module.common;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.admin.UserAuth;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UniToolBar extends JToolBar {
	/**
	 * Holds the start and end dates shown on the two date buttons; each button changes one end
	 * through showCalendar.
	 */
	Period period = new Period(null, new GregorianCalendar());
	ToolBarButton buttonPeriod1 = null;
	ToolBarButton buttonPeriod2 = null;
	/**
	 * Kept false while setToolData refills the combo, so the events fired by addItem and
	 * setSelectedItem do not switch databases or open login dialogs.
	 */
	boolean listening = true;
	JFrame frame = null;
	SetupData setup = null;
	/**
	 * Shared by every button added through addButton and by both date buttons; it flips border
	 * painting on enter and flips it back on exit.
	 */
	MouseAdapter mouseAdapter = null;
	JComboBox comboBox = new JComboBox();
	/**
	 * Default listener for the fixed item buttons added through the four-argument addButton.
	 */
	ContractActionListener contractListener = new ContractActionListener();
	
	public UniToolBar() {
		super();
		setMargin(new Insets(3, 3, 3, 3));
		// Registered once here rather than in setToolData, so rebuilding the bar does not stack
		// duplicate listeners on the combo.
		comboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				comboBox_itemStateChanged(e);
			}
		});	
	}
	
	/**
	 * Rebuilds the whole bar; frame must be a ShellFrame, because ContractActionListener casts it,
	 * and setup must hold a Vector under "dbInfo".
	 */
	public void setToolData(JFrame frame, SetupData setup, Node toolBar) {
		this.frame = frame;
		this.setup = setup;
		
		mouseAdapter = new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				JButton button = (JButton)e.getSource();
				button.setBorderPainted(!button.isBorderPainted());
			}
			public void mouseExited(MouseEvent e) {
				JButton button = (JButton)e.getSource();
				button.setBorderPainted(!button.isBorderPainted());
			}
		};
		
		// Clearing first lets setToolData be called again without duplicating the label, combo or
		// buttons.
		removeAll();
		if (toolBar != null && toolBar.hasChildNodes()) {
			NodeList list = toolBar.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node toolItem = list.item(i);
				String nodeName = toolItem.getNodeName();
				// Only "button" and "separator" children are used; text or comment nodes between
				// them are skipped.
				if ("button".equals(nodeName)) {
					String icon = Utils.getAttributeValue(toolItem, "icon", null);
					String tipText = Utils.getAttributeValue(toolItem, "toolTipText", "");
					addButton(null, icon, tipText, new ToolButtonActionListener(), toolItem);
				}
				if ("separator".equals(nodeName)) {
					addSeparator();
				}
			}
		}
		
		// The item buttons below get contractListener and no XML node, so they are never stored in
		// setup.
		addSeparator();
		addButton("newItem", "/img/item_add.gif","Новый элемент", null);
		addButton("copyItem", "/img/item_copy.gif","Копировать элемент", null);
		addButton("editItem", "/img/item_edit.gif","Редактировать", null);
		addButton("deleteItem", "/img/item_delete.gif","Удалить элемент", null);
		addSeparator();
		addButton("refresh", "/img/refresh.gif","Обновить", null);
		addSeparator();
		
		listening = false;
	    comboBox.removeAllItems();
	    Vector v = (Vector)setup.get("dbInfo");
	    for (int i=0; i<v.size(); i++) {
	    	comboBox.addItem(v.elementAt(i));
	    }
	    // With no active database the combo keeps its model's default choice, the first item added
	    // to an empty list.
	    DBInfo dbInfo = (DBInfo)setup.get("dbActive");
	    if (dbInfo != null) {
	    	comboBox.setSelectedItem(dbInfo);
	    }
	    listening = true;
	    comboBox.setMinimumSize(new Dimension(10, 24));
	    comboBox.setPreferredSize(new Dimension(100, 24));
	    comboBox.setMaximumSize(new Dimension(150, 24));
		
		add(new JLabel("БД: "));
		add(comboBox, null);
		
		addSeparator();
		// The date buttons have no icon or tooltip; their text is the formatted date from period.
		buttonPeriod1 = new ToolBarButton("date1", null, null);
		buttonPeriod1.addMouseListener(mouseAdapter);
		buttonPeriod1.setText(period.getStringPeriodStart());
		buttonPeriod1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The returned calendar is stored first and the label is then reread from period,
				// so the button shows period's formatted value.
				period.setPeriodStart(showCalendar(period.getPeriodStart()));
				buttonPeriod1.setText(period.getStringPeriodStart());
			}
		});

		buttonPeriod2 = new ToolBarButton("date2", null, null);
		buttonPeriod2.addMouseListener(mouseAdapter);
		buttonPeriod2.setText(period.getStringPeriodEnd());
		buttonPeriod2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				period.setPeriodEnd(showCalendar(period.getPeriodEnd()));
				buttonPeriod2.setText(period.getStringPeriodEnd());
			}
		});
		add(buttonPeriod1);
		add(buttonPeriod2);

		// The glue takes up spare width, pushing the quit button to the far end of the bar.
		addGlue();
		
		// Quit has no XML node; its listener handles the "quit" key before any setup lookup.
		addButton("quit", "/img/quit.gif","Выход", new ToolButtonActionListener(), null);
		
	} // setToolData
	
	/**
	 * When the user picks a different entry, JComboBox fires DESELECTED for the old entry and then
	 * SELECTED for the new one. The active database's tabs are therefore saved before the new
	 * database loads its own. If the chosen database is not yet authorised, a login dialog opens
	 * and "dbActive" is left unchanged.
	 */
	void comboBox_itemStateChanged(ItemEvent e) {
		if (!listening) return;

		DBInfo dbInfo = null;
		ShellFrame shellFrame = (ShellFrame)setup.get("frame");
		if (e.getStateChange() == ItemEvent.SELECTED) {
		    dbInfo = (DBInfo)comboBox.getSelectedItem();
		    if (dbInfo.isAuthOk()) {
		    	dbInfo.setProxy();
		    	setup.put("dbActive", dbInfo);
		    	dbInfo.loadTabs(shellFrame.getContractTabbedPane());
		    	shellFrame.setBarData(dbInfo);
			    shellFrame.setLookAndFeel(dbInfo.getLookAndFeel());
			    shellFrame.setTitle(dbInfo.getFrameTitle());
		    } else {
				UserAuth userAuthDialog = new UserAuth(shellFrame, setup);
				userAuthDialog.setSelectedDB(dbInfo, false);
				userAuthDialog.setVisible(true);
		    } // if
		} else if (e.getStateChange() == ItemEvent.DESELECTED) {
			dbInfo = (DBInfo)setup.get("dbActive");
	    	if (dbInfo != null) dbInfo.saveTabs(shellFrame.getContractTabbedPane());
		}
	} // comboBox_itemStateChanged	
		
    private void addGlue() {
    	add(Box.createGlue(), null);
    }
    
    /**
     * Binds the button to contractListener, so its events go to the selected tab.
     */
    private void addButton(String name, String icon, String tipText, Node toolButton) {
    	addButton(name, icon, tipText, contractListener, toolButton);
    }
    
    private void addButton(String name, String icon, String tipText, ActionListener actionListener, Node toolButton) {
		ToolBarButton button = new ToolBarButton(name, icon, tipText);
	    button.addActionListener(actionListener);
		button.addMouseListener(mouseAdapter);
		add(button);
		// Only XML-defined buttons store their node, keyed by action command, for
		// ToolButtonActionListener.
		if (toolButton != null) {
			setup.put(button.getActionCommand(), toolButton);
		}
    }
    
	/**
	 * The calendar is read after setVisible returns and before dispose.
	 */
	private Calendar showCalendar(Calendar calendar) {
		CalendarDialog dialog = new CalendarDialog(frame, calendar);
		dialog.setVisible(true);
		Calendar cal = dialog.getCalendar();
		dialog.dispose();
		return cal;
	}
	
	class ToolButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
		    String key = e.getActionCommand();
		    if (key == null) return;	
		    
		    if ("quit".equals(key)) {
		    	// Ends the JVM directly; no tabs are saved on this path.
		    	System.exit(0);
		    } else {
			    Node toolButton = (Node)setup.get(key);
			    String className = Utils.getAttributeValue(toolButton, "className", null);
			    // A node without a className attribute makes the button do nothing.
			    if (className == null) return;
			    
			    try {
					// The named class needs a public no-argument constructor and must implement
					// BillingAction. A missing class, a failed cast or an exception from doAction
					// all show the same not-found message.
					BillingAction action = (BillingAction)Class.forName(className).newInstance();
					action.doAction(frame, setup, key);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(frame, "Ошибка! Класс '"+className+"' - не найден", "Сообщение", JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
		    }
        }
	}
	
	class ContractActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        	// Does nothing when no tab is selected.
        	BGTabPanel panel = (BGTabPanel)((ShellFrame)frame).getSelectedTab();
        	if (panel != null) panel.actionPerformed(e);
        }
	}	
	
 	/**
 	 * Icon buttons are sized to the icon plus 4 pixels each way, for example 16x16 to 20x20;
 	 * text-only buttons keep their size.
 	 */
 	public static void setMinimumButtonSize(JToolBar toolBar){
 		toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
 		for(int i = 0; i < toolBar.getComponentCount(); i++){
			Component component = toolBar.getComponentAtIndex(i);
			if(component instanceof AbstractButton){
				AbstractButton button = (AbstractButton)component;
				if(button.getIcon() != null){
					button.setRequestFocusEnabled(false);
					int iconWidth = button.getIcon().getIconWidth();
					int iconHeight = button.getIcon().getIconHeight();
					button.setMinimumSize(new Dimension(iconWidth + 4, iconHeight + 4));
					button.setPreferredSize(new Dimension(iconWidth + 4, iconHeight + 4));
				}
			}
 		}
 	}		
	
}
