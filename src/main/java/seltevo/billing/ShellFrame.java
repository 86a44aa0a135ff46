/*
 * Main application window. The constructor loads settings from the named bundle and puts this
 * frame and an empty XML document rooted at "data" into the shared SetupData. It then applies a
 * look and feel, lays out a hidden toolbar above a tabbed area with a status row, fills the screen
 * and opens the user authentication dialog. When the "update" setting is "yes" (the default), an
 * Updater runs; if it reports updated modules, a message is shown and the process exits. Tabs are
 * added, looked up, retitled and removed through methods that all act on the one
 * ContractTabbedPane.
 */
package seltevo.billing;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.admin.UserAuth;
import seltevo.billing.module.common.AboutDialog;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.BGFrame;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.UniMenuBar;
import seltevo.billing.module.common.UniToolBar;
import seltevo.billing.module.common.Updater;
import seltevo.billing.module.contract.ContractTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ShellFrame extends BGFrame {
    /**
     * Appended to the window title by jbInit.
     */
    public static final String version = "3.0 alfa от 29.10.2004";

    /**
     * Menu bar and toolbar start empty; setBarData fills both from a DBInfo.
     */
    UniMenuBar menuBar = new UniMenuBar();
    UniToolBar toolBar  = new UniToolBar();
    /**
     * Created in the constructor after setLookAndFeel has run, so it is built under the chosen
     * look and feel.
     */
    ContractTabbedPane tabbedPane;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel statusRow = new JLabel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();

    public ShellFrame(String bundleName)
    {
        // Created before any setup work and disposed right after the frame becomes visible.
        BGDialog dialog = new AboutDialog(null,false);

        setup = new SetupData(bundleName);
        // Shared state: code handed this SetupData can reach the frame under "frame" and the
        // document under "doc".
        setup.put("frame", this);

        Document doc = CommonUtils.newDoc();
        Element data = doc.createElement("data");
        doc.appendChild(data);
        setup.put("doc", doc);

        // A missing key yields null, which setLookAndFeel turns into the Metal look and feel.
        String lookAndFeel = setup.getString("look.and.feel.default", null);
        setLookAndFeel(lookAndFeel);

        tabbedPane = new ContractTabbedPane();

        tabbedPane.setImage("/img/background.gif");
        // Layout errors are only printed; the frame is still sized and shown.
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        Dimension _ScreenSize = getToolkit().getScreenSize();

        // Takes the full screen width and all but 25 pixels of its height, anchored at the
        // top-left corner.
        setSize(_ScreenSize.width,_ScreenSize.height-25);
        setLocation(0,0);

        setVisible(true);
        
        dialog.dispose();

        // Authentication starts only after the frame is shown, with this frame as owner and the
        // same SetupData.
        UserAuth userAuthDialog = new UserAuth(this,setup);
        userAuthDialog.setVisible(true);

        // The comparison is case-sensitive, so any value other than exactly "yes" (for example
        // "Yes") skips the update.
        String update = setup.getString("update","yes");
        if(update.equals("yes"))
        {
            Updater updater = new Updater();
            updater.init(this, setup, "installer", 0);

            // A true result means modules were replaced; the user is told to restart and the
            // process exits instead of continuing.
            if(updater.updateModules()) {
                JOptionPane.showMessageDialog(this,"Прозошло обновление системы, необходима перезагрузка.","Сообщение",JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
    }

    public static void main(String[] args)
    {
        // The first argument names the settings bundle; with no arguments, "client" is used.
        new ShellFrame( args!=null && args.length>0 ? args[0] : "client" );
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(borderLayout1);
        // With DO_NOTHING_ON_CLOSE the frame does not close on its own; the listener below turns a
        // close request into System.exit(0), which ends the whole process.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        setJMenuBar(menuBar);
        setTitle("\"BG - биллинг\" - универсальная биллинговая система (вер. " + version + ")");
        addWindowListener( new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                     ShellFrame.this.this_windowClosing(e);
                }
        });

        jPanel2.setLayout(gridBagLayout1);

        toolBar.setFloatable(false);

        // Cell 0,0 with weightx 1 and fill BOTH stretches the toolbar across the full width; it
        // stays hidden until setBarData.
        jPanel2.add(toolBar,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        toolBar.setVisible(false);

        // Tabs take the centre with the status label beneath them; the toolbar panel sits north of
        // both.
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(tabbedPane, BorderLayout.CENTER);
        jPanel1.add(statusRow, BorderLayout.SOUTH);
        
        getContentPane().add(jPanel2, BorderLayout.NORTH);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * Builds the menu bar and toolbar from the DBInfo's menu and toolbar nodes, evens out button
     * sizes, then reveals the toolbar that jbInit hid.
     */
    public void setBarData(DBInfo dbInfo)
    {
        menuBar.setMenuData(this, setup, dbInfo.getMenuBarNode());
        toolBar.setToolData(this, setup, dbInfo.getToolBarNode());

        UniToolBar.setMinimumButtonSize(toolBar);
        toolBar.setVisible(true);
    }

    public final void setLookAndFeel(String lookAndFeel)
    {
        // Null or empty means the Metal look and feel.
        if(lookAndFeel==null || lookAndFeel.equals(""))
            lookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";

        try
        {
            // classByName returns null when the class can't be loaded or instantiated, leaving the
            // current look unchanged; a class that isn't a LookAndFeel fails this cast and is
            // caught below.
            LookAndFeel lf = (LookAndFeel)CommonUtils.classByName(lookAndFeel);
            if(lf!=null)
            {
                if (lf instanceof MetalLookAndFeel)
                {
                    // Resets Metal to its default theme before installing it.
                    MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                }
 
                lf.initialize();
                UIManager.setLookAndFeel(lf);

                // Update the component tree
                SwingUtilities.updateComponentTreeUI(this);
                this.repaint();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Tabs are keyed by getTabId. If an open tab has the same id, that tab is selected and the
     * given panel is not added; otherwise the panel is appended under its title and selected. For
     * example, with tabs A and B open, adding a new panel with id B just selects index 1. A null
     * panel is ignored.
     */
    public final void addTab(BGTabPanel panel)
    {
        if(panel!=null)
        {   String tabID = panel.getTabId();
            String title = panel.getTabTitle();

            boolean open = false;

            for(int i=0 ; i<tabbedPane.getComponentCount() ; i++)
            {
                // Each tab component is cast to BGTabPanel, so every component in the pane must be
                // one.
                if(tabID.equals( ((BGTabPanel)(tabbedPane.getComponentAt(i))).getTabId() ))
                {
                    tabbedPane.setSelectedIndex(i);
                    open = true;
                    break;
                }
            }

            if(!open)
            {
                tabbedPane.addTab(title, panel);
                // The new tab is the last one, at count minus one.
                tabbedPane.setSelectedIndex( tabbedPane.getComponentCount()-1 );
            }
        }
    }
    
    public ContractTabbedPane getContractTabbedPane()
    {
        return tabbedPane;
    }

    public final Component getSelectedTab()
    {
        // Null when no tabs are open.
        if(tabbedPane.getComponentCount()==0) return null;
        else
            return tabbedPane.getSelectedComponent();
    }
    
    public final Component[] getTabs()
    {
        return tabbedPane.getComponents();
    }

    public final void copySelectedTab()
    {
        // The selected tab makes its own copy; a tab that has none says the operation is not
        // available.
        Component tab = getSelectedTab();
        // Does nothing when no tab is open.
        if(tab != null)
            ((BGTabPanel)tab).copyItem();
    }

    public final void removeSelectedTab()
    {
        // getSelectedIndex is -1 when nothing is selected, so an empty pane is left alone.
        if(tabbedPane.getSelectedIndex()>-1)
            tabbedPane.remove( tabbedPane.getSelectedIndex() );
    }

    public final void removeTab(BGTabPanel panel)
    {
        tabbedPane.remove( panel );
    }

    public final void setTabTitle(BGTabPanel panel, String title)
    {
        // Matches by equals against each tab component; if the panel isn't in the pane, no title
        // changes.
        for(int i=0 ; i<tabbedPane.getComponentCount() ; i++)
        {   if(panel.equals(tabbedPane.getComponentAt(i)))
            {   tabbedPane.setTitleAt(i,title);
                break;
            }
        }
    }

  void this_windowClosing(WindowEvent e) {
    // Ends the process on any window close request passed on by the listener set in jbInit.
    System.exit(0);
  }
}
