/*
 * Swing panel for editing one address: city, area, street and quarter are picked from combo boxes,
 * while house, frac, korpus, flat, pod, floor and a comment are typed in. setData passes an
 * "AddressInfo" Request to getDocument and hands the reply to setDocument, which refills the combo
 * models and fields and selects the stored ids. updateData sends every field back under
 * "UpdateAddressInfo", together with a joined text form built by getAddress. The module, mid, id,
 * cid and parentFrame values and getDocument are inherited from ServiceSubPropertiesPanel.
 */
package seltevo.billing.module.common;

import seltevo.billing.module.services.ServiceSubPropertiesPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SPP_Address extends ServiceSubPropertiesPanel
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  GridBagLayout gridBagLayout7 = new GridBagLayout();
  GridBagLayout gridBagLayout8 = new GridBagLayout();
  GridBagLayout gridBagLayout9 = new GridBagLayout();
  /**
   * The named layouts and title borders pair one-to-one with the sub-panels below, each of which
   * wraps a single input.
   */
  GridBagLayout streetGB       = new GridBagLayout();
  GridBagLayout houseGB        = new GridBagLayout();
  GridBagLayout korpusGB       = new GridBagLayout();
  GridBagLayout flatGB         = new GridBagLayout();
  GridBagLayout quarterGB      = new GridBagLayout();
  GridBagLayout podGB          = new GridBagLayout();
  GridBagLayout floorGB        = new GridBagLayout();
  GridBagLayout commentGB      = new GridBagLayout();


  protected BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder fracTB                   = new BGTitleBorder();
  BGTitleBorder bGTitleBorder4           = new BGTitleBorder();
  BGTitleBorder bGTitleBorder5           = new BGTitleBorder();
  BGTitleBorder bGTitleBorder6           = new BGTitleBorder();
  BGTitleBorder streetTB                 = new BGTitleBorder();
  BGTitleBorder houseTB                  = new BGTitleBorder();
  BGTitleBorder korpusTB                 = new BGTitleBorder();
  BGTitleBorder flatTB                   = new BGTitleBorder();
  BGTitleBorder quarterTB                = new BGTitleBorder();
  BGTitleBorder podTB                    = new BGTitleBorder();
  BGTitleBorder floorTB                  = new BGTitleBorder();
  BGTitleBorder commentTB                = new BGTitleBorder();

  /**
   * setDocument replaces the combo models wholesale; updateData casts each selected item to
   * ComboBoxItem and sends its getObject() as the id.
   */
  JComboBox city = new JComboBox();
  JComboBox area = new JComboBox();
  JComboBox street = new JComboBox();
  JComboBox quarter = new JComboBox();
  JTextArea comment = new JTextArea();

  JPanel jPanel8 = new JPanel();
  JPanel fracPanel = new JPanel();
  JPanel areaPanel = new JPanel();
  JPanel cityPanel = new JPanel();
  JPanel streetPanel = new JPanel();
  JPanel housePanel = new JPanel();
  JPanel korpusPanel = new JPanel();
  JPanel flatPanel = new JPanel();
  JPanel quarterPanel = new JPanel();
  JPanel podPanel = new JPanel();
  JPanel floorPanel = new JPanel();
  JPanel commentPanel = new JPanel();

  IntTextField house = new IntTextField();
  IntTextField flat = new IntTextField();
  IntTextField pod = new IntTextField();
  JTextField frac = new JTextField();
  IntTextField korpus = new IntTextField();
  IntTextField floor = new IntTextField();
  JScrollPane jScrollPane1 = new JScrollPane();

  /**
   * Exceptions from jbInit are printed and swallowed, so construction does not fail on them but
   * may leave a partly built panel.
   */
  public SPP_Address()
  {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets titles and sizes and the GridBag placement of each sub-panel. jPanel8 holds a five-column
   * grid: row 0 has city (columns 0–1) and street (2–4); row 1 has area (0–1), then house, frac
   * and korpus; row 2 has quarter, pod, floor and flat in columns 0, 2, 3 and 4; row 3 has the
   * comment across all five.
   */
  private void jbInit() throws Exception {
    bGTitleBorder1.setTitleName(" Район ");
    fracTB.setTitle(" Дробь ");
    bGTitleBorder4.setTitle(" Комментарий ");
    bGTitleBorder5.setTitle(" Город ");
    bGTitleBorder6.setTitle(" Пароль ");
    streetTB.setTitle(" Улица ");
    houseTB.setTitle(" Дом ");
    korpusTB.setTitle(" Корпус ");
    flatTB.setTitle(" Квартира ");
    quarterTB.setTitle(" Квартал ");
    podTB.setTitle(" Подъезд ");
    floorTB.setTitle(" Этаж ");
    commentTB.setTitle(" Комментарий ");
    city.setMinimumSize(new Dimension(110, 25));
    city.setPreferredSize(new Dimension(110, 25));
    this.setLayout(gridBagLayout1);
    jPanel8.setLayout(gridBagLayout3);
    fracPanel.setLayout(gridBagLayout6);
    areaPanel.setLayout(gridBagLayout9);
    cityPanel.setLayout(gridBagLayout5);
    streetPanel.setLayout(streetGB);
    housePanel.setLayout(houseGB);
    korpusPanel.setLayout(korpusGB);
    flatPanel.setLayout(flatGB);
    quarterPanel.setLayout(quarterGB);
    podPanel.setLayout(podGB);
    floorPanel.setLayout(floorGB);
    commentPanel.setLayout(commentGB);

    cityPanel.setBorder(bGTitleBorder5);
    areaPanel.setBorder(bGTitleBorder1);
    streetPanel.setBorder(streetTB);
    housePanel.setBorder(houseTB);
    fracPanel.setBorder(fracTB);
    korpusPanel.setBorder(korpusTB);
    flatPanel.setBorder(flatTB);
    quarterPanel.setBorder(quarterTB);
    podPanel.setBorder(podTB);
    floorPanel.setBorder(floorTB);
    commentPanel.setBorder(commentTB);

    // Three rows with word wrap: long comments break at word boundaries and grow downward inside
    // jScrollPane1 rather than widening the panel.
    comment.setText("");
    comment.setLineWrap(true);
    comment.setRows(3);
    comment.setWrapStyleWord(true);

    // A minimum width of 4 lets the fields shrink almost to nothing when GridBag falls back to
    // minimum sizes. A preferred width of 59 sets their normal size, while frac prefers only 4 and
    // widens only through its weightx of 1.0.
    house.setMinimumSize(new Dimension(4, 24));
    house.setPreferredSize(new Dimension(59, 24));
    frac.setMinimumSize(new Dimension(4, 24));
    frac.setPreferredSize(new Dimension(4, 24));
    frac.setHorizontalAlignment(SwingConstants.CENTER);
    korpus.setMinimumSize(new Dimension(4, 24));
    korpus.setPreferredSize(new Dimension(59, 24));
    pod.setMinimumSize(new Dimension(4, 24));
    pod.setPreferredSize(new Dimension(59, 24));
    floor.setMinimumSize(new Dimension(4, 24));
    floor.setPreferredSize(new Dimension(59, 24));
    flat.setMinimumSize(new Dimension(4, 24));
    flat.setPreferredSize(new Dimension(59, 24));

    jPanel8.add(cityPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // As the only child, with positive weights and fill BOTH, jPanel8 takes all of this panel's
    // space.
    this.add(jPanel8, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0
      ,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Every input sits in its own bordered panel with insets 0,5,5,5 and fill BOTH, so the title
    // border frames it with a 5-pixel margin on the left, right and bottom.
    cityPanel.add(city, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(korpusPanel, new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    korpusPanel.add(korpus, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(quarterPanel,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    quarterPanel.add(quarter, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(podPanel, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    podPanel.add(pod, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(floorPanel, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    floorPanel.add(floor, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    // The house panel has weightx 0.0, but its column still widens: podPanel in the same column 2
    // has 1.0, and GridBag gives a column the largest weight among its cells.
    jPanel8.add(housePanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    housePanel.add(house, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

    jPanel8.add(flatPanel, new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel8.add(commentPanel,  new GridBagConstraints(0, 3, 5, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    commentPanel.add(jScrollPane1,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    // Adding to the viewport makes comment the scrolled view of jScrollPane1.
    jScrollPane1.getViewport().add(comment, null);

    flatPanel.add(flat, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(areaPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    areaPanel.add(area, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel8.add(streetPanel, new GridBagConstraints(2, 0, 3, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    streetPanel.add(street, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    // Anchor SOUTH has no visible effect here, because fill BOTH already stretches frac's panel
    // over its whole cell.
    jPanel8.add(fracPanel, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
      ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    fracPanel.add(frac, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
  }

  /**
   * Packs the ids of the four selected combo items, the typed fields and the joined text from
   * getAddress into one request, and returns what Utils.checkStatus reports for the reply
   * document, with parentFrame passed to it.
   */
  public boolean updateData() {
    Request request = new Request();
    request.setModule(module);
    request.setAction("UpdateAddressInfo");
    request.setModuleID(mid);
    request.setAttribute("lid", String.valueOf(id));
    // Unlike setData, this request also carries cid through setContractID.
    request.setContractID(cid);
    // Each combo must have a selected item: with none, getSelectedItem returns null and the
    // getObject call throws NullPointerException.
    request.setAttribute("cityid", ((ComboBoxItem)city.getSelectedItem()).getObject());
    request.setAttribute("areaid", ((ComboBoxItem)area.getSelectedItem()).getObject());
    request.setAttribute("streetid", ((ComboBoxItem)street.getSelectedItem()).getObject());
    request.setAttribute("house", house.getText());
    // frac and comment are trimmed; house, korpus, flat, pod and floor go out exactly as typed.
    request.setAttribute("frac", frac.getText().trim());
    request.setAttribute("korpus", korpus.getText());
    request.setAttribute("flat", flat.getText());
    request.setAttribute("quarterid", ((ComboBoxItem)quarter.getSelectedItem()).getObject());
    request.setAttribute("pod", pod.getText());
    request.setAttribute("floor", floor.getText());
    request.setAttribute("address", getAddress());
    request.setAttribute("comment", comment.getText().trim());
    return Utils.checkStatus(parentFrame, getDocument(request));
  }

  /**
   * Requests "AddressInfo" with lid set to id and feeds the reply straight into setDocument, so
   * loading and display happen in one call.
   */
  public void setData() {
    Request request = new Request();
    request.setModule(module);
    request.setAction("AddressInfo");
    request.setAttribute("lid", String.valueOf(id));
    request.setModuleID(mid);
    setDocument(getDocument(request));
  }

  /**
   * A document is applied only when Utils.checkStatus passes; otherwise every field keeps its
   * current content. The models are replaced before the selection loops because those loops index
   * into the new items.
   */
  public void setDocument(Document doc) {
    if (Utils.checkStatus(this, doc)) {
      city.setModel(Utils.buildComboBox(Utils.getNode(doc, "cities"), null));
      street.setModel(Utils.buildComboBox(Utils.getNode(doc, "streets"), null));
      area.setModel(Utils.buildComboBox(Utils.getNode(doc, "areas"), null));
      quarter.setModel(Utils.buildComboBox(Utils.getNode(doc, "quarters"), null));
      Node address = Utils.getNode(doc, "address");
      // Each text field is overwritten from the address node, with "" passed as the default, so
      // text left over from an earlier address is replaced as well.
      house.setText(Utils.getAttributeValue(address, "house", ""));
      frac.setText(Utils.getAttributeValue(address, "frac", ""));
      korpus.setText(Utils.getAttributeValue(address, "korpus", ""));
      flat.setText(Utils.getAttributeValue(address, "flat", ""));
      pod.setText(Utils.getAttributeValue(address, "pod", ""));
      floor.setText(Utils.getAttributeValue(address, "floor", ""));
      comment.setText(Utils.getAttributeValue(address, "comment", ""));

      // The stored id is compared with each item's getObject().toString(), and the first match is
      // selected before the loop stops. For example, cityid "12" selects the item whose object
      // prints as "12". A missing id falls back to "0", and when nothing matches the combo keeps
      // whatever selection its new model started with.
      String cityid = Utils.getAttributeValue(address, "cityid", "0");
      ComboBoxItem item;
      for (int i = 0; i < city.getItemCount(); i++) {
        item = (ComboBoxItem)city.getItemAt(i);
        if (cityid.equals(item.getObject().toString())) { city.setSelectedIndex(i); break; }
      }

      // The same lookup repeats for area, street and quarter, each with its own id attribute.
      String areaid = Utils.getAttributeValue(address, "areaid", "0");
      for (int i = 0; i < area.getItemCount(); i++) {
        item = (ComboBoxItem)area.getItemAt(i);
        if (areaid.equals(item.getObject().toString())) { area.setSelectedIndex(i); break; }
      }

      String streetid = Utils.getAttributeValue(address, "streetid", "0");
      for (int i = 0; i < street.getItemCount(); i++) {
        item = (ComboBoxItem)street.getItemAt(i);
        if (streetid.equals(item.getObject().toString())) { street.setSelectedIndex(i); break; }
      }

      String quarterid = Utils.getAttributeValue(address, "quarterid", "0");
      for (int i = 0; i < quarter.getItemCount(); i++) {
        item = (ComboBoxItem)quarter.getItemAt(i);
        if (quarterid.equals(item.getObject().toString())) { quarter.setSelectedIndex(i); break; }
      }
    }
  }

  /**
   * Joins the ten parts in a fixed order, with " , " between them and none at the ends. An empty
   * field still keeps its separators: city A, area B, street S, house 5, empty frac, korpus 1,
   * flat 10, pod 2, floor 3 and quarter Q give "A , B , S , 5 ,  , 1 , 10 , 2 , 3 , Q".
   */
  private String getAddress() {
    StringBuffer address = new StringBuffer();
    String separator = " , ";
    address.append(city.getSelectedItem().toString()).append(separator);
    address.append(area.getSelectedItem().toString()).append(separator);
    address.append(street.getSelectedItem().toString()).append(separator);
    address.append(house.getText()).append(separator);
    address.append(frac.getText().trim()).append(separator);
    address.append(korpus.getText()).append(separator);
    address.append(flat.getText()).append(separator);
    address.append(pod.getText()).append(separator);
    address.append(floor.getText()).append(separator);
    address.append(quarter.getSelectedItem().toString());
    return address.toString();
  }
}
