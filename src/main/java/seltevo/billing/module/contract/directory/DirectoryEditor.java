/*
 * Builds a tab with a list of directory names on the left and a stack of editor panels on the
 * right. The constructor reads each editor's title and class name from the setup bundle, creates
 * the panel and adds it as the card named by its index, so list entry i, card i and component i
 * always match. Only the first panel loads data at start; any other loads when its entry is
 * picked. Commands that reach actionPerformed go to whichever card is visible.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.SetupData;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DirectoryEditor extends BGTabPanel {
    /**
     * The same bundle also supplies the contract parameter table headers.
     */
    private final String rb_name = "seltevo.billing.module.contract.directory.setup";
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JSplitPane jSplitPane1 = new JSplitPane();
    CardLayout cardLayout1 = new CardLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    /**
     * Holds titles in bundle order, and entry i names card i.
     */
    JList jList1 = new JList();
    TitledBorder titledBorder1;


    public DirectoryEditor(JFrame parent, SetupData setup) {
        parentFrame = parent;
        this.setup = setup;
        this.tabTitle = "Редактор справочников";
        this.tabID = "directoryEditor";
        // Passed to every panel through setModule.
        this.module = "admin";
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        ResourceBundle rb = ResourceBundle.getBundle(rb_name);
        BaseDirectoryEditorPanel panel;
        String title;
        String className;
        String prop;
        jList1.setModel(new DefaultListModel());

        // editors are listed in the bundle as directory.N.*; the first missing key ends the list
        int i = 0;
        while (true) {
            prop = "directory." + i + ".";
            try {
                // A missing title or class key throws, which ends the list at the first gap in
                // numbering.
                title = rb.getString(prop + "title");
                className = rb.getString(prop + "class");
                // This needs a public no-argument constructor. A load or construction failure, or
                // a class that is not a BaseDirectoryEditorPanel, also ends the loop, so later
                // entries are skipped.
                panel = (BaseDirectoryEditorPanel) Class.forName(className).newInstance();
                panel.setSetup(this.setup);
                panel.setModule(this.module);
                // Only the first card loads here, because CardLayout shows the first added card
                // until another is chosen.
                if (i == 0) panel.setData();
                // The card name is the index string that jList1_valueChanged later shows.
                jPanel2.add(String.valueOf(i), panel);
                ((DefaultListModel) jList1.getModel()).addElement(title);
                i++;
            }
            catch (Exception e) {
                break;
            }
        }
    }

    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), " Справочники ");
        this.setLayout(gridBagLayout1);
        jSplitPane1.setBorder(null);
        jSplitPane1.setDividerSize(5);
        jPanel1.setLayout(gridBagLayout2);
        jPanel2.setLayout(cardLayout1);
        jPanel1.setBorder(titledBorder1);
        jList1.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jList1_valueChanged(e);
            }
        });
        this.add(jSplitPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jSplitPane1.add(jPanel1, JSplitPane.LEFT);
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(jList1, null);
        jSplitPane1.add(jPanel2, JSplitPane.RIGHT);
        jSplitPane1.setDividerLocation(300);
    }

    public void actionPerformed(ActionEvent e) {
        BaseDirectoryEditorPanel panel = null;
        // CardLayout keeps only the current card visible, so the first visible component is the
        // shown editor; with no cards, nothing happens.
        for (int i = 0; i < jPanel2.getComponentCount(); i++) {
            panel = (BaseDirectoryEditorPanel) jPanel2.getComponent(i);
            if (panel.isVisible()) {
                panel.actionPerformed(e);
                break;
            }
        }
    }

    void jList1_valueChanged(ListSelectionEvent e) {
        // Waits for the final event of a selection, so a mouse or keyboard choice loads the panel
        // once.
        if (e.getValueIsAdjusting()) return;
        if (jList1.isSelectionEmpty()) return;

        int index = jList1.getSelectedIndex();
        // The component index equals the list index, because the constructor adds each card and
        // its title in the same step.
        BaseDirectoryEditorPanel panel = (BaseDirectoryEditorPanel) jPanel2.getComponent(index);
        // Data reloads on every selection, so switching back to a directory refreshes it.
        panel.setData();
        cardLayout1.show(jPanel2, String.valueOf(index));
    }
}
