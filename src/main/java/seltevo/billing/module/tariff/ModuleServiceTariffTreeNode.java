/*
 * Tariff tree node that ties a node and its children to one service picked from the "services"
 * directory, storing that service's numeric code as its data string. The combo box editor is built
 * in init, after the base init, from the directory's items, and it stays empty when the directory
 * manager returns no such directory. In XML the code is carried in the "service" attribute,
 * followed by the child nodes.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
   Служит для связывания приложения с услугами.
*/
public class ModuleServiceTariffTreeNode extends DefaultTariffTreeNode 
{
  private JPanel propsPanel;
  private JComboBox combo;
  private JLabel view;
  private Directory dir;


  public ModuleServiceTariffTreeNode() 
  {
    propsPanel = new JPanel();
    view = new JLabel();
  }

 public void init(int id, int mtree, String type, TariffTree tree, ModuleTariffConfig config, TariffTreeNode parent, HashMap nodes) 
  {
    super.init(id, mtree, type, tree, config, parent, nodes);
    createPropsPanel();
    initView();
  }

  private void initView() 
  {
    view.setIcon(Utils.getIcon("services"));
  }

  private void createPropsPanel()
  {
    dir = getDirManager().getDirectory("services");
    if (dir != null){
     combo = new JComboBox(dir.getItems());
    } else {
      combo = new JComboBox();
    }
    propsPanel.add(combo);
  }

  protected JPanel getEditorPanel(){
    return propsPanel;
  }

  public Component getView()
  {
    StringBuffer str = new StringBuffer("Услуга: ");
    String data = getData();
    // Non-empty data must be numeric, since Integer.parseInt throws otherwise; an unknown code
    // leaves only the prefix in the label.
    if (dir != null && data != null && data.length() > 0) {
      String title = dir.getValue(Integer.parseInt(data));
      if (title != null) {
        str.append(title);
      }
    }
    view.setText(str.toString());
    return view;
  }

  protected void loadData()
  {
   String data = getData();
   for (int i = 0; i < combo.getItemCount(); i++) {
     DirectoryItem di = (DirectoryItem) combo.getItemAt(i);
     // Codes are compared as strings; when none matches, the current selection is left as it was.
     if (String.valueOf(di.getCode()).equals(data.trim())) {
       combo.setSelectedIndex(i);
       break;
     }
   }
  }

  protected void serializeData()
  {
   DirectoryItem di = (DirectoryItem) combo.getSelectedItem();
   // With nothing selected, the previous data is kept.
   if (di != null) {
     super.setData(String.valueOf(di.getCode()));
   }
  }

  public void serializeToXML(Element el) 
  {
    el.setAttribute("service", getData());
    serializeChildsToXML(el);
  }

  public void loadFromXML(Element el)
  {
    setData(el.getAttribute("service"));
    saveData();
    loadChildsFromXML(el);
  }
}
