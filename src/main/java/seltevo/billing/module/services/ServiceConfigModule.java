/*
 * Swing tab that lists a module's stored configs in a table and edits one config at a time as a
 * title plus free text. A CardLayout swaps between a "table" card holding the list and an "editor"
 * card holding the title and text, and the enabled buttons change with the card shown. Each server
 * exchange builds a Request with module, mid and an action, sends it through getDocument and goes
 * on only when Utils.checkStatus accepts the reply. The fields config_id and newConfig carry state
 * from the Create and Open handlers to the save handler, so a save always follows one of them.
 */
package seltevo.billing.module.services;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.ConfigEditorPane;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGRadio;
import seltevo.billing.module.common.table.BGTable;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceConfigModule extends ServiceConfigTabbedPanel {

  /**
   * Set true by Create and set false only when editItem gets a row id. It decides whether a
   * successful save inserts a new row at the top or replaces the selected row.
   */
  private boolean newConfig = false;
  /**
   * Id of the config being edited or acted on. It is null after Create, so the save request then
   * carries a null config_id. After a successful save it holds the id from the reply.
   */
  private String config_id = null;

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout mainLayout = new GridBagLayout();
  GridBagLayout buttonLayout = new GridBagLayout();
  /**
   * Switches tablePanel between the "table" card and the "editor" card. The names passed to show()
   * must match the names given to tablePanel.add.
   */
  CardLayout tableCardLayout = new CardLayout();
  GridBagLayout infoLayout = new GridBagLayout();
  GridBagLayout noteLayout = new GridBagLayout();
  GridBagLayout gridBagLayout12 = new GridBagLayout();
  JScrollPane jScrollPane3 = new JScrollPane();
  JScrollPane jScrollPane4 = new JScrollPane();
  BGButton saveConfigButton = new BGButton();
  BGButton newConfigButton = new BGButton();
  BGButton openConfigButton = new BGButton();
  BGButton setConfigButton = new BGButton();
  BGButton deleteConfigButton = new BGButton();
  BGButton cancelConfigButton = new BGButton();
  BGTable bGTable1 = new BGTable();
  ConfigEditorPane configData = new ConfigEditorPane();
  JPanel mainPanel = new JPanel();
  JPanel tablePanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JPanel infoPanel = new JPanel();
  JPanel notePanel = new JPanel();
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;
  TitledBorder mainTB;
  TitledBorder titledBorder6;
  JLabel jLabel1 = new JLabel();
  JTextField configTitle = new JTextField();

  /**
   * jbInit failures are only printed, so the panel is still built, possibly only partly laid out.
   */
  public ServiceConfigModule() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
    // The superclass constructor has already set rb_name, so it is non-null here (e.g.
    // "seltevo.billing.module.services.setup").
    bGTable1.setHeader(rb_name, "nasconfig");
  }

  private void jbInit() throws Exception {
    titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Редактор NAS ");
    titledBorder4 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Комментарий ");
    mainTB = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Конфигурация ");
    titledBorder6 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Секрет ");
    this.setLayout(gridBagLayout1);
    configData.setText("");
    mainPanel.setLayout(mainLayout);
    tablePanel.setLayout(tableCardLayout);
    buttonPanel.setLayout(buttonLayout);
    infoPanel.setLayout(infoLayout);
    notePanel.setLayout(noteLayout);
    openConfigButton.setMargin(new Insets(2, 4, 2, 4));
    openConfigButton.setText("Открыть");
    openConfigButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openConfigButton_actionPerformed(e);
      }
    });
    setConfigButton.setMargin(new Insets(2, 4, 2, 4));
    setConfigButton.setText("Установить");
    setConfigButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setConfigButton_actionPerformed(e);
      }
    });
    deleteConfigButton.setMargin(new Insets(2, 4, 2, 4));
    deleteConfigButton.setText("Удалить");
    deleteConfigButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteConfigButton_actionPerformed(e);
      }
    });
    // Save and Cancel start disabled because they only act while the editor card is shown.
    cancelConfigButton.setEnabled(false);
    cancelConfigButton.setMargin(new Insets(2, 4, 2, 4));
    cancelConfigButton.setText("Отменить");
    cancelConfigButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelConfigButton_actionPerformed(e);
      }
    });
    mainPanel.setBorder(mainTB);
    mainTB.setTitleColor(Color.black);
    saveConfigButton.setEnabled(false);
    saveConfigButton.setMargin(new Insets(2, 4, 2, 4));
    saveConfigButton.setText("Сохранить");
    saveConfigButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveConfigButton_actionPerformed(e);
      }
    });
    newConfigButton.setMargin(new Insets(2, 4, 2, 4));
    newConfigButton.setText("Создать");
    newConfigButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newConfigButton_actionPerformed(e);
      }
    });
    jLabel1.setText("Наименование: ");
    configTitle.setMinimumSize(new Dimension(4, 24));
    configTitle.setPreferredSize(new Dimension(67, 24));
    configTitle.setText("");
    this.add(mainPanel,                     new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    mainPanel.add(tablePanel,               new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    mainPanel.add(buttonPanel,              new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // "table" is added first, so CardLayout shows the list card first.
    tablePanel.add(infoPanel,            "table");
    tablePanel.add(notePanel,            "editor");
    infoPanel.add(jScrollPane3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane3.getViewport().add(bGTable1, null);
    jScrollPane4.getViewport().add(configData, null);
    notePanel.add(jScrollPane4,    new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    notePanel.add(jLabel1,              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    notePanel.add(configTitle,                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    buttonPanel.add(newConfigButton,                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 5), 0, 0));
    buttonPanel.add(openConfigButton,                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
    buttonPanel.add(deleteConfigButton,               new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0, 0));
    buttonPanel.add(saveConfigButton,                  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 5), 0, 0));
    buttonPanel.add(cancelConfigButton,                 new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 10), 0, 0));
    buttonPanel.add(setConfigButton,               new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
    // A left double click goes through the inherited table_mouseClicked, which opens the clicked
    // config via editItem.
    bGTable1.addMouseListener(new java.awt.event.MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
  }

  @Override
  public void setData() {
    // Sends a ModuleInfo request and passes the reply straight to setDocument, so the table is
    // rebuilt from the server each time.
    Request request = new Request();
    request.setModule(module);
    request.setModuleID(mid);
    request.setAction("ModuleInfo");

    setDocument(getDocument(request));
  }

  @Override
  public void setDocument(Document doc) {
    // If the reply is rejected, the table and buttons keep their previous state.
    if(Utils.checkStatus(this, doc)) {
      bGTable1.updateData(Utils.getNode(doc, "table"));
      newConfigButton.setEnabled(true);
      Node config = Utils.getNode(doc, "config");
      // The active config's id sits on the reply's config node. Its parsed value picks which row's
      // radio in column 1 is selected, and 0 is given to Utils.parseIntString as its second
      // argument.
      String configId = Utils.getAttributeValue(config, "config_id", null);
      bGTable1.setRadioValue(1, Utils.parseIntString(configId, 0));
    }
  }

  void tableConfig_mouseClicked(MouseEvent e) {
    // Right clicks, middle clicks and single clicks are ignored. Only a left double click opens
    // the editor.
    if((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) return;
    if(e.getClickCount() != 2)return;
    editItem();
  }

  void newConfigButton_actionPerformed(ActionEvent e) {
    // Opens the editor with blank fields. Only Save and Cancel stay enabled, so no other list
    // action can start mid-edit.
    newConfig = true;
    newConfigButton.setEnabled(false);
    openConfigButton.setEnabled(false);
    deleteConfigButton.setEnabled(false);
    saveConfigButton.setEnabled(true);
    cancelConfigButton.setEnabled(true);
    setConfigButton.setEnabled(false);
    // A null id marks the save as a new config. Save then takes the real id from the reply.
    config_id = null;
    configTitle.setText("");
    configData.setText("");
    tableCardLayout.show(tablePanel, "editor");
  }

  public void editItem() {
    // When getRowID yields null, nothing else happens and the table card stays shown.
    config_id = Utils.getRowID(this, bGTable1, "Выберите конфиг");
    if(config_id != null) {
      // Cleared as soon as a row id is obtained, before the server answers.
      newConfig = false;
      Request request = new Request();
      request.setModule(module);
      request.setAction("GetModuleConfig");
      request.setModuleID(mid);
      request.setAttribute("config_id", config_id);

      Document doc = getDocument(request);

      // The buffer is built outside the status check, so the editor text is always set. On a
      // rejected reply the text is empty and the table card stays visible.
      StringBuffer text = new StringBuffer();
      if(Utils.checkStatus(parentFrame, doc)) {

        Node config = Utils.getNode(doc, "config");

        configTitle.setText(Utils.getAttributeValue(config, "title", "-"));
        configData.setText("");
        // each child node holds one line of the config text
        if(config.hasChildNodes()) {
          NodeList rows = config.getChildNodes();
          for(int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            // A child with no child of its own, such as whitespace text between elements, adds
            // nothing. For example, rows holding "a" and "b" give "a\nb\n".
            if(row.hasChildNodes()) {
              text.append(row.getFirstChild().getNodeValue());
              text.append("\n");
            }
          }
        }
        newConfigButton.setEnabled(false);
        openConfigButton.setEnabled(false);
        deleteConfigButton.setEnabled(false);
        saveConfigButton.setEnabled(true);
        cancelConfigButton.setEnabled(true);
        setConfigButton.setEnabled(false);
        tableCardLayout.show(tablePanel, "editor");
      }
      configData.setText(text.toString());
    }
  }

  void openConfigButton_actionPerformed(ActionEvent e) {
    editItem();
  }

  void deleteConfigButton_actionPerformed(ActionEvent e) {

    config_id = Utils.getRowID(this, bGTable1, "Выберите конфиг");
    if(config_id != null) {
      // The row is removed only after the user confirms and the server accepts. The list is not
      // reloaded from the server.
      if(JOptionPane.showConfirmDialog(parentFrame, "Удалить конфиг?",
          "Удаление", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        Request request = new Request();
        request.setModule(module);
        request.setAction("DeleteModuleConfig");
        request.setModuleID(mid);
        request.setAttribute("config_id", config_id);
        if(Utils.checkStatus(parentFrame, getDocument(request))) {
          // Removes the row that is still selected, which is the row whose id was sent.
          bGTable1.removeRow(bGTable1.getSelectedRow());
        }
      }
    }
  }

  void saveConfigButton_actionPerformed(ActionEvent e) {
    // A blank or whitespace-only title is rejected before any request is sent, and the editor
    // stays open.
    if(configTitle.getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(parentFrame, "Введите назнание",
          "Сообщение", JOptionPane.ERROR_MESSAGE);
      return;
    }

    Request request = new Request();
    request.setModule(module);
    request.setAction("UpdateModuleConfig");
    request.setModuleID(mid);
    request.setAttribute("id", id);
    request.setAttribute("config_id", config_id);
    request.setAttribute("title", configTitle.getText().trim());
    // Both values are trimmed, so the trailing newline that editItem adds, and any leading or
    // trailing blank lines, are not stored.
    request.setAttribute("config", configData.getText().trim());

    Document doc = getDocument(request);

    if(Utils.checkStatus(parentFrame, doc)) {
      Node config =  Utils.getNode(doc, "config");

      // The saved config's id comes back in the id attribute. For a new config it replaces the
      // null sent with the request.
      config_id = Utils.getAttributeValue(config, "id", null);

      String user = Utils.getAttributeValue(config, "user", null);
      String dt   = Utils.getAttributeValue(config, "dt", null);

      String title   = Utils.getAttributeValue(config, "title", null);

      // If any field is missing, the table update is aborted and the editor stays open with Save
      // and Cancel enabled.
      if(user == null || dt == null || title == null) {
        JOptionPane.showMessageDialog(parentFrame, "config_id = null!!!",
                    "Сообщение", JOptionPane.ERROR_MESSAGE);
        return;
      }

      // A new config always starts inactive. An edited config keeps the radio state that its old
      // row had in column 1.
      boolean active = false;
      int rowIndex = bGTable1.getSelectedRow();
      if(rowIndex > -1) {
        Object value = bGTable1.getValueAt(rowIndex, 1);
        active = !newConfig && value instanceof BGRadio && ((BGRadio)value).isSelected();
      }

      // Column order is id, active radio, dt, title, user. Column 1 must stay the radio, because
      // setDocument and the Set handler also use it. The title shown is the one from the reply.
      Vector rowData = new Vector();
      rowData.addElement(config_id);
      rowData.addElement(new BGRadio(active));
      rowData.addElement(dt);
      rowData.addElement(title);
      rowData.addElement(user);

      // New rows go on top, and addRow covers the case of an empty table.
      if(newConfig) {
        if(bGTable1.getRowCount() > 0){
          bGTable1.insertRow(0, rowData);
        }else {
          bGTable1.addRow(rowData);
        }
      }else {
        // Replacing the row keeps its position. With 3 rows and rowIndex 2, removal leaves 2 rows,
        // the test 2 < 2 fails, and addRow appends the row back at index 2. With rowIndex 0, the
        // row is reinserted at 0.
        bGTable1.removeRow(rowIndex);
        if(rowIndex > -1 && rowIndex < bGTable1.getRowCount()) {
          bGTable1.insertRow(rowIndex, rowData);
        }else {
          bGTable1.addRow(rowData);
        }
      }

      // Returns to the list card with the list buttons enabled again.
      newConfigButton.setEnabled(true);
      openConfigButton.setEnabled(true);
      deleteConfigButton.setEnabled(true);
      saveConfigButton.setEnabled(false);
      cancelConfigButton.setEnabled(false);
      setConfigButton.setEnabled(true);
      tableCardLayout.show(tablePanel, "table");
    }
  }

  void cancelConfigButton_actionPerformed(ActionEvent e) {
    // Leaves the editor text, config_id and newConfig as they are. The next Create or Open resets
    // them.
    newConfigButton.setEnabled(true);
    openConfigButton.setEnabled(true);
    deleteConfigButton.setEnabled(true);
    saveConfigButton.setEnabled(false);
    cancelConfigButton.setEnabled(false);
    setConfigButton.setEnabled(true);
    tableCardLayout.show(tablePanel, "table");
  }

  void setConfigButton_actionPerformed(ActionEvent e) {
    config_id = Utils.getRowID(this, bGTable1, "Выберите конфиг");
    if(config_id != null) {

      Request request = new Request();
      request.setModule(module);
      request.setAction("SetModuleConfig");
      request.setModuleID(mid);
      request.setAttribute("config_id", config_id);
      // The row index is captured before the request, so the radios mark the row whose id was
      // sent.
      int index = bGTable1.getSelectedRow();
      if(Utils.checkStatus(parentFrame, getDocument(request))){
        // mark only the selected row as the active config
        for(int i = 0; i < bGTable1.getRowCount(); i++) {
          Object value = bGTable1.getValueAt(i, 1);
          if(value instanceof BGRadio) {
            ((BGRadio)value).setSelected(i == index);
          }
        }
      }
      // Needed because the radios are changed in place. It runs even on a rejected reply, when the
      // radios are left unchanged.
      bGTable1.repaint();
    }
  }
}
