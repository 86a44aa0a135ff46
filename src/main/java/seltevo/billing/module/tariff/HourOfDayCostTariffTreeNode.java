/*
 * Tariff tree node that pairs an hour-of-day mask with a service cost, keeping both in the node's
 * hash data under the keys "mask" and "cost". The editor panel shows a mask field and a cost
 * field. serializeData copies their values into the hash, and loadData, which getView also calls,
 * copies the stored hash back into the fields.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.MaskInputTextField;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
   Узел хранения интервала времени дня
   с указанием стоимости услуги.
*/
public class HourOfDayCostTariffTreeNode extends DefaultTariffTreeNode 
{
  private MaskInputTextField maskText;
  private JPanel editor;
  private JLabel view;
  private FloatTextField costField;

  public HourOfDayCostTariffTreeNode() 
  {
    super();
    maskText = new MaskInputTextField(0, 24, 24);
    editor = new JPanel();
    view = new JLabel();
    costField = new FloatTextField();
    editor.add(maskText);
    view.setIcon(Utils.getIcon("clock"));
    editor.add(Box.createHorizontalStrut(3));
    editor.add(costField);  
  }   

  protected JPanel getEditorPanel(){   
    return editor;
  }

  public Component getView()
  {
   // Reloading first makes the label show the stored values, and it overwrites any unsaved edits
   // in the editor fields.
   loadData();
   view.setText("Часы: "+maskText.getText()+" = "+costField.getText());
   return view;
  }   

  protected void loadData() 
  {
    HashMap data = getDataInHash();
    long mask = CommonUtils.parseLongString((String)data.get("mask"), 0);
    float cost = CommonUtils.parseFloatString((String)data.get("cost"), 0);
    maskText.setLong(mask);
    // The cost goes through float parsing, so a stored cost of 5 comes back as 5.0 because
    // String.valueOf formats the parsed float.
    costField.setText(String.valueOf(cost));
  }

  protected void serializeData() 
  {
    HashMap toSave = new HashMap();
    String cost = costField.getText();
    String mask = String.valueOf(maskText.getLong());
    toSave.put("cost", cost);
    toSave.put("mask", mask);
    setDataInHash(toSave);
  } 

}
