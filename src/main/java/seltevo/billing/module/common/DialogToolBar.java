/*
 * A toolbar whose buttons are kept in a table keyed by name. setDefaultButtons (or setButtons)
 * fills the table, and setToolBar then places buttons on the bar in the order of a name list.
 * setButtonsEnabled switches them on or off. Names missing from the table are skipped, so the
 * table has to be filled before setToolBar is called.
 */
package seltevo.billing.module.common;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JToolBar;

public class DialogToolBar extends  JToolBar {
	/**
	 * Maps a button's action command to its ToolBarButton; the same entries are looked up by
	 * setToolBar and setButtonsEnabled.
	 */
	private Hashtable buttons = new Hashtable();
    private ActionListener actionListener = null;

    public void setButtons(Hashtable buttons) {
        this.buttons = buttons;
    }

    public void setDefaultButtons(ActionListener actionListener) {
        // Stored before the addButton calls, since each button gets this listener when it is
        // created.
        this.actionListener = actionListener;
        
        addButton("newItem", "/img/item_add.gif", "Новый элемент");
        addButton("copyItem", "/img/item_copy.gif", "Копировать элемент");
        addButton("editItem", "/img/item_edit.gif", "Редактировать элемент");
        addButton("deleteItem", "/img/item_delete.gif", "Удалить элемент");
        addButton("upItem", "/img/item_up.gif", "Переместить вверх на одну строку");
        addButton("downItem", "/img/item_down.gif", "Переместить вниз на одну строку");
        addButton("refresh", "/img/refresh.gif", "Обновить");
        addButton("properties", "/img/item_properties.gif", "Свойства");
        addButton("report", "/img/report.gif", "Отчет");
        addButton("filter", "/img/filter.gif", "Фильтр");

        addButton("split2", "/img/split2.gif", "Разбить на два поддиапазона");
        addButton("split3", "/img/split3.gif", "Разбить на три поддиапазона");
    }

    private void addButton(String name, String img, String tipText) {
        ToolBarButton b = new ToolBarButton(name, img, tipText);
        b.addActionListener(actionListener);
        // A second button with the same action command replaces the earlier entry.
        buttons.put(b.getActionCommand(), b);
    }

    public void setToolBar(Vector data) {
        // Clearing first makes each call replace the layout rather than add to it; null or empty
        // data leaves the bar empty.
        removeAll();

        if ((data == null) || (data.size() == 0)) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            String buttonName = (String)data.elementAt(i);
            if (buttonName == null) {
                continue;
            }

            // "separator" is a reserved name; null and unknown names are skipped without error.
            if("separator".equals(buttonName)) {
                addSeparator();
            } else  if (buttons.containsKey(buttonName)) {
                ToolBarButton b = (ToolBarButton)buttons.get(buttonName);
                add(b);
            }
        }
        repaint();
    }

    public void setButtonsEnabled(Hashtable buttonsEnabled) {
        if ((buttonsEnabled == null) || (buttonsEnabled.size() == 0)) {
            return;
        }

        // An "all" key overrides every other key, and it touches only buttons now on the bar, not
        // hidden ones in the table. The value must be a Boolean.
        if(buttonsEnabled.containsKey("all")) {
            boolean enable = ((Boolean)buttonsEnabled.get("all")).booleanValue();
            for(int i=0; i<getComponentCount(); i++) {
                Component c = getComponent(i);
                if(c instanceof ToolBarButton)
                    c.setEnabled(enable);
            }
            return;
        }

        Enumeration it = buttonsEnabled.keys();

        while (it.hasMoreElements()) {
            String buttonName = (String)it.nextElement();
            // Unlike "all", named buttons are switched even when they are not on the bar.
            if (buttons.containsKey(buttonName)) {
                boolean enable = ((Boolean)buttonsEnabled.get(buttonName)).booleanValue();
                ToolBarButton b = (ToolBarButton)buttons.get(buttonName);
                b.setEnabled(enable);
            }
        }

        repaint();
    }
}
