/*
 * Edits a contract's postal address as a panel of titled fields: city and street combo boxes,
 * house, frac, flat, pod, floor and comment inputs, plus read-only index, area and quarter fields
 * that the server fills. setData requests the stored address and hands the reply to setDocument,
 * which fills the combo models and fields. updateData resolves the house, then posts the edited
 * values back. A city or street change, Enter in house or frac, and focus loss from either all run
 * getArea, which asks the server for the house and keeps its id in hid for updateData to send.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.IntTextField;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements ParameterEditor through updateData and setData. The module, id, cid and parentFrame
 * values used in requests are not declared here, so they come from its supertypes.
 */
public class AddressEditor extends BGPanel implements ParameterEditor
{
  /**
   * One layout per container, assigned in jbInit; gridBagLayout1 lays out the editor itself.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  GridBagLayout gridBagLayout8 = new GridBagLayout();
  GridBagLayout gridBagLayout9 = new GridBagLayout();
  GridBagLayout gridBagLayout10 = new GridBagLayout();
  GridBagLayout gridBagLayout11 = new GridBagLayout();
  GridBagLayout gridBagLayout12 = new GridBagLayout();
  GridBagLayout gridBagLayout13 = new GridBagLayout();
  GridBagLayout gridBagLayout14 = new GridBagLayout();
  GridBagLayout gridBagLayout15 = new GridBagLayout();
  GridBagLayout gridBagLayout16 = new GridBagLayout();

  /**
   * Title borders for the field panels; jbInit sets their titles and attaches them to the panels
   * that wrap the matching fields.
   */
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder3 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder4 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder5 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder6 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder7 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder8 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder9 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder10 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder11 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder12 = new BGTitleBorder();

  BGTitleBorder bGTitleBorder13 = new BGTitleBorder();
  JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * City and street items are ComboBoxItem objects whose getObject value is the id that getArea
   * sends and setDocument matches; index 0 counts as no selection everywhere below.
   */
  BGComboBox city = new BGComboBox();
  BGComboBox street = new BGComboBox();
  JTextArea comment = new JTextArea();
  JPanel jPanel8 = new JPanel();
  JPanel fracPanel = new JPanel();
  JPanel areaPanel = new JPanel();
  JPanel cityPanel = new JPanel();
  JPanel streetPanel = new JPanel();
  JPanel housePanel = new JPanel();
  JPanel flatPanel = new JPanel();
  JPanel quarterPanel = new JPanel();
  JPanel podPanel = new JPanel();
  JPanel floorPanel = new JPanel();
  JPanel commentPanel = new JPanel();
  IntTextField house = new IntTextField();
  IntTextField flat = new IntTextField();
  IntTextField pod = new IntTextField();
  JTextField frac = new JTextField();
  IntTextField floor = new IntTextField();
  JPanel jPanel1 = new JPanel();
  /**
   * index, area and quarter are made read-only in jbInit, so their text changes only through
   * setDocument and getArea.
   */
  JTextField index = new JTextField();
  JTextField area = new JTextField();
  JTextField quarter = new JTextField();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();

  /**
   * Id of the resolved house. It is 0 when updateData finds city or street at index 0, and -1 when
   * no lookup has succeeded or the inputs are incomplete. Otherwise it holds the value parsed from
   * the server's hid attribute.
   */
  private int hid;

  public AddressEditor()
  {
    // An exception from jbInit is printed and swallowed, so the editor is still created, possibly
    // with only part of its layout built.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Sets titles and sizes, wires listeners and nests each field in a titled panel inside jPanel8,
   * which fills the editor. In jPanel8, row 0 holds city, street and index; row 1 holds area and
   * the house/frac/flat strip; row 2 holds quarter and the comment, which spans rows 2 to 3 and
   * takes the vertical weight; row 3 holds the pod/floor strip.
   */
  private void jbInit() throws Exception
  {
    bGTitleBorder1.setTitle(" Район ");
    bGTitleBorder2.setTitle(" Дробь ");
    bGTitleBorder3.setTitle(" Индекс ");
    bGTitleBorder4.setTitle(" Комментарий ");
    bGTitleBorder5.setTitle(" Город ");
    bGTitleBorder6.setTitle(" Улица ");
    bGTitleBorder7.setTitle(" Дом ");
    bGTitleBorder8.setTitle(" Корпус ");
    bGTitleBorder9.setTitle(" Квартира ");
    bGTitleBorder10.setTitle(" Квартал ");
    bGTitleBorder11.setTitle(" Подъезд ");
    bGTitleBorder12.setTitle(" Этаж ");
    bGTitleBorder13.setTitle(" Комментарий ");
    setLayout(gridBagLayout1);
    jPanel8.setLayout(gridBagLayout3);
    fracPanel.setLayout(gridBagLayout6);
    areaPanel.setLayout(gridBagLayout9);
    cityPanel.setLayout(gridBagLayout5);
    streetPanel.setLayout(gridBagLayout2);
    housePanel.setLayout(gridBagLayout4);
    flatPanel.setLayout(gridBagLayout8);
    quarterPanel.setLayout(gridBagLayout11);
    podPanel.setLayout(gridBagLayout12);
    floorPanel.setLayout(gridBagLayout13);
    commentPanel.setLayout(gridBagLayout14);

    cityPanel.setBorder(bGTitleBorder5);
    areaPanel.setBorder(bGTitleBorder1);
    streetPanel.setBorder(bGTitleBorder6);
    housePanel.setBorder(bGTitleBorder7);
    fracPanel.setBorder(bGTitleBorder2);
    flatPanel.setBorder(bGTitleBorder9);
    quarterPanel.setBorder(bGTitleBorder10);
    podPanel.setBorder(bGTitleBorder11);
    floorPanel.setBorder(bGTitleBorder12);
    commentPanel.setBorder(bGTitleBorder13);
    comment.setMinimumSize(new Dimension(70, 36));
    comment.setText("");
    comment.setLineWrap(true);
    comment.setRows(2);
    comment.setWrapStyleWord(true);
    city.setMinimumSize(new Dimension(110, 25));
    city.setPreferredSize(new Dimension(110, 25));
    city.setActionCommand("comboBoxChanged");
    // Both combo boxes send item events to StateChanged, so a selection change made by the user or
    // by setDocument can start a server lookup.
    city.addItemListener(new ItemListener()
    {

      public void itemStateChanged(ItemEvent e)
      {
        StateChanged(e);
      }

      });
    house.setMinimumSize(new Dimension(4, 24));
    house.setPreferredSize(new Dimension(59, 24));
    // House and frac share the focus and Enter handlers, so leaving or confirming either one
    // resolves the house again from the current house and frac text.
    house.addFocusListener(new FocusAdapter()
    {

      public void focusLost(FocusEvent e)
      {
        house_focusLost(e);
      }

      });
    house.addKeyListener(new KeyAdapter()
    {

      public void keyPressed(KeyEvent e)
      {
        house_keyPressed(e);
      }

      });
    frac.setMinimumSize(new Dimension(4, 24));
    frac.setPreferredSize(new Dimension(4, 24));
    frac.setColumns(5);
    frac.setHorizontalAlignment(SwingConstants.CENTER);
    frac.addFocusListener(new FocusAdapter()
    {

      public void focusLost(FocusEvent e)
      {
        house_focusLost(e);
      }

      });
    frac.addKeyListener(new KeyAdapter()
    {

      public void keyPressed(KeyEvent e)
      {
        house_keyPressed(e);
      }

      });
    pod.setMinimumSize(new Dimension(4, 24));
    pod.setPreferredSize(new Dimension(59, 24));
    floor.setMinimumSize(new Dimension(4, 24));
    floor.setPreferredSize(new Dimension(59, 24));
    flat.setMinimumSize(new Dimension(4, 24));
    flat.setPreferredSize(new Dimension(59, 24));
    jPanel1.setLayout(gridBagLayout10);
    jPanel1.setBorder(bGTitleBorder3);
    index.setEnabled(true);
    index.setMinimumSize(new Dimension(114, 24));
    index.setPreferredSize(new Dimension(114, 24));
    index.setEditable(false);
    index.setText("");
    index.setColumns(10);
    index.setHorizontalAlignment(SwingConstants.CENTER);
    jScrollPane2.setMinimumSize(new Dimension(22, 39));
    jPanel2.setLayout(gridBagLayout15);
    jPanel3.setLayout(gridBagLayout16);
    street.addItemListener(new ItemListener()
    {

      public void itemStateChanged(ItemEvent e)
      {
        StateChanged(e);
      }

      });
    area.setEditable(false);
    quarter.setEditable(false);
    jPanel8.add(cityPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(jPanel8, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    cityPanel.add(city, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(quarterPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    quarterPanel.add(quarter, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(areaPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    areaPanel.add(area, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(streetPanel, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    streetPanel.add(street, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(jPanel1, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(index, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(jPanel3, new GridBagConstraints(3, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(housePanel, new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    housePanel.add(house, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel3.add(fracPanel, new GridBagConstraints(1, 0, 1, 1, 0.25, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    fracPanel.add(frac, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel3.add(flatPanel, new GridBagConstraints(3, 0, 1, 1, 0.25, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    flatPanel.add(flat, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(commentPanel, new GridBagConstraints(3, 2, 2, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    commentPanel.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(jPanel2, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(podPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    podPanel.add(pod, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel2.add(floorPanel, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    floorPanel.add(floor, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    // The text area is shown through the scroll pane's viewport, so long comments scroll inside
    // commentPanel instead of growing it.
    jScrollPane2.getViewport().add(comment, null);
  }

  public boolean updateData()
  {
    // With city or street at index 0, the address is saved without a house (hid 0) and no lookup
    // runs. Otherwise getArea runs again even if hid is already set, so the saved id matches the
    // current inputs. A -1 result shows an error dialog and returns false before any request is
    // built.
    if (city.getSelectedIndex()==0 || street.getSelectedIndex()==0) hid = 0; else
    {
      getArea();
      if (hid==-1)
      {
        JOptionPane.showMessageDialog(parentFrame,"Такого дома нет в справочнике","Сообщение",JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    // Numeric fields are sent as trimmed text, so an empty field goes as an empty string; address
    // is the joined string built by getAddress.
    Request request = new Request();
    request.setModule(module);
    request.setAction("UpdateAddressInfo");

    request.setAttribute("pid",id);
    request.setContractID(cid);
    request.setAttribute("hid",hid);
    request.setAttribute("flat",flat.getText().trim());
    request.setAttribute("pod",pod.getText().trim());
    request.setAttribute("floor",floor.getText().trim());
    request.setAttribute("address",getAddress());
    request.setAttribute("comment",comment.getText().trim());

    // True only when Utils.checkStatus accepts the server's reply to UpdateAddressInfo.
    return Utils.checkStatus(parentFrame,getDocument(request));

  }

  public void setData()
  {
    // Fetches the stored address for contract cid and parameter id and passes the reply straight
    // to setDocument.
    Request request=new Request();
    request.setModule(module);
    request.setAction("AddressInfo");
    request.setContractID(cid);
    request.setAttribute("pid",id);
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc)
  {
    // A rejected reply changes nothing, so the fields and hid keep their previous values.
    if (Utils.checkStatus(this,doc))
    {
      // The models are replaced before the selection loops below, which search them.
      city.setModel(Utils.buildComboBox(Utils.getNode(doc,"cities"),null));
      street.setModel(Utils.buildComboBox(Utils.getNode(doc,"streets"),null));

      Node address = Utils.getNode(doc,"address");

      index.setText(Utils.getAttributeValue(address,"index",""));
      house.setText(Utils.getAttributeValue(address,"house",""));
      frac.setText(Utils.getAttributeValue(address,"frac",""));
      flat.setText(Utils.getAttributeValue(address,"flat",""));
      pod.setText(Utils.getAttributeValue(address,"pod",""));
      floor.setText(Utils.getAttributeValue(address, "floor", ""));
      comment.setText(Utils.getAttributeValue(address,"comment",""));
      area.setText(Utils.getAttributeValue(address,"area",""));
      quarter.setText(Utils.getAttributeValue(address,"quarter",""));
      // hid defaults to -1 when the attribute is absent; a non-numeric value makes parseInt throw
      // NumberFormatException.
      String cityid = Utils.getAttributeValue(address,"cityid","0");
      hid = Integer.parseInt(Utils.getAttributeValue(address,"hid","-1"));

      // Selects the first city whose item object, as a string, equals cityid; for example, cityid
      // "12" selects the item whose object prints as 12. With no match, the model keeps its own
      // selection. A selection here can reach StateChanged, which may call getArea and overwrite
      // hid, area, quarter and index with a fresh lookup.
      for (int i=0;i<city.getItemCount();i++)
      {
        ComboBoxItem item = (ComboBoxItem) city.getItemAt(i);
        if (cityid.equals(item.getObject().toString())) { city.setSelectedIndex(i);break;}
      }
      // Same matching for the street; by now the city is selected, so a street selection here with
      // house text present can trigger getArea.
      String streetid = Utils.getAttributeValue(address,"streetid","0");
      for (int i=0;i<street.getItemCount();i++)
      {
        ComboBoxItem item = (ComboBoxItem) street.getItemAt(i);
        if (streetid.equals(item.getObject().toString())) { street.setSelectedIndex(i);break;}
      }
    }
  }

  /**
   * Joins index, city, area, quarter, street, then labelled house, frac, pod, floor and flat into
   * one comma-separated string. Empty fields are not skipped: each keeps its separator and label
   * prefix, so an empty frac still adds ", " plus its label with nothing after it.
   */
  private String getAddress()
  {
    StringBuffer address = new StringBuffer();
    String separator=", ";
    address.append(index.getText().trim());
    // Uses the combo item's toString, its display text, not the id.
    address.append(separator).append(city.getSelectedItem().toString());
    address.append(separator).append(area.getText());
    address.append(separator).append(quarter.getText());
    address.append(separator).append(street.getSelectedItem().toString());
    address.append(separator).append("д. ").append(house.getText());
    address.append(separator).append("др. ").append(frac.getText().trim());
    address.append(separator).append("подъезд ").append(pod.getText());
    address.append(separator).append("этаж ").append(floor.getText());
    address.append(separator).append("кв. ").append(flat.getText().trim());

    return address.toString();
  }
  /**
   * Sends the selected city and street ids with the house and frac text. On success it copies
   * area, quarter and index from the reply, with index read from box_index, and parses hid with a
   * default of -1. On a rejected reply hid becomes -1 and the shown fields keep their old text.
   */
  private void getArea()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("getArea");
    request.setAttribute("cityid",((ComboBoxItem)city.getSelectedItem()).getObject());
    request.setAttribute("streetid",((ComboBoxItem)street.getSelectedItem()).getObject());
    request.setAttribute("house",house.getText());
    request.setAttribute("frac",frac.getText());

    Document doc = getDocument(request);
    if (Utils.checkStatus(this, doc))
    {
      Node address = Utils.getNode(doc,"address");
      area.setText(Utils.getAttributeValue(address,"area",""));
      quarter.setText(Utils.getAttributeValue(address,"quarter",""));
      index.setText(Utils.getAttributeValue(address,"box_index",""));
      hid = Integer.parseInt(Utils.getAttributeValue(address,"hid","-1"));
    }
    else hid = -1;
  }
  /**
   * Only a SELECTED event, with city and street past index 0 and non-empty house text, triggers a
   * lookup. Any other event, including a DESELECTED event for the previous item, resets hid to -1,
   * so a changed selection is resolved again by the SELECTED event that follows.
   */
  void StateChanged(ItemEvent e)
  {
    if (e.getStateChange()==ItemEvent.SELECTED && city.getSelectedIndex()!=0 && street.getSelectedIndex()!=0 && !"".equals(house.getText()))
    {
      getArea();
    } else hid = -1;
  }

  /**
   * Only Enter starts a lookup; other keys leave hid untouched. Apart from this key check, the
   * rule matches house_focusLost.
   */
  void house_keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() != KeyEvent.VK_ENTER) return;

    if (city.getSelectedIndex()!=0 && street.getSelectedIndex()!=0 && !"".equals(house.getText()))
    {
      getArea();
    } else hid = -1;
  }

  /**
   * Runs on focus loss from house or frac. The house check does not trim, so text of only spaces
   * still starts a lookup, while empty text resets hid to -1.
   */
  void house_focusLost(FocusEvent e)
  {
    if (city.getSelectedIndex()!=0 && street.getSelectedIndex()!=0 && !"".equals(house.getText()))
    {
      getArea();
    } else hid = -1;
  }

}
