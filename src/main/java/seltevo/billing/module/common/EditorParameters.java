/*
 * Builds a settings tab with three parts: a look-and-feel chooser filled from setup keys, a
 * closed-period date panel and an embedded service config module. setData sends an admin
 * "Parameters" request, puts the returned closeDate value into the date panel when the status
 * check passes, and then refreshes the config module. Editing the date raises a "date" property
 * change, which sends an admin "UpdateCloseDate" request. The apply button passes the chosen
 * look-and-feel class name to the ShellFrame.
 */
package seltevo.billing.module.common;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.services.ServiceConfigModule;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tab with the look and feel choice, the closed period date and the config module.
 */
public class EditorParameters  extends BGTabPanel {
  Node parameters = null;
  Hashtable tabbed = new Hashtable();
  private ServiceConfigModule serviceConfigModule = new ServiceConfigModule();
  private BGControlPanel_09 bGControlPanel_09 = new BGControlPanel_09();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private TitledBorder titledBorder1;
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private JComboBox lookAndFeelBox = new JComboBox();
  private JButton jButton2 = new JButton();
  private JPanel jPanel2 = new JPanel();
  private TitledBorder titledBorder3;
  
  public EditorParameters(JFrame pframe, SetupData setup, String title) {
    // parentFrame and setup must be set before jbInit, which passes both to the config module.
    parentFrame = pframe;
    this.setup = setup;
    tabTitle = title;
    tabID = "editorParameters";
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Reads look.and.feel.0.title and .class, then index 1, and so on, stopping at the first index
    // missing either key; a gap therefore ends the list.
    int n = 0;
    String laf = "look.and.feel.";
    while(true) {
        String title1 = setup.getString(laf+n+".title", null);
        String class1 = setup.getString(laf+n+".class", null);
        if(title1==null || class1==null) break;
        // The class name is stored as the item's object and read back by getObject when the button
        // is pressed.
        lookAndFeelBox.addItem(new ComboBoxItem(class1, title1));
        n++;
    }
    // Runs after the chooser is filled, so the tab opens with current server data.
    setData();
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Вид и поведение ");
    titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Дата закрытого периода ");
    this.setLayout(gridBagLayout1);
    jPanel2.setBorder(titledBorder1);
    jPanel2.setLayout(gridBagLayout3);
    jButton2.setText("Применить");
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    bGControlPanel_09.setShowBorder(true);
    bGControlPanel_09.setTitleBorderName(" Дата закрытого периода ");
    bGControlPanel_09.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        bGControlPanel_09_propertyChange(e);
      }
    });
    this.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(lookAndFeelBox,                      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    jPanel2.add(jButton2,                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    // The config module spans both columns of row 1 and takes all vertical weight, while the date
    // panel sits beside the chooser in row 0.
    this.add(serviceConfigModule,   new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bGControlPanel_09,         new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 60, 0));

    serviceConfigModule.init(parentFrame, setup, 0);
    serviceConfigModule.setModule("config");
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();

    // Only "refresh" is handled; other commands are ignored.
    if("refresh".equals(cmd)) setData();

  }

  public void setDocument(Document dc) {
    // Expects the response to hold a closeDate element whose value attribute is the date text.
    Element closeDate = (Element)Utils.getNode(dc, "closeDate");

    bGControlPanel_09.setDateString(closeDate.getAttribute("value"));
  }

  public void setData() {
    Request rq = new Request();
    rq.setModule("admin");
    rq.setAction("Parameters");

    Document dc = getDocument(rq);

    if(Utils.checkStatus(this, dc)) setDocument(dc);

    // Refreshed whatever the status of the Parameters response.
    serviceConfigModule.setData();
  }

   void jButton2_actionPerformed(ActionEvent e) {
       // Nothing is selected when no look.and.feel entries were found; then nothing is applied.
       ComboBoxItem lookAndFeel = (ComboBoxItem)lookAndFeelBox.getSelectedItem();
       if (lookAndFeel != null) ((ShellFrame)parentFrame).setLookAndFeel((String)lookAndFeel.getObject());
   }

   void bGControlPanel_09_propertyChange(PropertyChangeEvent e) {
    // Only the "date" property sends an update; the reply status is reported through checkStatus.
    if ("date".equals(e.getPropertyName())) {
      Request rq = new Request();
      rq.setModule("admin");
      rq.setAction("UpdateCloseDate");
      rq.setAttribute("key", "KEY_PLACEHOLDER");
      rq.setAttribute("date", bGControlPanel_09.getDateString());

      Utils.checkStatus(this, getDocument(rq));
    }
  }

}
