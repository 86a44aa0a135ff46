/*
 * A tariff tree node whose data is a single number of hours, edited in one masked field and shown
 * as a label with a clock icon. loadData parses the stored string into the field, and
 * serializeData writes the field's long back as a decimal string.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.MaskInputTextField;
import seltevo.billing.module.common.Utils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Класс для работы времени суток в дереве тарифов
 * 
 */
public class TimeOfDayTariffTreeNode extends DefaultTariffTreeNode
{
	private MaskInputTextField maskText = new MaskInputTextField(0,24,24);
  private JPanel editor = new JPanel();
  private JLabel view = new JLabel();

  public TimeOfDayTariffTreeNode()
  {
	  editor.add(maskText);
	  view.setIcon(Utils.getIcon("clock"));
  }
  
  protected JPanel getEditorPanel()
  {
    return editor;
  }

  public Component getView()
  {
  	// The field is reloaded from the stored data on every call, so the label shows the saved value
  	// and not unsaved edits.
  	loadData();
    view.setText("Часы: " + maskText.getText());
    return view;
  }

  protected void loadData()
  {
    long value = CommonUtils.parseIntString(getData(),0);
    maskText.setLong(value);
  }

  protected void serializeData()
  {
    long value = maskText.getLong();
    setData(String.valueOf(value));
  }
}
