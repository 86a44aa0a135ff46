/*
 * Reads a module's tariff configuration document once, in the constructor, into three lookups: the
 * definition element and class name of each node type, the root node type, and the class name of
 * each named directory. After that it acts as a factory and catalogue. Nodes are created
 * reflectively by type, and the root node is built new or restored from loaded node elements.
 * Titles, child types, sort flags and context menu items for each type are read from the stored
 * type elements.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
   Класс конфигурации модуля.
   Хранит все возможные значения
   данного парсера конфигурации модулей.
   Позволяет создавать узлы дерева обработки
   по типу. Хранит настройки заголовков для
   узлов.
   Объект данного класса передается в качестве
   параметра в инициализаторы узла для последующей
   генерации потомков. ср. ModuleTariffConfig.createNodeByType()
   TariffNodeMenuItem[] ModuleTariffConfig.getMenuItems(String type)

 */
public class ModuleTariffConfig
{
  private String rootType;
  private Hashtable typesElements;
  private Hashtable typesClasses;
  private HashMap directories;
  private Document doc;

  public ModuleTariffConfig(Document doc) {
    typesElements = new Hashtable();
    typesClasses = new Hashtable();
    directories = new HashMap();
    // doc is assigned before the loaders run because each of them reads it.
    this.doc = doc;
    loadNodeTypes();
    loadRootNode();
    initDirs();
  }

  /**
    Загрузка всех возможных типов.
  */
  private void loadNodeTypes()
  {
    NodeList types = Utils.getElementsByPath(doc, "/data/tree/node");
    // Type definitions are taken from every node element directly under /data/tree, and a later
    // definition with the same type replaces an earlier one.
    for (int i = 0; i < types.getLength(); i++) {
      Element el = (Element)types.item(i);
      String type = el.getAttribute("type");
      String className = el.getAttribute("class");
      if (type != null) {
        typesElements.put(type, el);
        if (className != null)
          typesClasses.put(type, className);
      }
    }
  }

  /**
    Устанавливает базовый тип вершины дерева.
  */
  private void loadRootNode()
  {
    NodeList nl = Utils.getElementsByPath(doc, "/data/tree");
    // Only the first tree element counts; without one, rootType stays null.
    if (nl.getLength() != 0) {
      Element treeConf = (Element)nl.item(0);
      rootType = treeConf.getAttribute("root");
    }
  }


  private void initDirs()
  {
    NodeList dirsList = Utils.getElementsByPath(doc, "/data/directory");
    for (int i = 0; i < dirsList.getLength(); i++) {
      Element dir = (Element) dirsList.item(i);
      String className = dir.getAttribute("class");
      String dirName = dir.getAttribute("name");
      // When directories share a name, the last class listed is kept.
      if (className != null && dirName != null) {
        directories.put(dirName, className);
      }
    }
  }

  /**
     Создание пустого узла дерева по указанному типу.
  */
  public TariffTreeNode createNodeByType(String type) {
    TariffTreeNode result = null;
    // Any failure, including an unknown type whose class name is null, is caught and logged, so
    // callers get null instead of an exception.
    String className = (String)typesClasses.get(type);
    try {
      result = (TariffTreeNode)Class.forName(className).newInstance();
    } catch (Exception ex) {
      System.err.println("Can't create node TYPE => "+type+" ;ClassName => "+className);
    }
    return result;
  }

  /**
     Создание корневого узла дерева.
  */
  public TariffTreeNode getRootNode(int mtree, HashMap nodes, TariffTree tree) {
    TariffTreeNode result = null;
    int rootId = -1;
    //Ключ 0 всегда идет под корневую папку.
    Element rootEl = (Element)nodes.remove(new Integer(0));
    // Removing the root entry means init receives only the other nodes. When the entry is absent,
    // a new root is created in the tree and its returned id is used.
    if (rootEl == null){
     rootId = tree.createNode(mtree, rootType, 0);
    } else {
      rootId = Integer.parseInt(rootEl.getAttribute("id"));
    }
    result = createNodeByType(rootType);
    result.init(rootId, mtree, rootType, tree, this, null, nodes);
    // The root cannot be edited, and stored data is applied after init, only when the root was
    // loaded from an element.
    result.setEditable(false);
    if (rootEl != null) {
      String data = rootEl.getAttribute("data");
      result.setData(data);
    }
    return result;
  }

  /**
    Возвращает набор данных об узлах по указанному типу
    (дочерние типы для указанного).
  */
  public HashMap getType_TitleChilds(String type) {
    HashMap result = new HashMap();
    Element typeRef = (Element)typesElements.get(type);
    if (typeRef != null) {
      // Only direct child elements named node are read, so types nested deeper are not offered.
      // The map goes from child type to its title and is empty for an unknown type.
      NodeList childs = typeRef.getChildNodes();
      int size = childs.getLength();
      for (int i = 0; i < size; i++) {
        Node node = childs.item(i);
        if (node.getNodeName().equals("node")) {
          Element el = (Element)node;
          String tp = el.getAttribute("type");
          String title = getTypeTitle(tp);
          result.put(tp, title);
        }
      }
    }
    return result;
  }

  /**
    Возвращает заголовок для узлов с указанным типом.
  */
  public String getTypeTitle(String type) {
    // Unknown types get a fixed placeholder title.
    String result = "Безымянный тип";
    Element typeRef = (Element)typesElements.get(type);
    if (typeRef != null) {
      result = typeRef.getAttribute("title");
    }
    return result;
  }

  /**
    Возвращает ссылку на xml элемент по указанному типу.
  */
  public Element getTypeElement(String type) {
    return (Element)typesElements.get(type);
  }

  /**
     Возвращает справочники, перечисленные в
     конфигурации.
  */
  public Vector getDirectories() {
    Vector result = new Vector();
    // Each call builds new directory instances, and classes that classByName cannot produce are
    // skipped. The order follows the HashMap, not the document.
    Iterator it = directories.entrySet().iterator();
    while(it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      String dirName = (String)entry.getKey();
      String className = (String)entry.getValue();
      Directory directory = (Directory)CommonUtils.classByName(className);
      if (directory != null) {
        directory.setName(dirName);
        result.add(directory);
      }
    }
    return result;
  }

  /**
    Нужна ли сортировка потомков для узлов указанного типа.
  */
   public boolean childsSortNeed(String type) {
    Element el = (Element)typesElements.get(type);
    // Sorting is needed only when sort_childs is exactly the string true.
    return (el != null) && el.getAttribute("sort_childs").equals("true");
  }

  /**
     Возвращает пункты для контекстного меню
     Для узла указанного типа.
  */
  public TariffNodeMenuItem[] getMenuItems(String type) {
    TariffNodeMenuItem[] result = null;
    Element el = (Element)typesElements.get(type);
    if (el == null) {
      System.err.println("ModuleTariffConfig::getMenuItems Can't find reference of "+type);
    } else {
      // getElementsByTagName searches all descendants, so menu elements inside nested node
      // definitions are counted too.
      NodeList nl = el.getElementsByTagName("menu");
      int length = nl.getLength();
      if (length > 0) {
        result = new TariffNodeMenuItem[length];
        for (int i = 0; i < length; i++) {
          Element menuRef = (Element)nl.item(i);
          String className = menuRef.getAttribute("class");
          String title = menuRef.getAttribute("title");
          TariffNodeMenuItem item = (TariffNodeMenuItem)CommonUtils.classByName(className);
          // A failed item leaves its slot null, so the array may hold nulls. The method returns
          // null when the type is unknown or has no menu elements.
          if (item == null) {
            System.err.println("ModuleTariffConfig::getMenuItems Can't create item "+className);
          } else {
            item.setTitle(title);
            result[i] = item;
          }
        }
      }
    }
    return result;
  }
}
