/*
 * Builds the template editor panel: a tree of mailing lists with tick boxes beside a subject field
 * and a wrapping text area. The tree has content only after setEditor, which stores setup and
 * module and loads it from the server's GetEmailTree answer. Each loaded node is recorded in mail
 * under its numeric id, so MailManager can tick lists by id. Clicks toggle ticks and spread them
 * to the node's subtree and ancestors. Two buttons either clear every field and tick or replace
 * the text with a chosen file's contents.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGFileFilter;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.CheckTreeCellRenderer;
import seltevo.billing.module.common.ModTreeNode;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MailManagerEditor extends BGPanel implements ActionListener 
{
  GridBagLayout mainGB = new GridBagLayout();
  GridBagLayout subjectLayout = new GridBagLayout();
  GridBagLayout textLayout = new GridBagLayout();
  GridBagLayout treeLayout = new GridBagLayout();
  GridBagLayout buttonLayout = new GridBagLayout();
  JPanel subjectPanel = new JPanel();
  JPanel textPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JPanel treePanel = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  BGTitleBorder subjectBorder = new BGTitleBorder();
  BGTitleBorder textBorder = new BGTitleBorder();
  BGTitleBorder treeBorder = new BGTitleBorder();
  public JTextField subject = new JTextField();
  public JTextArea text = new JTextArea();
  JTree infoTree=new JTree();
  DefaultTreeModel treeModel;
  CheckTreeCellRenderer renderer=new CheckTreeCellRenderer();

  /**
   * Root of the tree with id "0" and type "1", so clicks cannot toggle it and MailManager's
   * getMail always descends into its children.
   */
  public ModTreeNode treeTopNode=new ModTreeNode();
  private String iconDir="/img/closed.gif";
  private String iconItem="/img/leaf.gif";

  BGButton bGClear = new BGButton();
  BGButton bGSet = new BGButton();

  /**
   * Maps an Integer id to its ModTreeNode for every loaded node, plus 0 for the root; MailManager
   * looks up a template's ticked ids here.
   */
  public Hashtable mail=new Hashtable();

  public MailManagerEditor() {
    try  {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // The root is given its id, type and text after jbInit; until setTree runs, the model holds
    // only this node.
    treeTopNode.setAttribute("id","0");
    treeTopNode.setAttribute("type","1");
    treeTopNode.setText("Все рассылки");

    treeTopNode.setIcon(iconDir);
    treeModel=new DefaultTreeModel(treeTopNode);
    infoTree.setModel(treeModel);
  }

  public void setEditor(SetupData setup, String module)
  {
    this.setup=setup;
    this.module=module;
    // Loading the tree needs module, so it follows the two assignments above.
    setTree();
  }

  private void jbInit() throws Exception {
    this.setLayout(mainGB);
    jScrollPane2.setMinimumSize(new Dimension(150, 150));
    jScrollPane2.setPreferredSize(new Dimension(150, 150));
    text.setRows(5);
    bGClear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clear_actionPerformed(e);
      }
    });
    bGSet.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        set_actionPerformed(e);
      }
    });
    this.add(treePanel,              new GridBagConstraints(0, 0, 1, 3, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 10), 0, 0));
    this.add(subjectPanel,          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(textPanel,          new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(buttonPanel,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    treeBorder.setTitleName(" Рассылки ");
    treePanel.setLayout(treeLayout);
    treePanel.setBorder(treeBorder);
    treePanel.add(infoTree,            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    subjectBorder.setTitleName(" Тема ");
    subjectPanel.setLayout(subjectLayout);
    subjectPanel.setBorder(subjectBorder);
    subjectPanel.add(subject, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    subject.setMinimumSize(new Dimension(4, 24));
    subject.setPreferredSize(new Dimension(4, 24));
    textBorder.setTitleName(" Текст ");
    textPanel.setLayout(subjectLayout);
    textPanel.setBorder(textBorder);
    textPanel.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane2.getViewport().add(text, null);
    text.setText("");
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    buttonPanel.setLayout(buttonLayout);
    buttonPanel.add(bGSet, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    buttonPanel.add(bGClear, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    bGSet.setText(" Загрузить  текст из файла");
    bGClear.setText(" Очистить все поля");
    infoTree.setCellRenderer(renderer);
    infoTree.putClientProperty("JTree.lineStyle", "Angled");
    infoTree.addMouseListener(new NodeSelectionListener(infoTree));
    treePanel.add(jScrollPane1,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Adding the tree to the viewport moves it out of treePanel, since a Swing component has a
    // single parent, so the tree is shown inside jScrollPane1.
    jScrollPane1.getViewport().add(infoTree, null);
}
   
   public void actionPerformed(ActionEvent event)
   {
   }

 class NodeSelectionListener extends MouseAdapter
 {
     JTree tree;

     NodeSelectionListener(JTree tree)
     {
         this.tree = tree;
     }

     public void mouseReleased(MouseEvent e)
     {
         // The row under the pointer only rejects releases outside every row; the node toggled is
         // the tree's last selected node.
         int x=e.getX();
         int y=e.getY();
         int row=tree.getRowForLocation(x,y);
         TreePath path=tree.getPathForRow(row);

         if(path!=null)
         {
             ModTreeNode node=(ModTreeNode)infoTree.getLastSelectedPathComponent();
              // Type "1" nodes, the root among them, are never toggled by a click.
              if("1".equals(node.getAttribute("type"))) return;
              boolean isSelected=!(node.isSel());
              node.setSel(isSelected);
              // Ticking marks the whole subtree and may tick ancestors whose children are then all
              // ticked. Unticking clears every ancestor up to the root, since a parent counts as
              // ticked only when all its children are.
              if(isSelected&&node.getChildCount()!=0) selNodes(node);
              if(isSelected) selParentNodes(node);
              else clearParentNodes(node);
              tree.repaint();
         }
     }
 }

  public void setTree()
  {
    Request request=new Request();
    request.setModule(module);
    request.setAction("GetEmailTree");
    // The root goes into mail under 0 before the request, so it is present even if loading fails.
    mail.put(new Integer(0),treeTopNode);
    Document doc=getDocument(request);
    if(Utils.checkStatus(this,doc))
    { Node info=Utils.getNode(doc,"tree");
      // An empty tree element keeps the nodes already shown; otherwise the old children and the
      // root's tick are dropped before rebuilding.
      if(info.hasChildNodes())
      { treeTopNode.removeAllChildren();
        treeTopNode.setSel(false);
        NodeList list=info.getChildNodes();
        for(int i=0;i<list.getLength();i++)
          addNodes(treeTopNode,list.item(i));
      }
      treeModel.reload();
      Utils.expandTree(infoTree,treeTopNode);
    }
  }

  void selNodes(ModTreeNode mainNode)
  {
    // Ticks this node and, depth first, every node below it.
    mainNode.setSel(true);
    if(mainNode.getChildCount()==0) return;
    for(int i=0;i<mainNode.getChildCount();i++)
       selNodes((ModTreeNode)mainNode.getChildAt(i));
  }

  void selParentNodes(ModTreeNode mainNode)
  {
    // Climbs while every sibling is ticked. With children A and B under P, ticking A alone leaves
    // P unticked; ticking B as well ticks P and repeats the check one level up.
    boolean allSel=true;
    if(mainNode.getParent()==null) return;
    for(int i=0;i<mainNode.getParent().getChildCount();i++)
    { ModTreeNode child=(ModTreeNode)mainNode.getParent().getChildAt(i);
      if(!child.isSel())
      { allSel=false;
        break;
      }
    }
    if(allSel)
    {ModTreeNode parentNode=(ModTreeNode)mainNode.getParent();
     parentNode.setSel(true);
     selParentNodes(parentNode);
    }
  }

  void clearParentNodes(ModTreeNode mainNode)
  {
    // Unticks every ancestor up to the root, which has no parent; siblings keep their ticks.
    if(mainNode.getParent()==null) return;
    ModTreeNode parentNode=(ModTreeNode)mainNode.getParent();
    parentNode.setSel(false);
    clearParentNodes(parentNode);
  }

  void clearChildNodes(ModTreeNode mainNode)
  {
    // Unticks this node and its whole subtree; MailManager calls it on the root to reset all
    // ticks.
    mainNode.setSel(false);
    if(mainNode.getChildCount()==0) return;
    for(int i=0;i<mainNode.getChildCount();i++)
    { ModTreeNode childNode=(ModTreeNode)mainNode.getChildAt(i);
      clearChildNodes(childNode);
    }
  }


  void addNodes(DefaultMutableTreeNode mainNode,Node addNode)
  {
    // The icon test uses "" as the default type, so a node without a type gets the folder icon.
    // That node is still stored with type "0" below, which getMail then treats as a list to
    // collect.
    ModTreeNode node=new ModTreeNode(Utils.getAttributeValue(addNode,"title","?"),"0".equals(Utils.getAttributeValue(addNode,"type",""))?iconItem:iconDir);
    if("1".equals(Utils.getAttributeValue(addNode,"type","")))
        node.setEn(false);
    node.setAttribute("id",Utils.getAttributeValue(addNode,"id","-1"));
    node.setAttribute("title",Utils.getAttributeValue(addNode,"title","?"));
    node.setAttribute("edit",Utils.getAttributeValue(addNode,"edit","0"));
    node.setAttribute("type",Utils.getAttributeValue(addNode,"type","0"));
    mainNode.add(node);
    // Keys come from id through new Integer. A missing id becomes -1, so id-less nodes overwrite
    // each other's entry, and a non-numeric id throws NumberFormatException.
    mail.put(new Integer(Utils.getAttributeValue(addNode,"id","-1")),node);
    infoTree.expandPath(new TreePath(node));
    // Every DOM child of the element is added the same way, recursively, under the new node.
    NodeList list=addNode.getChildNodes();
    if(list.getLength()==0) return;
    for(int i=0;i<list.getLength();i++)
    {   addNodes(node,list.item(i));
    }
 }

  void clear_actionPerformed(ActionEvent e) 
  {
    // Only the fields and ticks are cleared; MailManager's eid is untouched, so ok still saves
    // under the same template id.
    subject.setText("");
    text.setText("");
    clearChildNodes(treeTopNode);
  }

  void set_actionPerformed(ActionEvent e) 
  { JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(new BGFileFilter(".txt","TXT файлы"));
    chooser.setDialogTitle("Выбор файла");
    chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
    int option=chooser.showDialog(this,"Выбрать");
    // Cancelling or closing the dialog returns another option and changes nothing.
    if(option==JFileChooser.APPROVE_OPTION)
    { File file=chooser.getSelectedFile();
//    Обозначаем переменные
      String       line     =null;
      // Lines are counted from 0 and kept from start on; len 0 keeps every line, another len keeps
      // that many.
      long         n        =0;
      int         start    =0;
      int         len      =0;
      // Every kept line is appended with "\n", so a file with lines a and b gives "a\nb\n";
      // FileReader decodes with the platform's default charset.
      StringBuffer sb       =new StringBuffer();
      BufferedReader   reader   =null;
//      Пытаемся загрузить файл в память
      try
      { reader=new BufferedReader(new FileReader(file));
//  Заносим нужные строки в буфер
        while((line=reader.readLine())!=null)
        { 
          if(n>=start&&(len==0||n<(start+len)))
          { sb.append(line+"\n");
          }
          ++n;
        }
//        Закрываем поток
        reader.close();
       // The text area is replaced only after the whole file has been read and the reader closed.
       text.setText(sb.toString());
      }
      catch (Exception ex) 
      { ex.printStackTrace();
        // A read error leaves the text area unchanged; the reader is closed here too.
        if(reader!=null) try { reader.close(); } catch(Exception e1) {}
        JOptionPane.showMessageDialog(this,ex.getLocalizedMessage(),"Сообщение",JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
  }
  
}
