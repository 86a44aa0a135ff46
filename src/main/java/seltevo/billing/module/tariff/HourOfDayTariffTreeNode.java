/*
 * Tariff tree node holding only an hour-of-day mask, kept in the node data as the decimal string
 * of its long value rather than in a hash. serializeData writes the mask field into that string,
 * and loadData reads it back.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.MaskInputTextField;
import seltevo.billing.module.common.Utils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 В данном узле хранится непосредственно Long значение
 битовой маски для периода времени.
 как использовать соответсвующим скриптам выходит
 за рамки данного класса
 */
public class HourOfDayTariffTreeNode extends DefaultTariffTreeNode
{
  private MaskInputTextField maskText;
  private JPanel editor;
  private JLabel view;

  public HourOfDayTariffTreeNode(){
    super();
    maskText = new MaskInputTextField(0, 24, 24);
    editor = new JPanel();
    view = new JLabel();
    editor.add(maskText);
    view.setIcon(Utils.getIcon("clock"));
  }

  protected JPanel getEditorPanel(){
    return editor;
  }

  public Component getView()
  {
   // The view is rebuilt from stored data on each call, so unsaved edits in the mask field are
   // discarded.
   loadData();
   view.setText("Часы: "+maskText.getText());    
   return view;
  }   

  protected void loadData()
  {
    long value = CommonUtils.parseLongString(getData(),0);
    maskText.setLong(value);
  }

  protected void serializeData()
  {
    long value = maskText.getLong();
    setData(String.valueOf(value));
  }  

}
