/*
 * JTable whose columns are described either by ResourceBundle keys (setHeader) or by the header
 * element of an XML node (updateData), which also loads rows from its data element. Both paths
 * create the model through setNewTableModel and append one entry per column to the parallel
 * vectors editable and columnClass, which the anonymous model reads on each call. Row methods
 * dereference tableModel, so one of the two loaders must run first. doLayout spreads spare
 * viewport width across columns once, until setColumnWidth(true) arms it again.
 */
package seltevo.billing.module.common.table;

import seltevo.billing.module.common.Utils;

import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BGTable extends JTable {
  /* Поля и методы, предназначенные для регулировки ширины колонок JTable.
     При использовании метода setAutoResizeMode(int) с аргументом
     AUTO_RESIZE_ALL_COLUMNS не всегда удается правильно масштабировать ее
     содержимое. Предложенные методы позволяют задать приемлемое значание
     свойства Preffered и Maximum Width. Если таковые заданы,
     то результат override метода doLayout - корректное выравнивание.
     При не заданных значениях свойств Preffered и Maximum Width поведение
     данного класса не изменяется. См. метод resizeAndRepaint() в базовом
     классе.
   */
  private boolean setColumnWidth = true;
  /**
   * Null until setHeader or updateData calls setNewTableModel.
   */
  protected DefaultTableModel tableModel = null;
  /**
   * Scratch reference shared by setColumnProperties and doLayout; it holds only the column last
   * touched.
   */
  protected TableColumn tableColumn = null;
  /**
   * One Boolean per column index, read by the model's isCellEditable.
   */
  protected Vector editable = new Vector();
  /**
   * One class-name String per column index; an empty string keeps the model's default class, and
   * updateData also uses it to convert cell text.
   */
  protected Vector columnClass = new Vector();


  public BGTable() {
    super();
    // With auto-resize off, the widths set by setColumnProperties and doLayout stand as given
    // instead of JTable redistributing them over the visible width.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  }

  /**
   * An index at or past the column model's count is ignored, so the model must already have its
   * columns before this is called.
   */
  protected void setColumnProperties(int col,
                                    String headerValue,
                                    int minWidth, int preferredWidth, int maxWidth) {
    // A width of -1 or below leaves that bound unchanged.
    if (col < getColumnModel().getColumnCount()) {
      tableColumn = getColumnModel().getColumn(col);
      tableColumn.setHeaderValue(headerValue);
      if (minWidth > -1) {
        tableColumn.setMinWidth(minWidth);
      }
      if (preferredWidth > -1) {
        tableColumn.setPreferredWidth(preferredWidth);
      }
      if (maxWidth > -1) {
        tableColumn.setMaxWidth(maxWidth);
      }
    }
  }

  public void addRow(Vector rowData) {
    tableModel.addRow(rowData);
  }

  /**
   * Only an existing index from 0 to rowCount-1 is accepted; inserting at rowCount is ignored, so
   * appending goes through addRow.
   */
  public void insertRow(int row, Vector rowData) {
    if (row>-1 && row < tableModel.getRowCount()){
      tableModel.insertRow(row, rowData);
    }
  }



  public void removeRows() {
    while (tableModel.getRowCount() > 0) {
      tableModel.removeRow(0);
    }
  }

  public void removeRow(int row){
    if (row >-1 && row <tableModel.getRowCount()){
      tableModel.removeRow(row);
    }
    // Runs even when the index was out of range and nothing was removed.
    revalidate();
  }

  protected Double getSumma(String s) {
    // Any parse failure, including null or text like "12,5", yields 0.0; "12.5" yields 12.5.
    Double summa = new Double(0);

    try {
      summa = new Double(s);
    } catch (Exception e) {
    }

    return summa;
  }
//-----------------------------------------------------------------------------
  public DefaultTableModel getBGTableModel(){
    return tableModel;
  }

  /**
   * For table_id t it reads table.t.selection, then for i = 0, 1, 2 and so on
   * table.t.column.i.title, .width (or .w1, .w2, .w3), .editable and .class. The loop stops at the
   * first i with no title, so numbering must run without gaps from 0. A missing bundle makes
   * getBundle throw MissingResourceException to the caller.
   */
  public void setHeader(String baseName, String table_id) {
    if (baseName==null || table_id==null){
      return;
    }

    ResourceBundle rb = ResourceBundle.getBundle(baseName);
    if (rb==null){
      return;
    }

    setNewTableModel();

    try{
      String selection = rb.getString("table." + table_id + ".selection");
      // A missing key, a non-number or a value setSelectionMode rejects all end in single
      // selection.
      setSelectionMode(Integer.parseInt(selection));
    } catch (Exception e){
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    String prefix, title, width, w1, w2, w3;
    int[] w;
    String editableValue, className;
    Vector columns = new Vector();

    for (int i=0; ; i++){
      prefix = "table." + table_id + ".column." + i + ".";

      title = "";
      try{
        title = rb.getString(prefix + "title");
      } catch (Exception ex){
        break;
      }

      w = new int[]{-1,-1,-1};
      width = null;
      w1 = null;
      w2 = null;
      w3 = null;
/*
формат строки  width:
w1,w2,w3

например:
10,2,0
 */
      try{
        width = rb.getString(prefix + "width");
      }catch (Exception ex){}

      if (width!=null){
        // StringTokenizer skips empty tokens, so "80,,200" gives min 80 and preferred 200 and
        // leaves max unchanged, while "80,120,200" sets min 80, preferred 120 and max 200; tokens
        // past the third are ignored.
        StringTokenizer st = new StringTokenizer(width, ",");
        if(st.hasMoreTokens()){
          w1 = st.nextToken().trim();
        }
        if(st.hasMoreTokens()){
          w2 = st.nextToken().trim();
        }
        if(st.hasMoreTokens()){
          w3 = st.nextToken().trim();
        }
      }else{
        try{
          // The separate w1, w2 and w3 keys are read only when the combined width key is absent.
          w1 = rb.getString(prefix + "w1");
        } catch (Exception ex){}

        try{
          w2 = rb.getString(prefix + "w2");
        } catch (Exception ex){}

        try{
          w3 = rb.getString(prefix + "w3");
        } catch (Exception ex){}
      }

      // The slots map to min, preferred and max width in that order; -1 is the default handed to
      // Utils.parseIntString.
      w[0] = Utils.parseIntString(w1,-1);
      w[1] = Utils.parseIntString(w2,-1);
      w[2] = Utils.parseIntString(w3,-1);

      columns.addElement(new BGTableColumn(title, w));

      editableValue = "0";
      try{
        editableValue = rb.getString(prefix + "editable");
      } catch (Exception ex){}
      // Only the exact text "1" makes the column editable.
      editable.addElement(new Boolean("1".equals(editableValue)));

      className = "";
      try{
        className = rb.getString(prefix + "class");
      } catch (Exception ex){}
      columnClass.addElement(className);
    }

    // Columns are created only after the loop, and setColumnProperties needs them in the column
    // model, so these two steps cannot be swapped.
    tableModel.setColumnCount(columns.size());
    for (int i = 0; i < columns.size(); i++) {
      BGTableColumn tc = (BGTableColumn) columns.elementAt(i);
      setColumnProperties(i, tc.getHeaderTitle(), tc.getColumnWidth(0),
                          tc.getColumnWidth(1), tc.getColumnWidth(2));
    }
    resizeAndRepaint();
  }

  public void updateData(Node node) {
    // A null node or one without children changes nothing, not even the rows.
    if (node == null || !node.hasChildNodes()) {
      return;
    }

    Node header = null;
    Node data = null;
    String childNodeName;

    NodeList list = node.getChildNodes();
    // When several header or data children occur, the last of each is used.
    for (int i = 0; i < list.getLength(); i++) {
      Node childNode = list.item(i);
      childNodeName = childNode.getNodeName();
      if (childNodeName != null) {
        if ("header".equals(childNodeName)) {
          header = childNode;
        } else if ("data".equals(childNodeName)) {
          data = childNode;
        }
      }
    }

    // The header is applied only while no model exists, so the first load fixes the columns and
    // later calls only replace the rows.
    if (tableModel == null && header != null && header.hasChildNodes()) {
      setNewTableModel();

      try{
        // An absent attribute gives "0", which is ListSelectionModel.SINGLE_SELECTION; a
        // non-number or rejected mode also ends in single selection.
        String selection = Utils.getAttributeValue(header, "selection", "0");
        int selectionMode = Integer.parseInt(selection);
        getSelectionModel().setSelectionMode(selectionMode);
      } catch (Exception e){
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      }

      list = header.getChildNodes();
      // Every child node of header counts as a column, text nodes included.
      tableModel.setColumnCount(list.getLength());

      for (int i = 0; i < list.getLength(); i++) {
        // A parse failure in w1, w2 or w3 skips the rest of that column, so no editable or class
        // entry is appended for it.
        try{
        Node column = list.item(i);

        String title = Utils.getAttributeValue(column, "title", "");

        int w1 = Integer.parseInt(Utils.getAttributeValue(column, "w1", "-1"));
        int w2 = Integer.parseInt(Utils.getAttributeValue(column, "w2", "-1"));
        int w3 = Integer.parseInt(Utils.getAttributeValue(column, "w3", "-1"));

        setColumnProperties(i, title, w1, w2, w3);

        editable.addElement(new Boolean("1".equals(Utils.getAttributeValue(column, "editable", ""))));

        columnClass.addElement(Utils.getAttributeValue(column, "class", ""));
      } catch (Exception e){}
    }

    }

    // Existing rows are cleared even when the node has no data element.
    if (tableModel != null) removeRows();

    // The radio renderer and editor are registered on every load, an empty one too, so that rows
    // added later by the panel show their radio.
    setDefaultRenderer(
        BGRadio.class,
        new RadioTableCellRenderer());
    setDefaultEditor(
        BGRadio.class,
        new RadioTableCellEditor());

    if (tableModel == null || data == null || !data.hasChildNodes()) {
      return;
    }

    list = data.getChildNodes();
    Node item, f;
    Object obj;
    for (int i = 0; i < list.getLength(); i++) {
      item = list.item(i);
      // Children without attributes, such as whitespace text nodes, are skipped.
      if (!item.hasAttributes()) {
        continue;
      }

      Vector rowData = new Vector();

      NamedNodeMap attr = item.getAttributes();
      // Cells are read as f0, f1 and so on, up to the item's attribute count. An item with f0="7"
      // and f2="x" therefore yields the cells "7" and "", and f2 is dropped.
      for (int j = 0; j < attr.getLength(); j++) {
        f = attr.getNamedItem("f" + j);
        obj = (f == null) ? "" : f.getNodeValue();

        if (j < columnClass.size()) {
          String cl = (String) columnClass.elementAt(j);
          if ("java.lang.Boolean".equals(cl)){
            // new Boolean(String) is true only for "true" in any letter case; anything else, an
            // empty string included, gives false.
            obj = new Boolean((String) obj);
          } else if ("seltevo.billing.module.common.table.BGRadio".equals(cl)) {
            obj = new BGRadio((String) obj);
          } else {
            if (!"".equals(cl)) {
              try{
                // For any other class name the text is passed to that class's String constructor;
                // when it has none, the text itself is kept.
                obj = Class.forName(cl).getConstructor(new Class[] {String.class}).newInstance(new Object[] {obj});
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }
        }

        rowData.addElement(obj);
      }

      tableModel.addRow(rowData);
    }
  }

  private void setNewTableModel(){
    // The overrides read editable and columnClass on every call, so entries appended after
    // setModel still take effect.
    tableModel = new DefaultTableModel() {

      public Class getColumnClass(int col) {
        Class columnType = super.getColumnClass(col);

        if (col < BGTable.this.columnClass.size()) {
          try {
            String cl = (String) BGTable.this.columnClass.elementAt(col);
            if (!"".equals(cl)) {
              // An unknown class name is printed and the default from DefaultTableModel, Object,
              // is kept.
              columnType = Class.forName(cl);
            }
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
          }
        }

        return columnType;
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean edit = false;
        if (columnIndex < BGTable.this.editable.size()) {
          edit = ( (Boolean) BGTable.this.editable.elementAt(columnIndex)).
              booleanValue();
        }

        return edit;
      }
    };

    setModel(tableModel);
  }

  /**
   * Возвращает cписок ключей строк с установленой меткой в чекбоксе
   * @param col_1 - номер колонки с данными
   * @param col_2 - номер колонки с чекбоксом
   * @return String ключей через запятую
   */
  public String getValues(int col_1, int col_2) {
    // Keys of checked rows are joined with a trailing comma: rows "3" and "5" checked give "3,5,",
    // and no checked row gives "". col_1 must hold Strings and col_2 non-null Booleans, or the
    // casts fail.
    String id, values = "";
    Boolean b;

    for (int i = 0; i < getRowCount(); i++) {
      id = (String) getBGTableModel().getValueAt(i, col_1);
      b = (Boolean) getBGTableModel().getValueAt(i, col_2);
      if (b.booleanValue()) {
        values += (id + ",");
      }
    }

    return values;
  }

  public String getRadioValue(int col_1, int col_2){
    String value = "";
    // If several rows are selected, the last one's key wins; with none selected the result is "".
    for (int i = 0; i < getRowCount(); ++i) {
      String id = (String) getValueAt(i, col_1);
      BGRadio cellValue = (BGRadio) getValueAt(i, col_2);
      if (cellValue.isSelected()) {
        value = id;
      }
    }
    return value;
  }

  public void setRadioValue(int column, int selectValue){
    int id;
    Object obj;

    for (int i = 0; i < getRowCount(); i++) {
      // Rows whose column-0 key is not a number of 0 or more are left untouched; each other radio
      // is selected exactly when its key equals selectValue.
      id = getRowID(i,-1);
      if (id>=0){
        obj = getBGTableModel().getValueAt(i, column);
        if (obj instanceof BGRadio){
          ((BGRadio)obj).setSelected(id==selectValue);
        }
      }
    }

    revalidate();
  }

  public int getRowID(int row, int default_value){
    // Column 0 must hold a String, which is cast before parsing with default_value as the
    // fallback.
    String s_value = (String) getBGTableModel().getValueAt(row, 0);
    return Utils.parseIntString(s_value, default_value);
  }

  public void setColumnWidth(boolean value) {
    setColumnWidth = value;
  }

  /**
   * Spare width is the viewport width minus the sum of preferred widths. Each pass gives every
   * remaining column an equal share, capped at its max width, and drops columns that reach the
   * max. Example: viewport 500 and columns preferred 100/100 with max 150/1000 give spare 300.
   * Column 0 is offered 150 but stops at 150 wide, and column 1 takes the remaining 250 to end at
   * 350.
   */
  public void doLayout() {
    Container cont = getParent();
    if (cont instanceof JViewport && setColumnWidth ) {
      // Cleared first, so later layouts keep the widths set here.
      setColumnWidth = false;
      JViewport viewport = (JViewport) cont;
      Dimension viewportSize = viewport.getSize();
      int delta = viewportSize.width;
      int w, delta1, delta2, max;

      Vector cols = new Vector();
      for (int i = 0; i < getColumnCount(); i++) {
        tableColumn = getColumnModel().getColumn(i);
        delta -= tableColumn.getPreferredWidth();
        cols.add(tableColumn);
      }
      // Spare width of 1 or less, including a negative value when the columns overflow the
      // viewport, ends the spreading.
      while (delta > 1 && cols.size() != 0) {
        int i = 0;
        while (i < cols.size()) {
          delta1 = delta / (cols.size() - i);
          tableColumn = (TableColumn) cols.elementAt(i);
          w = tableColumn.getPreferredWidth();
          max = tableColumn.getMaxWidth();
          delta2 = max - w;
          // Columns already at their max width are dropped without using a share.
          if (delta2 == 0) {
            cols.removeElementAt(i);
            continue;
          }
          if (delta2 > delta1) {
            tableColumn.setPreferredWidth(w + delta1);
            delta -= delta1;
            i++;
          } else {
            tableColumn.setPreferredWidth(max);
            cols.removeElementAt(i);
            delta -= delta2;
          }
        }
      }
    }
    // Runs in every case; with auto-resize off it applies the preferred widths.
    super.doLayout();
  }
}
