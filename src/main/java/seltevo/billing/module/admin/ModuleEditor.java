/*
 * A dialog panel for one module's settings. setData sends GetModuleInfo for the id returned by
 * getID, and setDocument fills the title field and the base-module combo from the reply. OK sends
 * UpdateModule with the edited title and the chosen base module, Reset reloads the stored values,
 * and Cancel hides the panel. The id must be assigned before setData runs, because both requests
 * and the enabled state of the combo depend on it.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModuleEditor extends BGPanel
{
  BGControlPanel_02 buttonPanel=new BGControlPanel_02();
  GridBagLayout layout=new GridBagLayout();
  JComboBox baseModule=new JComboBox();
  JTextField title=new JTextField();
  JLabel baseModuleLabel=new JLabel();
  JLabel titleLabel=new JLabel();

  public ModuleEditor()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    baseModuleLabel.setText("Базовый модуль:");
    this.setLayout(layout);
    titleLabel.setText("Название:");
    buttonPanel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonPanel_actionPerformed(e);
       }
    });
    // Fixes the field's height at 24 pixels. Its width comes from the grid column, because the
    // field fills its cell in both directions.
    title.setMinimumSize(new Dimension(4, 24));
    title.setPreferredSize(new Dimension(4, 24));
    this.add(baseModuleLabel,new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,10,0,0),0,0));
    this.add(baseModule,new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,0,10),0,0));
    this.add(titleLabel,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5,15,0,0),0,0));
    this.add(title,new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,0,10),0,0));
    // The button row spans both columns and is the only component with horizontal weight, so extra
    // width goes to it.
    this.add(buttonPanel,new GridBagConstraints(0,2,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,10,10,10),0,0));
  }

  void buttonPanel_actionPerformed(ActionEvent e)
  {
    String actionCommand=e.getActionCommand();
    if("reset".equals(actionCommand))
    {
      // Reset discards the edits by fetching the module from the server again, not by restoring a
      // local copy.
      setData();
    }
    else if("ok".equals(actionCommand))
    {
      updateData();
    }
    else if("cancel".equals(actionCommand))
    {
      setVisible(false);
    }
    else if("help".equals(actionCommand))
    {
      openHelp(UserEditor.class.getName());
    }
  }

  private void updateData()
  {
    // The combo item's value object, not its visible title, is what goes to the server as
    // "baseModule".
    ComboBoxItem item=(ComboBoxItem)baseModule.getSelectedItem();

    // Формируем запрос
    Request request=new Request();
    request.setModule(module);
    request.setAction("UpdateModule");
    request.setAttribute("id",getID());
    request.setAttribute("title",title.getText());
    request.setAttribute("baseModule",item.getObject());

    // Получаем данные
    if(Utils.checkStatus(parentFrame,getDocument(request))) setVisible(false);
  }

  public void setData()
  {
    // Формируем запрос
    Request request=new Request();
    request.setModule(module);
    request.setAction("GetModuleInfo");
    request.setAttribute("id",getID());

    // Получаем данные
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc)
  {
    if(Utils.checkStatus(parentFrame,doc))
    {
      Element module=Utils.getElement(doc,"module");
      title.setText(module.getAttribute("title"));

      String baseModuleName=module.getAttribute("base_name");
      // The installed-modules list is rebuilt on each load, and the entry matching the module's
      // base_name attribute is preselected.
      baseModule.setModel(Utils.buildComboBox(Utils.getElement(doc,"installed_modules"),baseModuleName));
      // The base module can be chosen only for a new module, whose id is "new". For an existing
      // module it is shown but locked.
      baseModule.setEnabled(getID().equals("new"));
    }
  }
}
