/*
 * Lists contract parameters in a table and edits them in an inline panel that stays hidden until a
 * row is created or opened. setData fetches the list with the ContractParameters request and fills
 * the table. The newItem and editItem commands set the shared id field and show the editor. OK
 * checks the type and title, sends UpdateContractParameter, and reloads the table when the reply
 * is accepted. Delete and the up and down arrows send their own requests with the selected row's
 * id and also reload. The control strip sits inside jPanel1, which only newItem and editItem make
 * visible, so id is already set by the time OK is pressed.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

public class ContractParametersEditor extends BaseDirectoryEditorPanel {
   /**
    * Holds "new" while creating, otherwise the id from column 0 of the row opened for editing; it
    * is sent with the save request. Delete and move read their own row's id.
    */
   private String id = null;
   /**
    * Button strip inside jPanel1; its ok, reset, cancel and help commands are handled by
    * bGControlPanel_02_actionPerformed.
    */
   BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   GridBagLayout gridBagLayout4 = new GridBagLayout();
   GridBagLayout gridBagLayout5 = new GridBagLayout();
   ButtonGroup buttonGroup1 = new ButtonGroup();
   JScrollPane jScrollPane1 = new JScrollPane();
   /**
    * Holds ComboBoxItem entries whose object is a code string from "0" to "4"; "0" is the
    * placeholder that OK rejects.
    */
   JComboBox<Object> typeParameter = new JComboBox<>();
   BGButton downButton = new BGButton();
   BGButton upButton = new BGButton();
   JTextField title = new JTextField();
   /**
    * Editor area holding the type choice, the title field and the control strip; it is hidden
    * again after OK, cancel or a delete.
    */
   JPanel jPanel1 = new JPanel();
   JPanel jPanel2 = new JPanel();
   JPanel jPanel3 = new JPanel();
   JLabel jLabel1 = new JLabel();
   JLabel jLabel2 = new JLabel();
   JPanel jPanel4 = new JPanel();
   /**
    * Columns 0, 1 and 2 of its model are read as id, type text and title.
    */
   BGTable table = new BGTable();
   TitledBorder titledBorder1;
   TitledBorder titledBorder2;
   Component component1;

   public ContractParametersEditor() {
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Only the editor is hidden; the table and the move arrows stay usable.
      jPanel1.setVisible(false);

      // Items are added in code order, so index 0 is the placeholder that newItem and editItem
      // reset to.
      typeParameter.addItem(new ComboBoxItem("0","Выберите тип поля"));
      typeParameter.addItem(new ComboBoxItem("1","Текст. поле"));
      typeParameter.addItem(new ComboBoxItem("2","Адрес"));
      typeParameter.addItem(new ComboBoxItem("3","Электронный адрес"));
      typeParameter.addItem(new ComboBoxItem("4","Обслуживание договора"));

      // Headers come from the same resource bundle that DirectoryEditor reads its directory list
      // from.
      table.setHeader("seltevo.billing.module.contract.directory.setup", "1");
   }

   private void jbInit() throws Exception {
      titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Редактор ");
      titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Параметры  ");
      component1 = Box.createGlue();
      setLayout(gridBagLayout1);
      jPanel1.setLayout(gridBagLayout2);
      jPanel1.setBorder(titledBorder1);
      jPanel2.setLayout(gridBagLayout3);
      jLabel1.setText("Наименование:");
      title.setText("");
      jScrollPane1.setBorder(null);
      jPanel3.setLayout(gridBagLayout4);
      jPanel3.setBorder(titledBorder2);
      bGControlPanel_02.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                     bGControlPanel_02_actionPerformed(e);
                  }
            });
      table.addMouseListener(new java.awt.event.MouseAdapter() {
                  public void mouseClicked(MouseEvent e) {
                     table_mouseClicked(e);
                  }
            });
      jLabel2.setText("Тип параметра:");
      jPanel4.setLayout(gridBagLayout5);
      upButton.setIconFileName("/img/item_up.gif");
      upButton.setMargin(new Insets(2, 2, 2, 2));
      upButton.setText("");
      upButton.addActionListener(new java.awt.event.ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                     upButton_actionPerformed(e);
                  }
            });
      downButton.setIconFileName("/img/item_down.gif");
      downButton.setMargin(new Insets(2, 2, 2, 2));
      downButton.setText("");
      downButton.addActionListener(new java.awt.event.ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                     downButton_actionPerformed(e);
                  }
            });
      // The editor sits in row 2 and grows only in width, while the list panel in row 0 takes all
      // the extra height.
      add(jPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      jPanel1.add(bGControlPanel_02, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 5, 10), 0, 0));
      jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      jPanel2.add(title, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
      jPanel2.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 0, 0));
      jPanel2.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      jPanel2.add(typeParameter, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      jPanel3.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
      jPanel3.add(jPanel4, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
      jPanel4.add(upButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      jPanel4.add(downButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      // Glue in column 2 takes the spare width, which keeps the arrow buttons on the left.
      jPanel4.add(component1, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      jScrollPane1.getViewport().add(table, null);
   }

   /**
    * Replaces the table contents with a fresh list; if Utils.checkStatus rejects the reply, the
    * table keeps its old rows.
    */
   public void setData() {
      Request request = new Request();
      request.setModule(module);
      request.setAction("ContractParameters");
      Document doc = getDocument(request);
      if (Utils.checkStatus(this, doc)) {
         setDocument(doc);
      }
   }

   public void setDocument(Document doc) {
      // Only the node named table is passed to the table; the rest of the reply is not used here.
      table.updateData(Utils.getNode(doc, "table"));
   }

   /**
    * Receives commands forwarded by DirectoryEditor while this panel is the visible card; unknown
    * commands are ignored.
    */
   public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      if ("newItem".equals(actionCommand)) {
         // With id "new", OK also sends the chosen type, which is the only way a type gets set.
         id = "new";
         // Back to the placeholder, so OK refuses the save until a real type is picked.
         typeParameter.setSelectedIndex(0);
         typeParameter.setEnabled(true);
         title.setText("");
         jPanel1.setVisible(true);
      } else if ("editItem".equals(actionCommand)) {
         editItem();
      } else if ("deleteItem".equals(actionCommand)) {
         deleteItem();
      } else if ("refresh".equals(actionCommand)) {
         setData();
      }
   }

   void bGControlPanel_02_actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      if ("ok".equals(actionCommand)) {
         ComboBoxItem item = (ComboBoxItem) typeParameter.getSelectedItem();
         // A null selection and the placeholder code count the same; for example, leaving index 0
         // selected gives pt "0" and the error dialog.
         String pt = item == null ? null : (String) item.getObject();
         if (pt == null || "0".equals(pt)) {
            JOptionPane.showMessageDialog(this, "Выберите тип поля", "Сообщение", JOptionPane.ERROR_MESSAGE);
            return;
         }
         // A title of only spaces is refused, and the saved title is trimmed in the same way.
         if (title.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Введите наименование", "Сообщение", JOptionPane.ERROR_MESSAGE);
            return;
         }
         Request request = new Request();
         request.setModule(module);
         request.setAction("UpdateContractParameter");
         request.setAttribute("id", id);
         request.setAttribute("title", title.getText().trim());
         // the type can only be set when a parameter is created
         if ("new".equals(id)) {
            request.setAttribute("pt", pt);
         }
         // The table reloads only on an accepted reply, but the editor closes either way, so the
         // typed values are lost after a rejected save.
         if (Utils.checkStatus(this, getDocument(request))) {
            setData();
         }
         jPanel1.setVisible(false);
      } else if ("reset".equals(actionCommand)) {
         // Reset reloads only the table; the editor fields keep their current values.
         setData();
      } else if ("cancel".equals(actionCommand)) {
         jPanel1.setVisible(false);
      } else if ("help".equals(actionCommand)) {
         openHelp(PaymentTypesEditor.class.getName());
      }
   }

   /**
    * Opens the editor on the selected row and locks the type. The type is chosen by comparing each
    * item's string form with the text in column 1.
    */
   void editItem() {
      if (table.getSelectionModel().isSelectionEmpty()) {
         JOptionPane.showMessageDialog(this, "Выберите строку для редактирования!", "Сообщение", JOptionPane.ERROR_MESSAGE);
         return;
      }
      jPanel1.setVisible(true);
      // The placeholder is selected first, so if no item matches column 1 it stays selected, and
      // OK then shows the type error even for an edit.
      typeParameter.setSelectedIndex(0);
      typeParameter.setEnabled(false);
      int row_index = table.getSelectedRow();
      id = (String) table.getModel().getValueAt(row_index, 0);
      String type = (String) table.getModel().getValueAt(row_index, 1);
      title.setText((String) table.getModel().getValueAt(row_index, 2));
      for (int i = 0; i < typeParameter.getItemCount(); i++) {
         ComboBoxItem item = (ComboBoxItem) typeParameter.getItemAt(i);
         if (item.toString().equals(type)) {
            typeParameter.setSelectedIndex(i);
            break;
         }
      }
   }

   void deleteItem() {
      if (table.getSelectionModel().isSelectionEmpty()) {
         JOptionPane.showMessageDialog(this, "Выберите строку для удаления!", "Сообщение", JOptionPane.ERROR_MESSAGE);
         return;
      }

      // Only the first selected row is used when several are selected.
      int row_index = table.getSelectedRow();
      // A local id, so the parameter open in the editor stays the one that OK saves to.
      String id = (String) table.getModel().getValueAt(row_index, 0);
      // The confirmation shows the row's title from column 2; declining leaves the table and the
      // editor untouched.
      if (!Utils.confirmDelete(this, table.getModel().getValueAt(row_index, 2))) {
         return;
      }
      Request request = new Request();
      request.setModule(module);
      request.setAction("DeleteContractParameter");
      request.setAttribute("id", id);
      if (Utils.checkStatus(this, getDocument(request))) {
         setData();
      }
      // The editor closes even when another row was being edited, so its unsaved changes are
      // dropped.
      jPanel1.setVisible(false);
   }

   void table_mouseClicked(MouseEvent e) {
      // Only a double click opens the editor, and it goes through the same selection check as the
      // edit command.
      if (e.getClickCount() == 2) {
         editItem();
      }
   }

   void upButton_actionPerformed(ActionEvent e) {
      // The arrows map to moveRow direction 0 for up and 1 for down.
      moveRow(0);
   }

   void downButton_actionPerformed(ActionEvent e) {
      moveRow(1);
   }

   /**
    * direction 0 sends "MoveUp" and 1 sends "MoveDown"; any other value sends a request with no
    * action set.
    */
   void moveRow(int direction) {
      if (table.getSelectionModel().isSelectionEmpty()) {
         // Moving never touches the editor, which keeps whatever it shows.
         JOptionPane.showMessageDialog(this, "Выберите параметр", "Сообщение", JOptionPane.ERROR_MESSAGE);
         return;
      }
      int row_index = table.getSelectedRow();
      // A local id, so the parameter open in the editor stays the one that OK saves to.
      String id = (String) table.getModel().getValueAt(row_index, 0);
      Request request = new Request();
      request.setModule(module);
      if (direction == 0) request.setAction("MoveUp");
      if (direction == 1) request.setAction("MoveDown");
      request.setAttribute("id", id);
      // The table reloads so that it shows the order the server now holds.
      if (Utils.checkStatus(this, getDocument(request))) {
         setData();
      }
   }
}
