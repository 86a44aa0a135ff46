/*
 * Shows the admin module's scheduled tasks in a table and lets the user create, edit or delete
 * them, with a TaskEditorPanel below the table for editing. The constructor builds the layout,
 * sets the table header and loads rows through setData, which sends a "ShowScheduledTask" request
 * and passes an accepted reply to setDocument. New and edit both give the editor an ID, ask it to
 * load and then show it. When the editor is hidden, its listener calls setData, so the table
 * reloads after each edit.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScheduledTasks extends BGTabPanel
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  TaskEditorPanel editor = new TaskEditorPanel();
  JScrollPane jScrollPane = new JScrollPane();
  BGTable tableTasks = new BGTable();
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;
  TitledBorder titledBorder5;

  public ScheduledTasks(SetupData setup)
  {
    this.setup = setup;
    module = "admin";
    tabTitle = "Планировщик заданий";
    tabID = "scheduled";
    
    // The bundle name comes from the package name, so it stays this package's "setup" bundle even
    // if the class is renamed.
    String rb_name = getClass().getPackage().getName() + ".setup";
    // A layout failure is only printed, so construction goes on and the header and first load
    // still run.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    tableTasks.setHeader(rb_name, "0");
    // The editor starts hidden and is shown only by newItem or editTask; it receives the setup
    // here, before any call to its setData.
    editor.setVisible(false);
    editor.setSetup(setup);
    // Loads the rows once at construction; later reloads come from a successful delete and from
    // the editor being hidden.
    setData();
  }

  private void jbInit() throws Exception
  {
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Текущие задания ");
    titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Класс ");
    titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Статус ");
    titledBorder4 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Частота ");
    titledBorder5 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Настройка задания ");
    setLayout(gridBagLayout1);
    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(titledBorder1);
    tableTasks.addMouseListener(new MouseAdapter()
                                          {
                                            public void mouseClicked(MouseEvent e)
                                            {
                                              tableTasks_mouseClicked(e);
                                            }
                                          });
    bGTitleBorder1.setTitle(" Настройка задания");
    editor.setBorder(bGTitleBorder1);
    editor.addComponentListener(new ComponentAdapter()
                                          {
                                            public void componentHidden(ComponentEvent e)
                                            {
                                              editor_componentHidden(e);
                                            }
                                          });
    // Row 0 holds the table panel with weight 1.0, so it takes all spare space, while the editor
    // in row 1 has weight 0 and keeps its preferred height.
    this.add(jPanel1,     new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Width and height 0 equal GridBagConstraints.REMAINDER, so the scroll pane fills the rest of
    // jPanel1's row and column.
    jPanel1.add(jScrollPane,    new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    this.add(editor,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane.getViewport().add(tableTasks, null);
  }

  public void setData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("ShowScheduledTask");
    // The table is left unchanged when checkStatus rejects the reply.
    Document doc = getDocument(request);
    if( Utils.checkStatus(this, doc) )
      setDocument(doc);
  }

  public void setDocument(Document doc)
  {
    Node table_node = Utils.getNode(doc, "table");
    tableTasks.updateData(table_node);
  }

  public void newItem()
  {
    // Uses the ID "new" instead of a row ID, so no table selection is needed.
    editor.setID("new");
    editor.setData();
    editor.setVisible(true);
  }

  public void editItem()
  {
    // A null result ends the method with no request and no editor change.
    id = Utils.getRowID(this, tableTasks, "Выберите задание");
    if( id == null ) return;
    // editTask reads the selected row ID again itself, into a local variable, so it also works
    // when called straight from a double click.
    editTask();
  }

  public void deleteItem()
  {
    id = Utils.getRowID(this, tableTasks, "Выберите задание");
    if( id == null ) return;

    Request request = new Request();
    request.setModule(module);
    request.setAction("DeleteScheduledTask");
    request.setAttribute("id", id);
    // The table is refreshed only when the delete reply passes checkStatus.
    if( Utils.checkStatus(this, getDocument(request)) ) setData();
  }

  protected void editTask()
  {
    String id = Utils.getRowID(this, tableTasks, "Выберите задание");
    if( id != null ) {
      editor.setID(id);
      editor.setData();
      editor.setVisible(true);
    }
  }

  void tableTasks_mouseClicked(MouseEvent e)
  {
    // Only clicks that include the left button count; a double click opens the selected task in
    // the editor.
    if( (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ) return;
    if( e.getClickCount() == 2 ) editTask();
  }

  void editor_componentHidden(ComponentEvent e)
  {
    // Reloads the table whenever the editor is hidden, so saved changes appear in the list.
    setData();
  }
}
