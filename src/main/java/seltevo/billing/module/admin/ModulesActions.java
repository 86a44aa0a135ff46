/*
 * A panel that shows which actions are enabled in each module, one module at a time. setData
 * rebuilds both the module-type combo and a card panel from each /data/module element in the
 * document; each module's action list becomes a card keyed by the module name. Choosing a type in
 * the combo shows that module's card, and getActions gathers the values of every card into one
 * comma-separated string.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Utils;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModulesActions extends BGPanel
{
  GridBagLayout mainLayout=new GridBagLayout();
  GridBagLayout typeLayout=new GridBagLayout();
  BGTitleBorder typeBorder=new BGTitleBorder();
  BGTitleBorder actionsBorder=new BGTitleBorder();
  CardLayout cardLayout=new CardLayout();
  JComboBox moduleType=new JComboBox();
  JPanel actionsPanel=new JPanel();
  JPanel typePanel=new JPanel();

  public ModulesActions()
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
    this.setLayout(mainLayout);
    typeBorder.setTitle(" Тип модуля ");
    typePanel.setBorder(typeBorder);
    typePanel.setLayout(typeLayout);
    actionsBorder.setTitle(" Действия ");
    actionsPanel.setBorder(actionsBorder);
    actionsPanel.setLayout(cardLayout);
    moduleType.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        moduleType_itemStateChanged(e);
      }
    });
    this.add(typePanel,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
    typePanel.add(moduleType,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
    this.add(actionsPanel,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
  }

  public void setData(Document doc)
  {
    // Clearing both the cards and the combo first keeps them one-to-one, so the combo names and
    // the card keys always match the latest document.
    actionsPanel.removeAll();
    moduleType.removeAllItems();

    NodeList modules=Utils.getElementsByPath(doc,"/data/module");
    int size=modules.getLength();
    // Adding items to the combo fires selection events. With fl false the listener ignores them
    // while cards are still being added, and CardLayout keeps the first added card visible, which
    // matches the combo's first item.
    fl=false;
    for(int i=0;i<size;i++)
    {
      Element module=(Element)modules.item(i);
      String name=module.getAttribute("name");
      String title=module.getAttribute("title");
      moduleType.addItem(new ComboBoxItem(name,title));

      BGControlPanel_08 actions=new BGControlPanel_08();
      Utils.buildList(actions.getList(),module);
      // The card is keyed by the module's name attribute, the same value stored in its combo item,
      // so the listener can show it by name.
      actionsPanel.add(actions,name);
    }
    fl=true;
  }

  void moduleType_itemStateChanged(ItemEvent e)
  {
    // Only SELECTED events are handled, and only after a rebuild has finished.
    if(fl && e.getStateChange()==ItemEvent.SELECTED)
    {
      ComboBoxItem item=(ComboBoxItem)moduleType.getSelectedItem();
      String module=(String)item.getObject();
      cardLayout.show(actionsPanel,module);
    }
  }

  public String getActions()
  {
    // Cards are read in the order they were added, which is document order. The values of the
    // cards are joined with commas: two cards returning "a" and "b" give "a,b". With no cards the
    // result is an empty string.
    StringBuffer actions=new StringBuffer();
    int count=actionsPanel.getComponentCount();
    for(int i=0;i<count;i++)
    {
      BGControlPanel_08 moduleList=(BGControlPanel_08)actionsPanel.getComponent(i);
      actions.append(moduleList.getListValues());
      if(i<count-1) actions.append(",");
    }
    return actions.toString();
  }
}
