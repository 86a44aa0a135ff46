package seltevo.billing.module.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Main menu built from the menuBar node of the login reply:
 * <pre>
 * &lt;menuBar&gt;
 *   &lt;menu title="…"&gt;
 *     &lt;item title="…" className="…" [mid="…" …]/&gt;
 *     &lt;separator/&gt;
 *     &lt;menu title="…"&gt;…&lt;/menu&gt;   (a nested menu is a submenu)
 *   &lt;/menu&gt;
 * &lt;/menuBar&gt;
 * </pre>
 * As in UniToolBar, each item's node is kept in setup under the item's action command
 * ("menuItem#N"), and a click runs the BillingAction named by className with that key.
 */
public class UniMenuBar extends JMenuBar {
  JFrame frame = null;
  SetupData setup = null;
  ActionListener itemListener = new MenuItemActionListener();
  private int count = 0;

  /**
   * Called again on every DB switch, so the old menus are removed first.
   */
  public void setMenuData(JFrame frame, SetupData setup, Node menuBar) {
    this.frame = frame;
    this.setup = setup;
    // The counter restarts, so the keys of the previous menu are reused and their setup entries
    // overwritten with the new nodes.
    count = 0;
    removeAll();
    if (menuBar != null) {
      NodeList list = menuBar.getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {
        // Only menu children of menuBar are built; other child nodes directly under it are
        // ignored.
        if ("menu".equals(list.item(i).getNodeName())) {
          add(buildMenu(list.item(i)));
        }
      }
    }
    revalidate();
    repaint();
  }

  private JMenu buildMenu(Node menuNode) {
    JMenu menu = new JMenu(Utils.getAttributeValue(menuNode, "title", ""));
    NodeList list = menuNode.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      Node node = list.item(i);
      String nodeName = node.getNodeName();
      if ("menu".equals(nodeName)) {
        menu.add(buildMenu(node));
      }
      if ("item".equals(nodeName)) {
        JMenuItem item = new JMenuItem(Utils.getAttributeValue(node, "title", ""));
        // Unique within one build; MenuItemActionListener finds the item's node in setup by this
        // key.
        String key = "menuItem#" + (++count);
        item.setActionCommand(key);
        item.addActionListener(itemListener);
        setup.put(key, node);
        menu.add(item);
      }
      if ("separator".equals(nodeName)) {
        menu.addSeparator();
      }
    }
    return menu;
  }

  class MenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String key = e.getActionCommand();
      Node menuItem = (Node)setup.get(key);
      // An item without className does nothing when clicked.
      String className = Utils.getAttributeValue(menuItem, "className", null);
      if (className == null) return;

      try {
        // A new action per click; className must name a BillingAction with a public no-argument
        // constructor. Any exception, including one thrown by doAction, is reported as a missing
        // class.
        BillingAction action = (BillingAction)Class.forName(className).newInstance();
        action.doAction(frame, setup, key);
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(frame, "Ошибка! Класс '"+className+"' - не найден", "Сообщение", JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
      }
    }
  }
}
