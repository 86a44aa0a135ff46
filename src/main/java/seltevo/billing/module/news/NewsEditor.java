/*
 * Lists news items fetched from the server and edits one item at a time inside a tab of the shell
 * frame. setData sends a "ListNews" request and fills the list. Picking an item, or calling
 * editItem or newItem, stores its id in nid, and setNewsData then loads that item with a
 * "NewsInfo" request into the title, date and source fields. The button panel's OK command sends
 * "UpdateNewsInfo" for the same nid and reloads the list. The right side switches between a hint
 * card and the editor card, and every load, reset and save reads nid at call time, so nid must be
 * set before any of them runs.
 */
package seltevo.billing.module.news;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_09;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsEditor extends BGTabPanel {

    /**
     * Id of the item shown in the editor; it is empty until the first selection and "new" after
     * newItem, and it is sent unchanged as the "nid" attribute.
     */
    private String nid = "";

    /**
     * Date editor placed beside the title; setNewsData writes into it and the OK handler reads its
     * date string back.
     */
    BGControlPanel_09 bGControlPanel_09 = new BGControlPanel_09();
    /**
     * Button panel under the editor; its action commands ("ok", "reset", "cancel", "help") are
     * dispatched in bGControlPanel_02_actionPerformed.
     */
    BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane3 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JEditorPane htmlPane = new JEditorPane();
    JTextField newsTitle = new JTextField();
    CardLayout cardLayout1 = new CardLayout();
    JSplitPane jSplitPane = new JSplitPane();
    JTextArea source = new JTextArea();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel7 = new JPanel();
    JPanel jPanel6 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel9 = new JPanel();
    JList newsList = new JList<>();
    JLabel jLabel1 = new JLabel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;

    /**
     * The tab fields are assigned before jbInit and setData, which use module for their requests.
     * A layout failure is only printed, so the list is still loaded afterwards.
     */
    public NewsEditor(JFrame parentFrame, SetupData setup) {
        this.parentFrame = parentFrame;
        this.setup = setup;
        this.tabTitle = "Редактор новостей";
        this.tabID = "newsEditor";
        this.module = "news";

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setData();
    }

    /**
     * Builds the split view. The list sits in a scroll pane on the left, and jPanel2 on the right
     * holds two cards: "info" with a hint label and "editor" with the form. The form grid puts the
     * title at (0,0) and the date panel at (1,0), the source area spanning both columns in row 1
     * with the only vertical weight, and the buttons in row 2.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2), " Список новостей ");
        titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2), " Заголовок ");
        titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2), " Редактор ");
        this.setLayout(gridBagLayout1);
        jSplitPane.setBorder(null);
        jSplitPane.setDividerSize(5);
        jPanel1.setLayout(gridBagLayout2);
        jPanel2.setLayout(cardLayout1);
        jPanel1.setBorder(titledBorder1);
        newsList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                newsList_valueChanged(e);
            }
        });
        jPanel7.setLayout(gridBagLayout8);
        jPanel6.setLayout(gridBagLayout7);
        jPanel4.setLayout(gridBagLayout5);
        jPanel4.setBorder(titledBorder3);
        jPanel3.setLayout(gridBagLayout4);
        jPanel3.setBorder(titledBorder2);
        htmlPane.setDoubleBuffered(true);
        htmlPane.setEditable(false);
        htmlPane.setContentType("text/html");
        jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
        jTabbedPane1.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                jTabbedPane1_stateChanged(e);
            }
        });
        jPanel8.setLayout(gridBagLayout9);
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Выберите новость для редактирования");
        jPanel9.setLayout(borderLayout1);
        this.add(jSplitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // On a JSplitPane the string constraints "left" and "right" choose the side, so each panel
        // lands in its half regardless of add order.
        jSplitPane.add(jPanel1, "left");
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(newsList, null);
        jSplitPane.add(jPanel2, "right");
        jTabbedPane1.add(jPanel6, "Источник");
        jTabbedPane1.add(jPanel7, "HTML");
        jPanel7.add(jScrollPane3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane2.getViewport().add(source, null);
        jPanel8.add(bGControlPanel_02, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        jScrollPane3.getViewport().add(htmlPane, null);
        jPanel8.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(newsTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jPanel8.add(bGControlPanel_09, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel8.add(jPanel4, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The card added first is the one a CardLayout shows initially; setData also shows "info"
        // explicitly, so the form stays hidden until an item is loaded.
        jPanel2.add(jPanel9, "info");
        jPanel9.add(jLabel1, BorderLayout.CENTER);
        jPanel2.add(jPanel8, "editor");
        jPanel4.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        bGControlPanel_02.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bGControlPanel_02_actionPerformed(e);
            }
        });
    }

    /**
     * Hides the editor before reloading, so after a save or delete the user sees the hint card. If
     * the status check fails, the list keeps its old contents.
     */
    public void setData() {
        cardLayout1.show(jPanel2, "info");
        Request request = new Request();
        request.setModule(module);
        request.setAction("ListNews");
        Document doc = getDocument(request);
        if (Utils.checkStatus(this, doc)) {
            setDocument(doc);
        }
    }

    /**
     * Each entry is expected to be a ListItem carrying an "id" attribute, since editItem,
     * deleteItem and the selection handler cast to ListItem and read "id".
     */
    public void setDocument(Document doc) {
        Utils.buildList(newsList, Utils.getNode(doc, "news"));
    }

    /**
     * On a failed status the method returns before touching the fields or the card. This leaves
     * the previous form contents and visibility unchanged.
     */
    public void setNewsData() {
        Request request = new Request();
        request.setModule(module);
        request.setAction("NewsInfo");
        request.setAttribute("nid", nid);
        Document doc = getDocument(request);
        if (!Utils.checkStatus(this, doc)) {
            return;
        }
        Node news = Utils.getNode(doc, "news");
        // A missing title attribute shows "Без заголовка" instead of an empty field.
        newsTitle.setText(Utils.getAttributeValue(news, "title", "Без заголовка"));
        String date = Utils.getAttributeValue(news, "date", null);
        // With no date attribute the date panel is set to the current date and time, so a saved
        // item always carries a date.
        if (date == null) {
            bGControlPanel_09.setDateCalendar(new GregorianCalendar());
        } else {
            bGControlPanel_09.setDateString(date);
        }
        // Rebuilds the body as one line per child element from that child's first node, when it is
        // text. For example, children holding "a" and "b" give "a\nb\n". A child with no content,
        // or whose first node is not text, adds nothing.
        StringBuffer buf = new StringBuffer();
        if (news.hasChildNodes()) {
            NodeList list = news.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                Node row = list.item(i);
                if (row.hasChildNodes()) {
                    Node text = row.getFirstChild();
                    if (text.getNodeType() == Node.TEXT_NODE) {
                        buf.append(text.getNodeValue() + "\n");
                    }
                }
            }
        }
        source.setText(buf.toString());
        cardLayout1.show(jPanel2, "editor");
    }

    /**
     * Fetches with nid "new" and shows whatever the server returns as the starting form; the later
     * OK sends "new" as the nid too.
     */
    public void newItem() {
        nid = "new";
        setNewsData();
    }

    /**
     * Unlike selection clicks, this path warns when nothing is selected instead of silently doing
     * nothing.
     */
    public void editItem() {
        if (newsList.isSelectionEmpty()) {
            JOptionPane.showMessageDialog(this, "Выберите новость для редактирования!", 
                    "Сообщение", JOptionPane.ERROR_MESSAGE);
            return;
        }
        ListItem item = (ListItem)newsList.getSelectedValue();
        nid = (String)item.getAttribute("id");
        setNewsData();
    }

    /**
     * The request uses the selected item's own id, not nid, so deleting does not depend on which
     * item the editor currently shows.
     */
    public void deleteItem() {
        if (newsList.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(this, "Выберите новость для удаления!",
                    "Сообщение", JOptionPane.ERROR_MESSAGE);
            return;
        }
        ListItem item = (ListItem)newsList.getSelectedValue();
        if (!Utils.confirmDelete(this, item)) {
            return;
        }
        Request request = new Request();
        request.setModule(module);
        request.setAction("DeleteNewsInfo");
        request.setAttribute("nid", item.getAttribute("id"));
        if (!Utils.checkStatus(this, getDocument(request))) {
            return;
        }
        // The reload shows the hint card even if the deleted item was open in the editor.
        setData();
    }

    /**
     * "reset" re-fetches the current nid and discards unsaved edits. "cancel" only hides the form
     * and sends nothing.
     */
    void bGControlPanel_02_actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if ("reset".equals(action)) {
            setNewsData();
        } else if ("ok".equals(action)) {
            Request request = new Request();
            request.setModule(module);
            request.setAction("UpdateNewsInfo");
            request.setAttribute("nid", nid);
            // The title and text are trimmed before sending, so leading and trailing blank lines
            // of the source are not saved.
            request.setAttribute("title", newsTitle.getText().trim());
            request.setAttribute("date", bGControlPanel_09.getDateString());
            request.setAttribute("txt", source.getText().trim());
            if (!Utils.checkStatus(this, getDocument(request))) {
                return;
            }
            // Only a successful save reloads the list and returns to the hint card; on failure the
            // form stays open with the user's edits.
            setData();
        } else if ("cancel".equals(action)) {
            cardLayout1.show(jPanel2, "info");
        } else if ("help".equals(action)) {
            openHelp(NewsEditor.class.getName());
        }
    }

    void newsList_valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while a selection is still changing, so each completed
        // selection change triggers only one "NewsInfo" request.
        if (e.getValueIsAdjusting()) {
            return;
        }
        // With no selection (the list reloaded or cleared) nothing is fetched and the form stays.
        ListItem item = (ListItem)newsList.getSelectedValue();
        if (item != null) {
            nid = (String)item.getAttribute("id");
            setNewsData();
        }
    }

    void jTabbedPane1_stateChanged(ChangeEvent e) {
    }

}
