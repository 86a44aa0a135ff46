/*
 * Shows the server's query log as a paged table, with a user and period filter beside it and the
 * parameters of the chosen request below it. Every reload goes through setData, which sends a
 * QueryLogList request built from uid, the period and the pager's page. The answer goes to
 * setDocument, which refills the user list, the table, the status line and the pager. The user
 * list, the Выполнить button and the pager's navigation all lead back to setData, while selecting
 * a row sends a separate QueryLogMsg request for that row alone.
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
import seltevo.billing.module.common.table.BGTable;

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

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tab of the server's query log: the requests of the users, filtered by user and period, a page at
 * a time; selecting a row shows the parameters of that request below. Laid out like ErrorLogViewer.
 */
public class QueryLogViewer extends BGTabPanel
{
  BGControlPanel_11 pager=new BGControlPanel_11();
  BGControlPanel_12 actionPanel=new BGControlPanel_12();
  BGControlPanel_14 periodPanel=new BGControlPanel_14();
  GridBagLayout mainLayout=new GridBagLayout();
  GridBagLayout filterLayout=new GridBagLayout();
  GridBagLayout listLayout=new GridBagLayout();
  GridBagLayout messageLayout=new GridBagLayout();
  GridBagLayout usersLayout=new GridBagLayout();
  GridBagLayout statusLayout=new GridBagLayout();
  BGTitleBorder userBorder=new BGTitleBorder();
  BGTitleBorder messageBorder=new BGTitleBorder();
  BGTitleBorder periodBorder=new BGTitleBorder();
  BGTable queryTable=new BGTable();
  JScrollPane messageScroll=new JScrollPane();
  JScrollPane listScroll=new JScrollPane();
  JComboBox usersComboBox=new JComboBox();
  JSplitPane jSplitPane=new JSplitPane();
  JTextArea messageText=new JTextArea();
  JPanel statusPanel=new JPanel();
  JPanel filterPanel=new JPanel();
  JPanel listPanel=new JPanel();
  JPanel messagePanel=new JPanel();
  JPanel usersPanel=new JPanel();
  JLabel status=new JLabel();
  Component glue;
  // The chosen user's id; -1 means all users.
  int uid=-1;

  /**
   * The constructor fills the inherited tab fields, builds the components, registers the table's
   * selection listener and loads the first page. An exception from jbInit is only printed, so the
   * tab is still created and queried with whatever layout was built.
   */
  public QueryLogViewer(JFrame frame, SetupData setup)
  {
    parentFrame=frame;
    this.setup=setup;
    tabTitle="Журнал запросов";
    tabID="queryViewer";
    module="admin";
    rb_name=Utils.getRBName(this);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    queryTable.setHeader(rb_name,"2");
    jSplitPane.setDividerLocation(0.7);
    // Registered before the first setData, so every load, the first included, passes its selection
    // changes through queryTable_valueChanged.
    queryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e)
      {
        queryTable_valueChanged(e);
      }
    });
    setData();
  }

  private void jbInit() throws Exception
  {
    glue=Box.createGlue();
    this.setLayout(mainLayout);
    usersComboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        usersComboBox_itemStateChanged(e);
      }
    });
    jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane.setBorder(null);
    jSplitPane.setDividerSize(5);
    status.setHorizontalAlignment(SwingConstants.RIGHT);
    status.setText(" ");
    filterPanel.setLayout(filterLayout);
    messagePanel.setLayout(messageLayout);
    messagePanel.setBorder(messageBorder);
    listPanel.setLayout(listLayout);
    messageText.setBackground(UIManager.getColor("Panel.background"));
    messageText.setEditable(false);
    messageScroll.setBorder(null);
    // The pager starts at page 1 of 1 until the first answer sets the real values.
    pager.setCurrentValue(1);
    pager.setMaxValue(1);
    pager.addPropertyChangeListener(new PropertyChangeListener(){
      public void propertyChange(PropertyChangeEvent e)
      {
        pager_propertyChange(e);
      }
    });
    usersPanel.setLayout(usersLayout);
    userBorder.setTitle(" Пользователь ");
    usersPanel.setBorder(userBorder);
    messageBorder.setTitle(" Параметры запроса ");
    periodBorder.setTitle(" Период ");
    periodPanel.setBorder(periodBorder);
    statusPanel.setLayout(statusLayout);
    actionPanel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        actionPanel_actionPerformed(e);
      }
    });
    // The split pane holds listPanel on top and messagePanel below, since LEFT and RIGHT mean top
    // and bottom in a vertical split.
    this.add(jSplitPane,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    jSplitPane.add(listPanel,JSplitPane.LEFT);
    // In listPanel the status row spans both columns at row 0; under it the filter column sits to
    // the left of the table.
    listPanel.add(filterPanel,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    filterPanel.add(usersPanel,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    usersPanel.add(usersComboBox,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
    filterPanel.add(periodPanel,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    filterPanel.add(actionPanel,new GridBagConstraints(0,3,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,10,10,10),0,0));
    // The glue in row 4 takes all spare height, keeping the user box, period and buttons at the
    // top of the filter column; row 2 is left empty.
    filterPanel.add(glue,new GridBagConstraints(0,4,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    listPanel.add(statusPanel,new GridBagConstraints(0,0,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    statusPanel.add(status,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.SOUTHEAST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    statusPanel.add(pager,new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    listPanel.add(listScroll,new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(8,5,0,5),0,0));
    listScroll.getViewport().add(queryTable,null);
    jSplitPane.add(messagePanel,JSplitPane.RIGHT);
    messagePanel.add(messageScroll,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,5,5,5),0,0));
    messageScroll.getViewport().add(messageText,null);
  }

  /**
   * Builds the list request from the current filter. uid is sent only when it is positive, so -1
   * (all users) and 0 leave it out, while the two dates and the page are always sent. For example,
   * uid 7 on page 3 sends uid=7, both dates and page=3.
   */
  public void setData()
  {
    Request request=new Request();
    request.setModule(module);
    request.setAction("QueryLogList");
    if(uid>0) request.setAttribute("uid",uid);
    request.setAttribute("date1",periodPanel.getDateString1());
    request.setAttribute("date2",periodPanel.getDateString2());
    request.setAttribute("page",pager.getCurrentValue());
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc)
  {
    // On a failed status nothing is touched, so the previous table, status line and pager stay as
    // they were.
    if(Utils.checkStatus(this,doc))
    {
      // The user list is rebuilt with the current choice kept; fl keeps the rebuild from reloading.
      fl=true;
      usersComboBox.setModel(Utils.buildComboBox(Utils.getNode(doc,"users"),String.valueOf(uid)));
      fl=false;

      // The selection is cleared before the table is refilled, so the old row's parameters are not
      // left shown against a new page.
      queryTable.clearSelection();
      messageText.setText("");
      Node table=Utils.getNode(doc,"table");
      queryTable.updateData(table);

      // Missing attributes show as 0; all=120, start=41 and end=60 give "Всего: 120. Показаны с 41
      // по 60."
      status.setText("Всего: "+Utils.getAttributeValue(table,"all","0")+". Показаны с "+Utils.getAttributeValue(table,"start","0")+" по "+Utils.getAttributeValue(table,"end","0")+".");
      // The page numbers come back from the server; a missing or unparseable value falls back to
      // 1.
      pager.setCurrentValue(Utils.parseIntString(Utils.getAttributeValue(table,"currentPage",null),1));
      pager.setMaxValue(Utils.parseIntString(Utils.getAttributeValue(table,"maxPage",null),1));
    }
  }

  void usersComboBox_itemStateChanged(ItemEvent e)
  {
    // Each change of choice fires a DESELECTED event for the old item and a SELECTED event for the
    // new one; only the second one reloads. An item whose object does not parse as an int gives
    // uid -1, which means all users.
    if(fl || e.getStateChange()==ItemEvent.DESELECTED) return;
    uid=Utils.parseIntString((String)((ComboBoxItem)e.getItem()).getObject(),-1);
    // A new user starts again at page 1, since the old page number may lie past the end of the new
    // list.
    pager.setCurrentValue(1);
    setData();
  }

  void queryTable_valueChanged(ListSelectionEvent e)
  {
    // A reload clears the selection first; nothing is asked then.
    if(e.getValueIsAdjusting() || queryTable.getSelectedRow()<0) return;

    Request request=new Request();
    request.setModule(module);
    request.setAction("QueryLogMsg");
    request.setAttribute("id",Utils.getRowID(this,queryTable,null));
    Document doc=getDocument(request);
    // The text is cleared before the status check, so a failed request leaves the panel empty
    // instead of showing the previous request.
    messageText.setText("");
    if(Utils.checkStatus(this,doc))
    {
      // One row per parameter, "name=value".
      for(Node row=Utils.getNode(doc,"query").getFirstChild();row!=null;row=row.getNextSibling())
      {
        // Only element children are used, so whitespace text between them is skipped; each
        // element's whole text content becomes one line.
        if(row instanceof Element) messageText.append(row.getTextContent()+"\n");
      }
    }
  }

  void pager_propertyChange(PropertyChangeEvent e)
  {
    String name=e.getPropertyName();
    // Only the four navigation properties reload; any other property name the pager fires is
    // ignored.
    if("toFirst".equals(name) || "toPrev".equals(name) || "toNext".equals(name) || "toLast".equals(name)) setData();
  }

  void actionPanel_actionPerformed(ActionEvent e)
  {
    // "do" applies the filter from the first page; print, save and e-mail do nothing here.
    if("do".equals(e.getActionCommand()))
    {
      pager.setCurrentValue(1);
      setData();
    }
  }
}
