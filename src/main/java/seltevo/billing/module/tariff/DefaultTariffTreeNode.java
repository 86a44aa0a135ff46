/*
 * Base for the nodes of the tariff tree. Each node holds an id, its tree id, a type and a data
 * string, and mirrors itself into a Swing DefaultMutableTreeNode with a popup menu to add, edit,
 * move and delete it. Subclasses supply the editor panel and move the data string to and from its
 * fields through loadData and serializeData. Children come lazily: init takes this node's pending
 * XML elements from a map shared by the whole tree, and the first call to loadChilds turns them
 * into nodes through the module config. Each add, move, delete or save is sent to the TariffTree,
 * which then refreshes the view; the same nodes also write a subtree to XML and rebuild one from
 * it.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class DefaultTariffTreeNode implements TariffTreeNode
{
  private boolean editable = false;

  private int id = 0;
  private int mtree_id = 0;
  private String type;
  private ModuleTariffConfig mtc;
  protected TariffTree tree;

  private TariffTreeNode parent;
  /**
   * Swing tree node whose user object is this node; once children are loaded its children follow
   * the childs Vector in the same order, which getNodePos and exchangeByNode rely on.
   */
  private DefaultMutableTreeNode viewableNode;
  private DirectoriesManager dirManager;

  private String data="";

  /**
   * Child nodes in display order, appended by addChild and reordered by exchangeByNode; children
   * reach their parent's Vector through getChilds and change it directly.
   */
  private Vector childs = new Vector();

  private JMenuItem delMenuItem;
  private JMenu addSubmenu;
  private JMenuItem editorMenuItem;
  private JMenuItem moveUpMenuItem;
  private JMenuItem moveDownMenuItem;
  private JMenuItem moveOnPosMenuItem;
  private JMenuItem cutMenuItem;
  private JMenuItem pasteMenuItem;
  private JPanel nodeEditor;
  private JPanel utilsPanel;
  private JPopupMenu rcMenu = new JPopupMenu();

  /**
   * Map shared by the whole tree from a parent id to a Vector of that parent's XML elements; each
   * node removes its own entry in init and passes the map on to the children it creates.
   */
  private HashMap nodesForLoad;
  /**
   * This node's pending child elements, or null when it has none; held until loadChilds consumes
   * them.
   */
  private Vector childsForLoad;
  /**
   * Makes loadChilds do its work only once.
   */
  private boolean _wasLoad = false;

  private boolean _wasFind = false;

  /**
   * Builds the menu and editor before the subclass's own init steps run, and claims this id's
   * pending elements so no other node can take them; the utils panel is built last.
   */
  public void init(int id, int mtree, String type, TariffTree tree, ModuleTariffConfig config, TariffTreeNode parent, HashMap nodes)
  {
    this.id = id;
    this.mtree_id = mtree;
    this.type = type;

    this.tree = tree;
    this.mtc = config;
    this.parent = parent;
    nodesForLoad = nodes;

    viewableNode = new DefaultMutableTreeNode(this);

    initRightClickMenu();
    initNodeEditor();

    if (nodesForLoad != null)
      childsForLoad = (Vector)nodesForLoad.remove(new Integer(id));
    // placeholder child so the node shows as expandable until its children are loaded
    if (childsForLoad != null)
      viewableNode.add(new DefaultMutableTreeNode(""));

    utilsPanel = getUtilsPanel();

  }

  /**
   * Wraps the subclass form with save and cancel buttons. Save copies the form into the data
   * string, stores it on the server, then ends the tree edit; cancel only ends the edit and leaves
   * the data string as it was.
   */
  private void initNodeEditor()
  {
    nodeEditor = new JPanel();

    // Called from init, before any init steps a subclass runs after super.init; DestTariffTreeNode
    // returns a panel made by its field initialiser and adds its combo box to it later.
    JPanel childEdit = getEditorPanel();
    nodeEditor.add(childEdit);

    JButton okBut = new JButton();
    okBut.setMargin(new Insets(2, 2, 2, 2));
    okBut.setIcon(Utils.getIcon("ok"));
    okBut.setToolTipText("Сохранить");

    JButton cancelBut = new JButton();
    cancelBut.setIcon(Utils.getIcon("cancel"));
    cancelBut.setMargin(new Insets(2, 2, 2, 2));
    cancelBut.setToolTipText("Отменить");

    nodeEditor.add(okBut);
    nodeEditor.add(cancelBut);

    okBut.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        serializeData();
        saveData();
        tree.getViewableTree().stopEditing();
        tree.updateTree();
      }
    });

    cancelBut.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tree.getViewableTree().stopEditing();
      }
    });

  }


  /**
   * Menu order: the Add submenu with a separator only when the config lists child types, then
   * Edit, the three move items, Delete, and finally any items the config supplies for this type.
   */
  private void initRightClickMenu()
  {
    addSubmenu = createAddSubmenu();

    if (addSubmenu != null)
    {
      rcMenu.add(addSubmenu);
      rcMenu.addSeparator();
    }

    createEditMenuItem();
    rcMenu.add(editorMenuItem);

    rcMenu.addSeparator();

    createMoveUpMenuItem();
    rcMenu.add(moveUpMenuItem);

    createMoveDownMenuItem();
    rcMenu.add(moveDownMenuItem);

    createMoveOnPosMenuItem();
    rcMenu.add(moveOnPosMenuItem);

    rcMenu.addSeparator();

    createDelMenuItem();
    rcMenu.add(delMenuItem);

    createAdditionalMenus();

  }

  private void createMoveUpMenuItem()
  {
    moveUpMenuItem = new JMenuItem("Двинуть вверх");

    moveUpMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        moveUp();
      }
    });
  }

  private void createMoveDownMenuItem()
  {
    moveDownMenuItem = new JMenuItem("Двинуть вниз");

    moveDownMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        moveDown();
      }
    });

  }

  private void createMoveOnPosMenuItem()
  {
    moveOnPosMenuItem = new JMenuItem("Двинуть на позицию");

    moveOnPosMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        moveOnPos();
      }
    });
  }

  private void createEditMenuItem()
  {
    editorMenuItem = new JMenuItem("Редактировать");

    editorMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        actionStartEdit();
      }
    });
  }

  private void createDelMenuItem()
  {
    delMenuItem = new JMenuItem("Удалить");

    delMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (JOptionPane.showConfirmDialog(tree.getViewable(), "Удалить узел?", "Удаление", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
          removeNode();
        }
      }
    });


    cutMenuItem = new JMenuItem("Вырезать");

    cutMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
      }
    });

    pasteMenuItem = new JMenuItem("Вставить");

    pasteMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
      }
    });
  }

  /**
   * Builds one item per child type the config allows under this type, labelled with its title and
   * carrying the type as action command, which actionAddChild reads back; returns null when no
   * child type is allowed.
   */
  private JMenu createAddSubmenu()
  {
    addSubmenu = new JMenu("Добавить");

    HashMap availableChilds = mtc.getType_TitleChilds(type);
    Iterator iter = availableChilds.entrySet().iterator();

    if (!iter.hasNext())
      addSubmenu = null;
    else
    while (iter.hasNext())
    {
      Map.Entry me = (Map.Entry)iter.next();

      String type = (String)me.getKey();
      String title = (String)me.getValue();
      JMenuItem item = new JMenuItem(title);
      addSubmenu.add(item);

      item.setActionCommand(type);

      item.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          actionAddChild(e);
        }
      });
    }

    return addSubmenu;
  }

  /**
   * Each config item, when clicked, gets this node and the tree's setup, shows its dialog and then
   * refreshes the tree.
   */
  private void createAdditionalMenus()
  {
    TariffNodeMenuItem[] items = mtc.getMenuItems(type);
    if (items!=null)
    {
      rcMenu.addSeparator();
      for (int i = 0; i < items.length; i++)
      {
        final TariffNodeMenuItem item = items[i];
        JMenuItem menuItem = new JMenuItem(item.getTitle());
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            item.init(DefaultTariffTreeNode.this, tree.getSetup());
            JDialog dialog = item.getDialog();
            dialog.show();
            tree.updateTree();
          }
        });
        rcMenu.add(menuItem);
      }
    }
  }

  private void actionAddChild(ActionEvent e)
  {
    String addType = e.getActionCommand();
    // The child is created on the server first to get its id; when the server made none, no
    // child is added. A new child starts editable with empty data.
    int id = tree.createNode(mtree_id, addType, getID());
    if (id < 0) return;
    TariffTreeNode child = createChild(id, addType , "", true);
    addChild(child);

    tree.updateTree();
  }

  /**
   * Fills the form from the data string before the tree starts editing at the selected path.
   */
  private void actionStartEdit()
  {
    loadData();
    tree.getViewableTree().startEditingAtPath(tree.getViewableTree().getSelectionPath());
  }

  protected int getID()
  {
    return id;
  }

  public String getType()
  {
    return type;
  }

  /**
   * Creates the children once from the pending elements; an element whose type the config cannot
   * create is skipped. Serialization calls this first, so children that were never expanded are
   * still written.
   */
  public synchronized void loadChilds()
  {
    if (!_wasLoad)
    {
      Vector childsToAdd = new Vector();

      if (childsForLoad!=null)
      {
        int size = childsForLoad.size();
        for (int i = 0; i < size; i++)
        {
          Element el = (Element)childsForLoad.get(i);
          int id = Integer.parseInt(el.getAttribute("id"));
          String type = el.getAttribute("type");
          String data = el.getAttribute("data");
          // Any value other than exactly "true", including a missing attribute, which DOM returns
          // as an empty string, gives a read-only child.
          boolean editable = el.getAttribute("editable").equals("true");

          TariffTreeNode newChild = createChild(id, type, data, editable);
          if (newChild!=null)
              childsToAdd.add(newChild);
        }
      }

      int size = childsToAdd.size();
      if (size>0)
      {
        // With the base compareTo every pair is equal and Collections.sort is stable, so the
        // element order is kept unless a subclass compares, as DestTariffTreeNode does by title.
        if (mtc.childsSortNeed(type))
            Collections.sort(childsToAdd);

        for (int i=0; i<size; i++)
        {
          TariffTreeNode ttn = (TariffTreeNode)childsToAdd.get(i);
          addChild(ttn);
        }
      }
      _wasLoad = true;

      // Children created after this get a null map, so a node added later starts without a
      // placeholder.
      nodesForLoad = null;
      childsForLoad = null;

      // The placeholder was the first child added in init, so it sits at index 0.
      if (size>0)
          viewableNode.remove(0);
    }
  }

  /**
   * Base ordering treats all nodes as equal; subclasses override it to sort their siblings.
   */
  public int compareTo(Object o)
  {
    return 0;
  }

  /**
   * Returns null when the config has no class for the type. The directory manager is set before
   * init because a subclass init may read it, and init runs before setEditable, which needs the
   * menu items that init builds.
   */
  private TariffTreeNode createChild(int id, String type, String data, boolean editable)
  {
    TariffTreeNode newChild = mtc.createNodeByType(type);

    if (newChild != null)
    {
      newChild.setDirManager(dirManager);
      newChild.init(id, mtree_id, type, tree, mtc , this, nodesForLoad);
      newChild.setEditable(editable);
      newChild.setData(data);
    }

    return newChild;
  }

  /**
   * Appends to the Vector and the view together so the two stay in the same order.
   */
  private void addChild(TariffTreeNode newChild)
  {
    childs.add(newChild);
    viewableNode.add(newChild.getViewableTreeNode());
  }

  /**
   * Swaps with the previous sibling; at index 0 nothing happens.
   */
  private void moveUp()
  {
    Vector brothers = parent.getChilds();
    int thisPos = getNodePos(this);

    if (thisPos>0)
    {
      TariffTreeNode opponent = (TariffTreeNode)brothers.get(thisPos-1);
      exchangeByNode(opponent);
    }
  }

  /**
   * Swaps with the next sibling; the last node, or one not found (-1), stays where it is.
   */
  private void moveDown()
  {
    Vector brothers = parent.getChilds();

    int size = brothers.size();
    int thisPos = getNodePos(this);

    if (thisPos>=0 && thisPos<size-1)
    {
      TariffTreeNode opponent = (TariffTreeNode)brothers.get(thisPos+1);
      exchangeByNode(opponent);
    }
  }

  /**
   * Reaches the target by repeated single swaps, each stored through the tree. Example: five
   * siblings, this at index 1, input 4 gives needPos 3, so moveDown runs twice; any input outside
   * 1 to 5 shows the error message.
   */
  private void moveOnPos()
  {
    String newPos = null;

    Vector brothers = parent.getChilds();

    int size = brothers.size();

    if ((newPos = JOptionPane.showInputDialog(tree.getViewable(), "Укажите новую позицию узла", "Перемещение узла", JOptionPane.WARNING_MESSAGE))!=null)
    {
      int pos = CommonUtils.parseIntString(newPos, 0);

      // positions entered by the user are 1-based
      if (pos > 0 && pos <= size)
      {
        int currentPos = getNodePos(this);

        int needPos = pos-1;
        if (needPos>currentPos)
          for (int i = 0; i < needPos-currentPos; i++) moveDown();
        else
          for (int i = 0; i < currentPos - needPos; i++) moveUp();
      }
      else
      {
        JOptionPane.showMessageDialog(tree.getViewable(), "Указанная позиция недопустима!", "Ошибка", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Finds siblings by identity, not equals, and returns -1 when the node is not among the parent's
   * children.
   */
  private int getNodePos(TariffTreeNode node)
  {
    int pos = -1;

    Vector brothers = parent.getChilds();
    int size = brothers.size();
    for (int i = 0; i < size; i++)
    {
      if (brothers.get(i)==node)
      {
        pos = i;
        break;
      }
    }

    return pos;
  }

  /**
   * Swaps this node with a sibling in the view, in the parent's Vector and on the server, where
   * each id is stored with the other's old index.
   */
  private void exchangeByNode(TariffTreeNode node)
  {
    int code1 = id;
    int code2 = node.getId();

    DefaultMutableTreeNode viewParent = (DefaultMutableTreeNode)parent.getViewableTreeNode();

    int thisPos = getNodePos(this);
    int opponentPos = getNodePos(node);

    // Removing the earlier view node and inserting it at the later index swaps only neighbours,
    // which moveUp and moveDown always pass. Example: this at 1, neighbour at 2: remove(1) shifts
    // the neighbour to 1, and inserting this at 2 puts it after the neighbour.
    if (opponentPos>thisPos)
    {
      viewParent.remove(thisPos);
      viewParent.insert(getViewableTreeNode(), opponentPos);
    }
    else
    {
      viewParent.remove(opponentPos);
      viewParent.insert(node.getViewableTreeNode(), thisPos);
    }

    Vector brothers = parent.getChilds();
    brothers.set(thisPos, node);
    brothers.set(opponentPos, this);

    tree.setNodePos(code1, opponentPos);
    tree.setNodePos(code2, thisPos);

    tree.updateTree();
  }

  public MutableTreeNode getViewableTreeNode()
  {
    return viewableNode;
  }

  public TariffTreeNode getParent()
  {
    return parent;
  }

  public Vector getChilds()
  {
    return childs;
  }

  /**
   * Deletes on the server first, then detaches this node from the parent's Vector and view; its
   * own children leave with its view node.
   */
  public void removeNode()
  {
    tree.deleteNode(id);
    parent.getChilds().remove(this);
    parent.getViewableTreeNode().remove(this.getViewableTreeNode());
    tree.updateTree();
  }

  /**
   * Changes only the local string; saveData sends it to the server.
   */
  public void setData(String data)
  {
    this.data = data;
  }

  protected String getData()
  {
    return data;
  }

  // data format: key1&value1%key2&value2... In a value a backslash, '%' and '&' are written as
  // backslash-b, backslash-p and backslash-a by setDataInHash and read back here.
  protected HashMap getDataInHash()
  {
    // Example: the string a&1%b&x\py gives a mapped to 1 and b mapped to x%y.
    HashMap result = new HashMap();

    StringTokenizer pairsSt = new StringTokenizer(data, "%");
    while (pairsSt.hasMoreTokens())
    {
      String pair = pairsSt.nextToken();
      StringTokenizer key_value = new StringTokenizer(pair, "&");

      // StringTokenizer skips empty tokens, so a pair with an empty key or value does not give
      // exactly two tokens and is left out of the map.
      if (key_value.countTokens()==2)
      {
        String key = key_value.nextToken();
        String value = key_value.nextToken();
        // Backslash-b is decoded last, so a backslash it restores cannot join the next character
        // into another escape: stored \ba becomes \a, not &.
        result.put(key, value.replace("\\a", "&").replace("\\p", "%").replace("\\b", "\\"));
      }
    }

    return result;
  }

  protected void setDataInHash(HashMap data)
  {
    // Entries come out in HashMap order, so the pair order in the string is not stable. Values are
    // escaped, so that a separator typed into a value stays part of it.
    StringBuffer sb = new StringBuffer();

    Iterator pairs = data.entrySet().iterator();
    while (pairs.hasNext())
    {
      Map.Entry pair = (Map.Entry)pairs.next();
      String key = (String)pair.getKey();
      String value = (String)pair.getValue();

      if (sb.length()!=0)
          sb.append("%");

      sb.append(key);
      sb.append("&");
      // Backslashes are escaped first so the ones added for % and & are not escaped again; e.g.
      // 50%&\ becomes 50\p\a\b.
      sb.append(value.replace("\\", "\\b").replace("%", "\\p").replace("&", "\\a"));
    }

    this.data = sb.toString();
  }

  /**
   * Sends the current data string to the server under this id and refreshes the view.
   */
  protected void saveData()
  {
    tree.updateNode(id, data);
    tree.updateTree();
  }

  /**
   * Needs init to have run, since it touches the menu items; the Add submenu and the config items
   * stay enabled either way.
   */
  public void setEditable(boolean value)
  {
    editable = value;
    delMenuItem.setEnabled(value);
    editorMenuItem.setEnabled(value);
    moveUpMenuItem.setEnabled(value);
    moveDownMenuItem.setEnabled(value);
    moveOnPosMenuItem.setEnabled(value);
    cutMenuItem.setEnabled(value);
    pasteMenuItem.setEnabled(value);
  }

  public boolean getEditable()
  {
    return editable;
  }

  public void setDirManager(DirectoriesManager value)
  {
    dirManager = value;
  }
  protected DirectoriesManager getDirManager()
  {
    return dirManager;
  }

  public javax.swing.JPopupMenu getRightClickMenu()
  {
    return rcMenu;
  }

  public Component getUtils()
  {
    return utilsPanel;
  }

  /**
   * Reloads the form from the data string each time the editor is requested, so values left in the
   * form by a cancelled edit are replaced.
   */
  public Component getEditor()
  {
    loadData();
    return nodeEditor;
  }

  public int getId()
  {
    return id;
  }

  public int getMTreeId()
  {
    return mtree_id;
  }

  public void setFind(boolean value)
  {
    _wasFind = value;
  }

  public boolean wasFind()
  {
    return _wasFind;
  }

  protected JPanel getUtilsPanel()
  {
    return new JPanel();
  }

  /**
   * The subclass form, placed before the save and cancel buttons; it is requested once, from init.
   */
  protected abstract JPanel getEditorPanel();
  /**
   * Hooks: loadData copies the data string into the form and serializeData copies the form back;
   * both do nothing by default.
   */
  protected void loadData(){}
  protected void serializeData(){}
  
  /**
   * Writes the node's data string to the "data" attribute and its children as child elements.
   * Kinds with a form of their own override this.
   */
  public void serializeToXML(Element el)
  {
    el.setAttribute("data", getData());
    serializeChildsToXML(el);
  }

  /**
   * Stores this node's imported data on the server before building its children.
   */
  public void loadFromXML(Element el)
  {
    setData(el.getAttribute("data"));
    saveData();
    loadChildsFromXML(el);
  }
  
  /**
   * Each child becomes an element named by its type, which loadChildsFromXML reads back as the
   * type to create.
   */
  public void serializeChildsToXML(Element el)
  {
    loadChilds();
    Vector childs = getChilds();
    int size = childs.size();
    
    for (int i = 0; i < size; i++)
    {
      TariffTreeNode node = (TariffTreeNode) childs.get(i);   
      Element nodeEl = el.getOwnerDocument().createElement(node.getType());
      node.serializeToXML(nodeEl);
      el.appendChild(nodeEl);
    }
  }
  
  /**
   * Only element children count; text between elements is skipped. Each child gets a new server
   * node under this id, starts editable with empty data, then fills and saves itself from its
   * element.
   */
  public void loadChildsFromXML(Element el)
  {
    NodeList childsNodes = el.getChildNodes();
    int size = childsNodes.getLength();
    
    for (int i = 0; i < size; i++)
    {
      Node node = childsNodes.item(i);
      if (node.getNodeType()==Node.ELEMENT_NODE)
      {
        Element childEl = (Element)node;
        String type = childEl.getNodeName();
        // A type the config cannot create stops the load before its server node is made; the
        // error reaches the loader's report.
        if (mtc.createNodeByType(type) == null)
          throw new IllegalArgumentException("Узел типа \"" + type + "\" не предусмотрен конфигурацией модуля");
        int childId = tree.createNode(mtree_id, type, getID());
        TariffTreeNode childNode = createChild(childId, type, "", true);
        
        childNode.loadFromXML(childEl);
        addChild(childNode);
      }
    }
  }

}
