/*
 * A tariff tree node that holds a cost per quantity of a unit, such as "10.00 за 1 MB". setData
 * loads the node's hash into the cost field, count field and unit combo, and serializeData writes
 * them back and refreshes the label. init fills the unit combo from the type's "mode" attribute.
 * It must run before setData or serializeData, because updateView calls toString on the selected
 * unit item.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.IntTextField;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

public class ServiceCostTariffTreeNode extends DefaultTariffTreeNode
{
  private JLabel _view =new JLabel();
  private BGComboBox _type =new BGComboBox();
  private JPanel _edit =new JPanel();
  private FloatTextField _cost =new FloatTextField();
  private IntTextField _col =new IntTextField();
  public ServiceCostTariffTreeNode()
  {
    super();
    _view.setIcon(Utils.getIcon("coin"));
    _col.setColumns(4);
    _cost.setColumns(10);
    _edit.add(_cost);
    _edit.add(new JLabel(" за "));
    _edit.add(_col);
    _edit.add(new JLabel(" "));
    _edit.add(_type);
  }
  /**
   * The panel of cost, " за ", count and unit built in the constructor.
   */
  protected JPanel getEditorPanel()
  {
    return _edit;
  }
  /**
   * A label with a coin icon whose text updateView sets.
   */
  public Component getView()
  {
    return _view;
  }
  /**
   * A missing "cost" or "col" key leaves that field's current text as it is.
   */
  protected void loadData()
  {
    HashMap data=getDataInHash();
    String cost=(String)data.get("cost");
    if(cost!=null)
      _cost.setText(cost);
    String col=(String)data.get("col");
    if(col!=null)
      _col.setText(col);
    Utils.setComboBoxSelection(_type,(String)data.get("type"));
  }
  /**
   * Reads the unit key straight from the selected item, so the combo must not be empty here.
   */
  protected void serializeData()
  {
    HashMap data =new HashMap();
    data.put("cost",_cost.getText());
    data.put("col",_col.getText());
    ComboBoxItem typeItem=(ComboBoxItem)_type.getSelectedItem();
    data.put("type",typeItem.getObject());
    setDataInHash(data);
    updateView();
  }
  private void updateView()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(_cost.getText());
    sb.append(" за ");
    sb.append(_col.getText());
    sb.append(" ");
    ComboBoxItem item = (ComboBoxItem)_type.getSelectedItem();
    sb.append(item.toString());
    _view.setText(sb.toString());
  }
  /**
   * The label is rebuilt from the loaded field values, not from the raw string.
   */
  public void setData(String data)
  {
    super.setData(data);
    loadData();
    updateView();
  }
  public void init(int id, int mtree, String type, TariffTree tree, ModuleTariffConfig config, TariffTreeNode parent,HashMap nodes)
  {
    super.init(id,mtree,type,tree,config,parent,nodes);
    String mode="0";
    // When the type element exists but has no "mode" attribute, getAttribute returns "". That
    // matches neither "1" nor "2", so both unit groups are offered.
    Element ref=config.getTypeElement(getType());
    if(ref != null)
      mode=ref.getAttribute("mode");
    // mode "1" offers only traffic units, mode "2" only time units
    if(!mode.equals("2")) {
      // Traffic units use keys 0 to 3.
      _type.addItem(new ComboBoxItem("0","байт"));
      _type.addItem(new ComboBoxItem("1","KB"));
      _type.addItem(new ComboBoxItem("2","MB"));
      _type.addItem(new ComboBoxItem("3","GB"));
    }
    if(!mode.equals("1")) {
      // Time units use keys 4 to 6.
      _type.addItem(new ComboBoxItem("4","секунд"));
      _type.addItem(new ComboBoxItem("5","минут"));
      _type.addItem(new ComboBoxItem("6","часов"));
    }
  }
}
