package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.CheckListCellRenderer;
import seltevo.billing.module.common.CheckListener;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.ListItem;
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

import javax.swing.ButtonGroup;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Редактор шаблонов договоров: the patterns ActionNewContract offers (GetPatternList), each
 * giving a new contract its person type, debit or credit mode, parameter group and contract
 * groups. The editor below the list stays hidden until a new or existing pattern is opened.
 */
@SuppressWarnings("serial")
public class PatternEditor extends BGTabPanel
{
  GridBagLayout mainLayout = new GridBagLayout();
  GridBagLayout listLayout = new GridBagLayout();
  GridBagLayout editorLayout = new GridBagLayout();
  GridBagLayout fieldsLayout = new GridBagLayout();
  JPanel listPanel = new JPanel();
  JPanel editorPanel = new JPanel();
  JPanel fieldsPanel = new JPanel();
  BGTitleBorder listBorder = new BGTitleBorder();
  BGTitleBorder editorBorder = new BGTitleBorder();
  BGTitleBorder titleBorder = new BGTitleBorder();
  BGTitleBorder commentBorder = new BGTitleBorder();
  BGTitleBorder pgidBorder = new BGTitleBorder();
  BGTitleBorder groupsBorder = new BGTitleBorder();
  JScrollPane listPane = new JScrollPane();
  JScrollPane groupsPane = new JScrollPane();
  JList patterns = new JList();
  JList groups = new JList();
  JTextField title = new JTextField();
  JTextField comment = new JTextField();
  BGComboBox pgid = new BGComboBox();
  JRadioButton fc0 = new JRadioButton();
  JRadioButton fc1 = new JRadioButton();
  JRadioButton mode0 = new JRadioButton();
  JRadioButton mode1 = new JRadioButton();
  ButtonGroup fcGroup = new ButtonGroup();
  ButtonGroup modeGroup = new ButtonGroup();
  BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();

  public PatternEditor(ShellFrame frame, SetupData setup)
  {
    parentFrame = frame;
    this.setup = setup;
    tabTitle = "Редактор шаблонов договоров";
    tabID = "patternEditor";
    module = "contract";
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    groups.setCellRenderer(new CheckListCellRenderer());
    new CheckListener(groups);
    setData();
  }

  private void jbInit() throws Exception
  {
    this.setLayout(mainLayout);
    listBorder.setTitle(" Шаблоны договоров ");
    editorBorder.setTitle(" Редактор ");
    titleBorder.setTitle(" Название ");
    commentBorder.setTitle(" Комментарий ");
    pgidBorder.setTitle(" Группа параметров ");
    groupsBorder.setTitle(" Группы договоров ");
    listPanel.setLayout(listLayout);
    listPanel.setBorder(listBorder);
    editorPanel.setLayout(editorLayout);
    editorPanel.setBorder(editorBorder);
    fieldsPanel.setLayout(fieldsLayout);
    fc0.setText("Физическое лицо");
    fc0.setActionCommand("0");
    fc0.setSelected(true);
    fc1.setText("Юридическое лицо");
    fc1.setActionCommand("1");
    mode0.setText("Кредит");
    mode0.setActionCommand("0");
    mode0.setSelected(true);
    mode1.setText("Дебет");
    mode1.setActionCommand("1");
    fcGroup.add(fc0);
    fcGroup.add(fc1);
    modeGroup.add(mode0);
    modeGroup.add(mode1);
    patterns.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    patterns.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2) editItem();
      }
    });
    bGControlPanel_02.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGControlPanel_02_actionPerformed(e);
      }
    });
    groupsPane.setPreferredSize(new Dimension(200, 100));
    this.add(listPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    listPanel.add(listPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    listPane.getViewport().add(patterns, null);
    this.add(editorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    editorPanel.add(fieldsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    editorPanel.add(bGControlPanel_02, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    fieldsPanel.add(field(title, titleBorder), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    fieldsPanel.add(fc0, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    fieldsPanel.add(fc1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    fieldsPanel.add(mode0, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    fieldsPanel.add(mode1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    fieldsPanel.add(field(pgid, pgidBorder), new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    fieldsPanel.add(field(comment, commentBorder), new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    fieldsPanel.add(field(groupsPane, groupsBorder), new GridBagConstraints(2, 0, 1, 5, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
    groupsPane.getViewport().add(groups, null);
    editorPanel.setVisible(false);
  }

  private JPanel field(java.awt.Component c, BGTitleBorder border)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(border);
    panel.add(c, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    return panel;
  }

  public void setData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("GetPatternList");
    Document doc = getDocument(request);
    if(Utils.checkStatus(this, doc))
      Utils.buildList(patterns, Utils.getNode(doc, "patterns"));
  }

  public void newItem()
  {
    open("new");
  }

  public void editItem()
  {
    ListItem item = (ListItem)patterns.getSelectedValue();
    if(item == null)
    {
      JOptionPane.showMessageDialog(this, "Выберите шаблон для редактирования", "Сообщение", JOptionPane.ERROR_MESSAGE);
      return;
    }
    open((String)item.getAttribute("id"));
  }

  /**
   * Loads the pattern ("new" gives the empty one) and the lists to choose from into the editor.
   */
  void open(String patternId)
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("GetPattern");
    request.setAttribute("id", patternId);
    Document doc = getDocument(request);
    if(!Utils.checkStatus(this, doc)) return;
    id = patternId;
    Node pattern = Utils.getNode(doc, "pattern");
    title.setText(Utils.getAttributeValue(pattern, "title", ""));
    comment.setText(Utils.getAttributeValue(pattern, "comment", ""));
    (("1".equals(Utils.getAttributeValue(pattern, "fc", "0"))) ? fc1 : fc0).setSelected(true);
    (("1".equals(Utils.getAttributeValue(pattern, "mode", "0"))) ? mode1 : mode0).setSelected(true);
    pgid.setModel(Utils.buildComboBox(Utils.getNode(doc, "paramGroups"), Utils.getAttributeValue(pattern, "pgid", "0")));
    Utils.buildList(groups, Utils.getNode(doc, "groups"));
    patterns.setEnabled(false);
    editorPanel.setVisible(true);
  }

  public void deleteItem()
  {
    ListItem item = (ListItem)patterns.getSelectedValue();
    if(item == null)
    {
      JOptionPane.showMessageDialog(this, "Выберите шаблон для удаления", "Сообщение", JOptionPane.ERROR_MESSAGE);
      return;
    }
    if(!Utils.confirmDelete(this, item.getText())) return;
    Request request = new Request();
    request.setModule(module);
    request.setAction("DeletePattern");
    request.setAttribute("id", item.getAttribute("id"));
    if(Utils.checkStatus(this, getDocument(request)))
      setData();
  }

  void bGControlPanel_02_actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();
    if("ok".equals(actionCommand))
    {
      if(title.getText().trim().length() == 0)
      {
        JOptionPane.showMessageDialog(this, "Введите название шаблона", "Сообщение", JOptionPane.ERROR_MESSAGE);
        return;
      }
      // The ticked contract groups go as their ids joined by ",".
      StringBuffer buf = new StringBuffer();
      ListModel model = groups.getModel();
      for(int i = 0; i < model.getSize(); i++)
      {
        ListItem item = (ListItem)model.getElementAt(i);
        if(!item.isSelected()) continue;
        if(buf.length() > 0) buf.append(",");
        buf.append(item.getAttribute("id"));
      }
      ComboBoxItem group = (ComboBoxItem)pgid.getSelectedItem();
      Request request = new Request();
      request.setModule(module);
      request.setAction("UpdatePattern");
      request.setAttribute("id", id);
      request.setAttribute("title", title.getText().trim());
      request.setAttribute("comment", comment.getText().trim());
      request.setAttribute("fc", fcGroup.getSelection().getActionCommand());
      request.setAttribute("mode", modeGroup.getSelection().getActionCommand());
      request.setAttribute("pgid", group == null ? "0" : group.getObject());
      request.setAttribute("groups", buf.toString());
      if(Utils.checkStatus(this, getDocument(request)))
      {
        editorPanel.setVisible(false);
        patterns.setEnabled(true);
        setData();
      }
    }
    else if("reset".equals(actionCommand))
    {
      open(id);
    }
    else if("cancel".equals(actionCommand))
    {
      editorPanel.setVisible(false);
      patterns.setEnabled(true);
    }
    else if("help".equals(actionCommand))
    {
      openHelp(PatternEditor.class.getName());
    }
  }
}
