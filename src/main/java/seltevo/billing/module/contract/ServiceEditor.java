/*
 * Lets the user tie each parameter of a contract to one of its service persons, or leave it free.
 * setData asks the server for a ServiceList document, and setDocument fills the service list and
 * caches every parameter as a Properties object holding id, sid and title. Selecting a service
 * rebuilds the right-hand list from that cache, showing parameters that are free (sid "0") or
 * already tied to the service. Ticking items rewrites the sid of the shared Properties objects.
 * updateData then sends every cached parameter back as id=sid pairs.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceEditor extends BGPanel implements ParameterEditor {

  /**
   * Id attribute of the selected service. It stays null until the first selection, and while it is
   * null addressPanel_propertyChange ignores every event.
   */
  private String service_id=null;
  /**
   * One Properties object per parameter node. The same objects are stored in the right-hand list
   * items under "prop", so ticking an item changes what updateData sends.
   */
  private Vector parameterList=new Vector();

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout serviceLayout = new GridBagLayout();
  BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
  BGTitleBorder bGTitleBorder2 = new BGTitleBorder();
  /**
   * Backing model of serviceList. serviceList_valueChanged re-reads it from the list on each
   * selection, so it follows whatever model the list holds at that moment.
   */
  DefaultListModel listModel = new DefaultListModel();
  JList serviceList = new JList(listModel);
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel servicePanel = new JPanel();
  BGControlPanel_08 addressPanel = new BGControlPanel_08();


  /**
   * jbInit exceptions are printed rather than thrown, so construction always yields a panel,
   * possibly only partly laid out.
   */
  public ServiceEditor() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {

    bGTitleBorder1.setTitle(" Обслуживающие лица ");
    bGTitleBorder2.setTitle(" Адреса ");
    setLayout(gridBagLayout1);
    servicePanel.setLayout(serviceLayout);
    servicePanel.setBorder(bGTitleBorder1);
    addressPanel.setBorder(bGTitleBorder2);
    // Item ticks in the right-hand list reach this panel as property changes and are handled in
    // addressPanel_propertyChange.
    addressPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
              addressPanel_propertyChange(e);
            }
          });
    jScrollPane1.setMinimumSize(new Dimension(200, 131));
    jScrollPane1.setPreferredSize(new Dimension(200, 131));
    serviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    serviceList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
              serviceList_valueChanged(e);
            }
          });
    // The service panel has weightx 0 and the parameter panel weightx 1, so all extra width goes
    // to the parameter panel and the service list keeps its 200-pixel scroll pane width.
    add(servicePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    servicePanel.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(serviceList, null);
    add(addressPanel, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }
  /**
   * Sends the panel's module, the contract cid and the parameter id as "pid", then hands the
   * response to setDocument.
   */
  public void setData() {
    Request request=new Request();
    request.setModule(module);
    request.setAction("ServiceList");
    request.setContractID(cid);
    request.setAttribute("pid", id);
    setDocument(getDocument(request));
  }
  public void setDocument(Document doc) {
    // If the status check fails, nothing is touched and the previous list and cache remain.
    if(Utils.checkStatus(this, doc)) {
      Utils.buildList(serviceList, Utils.getNode(doc, "serviceList"));
      // The cache and the right-hand list are reset together, so parameters from an earlier
      // document are neither shown nor sent by updateData.
      parameterList=new Vector();
      addressPanel.getList().setModel(new DefaultListModel());
      Node node=Utils.getNode(doc, "parameterList");
      if(node!=null && node.hasChildNodes()) {
        Node item;
        Properties prop;
        NodeList list=node.getChildNodes();
        // Every child node becomes an entry, with no node-type filter. A missing sid is stored as
        // "0", which marks the parameter as free.
        for(int i=0; i<list.getLength(); i++) {
          item=list.item(i);
          prop=new Properties();
          prop.setProperty("id", Utils.getAttributeValue(item, "id", null));
          prop.setProperty("sid", Utils.getAttributeValue(item, "sid", "0"));
          prop.setProperty("title", Utils.getAttributeValue(item, "title", null));
          parameterList.addElement(prop);
        }
      }
    }
  }

  void serviceList_valueChanged(ListSelectionEvent e) {
    listModel=(DefaultListModel)serviceList.getModel();
    if(!serviceList.isSelectionEmpty()) {
      // The list allows single selection only, so the minimum index is the one selected row.
      int index=serviceList.getMinSelectionIndex();
      ListItem li=(ListItem)listModel.elementAt(index);
      service_id=(String)li.getAttribute("id");
      if(service_id!=null && parameterList!=null && parameterList.size()>0) {
        Properties prop;
        ListItem item;
        DefaultListModel model=new DefaultListModel();
        String sid;
        boolean check;
        for(int i=0; i<parameterList.size(); i++) {
          prop=(Properties)parameterList.elementAt(i);
          sid=prop.getProperty("sid", null);
          check=service_id.equals(sid);
          // A sid equal to the selected service gives a checked item, "0" gives an unchecked one,
          // and parameters tied to other services are hidden. Example: selected service "5" and
          // cached sids "5", "0", "7" give two items, the first checked.
          if(sid==null || check || "0".equals(sid)) {
            item=new ListItem(prop.getProperty("title", "-"), check);
            item.setAttribute("prop", prop);
            model.addElement(item);
          }
        }
        // When the cache is empty or the service has no id, the list keeps its earlier model,
        // which setDocument has already emptied.
        addressPanel.getList().setModel(model);
      }
    }
  }
  /**
   * Rewrites the sid of every shown item, not only the changed one. A checked item gets the
   * selected service id, an unchecked one gets "0". Hidden parameters keep their sid.
   */
  void addressPanel_propertyChange(PropertyChangeEvent e) {
    if(service_id==null) return;
    if("itemChange".equals(e.getPropertyName())) {
      Properties prop;
      ListItem item;
      DefaultListModel model=(DefaultListModel)addressPanel.getList().getModel();
      for(int i=0; i<model.getSize(); i++) {
        item=(ListItem)model.getElementAt(i);
        prop=(Properties)item.getAttribute("prop");
        prop.setProperty("sid", (item.isSelected()?service_id:"0"));
      }
    }
  }

  /**
   * Serialises the whole cache, hidden parameters included. Example: id 3 with sid 5 and id 4 with
   * sid 0 give "3=5;4=0;". The method returns the status check of the server reply.
   */
  public boolean updateData() {
    Properties prop;
    StringBuffer buf=new StringBuffer();
    for(int i=0;i<parameterList.size();i++){
       prop=(Properties)parameterList.elementAt(i);
       buf.append(prop.getProperty("id"));
       buf.append("=");
       buf.append(prop.getProperty("sid"));
       buf.append(";");
    }
    Request request=new Request();
    request.setModule(module);
    request.setAction("UpdateServiceInfo");
    request.setAttribute("pid", id);
    request.setContractID(cid);
    request.setAttribute("value", buf.toString());
    return Utils.checkStatus(parentFrame, getDocument(request));
  }
}
