/*
 * Shows mail templates as a paged table and edits them in a panel below it, which stays hidden
 * until a template is opened. The table and pager are filled from the server's GetEmailTemp
 * answer. A double click, editItem or newItem fills the embedded MailManagerEditor, disables the
 * table and reveals the editor. The ok button collects the ticked mailing lists from the editor's
 * tree into buf and sends UpdateMailTemp with the template id kept in eid. On success it hides the
 * editor and reloads the table; cancel only hides it.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_11;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ModTreeNode;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MailManager extends BGTabPanel
{
  GridBagLayout mainLayout = new GridBagLayout();
  GridBagLayout deliveryLayout = new GridBagLayout();
  JPanel deliveryPanel = new JPanel();
  BGTitleBorder deliveryBorder = new BGTitleBorder();
  BGControlPanel_11 page = new BGControlPanel_11();
  JScrollPane tablePane = new JScrollPane();
  BGTable table = new BGTable();
  JPanel editorPanel = new JPanel();
  GridBagLayout editorLayout = new GridBagLayout();
  BGTitleBorder editorBorder = new BGTitleBorder();
  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
  MailManagerEditor mailManagerEditor = new MailManagerEditor();
  /**
   * Id of the template open in the editor, or "new" after newItem; ok sends it as the request id,
   * and reset uses it to choose between newItem and editItem.
   */
  private String eid;
  /**
   * Reused by getMail to collect ticked mailing-list ids; ok empties it before each walk so ids
   * from an earlier save are not carried over.
   */
  StringBuffer buf=new StringBuffer();

  public MailManager(JFrame frame,SetupData setup)
  {
    parentFrame=frame;
    this.setup=setup;
    tabTitle="Менеджер рассылок";
    tabID="MailManager";
    module = "contract";
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Header first, then the first page of rows; setEditor afterwards gives the editor the setup
    // and module and loads its mailing-list tree.
    table.setHeader("seltevo.billing.module.contract.setup","mail");
    setData();

    mailManagerEditor.setEditor(setup,module);

  }

  private void jbInit() throws Exception
  {
    this.setLayout(mainLayout);
    this.add(deliveryPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    deliveryPanel.setLayout(deliveryLayout);
    deliveryBorder.setTitleName(" Таблица рассылок ");
    deliveryPanel.setBorder(deliveryBorder);
    deliveryPanel.add(page, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    // The pager starts at page 1 of 1 until setDocument applies the server's currentPage and
    // maxPage.
    page.setCurrentValue(1);
    page.setMaxValue(1);
    page.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        page_propertyChange(e);
      }
    });
    deliveryPanel.add(tablePane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    tablePane.getViewport().add(table, null);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    editorPanel.setLayout(editorLayout);
    deliveryPanel.add(editorPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    editorPanel.setBorder(editorBorder);
    editorBorder.setTitle(" Редактор ");
    editorPanel.add(mailManagerEditor, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    // Hidden until newItem or editItem shows it; cancel and a successful ok hide it again.
    editorPanel.setVisible(false);
    editorPanel.add(bGControlPanel_02, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    bGControlPanel_02.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGControlPanel_02_actionPerformed(e);
      }
    });
  }

  void table_mouseClicked(MouseEvent e) {
    // Only left-button clicks count, and only a double click opens the selected row's template.
    if((e.getModifiers() & MouseEvent.BUTTON1_MASK)==0) return;
    if(e.getClickCount()==2) editItem();
  }

  /**
   * Walks the editor tree depth first: a ticked node of type "0" adds its id and stops the descent
   * there, and any other node is searched through its children. With lists 3 and 7 ticked, buf
   * ends as "3 , 7", the form editItem splits again.
   */
  void getMail(ModTreeNode mainNode)
  {
    if(mainNode==null) return;
    if("0".equals(mainNode.getAttribute("type"))&&mainNode.isSel())
    {
      if(buf.length()>0) buf.append(" , ");
      buf.append(mainNode.getAttribute("id"));
    }
    else
       for(int i=0;i<mainNode.getChildCount();i++) getMail((ModTreeNode)mainNode.getChildAt(i));
  }

  public void setData()
  {
    Request request=new Request();
    request.setModule(module);
    request.setAction("GetEmailTemp");
    request.setAttribute("page",page.getCurrentValue());
    // The current pager value is sent as page, so after navigation this loads the page the pager
    // now shows; a failed status skips setDocument and leaves the table as it was.
    Document doc=this.getDocument(request);
    if(Utils.checkStatus(this,doc))
    {
      setDocument(doc);
    }
  }

  public void setDocument(Document doc)
  {
    table.updateData(Utils.getNode(doc,"table"));
    Node tableNode=Utils.getNode(doc,"table");
    // The pager takes currentPage and maxPage from the table element, each parsed with 1 given as
    // the fallback.
    page.setCurrentValue(Utils.parseIntString(Utils.getAttributeValue(tableNode,"currentPage",null),1));
    page.setMaxValue(Utils.parseIntString(Utils.getAttributeValue(tableNode,"maxPage",null),1));
  }

  public void actionPerformed(ActionEvent e)
  {
    String actionCommand=e.getActionCommand();
    // Dispatches on the action command string; unknown commands are ignored, and refresh reloads
    // the page the pager shows.
    if("newItem".equals(actionCommand)) newItem();
    else if("copyItem".equals(actionCommand)) copyItem();
    else if("editItem".equals(actionCommand)) editItem();
    else if("deleteItem".equals(actionCommand)) deleteItem();
    else if("refresh".equals(actionCommand)) setData();
  }

  void bGControlPanel_02_actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    // Reset rebuilds the editor: a new template is emptied again, while an existing one is reread
    // from the server for the selected row.
    if("reset".equals(actionCommand))
    {if("new".equals(eid)) newItem();
     else editItem();
    }
    else if("ok".equals(actionCommand))
    { buf.setLength(0);
      getMail(mailManagerEditor.treeTopNode);

      Request request=new Request();
      request.setModule(module);
      request.setAction("UpdateMailTemp");
      request.setAttribute("subject",mailManagerEditor.subject.getText());
      request.setAttribute("text",mailManagerEditor.text.getText());
      request.setAttribute("id",eid);
      request.setAttribute("eid",buf.toString());

      // A refused save is shown and leaves the editor open with the user's edits; the table is
      // reloaded after a successful one.
      if(!Utils.checkStatus(this,this.getDocument(request))) return;

      editorPanel.setVisible(false);
      table.setEnabled(true);
     setData();
    }
    else if("cancel".equals(actionCommand))
    { editorPanel.setVisible(false);
      table.setEnabled(true);
    }
    else if("help".equals(actionCommand))
    {}
  }

  /**
   * Opens the selected template in the editor: GetEmailTemp with its id returns the subject, the
   * text one element per line and the ticked mailing lists as ids joined by " , ", as "ok" sends
   * them.
   */
  public void editItem()
  {
    String id=Utils.getRowID(MailManager.this,table,"Выберите строку для редактирования");
    if(id==null) return;
    Request request=new Request();
    request.setModule(module);
    request.setAction("GetEmailTemp");
    request.setAttribute("id",id);
    Document doc=this.getDocument(request);
    if(!Utils.checkStatus(this,doc)) return;

    Node temp=Utils.getNode(doc,"temp");
    mailManagerEditor.subject.setText(Utils.getAttributeValue(temp,"subject",""));
    StringBuffer text=new StringBuffer();
    // Each child of temp is one line, joined with "\n" between lines and none after the last:
    // children a, b, c give "a\nb\nc".
    for(Node line=temp.getFirstChild();line!=null;line=line.getNextSibling())
    { if(line!=temp.getFirstChild()) text.append("\n");
      text.append(line.getTextContent());
    }
    mailManagerEditor.text.setText(text.toString());
    // All ticks are cleared first so only the template's own lists end up ticked.
    mailManagerEditor.clearChildNodes(mailManagerEditor.treeTopNode);
    // Comma and space are both delimiters, so "3 , 7" yields tokens 3 and 7. Ids missing from the
    // editor's mail map are skipped, and a non-numeric token makes new Integer throw
    // NumberFormatException.
    StringTokenizer st=new StringTokenizer(Utils.getAttributeValue(temp,"eid",""),", ");
    while(st.hasMoreTokens())
    { ModTreeNode node=(ModTreeNode)mailManagerEditor.mail.get(new Integer(st.nextToken()));
      if(node!=null) node.setSel(true);
    }
    mailManagerEditor.infoTree.repaint();
    // eid changes only after a successful load. The table is disabled so the selected row, which
    // reset rereads, stays on the template being edited.
    eid=id;
    table.setEnabled(false);
    editorPanel.setVisible(true);
  }

  public void newItem()
  {
     mailManagerEditor.text.setText("");
     mailManagerEditor.subject.setText("");
     mailManagerEditor.clearChildNodes(mailManagerEditor.treeTopNode);
     // "new" makes ok send id "new" and makes reset empty the editor again instead of rereading a
     // row.
     eid="new";
     table.setEnabled(false);
     editorPanel.setVisible(true);
  }


  public void deleteItem()
  {
    String id=Utils.getRowID(MailManager.this,table,"Выберите строку для удаления");
    if(id==null) return;
    // Only an explicit Yes deletes; No or closing the dialog cancels.
    if(JOptionPane.showConfirmDialog(this,"Вы уверены, что хотите удалить рассылку ?","Сообщение",JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION) return;

    Request request=new Request();
    request.setModule(module);
    request.setAction("DeleteEmailTemp");
    request.setAttribute("id",id);
    // The delete response is not inspected; the table is reloaded either way.
    getDocument(request);
    setData();
  }

  void page_propertyChange(PropertyChangeEvent e)
  {
   String name=e.getPropertyName();
   // reload only on pager navigation events
   if(name!=null&&"toNexttoPrevtoLasttoFirst".indexOf(name)>-1)
       setData();
  }
}
