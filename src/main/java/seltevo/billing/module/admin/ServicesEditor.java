/*
 * Edits the list of services that belong to the ID returned by getID(), which is sent as "mid"
 * with the load and save requests. The toolbar's newItem, editItem and deleteItem commands arrive
 * in actionPerformed. New and edit fill the title field, record selectedId and show the editor
 * panel, while delete sends "DeleteService" after a confirmation. The control panel's ok sends
 * "UpdateService" and reloads, and cancel hides the panel. setData fetches "GetServices", and
 * setDocument refills the table and hides the editor; whenever the editor goes from shown to
 * hidden, a listener calls setData again.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.DialogToolBar;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Document;

public class ServicesEditor extends BGPanel implements ActionListener
{
  /**
   * Holds "new" after newItem or the row's column-0 ID after editItem. It is null until the first
   * of these and stays set after saving until the next one replaces it.
   */
  private String selectedId = null;

  BGControlPanel_02 bGControlPanel_021 = new BGControlPanel_02();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  DialogToolBar toolBar = new DialogToolBar();
  JTextField title = new JTextField();
  JPanel editorPanel = new JPanel();
  BGTable services = new BGTable();

  public ServicesEditor()
  {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
}

    String rb_name = Utils.getRBName(this);
    services.setHeader(rb_name,"4");
    toolBar.setDefaultButtons(this);
    // These command names must match the strings checked in actionPerformed, or the toolbar
    // buttons do nothing.
    Vector toolBarConfig = new Vector(5,5);
    toolBarConfig.addElement("newItem");
    toolBarConfig.addElement("editItem");
    toolBarConfig.addElement("deleteItem");
    toolBar.setToolBar(toolBarConfig);

    // Each time the editor panel goes from shown to hidden (on cancel, after a successful save or
    // inside setDocument), the list is reloaded through setData.
    editorPanel.addComponentListener(new ComponentAdapter() {
      public void componentHidden(ComponentEvent e)
      {
        setData();
      }
    });

    // A double click with any mouse button runs the same editItem as the toolbar, including its
    // no-selection message.
    services.addMouseListener(new MouseAdapter()
                                        {
                                          public void mouseClicked(MouseEvent e)
                                          {
                                            if( e.getClickCount() == 2 ) editItem();
                                          }
                                        });
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    editorPanel.setLayout(gridBagLayout2);
    bGTitleBorder1.setTitle(" Редактор ");
    editorPanel.setBorder(bGTitleBorder1);
    // The small width matters little: the field has weightx 1.0 and fill BOTH, so the layout
    // stretches it across the panel, while its height stays at 24.
    title.setMinimumSize(new Dimension(4, 24));
    title.setPreferredSize(new Dimension(4, 24));
    title.setText("");
    bGControlPanel_021.setResetButtonVisible(false);
    bGControlPanel_021.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bGControlPanel_021_actionPerformed(e);
      }
    });
    toolBar.setFloatable(false);
    this.add(toolBar,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    // Rows are placed by gridy, not by the order of add calls: toolbar at 0, table at 1 with
    // weight 1.0 taking the spare space, editor at 2 at its preferred height.
    this.add(editorPanel,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jScrollPane1,     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    jScrollPane1.getViewport().add(services, null);
    editorPanel.add(title,             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
    editorPanel.add(bGControlPanel_021, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  void bGControlPanel_021_actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();

    // "reset" calls editItem, which reloads the title from the selected row and drops any typed
    // change.
    if( "reset".equals(actionCommand) )
      editItem();
    else if( "ok".equals(actionCommand) )
      updateData();
    else if( "cancel".equals(actionCommand) )
      editorPanel.setVisible(false);
    else if( "help".equals(actionCommand) )
      openHelp(UserEditor.class.getName());
  }

  private String getSelectedId()
  {
    String result = null;
    int pos = services.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected, which leaves the result null; column 0
    // holds the service ID.
    if( pos > -1 )
      result = (String)services.getValueAt(pos, 0);
    return result;
  }

  public void setData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("GetServices");
    request.setAttribute("mid", getID());
    // The reply is not checked here; setDocument runs checkStatus on it before touching the table.
    setDocument(getDocument(request));
  }

  private void updateData()
  {
    // The request uses selectedId, which is set by newItem or editItem, so "new" creates a
    // service and any other value updates that row.
    Request request = new Request();
    request.setModule(module);
    request.setAction("UpdateService");
    request.setAttribute("title", title.getText());
    request.setAttribute("mid", getID());
    request.setAttribute("id", selectedId);
    // On a failed reply the editor stays open with the typed title, so the user can correct it and
    // press ok again.
    if( Utils.checkStatus(parentFrame, getDocument(request)) ) {
      editorPanel.setVisible(false);
      setData();
    }
  }

  public void setDocument(Document doc)
  {
    // On a rejected reply the table and the editor keep their current state.
    if( Utils.checkStatus(parentFrame, doc) ) {
      services.updateData(Utils.getNode(doc, "table"));
      editorPanel.setVisible(false);
    }
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    String actionCommand = actionEvent.getActionCommand();

    if (actionCommand.equals("newItem"))
      newItem();
    else if (actionCommand.equals("deleteItem"))
      deleteItem();
    else if (actionCommand.equals("editItem"))
      editItem();
  }

  private void newItem()
  {
    title.setText("Новая услуга");
    selectedId = "new";
    editorPanel.setVisible(true);
  }

  private void deleteItem()
  {
    String id = getSelectedId();
    if( id == null )
      JOptionPane.showMessageDialog(parentFrame, "Выберите пункт для удаления!", "Удаление", JOptionPane.ERROR_MESSAGE);
    else {
      // Only YES_OPTION sends the request; choosing no or closing the dialog skips it.
      int code =
        JOptionPane.showConfirmDialog(parentFrame, "Удалить услугу?", "Удаление", JOptionPane.YES_NO_OPTION);
      if( code == JOptionPane.YES_OPTION ) {
        Request request = new Request();
        request.setModule(module);
        request.setAction("DeleteService");
        request.setAttribute("id", id);
        // The status result is not used: the list below is reloaded whether the delete was
        // confirmed, succeeded or failed.
        Utils.checkStatus(parentFrame, getDocument(request));
      }
      setData();
    }
  }

  private void editItem()
  {
    int pos = services.getSelectedRow();
    if( pos < 0 ) {
      JOptionPane.showMessageDialog(parentFrame, "Выберите пункт для редактирования!", "Редактирование", JOptionPane.ERROR_MESSAGE);
    } else {
      // Column 0 is the ID and column 1 the title, the same layout that getSelectedId relies on.
      selectedId = (String)services.getValueAt(pos, 0);
      title.setText((String)services.getValueAt(pos, 1));
      editorPanel.setVisible(true);
    }
  }
}
