package seltevo.billing.module.common;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Registers itself on a list of ListItem and toggles the item under the mouse on press.
 */
public class CheckListener extends MouseAdapter {
  protected JList list;

  public CheckListener(JList list) {
    this.list = list;
    // The listener adds itself here, so creating two for one list toggles twice per press and
    // undoes the change.
    list.addMouseListener(this);
  }

  public void mousePressed(MouseEvent e) {
    int index = list.locationToIndex(e.getPoint());
    if (index < 0) return;
    Rectangle cell = list.getCellBounds(index, index);
    // locationToIndex also answers for the empty space below the last item
    if (!cell.contains(e.getPoint())) return;
    ((ListItem)list.getModel().getElementAt(index)).invertSelected();
    // Only this cell is repainted and no list model event is fired, so model listeners do not see
    // the toggle.
    list.repaint(cell);
  }
}
