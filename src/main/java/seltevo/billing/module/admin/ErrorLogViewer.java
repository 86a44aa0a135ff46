/*
 * A tab that browses the server's error log one page at a time. setData sends an ErrorLogList
 * request built from the module chosen in the combo, the period panel's begin and end dates and
 * the pager's current page. setDocument fills the module combo, the table, the totals line and the
 * pager from the reply. Selecting a row sends a separate ErrorLogMsg request and shows that
 * error's text below the table. The module id kept in mid and the pager's page are shared by every
 * request, so each filter change resets the pager to page 1 before reloading.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGControlPanel_11;
import seltevo.billing.module.common.BGControlPanel_12;
import seltevo.billing.module.common.BGControlPanel_14;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.services.ErrorLogTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErrorLogViewer extends BGTabPanel
{
  /**
   * Page navigator; its current value is sent as the "page" attribute, and each reply resets its
   * current and maximum pages.
   */
  BGControlPanel_11 pager=new BGControlPanel_11();
  BGControlPanel_12 actionPanel=new BGControlPanel_12();
  /**
   * Supplies the begin and end dates of the reporting period that both the list and message
   * requests send.
   */
  BGControlPanel_14 periodPanel=new BGControlPanel_14();
  GridBagLayout mainLayout=new GridBagLayout();
  GridBagLayout filterLayout=new GridBagLayout();
  GridBagLayout listLayout=new GridBagLayout();
  GridBagLayout messageLayout=new GridBagLayout();
  GridBagLayout servicesLayout=new GridBagLayout();
  GridBagLayout statusLayout=new GridBagLayout();
  BGTitleBorder moduleBorder=new BGTitleBorder();
  BGTitleBorder messageBorder=new BGTitleBorder();
  BGTitleBorder periodBorder=new BGTitleBorder();
  ErrorLogTable errorLogTable=new ErrorLogTable();
  JScrollPane messageScroll=new JScrollPane();
  JScrollPane listScroll=new JScrollPane();
  JComboBox servicesComboBox=new JComboBox();
  JSplitPane jSplitPane=new JSplitPane();
  JTextArea messageText=new JTextArea();
  JPanel statusPanel=new JPanel();
  JPanel filterPanel=new JPanel();
  JPanel listPanel=new JPanel();
  JPanel messagePanel=new JPanel();
  JPanel servicesPanel=new JPanel();
  JLabel status=new JLabel();
  /**
   * Created in jbInit and placed in the last filter row with vertical weight 1, so it takes the
   * spare height and keeps the filter controls packed at the top.
   */
  Component glue;

  public ErrorLogViewer(SetupData setup)
  {
    this.setup=setup;
    tabTitle="Журнал ошибок";
    tabID="errorViewer";
    module="service";
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Replaces the 200-pixel divider set in jbInit with a proportion of the pane's current height.
    jSplitPane.setDividerLocation(0.7);
    // Registered after jbInit so row selection can trigger a message request only once the layout
    // is built.
    errorLogTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e)
      {
        errorLogTable_valueChanged(e);
      }
    });
    // Loads the first page with no module filter, since the pager starts at 1.
    setData();
  }

  private void jbInit() throws Exception
  {
    glue=Box.createGlue();
    this.setLayout(mainLayout);
    // A selection change fires a DESELECTED event for the old item and a SELECTED event for the
    // new one; the handler ignores the first, so each change reloads once.
    servicesComboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        servicesComboBox_itemStateChanged(e);
      }
    });
    jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane.setBorder(null);
    jSplitPane.setDividerSize(5);
    status.setHorizontalAlignment(SwingConstants.RIGHT);
    status.setHorizontalTextPosition(SwingConstants.RIGHT);
    status.setText(" ");
    filterPanel.setLayout(filterLayout);
    messagePanel.setLayout(messageLayout);
    messagePanel.setBorder(messageBorder);
    listPanel.setLayout(listLayout);
    // The message area is read-only and uses the panel background, so the text reads as a label
    // that can still be selected and copied.
    messageText.setBackground(UIManager.getColor("Panel.background"));
    messageText.setBorder(null);
    messageText.setEditable(false);
    messageText.setLineWrap(true);
    messageText.setWrapStyleWord(true);
    messageScroll.setBorder(null);
    pager.setCurrentValue(1);
    pager.setMaxValue(1);
    pager.addPropertyChangeListener(new PropertyChangeListener(){
      public void propertyChange(PropertyChangeEvent e)
      {
        pager_propertyChange(e);
      }
    });
    servicesPanel.setLayout(servicesLayout);
    moduleBorder.setTitle(" Модуль ");
    servicesPanel.setBorder(moduleBorder);
    messageBorder.setTitle(" Сведения о ошибке ");
    periodBorder.setTitle(" Период ");
    periodPanel.setBorder(periodBorder);
    statusPanel.setLayout(statusLayout);
    actionPanel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        actionPanel_actionPerformed(e);
      }
    });
    // The split pane holds the list panel on top and the message panel below; in a vertical split
    // the LEFT and RIGHT constants place the top and bottom components.
    this.add(jSplitPane,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    jSplitPane.add(listPanel,JSplitPane.LEFT);
    // List panel grid: the status row at (0,0) spans both columns; below it the filter column sits
    // at column 0 and the table at column 1, which takes all extra width and height.
    listPanel.add(filterPanel,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    filterPanel.add(servicesPanel,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    servicesPanel.add(servicesComboBox,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
    filterPanel.add(periodPanel,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    // The glue sits in row 4, below the action panel in row 3; row 2 is left empty.
    filterPanel.add(glue,new GridBagConstraints(0,4,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    filterPanel.add(actionPanel,new GridBagConstraints(0,3,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,10,10,10),0,0));
    listPanel.add(statusPanel,new GridBagConstraints(0,0,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    statusPanel.add(status,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.SOUTHEAST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    statusPanel.add(pager,new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    listPanel.add(listScroll,new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(8,5,0,5),0,0));
    listScroll.getViewport().add(errorLogTable,null);
    jSplitPane.add(messagePanel,JSplitPane.RIGHT);
    messagePanel.add(messageScroll,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,5,5,5),0,0));
    messageScroll.getViewport().add(messageText,null);
    jSplitPane.setDividerLocation(200);
  }

  public void setData()
  {
    // Request dates are formatted with Utils.dateFormat; a date is sent only when the period panel
    // provides one.
    Calendar beginDate=(Calendar)periodPanel.getBeginDate().clone();
    String date1=(beginDate==null?null:Utils.dateFormat.format(beginDate.getTime()));
    Calendar endDate=(Calendar)periodPanel.getEndDate().clone();
    String date2=(endDate==null?null:Utils.dateFormat.format(endDate.getTime()));

    // Формируем запрос
    Request request=new Request();
    request.setModule(module);
    request.setAction("ErrorLogList");
    // A module id of zero or less, such as the -1 of the "all" combo entry, omits the module id so
    // the list is not narrowed to one module.
    if(mid>0) request.setModuleID(mid);
    if(date1!=null) request.setAttribute("date1",date1);
    if(date2!=null) request.setAttribute("date2",date2);
    request.setAttribute("page",pager.getCurrentValue());

    // Получаем данные
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc)
  {
    // Nothing on screen changes when the status check rejects the reply.
    if(Utils.checkStatus(this,doc))
    {
      // Модули
      Node services=Utils.getNode(doc,"services");
      // The combo is rebuilt only when the reply lists modules. Its selected item is read before
      // setModel and set again afterwards, so the model's preselected entry stays selected on the
      // combo.
      if(services.hasChildNodes())
      {
        fl=true;
        // "-1" is passed as the value to select, so the fresh model starts on the entry whose
        // value is -1.
        DefaultComboBoxModel model=Utils.buildComboBox(services,"-1");
        ComboBoxItem itemSelected=(ComboBoxItem)model.getSelectedItem();
        servicesComboBox.setModel(model);
        servicesComboBox.setSelectedItem(itemSelected);
        fl=false;
      }

      // Список ошибок
      errorLogTable.clearSelection();
      messageText.setText("");
      Node errorMessages=Utils.getNode(doc,"errorMessages");
      errorLogTable.setData(errorMessages);

      // Навигация
      status.setText("Всего: "+Utils.getAttributeValue(errorMessages,"all","0")+". Показаны с "+Utils.getAttributeValue(errorMessages,"start","0")+" по "+Utils.getAttributeValue(errorMessages,"end","0")+".");
      // A missing or non-numeric page value falls back to 1, so the pager never shows zero pages.
      pager.setCurrentValue(Utils.parseIntString(Utils.getAttributeValue(errorMessages,"currentPage",null),1));
      pager.setMaxValue(Utils.parseIntString(Utils.getAttributeValue(errorMessages,"maxPage",null),1));
    }
  }

  void servicesComboBox_itemStateChanged(ItemEvent e)
  {
    if(e.getStateChange()==ItemEvent.DESELECTED) return;
    ComboBoxItem item=(ComboBoxItem)e.getItem();
    // The item's value is read as an integer; if it can't be parsed, mid becomes -1, which setData
    // treats as no module filter.
    mid=Utils.parseIntString((String)item.getObject(),-1);
    // Page 1 is forced before reloading, because the old page number may not exist for the newly
    // chosen module.
    pager.setCurrentValue(1);
    pager.setMaxValue(1);
    setData();
  }

  void errorLogTable_valueChanged(ListSelectionEvent e)
  {
    // Waits for the final event of a mouse drag so only one message request is sent. A reload
    // clears the selection first; nothing is asked then.
    if(e.getValueIsAdjusting() || errorLogTable.getSelectedRow()<0) return;
    DefaultTableModel model=(DefaultTableModel)errorLogTable.getModel();
    // Column 0 holds the error id.
    String id=(String)model.getValueAt(errorLogTable.getSelectedRow(),0);
    Calendar beginDate=(Calendar)periodPanel.getBeginDate().clone();
    String date1=(beginDate==null?null:Utils.dateFormat.format(beginDate.getTime()));

    // Формируем запрос
    Request request=new Request();
    request.setModule(module);
    request.setAction("ErrorLogMsg");
    // Unlike the list request, the message request always sends the module id, even when it is -1.
    // Only the begin date of the period goes with it.
    request.setModuleID(mid);
    request.setAttribute("id",id);
    if(date1!=null) request.setAttribute("date1",date1);

    // Получаем данные
    Document doc=getDocument(request);
    messageText.setText("");
    Node message=Utils.getNode(doc,"message");
    // The message body is built by joining the element's direct text-node children in document
    // order. Child elements and any other node types are skipped.
    if(message.hasChildNodes())
    {
      NodeList list=message.getChildNodes();
      for(int i=0;i<list.getLength();i++)
      {
        Node item=list.item(i);
        if(item.getNodeType()==Node.TEXT_NODE) messageText.append(item.getNodeValue());
      }
    }
  }

  void pager_propertyChange(PropertyChangeEvent e)
  {
    String name=e.getPropertyName();
    // The property name is matched as a substring of this space-separated list, so the four
    // navigation events reload the list for whatever page the pager now holds. Any other property
    // change is ignored.
    if(name!=null && "toFirst toPrev toNext toLast".indexOf(name)>-1) setData();
  }

  void actionPanel_actionPerformed(ActionEvent e)
  {
    String actionCommand=e.getActionCommand();
    // "do" applies the current module and period filters from page 1. The other commands do
    // nothing here.
    if("do".equals(actionCommand))
    {
      pager.setCurrentValue(1);
      pager.setMaxValue(1);
      setData();
    }
    else if("save".equals(actionCommand))
    {
    }
    else if("email".equals(actionCommand))
    {
    }
    else if("print".equals(actionCommand))
    {
    }
  }
}
