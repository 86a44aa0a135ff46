/*
 * Panel for a contract's limit. It shows a paged, date-sorted log of limit changes, a table of
 * automatic limit changes and controls for setting a new limit. setData sends "ContractLimit" with
 * the sort direction, taken from the selected toggle ("0" or "1"), and the pager's current page.
 * setDocument fills both tables, the limit field and the pager bounds from the reply. Quick
 * buttons built from the "limit.values" setting, and the OK button, send either a plain limit
 * through updateData or a limit/period pair through updatePeriodLimit, which reloads on success.
 * The sort toggles and page navigation both call setData again.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGControlPanel_11;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.IntTextField;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContractSubPanel_Limit extends ContractSubPanel
{
  public ContractSubPanel_Limit()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // Icons are loaded from the classpath; if a resource is missing, the button is simply left
    // without an icon.
    URL imgUrl = ContractSubPanel_Limit.class.getResource("/img/item_down.gif");
    if( imgUrl != null )
      jToggleButton1.setIcon(new ImageIcon(imgUrl));

    imgUrl = ContractSubPanel_Limit.class.getResource("/img/item_up.gif");
    if( imgUrl != null )
      jToggleButton2.setIcon(new ImageIcon(imgUrl));

    // Headers are set after jbInit, once the tables have been placed in their scroll panes.
    tableLog.setHeader(rb_name, "limit_log");
    tableAvto.setHeader(rb_name, "limit_avto" );
  }

  BGControlPanel_11 bGControlPanel_11 = new BGControlPanel_11();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JToggleButton jToggleButton1 = new JToggleButton();
  JToggleButton jToggleButton2 = new JToggleButton();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
  GridBagLayout gBEditLimit = new GridBagLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  GridBagLayout gBBLimit = new GridBagLayout();
  GridBagLayout gBLimit = new GridBagLayout();
  GridBagLayout gBSort = new GridBagLayout();
  IntTextField limitField = new IntTextField();
  IntTextField periodField = new IntTextField();
  JPanel EditLimitPanel = new JPanel();
  JPanel BLimitPanel = new JPanel();
  JPanel LimitPanel = new JPanel();
  JPanel SortPanel = new JPanel();
  BGTable tableLog = new BGTable();
  BGTable tableAvto = new BGTable();
  BGButton BOK = new BGButton();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();

  public void setParentComponent(ContractEditor c)
  {
    super.setParentComponent(c);
    // This runs on every showing of the panel; the buttons are built on the first one only.
    if( BLimitPanel.getComponentCount() > 0 )
      return;

    // x and y are grid cells in BLimitPanel; each row holds eight buttons.
    int x = 0, y = 0;
    // Tokens are separated by ";" and are either "=N" (set limit N) or "N/P" (limit N for period
    // P).
    String s = setup.getString("limit.values",
            "=-1000;=-500;=-300;=-150;=-50;" +
            "=-30;=-10;=0;-5/1;-50/1;-100/1;-15/3;-50/3;-100/3");
    for(StringTokenizer st = new StringTokenizer(s, ";"); st.hasMoreTokens();)
    {
      // The trimmed token serves as both the label and the action command, so the listener parses
      // exactly the text shown.
      s = st.nextToken().trim();
      BGButton b = new BGButton();
      b.setText(s);
      b.setActionCommand(s);
      b.addActionListener(new ActionListener()
      {
        // "=N" sets the limit to N, "N/P" sets limit N for period P
        public void actionPerformed(ActionEvent e)
        {
          String s = e.getActionCommand();
          if( s != null )
          {
            // "=-500" becomes "-500" for UpdateContractLimit. A bare "=" fails the length test,
            // falls to the else branch, finds no "/" and does nothing.
            if( s.startsWith("=") && s.length() > 1 )
            {
              s = s.substring(1);
              updateData("UpdateContractLimit", s);
            }
            else
            {
              // "-15/3" gives i = 3, so limit "-15" and period "3". i > 0 requires a limit part
              // and the length test requires a period part, so "/3" and "-5/" are ignored.
              int i = s.indexOf("/");
              if( i > 0 && s.length() > i+1 )
                updatePeriodLimit( s.substring(0,i),
                        s.substring(i+1) );
            }
          }
        }
      });
      BLimitPanel.add(b, new GridBagConstraints(x++,y,1,1,1,1
              ,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
      // When x passes 7 the next button starts a new row. The default list of 14 tokens therefore
      // gives 8 buttons on row 0 and 6 on row 1.
      if( x > 7 )
      {
        y++;
        x = 0;
      }
    }
  }

  private void jbInit() throws Exception
  {
    LimitPanel.setLayout(gBLimit);
    SortPanel.setLayout(gBSort);
    EditLimitPanel.setLayout(gBEditLimit);
    BLimitPanel.setLayout(gBBLimit);
    BOK.setText("OK");
    this.setLayout(gridBagLayout1);
    // The action commands "0" and "1" are what setData sends as "view". jToggleButton1 starts
    // selected, so the first load uses "0".
    jToggleButton1.setActionCommand("0");
    jToggleButton1.setMargin(new Insets(2, 5, 2, 5));
    jToggleButton1.setSelected(true);
    jToggleButton1.setToolTipText("По убыванию");
    jToggleButton1.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jToggleButton1_actionPerformed(e);
      }
    });
    jToggleButton2.setActionCommand("1");
    jToggleButton2.setMargin(new Insets(2, 5, 2, 5));
    jToggleButton2.setToolTipText("По возрастанию");
    jToggleButton2.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jToggleButton2_actionPerformed(e);
      }
    });
    bGTitleBorder3.setTitle(" Сортировка (дата) ");
    SortPanel.setBorder(bGTitleBorder3);
    bGControlPanel_11.setBorder(bGTitleBorder2);
    bGTitleBorder2.setTitle(" Страница ");
    bGTitleBorder1.setTitle(" Лимит ");
    EditLimitPanel.setBorder(bGTitleBorder1);
    limitField.setMinimumSize(new Dimension(110, 24));
    limitField.setPreferredSize(new Dimension(55, 24));
    limitField.setColumns(10);
    // Negative limits are allowed down to this bound, while periodField below only accepts values
    // from 0 up.
    limitField.setMinValue(-1000000000000L);
    periodField.setMinimumSize(new Dimension(4, 24));
    periodField.setPreferredSize(new Dimension(59, 24));
    periodField.setText("intTextField1");
    periodField.setMinValue(0L);
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 16));
    jLabel1.setText("/");
    jScrollPane2.setMinimumSize(new Dimension(18, 150));
    jScrollPane2.setPreferredSize(new Dimension(18, 150));
    jLabel2.setToolTipText("");
    jLabel2.setText("Автоматическое изменение лимита:");
    LimitPanel.add(EditLimitPanel, 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    LimitPanel.add(SortPanel,
      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    SortPanel.add(jToggleButton1,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    SortPanel.add(jToggleButton2,   
      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    LimitPanel.add(bGControlPanel_11,   
      new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The pager shows page 1 of 1 until a reply sets the real bounds in setDocument.
    bGControlPanel_11.setCurrentValue(1);
    bGControlPanel_11.setMaxValue(1);
    bGControlPanel_11.addPropertyChangeListener(new java.beans.PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        bGControlPanel_11_propertyChange(e);
      }
    });
    // An empty period field sends only the limit; otherwise both field texts go, as typed, to
    // updatePeriodLimit.
    BOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        String s = periodField.getText().trim();
        if( s.length() == 0 )
          updateData("UpdateContractLimit", limitField.getText().trim());
        else
          updatePeriodLimit( limitField.getText().trim(), s );
      }
    });
    // The group keeps the two toggles mutually exclusive, so getSelection in setData always has
    // one selected model.
    buttonGroup1.add(jToggleButton1);
    buttonGroup1.add(jToggleButton2);
    jScrollPane1.getViewport().add(tableLog, null);
    // Rows of the panel: 0 holds the limit, sort and pager strip; 1 the quick buttons; 2 the log,
    // the only row with vertical weight, so it takes any extra height; 3 the label; 4 the
    // automatic-change table at a fixed 150-pixel height.
    this.add(BLimitPanel,  
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(LimitPanel,   
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    EditLimitPanel.add(limitField,   
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    EditLimitPanel.add(periodField,    
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    EditLimitPanel.add(jLabel1,    
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    EditLimitPanel.add(BOK,     
            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane2.getViewport().add(tableAvto);
    this.add(jScrollPane1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jScrollPane2,
            new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel2,   
            new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 10, 3, 0), 0, 0));
  }

  public void setData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("ContractLimit");
    request.setContractID(cid);
    // The sort direction and page are read from the controls on each call, so every reload
    // reflects the current selection.
    request.setAttribute("view", buttonGroup1.getSelection().getActionCommand() );
    request.setAttribute("page", String.valueOf(bGControlPanel_11.getCurrentValue()) );
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc)
  {
    if( Utils.checkStatus(this, doc) )
    {
      Node node = Utils.getNode(doc,"table");
      tableLog.updateData(node);
      // A missing attribute gives "0". Both the text and the numeric value of the field are set,
      // and an unparsable value becomes 0.
      String limitValue = Utils.getAttributeValue(node, "limitValue", "0");
      limitField.setText(limitValue);
      limitField.setValue(Utils.parseLongString(limitValue,0));
      // A missing or unparsable page number falls back to 1, for both the current and the maximum
      // page.
      bGControlPanel_11.setCurrentValue(
              Utils.parseIntString(Utils.getAttributeValue(node, "currentPage", null),1));
      bGControlPanel_11.setMaxValue(
              Utils.parseIntString(Utils.getAttributeValue(node, "maxPage", null),1));

      // The second table is filled from a separate "table_lp" node of the same reply.
      node = Utils.getNode(doc,"table_lp");
      tableAvto.updateData(node);
    }
  }

  void bGControlPanel_11_propertyChange(PropertyChangeEvent e)
  {
    String property = e.getPropertyName();
    // Reloads only for the pager's four navigation names, matched against this space-separated
    // list. Other property changes from the pager do not trigger a request.
    if( property != null && "toFirst toPrev toNext toLast".indexOf(property) > -1 )
      setData();
  }

  /**
   * By the time the action fires, the group has already moved the selection, so setData sends the
   * new direction.
   */
  void jToggleButton2_actionPerformed(ActionEvent e)
  {
    setData();
  }

  void jToggleButton1_actionPerformed(ActionEvent e)
  {
    setData();
  }

  /**
   * Both arguments are passed to the server as the strings given, without numeric parsing here.
   * Null for either one sends nothing.
   */
  void updatePeriodLimit(String limit, String period)
  {
    if( limit != null && period != null )
    {
      Request request = new Request();
      request.setModule(module);
      request.setAction("UpdateContractLimitPeriod");
      request.setContractID(cid);
      request.setAttribute("limit", limit);
      request.setAttribute("period", period);
      // The panel reloads only when checkStatus accepts the reply, so the log and limit field show
      // the limit as stored after the change.
      if( Utils.checkStatus(this, getDocument(request)) )
        setData();
    }
  }
}
