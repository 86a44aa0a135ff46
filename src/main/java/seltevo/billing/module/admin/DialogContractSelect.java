/*
 * A modal dialog that lists the contracts currently open as tabs in the parent ShellFrame's
 * contract pane. setData fills the list once, during construction. Each item shows the tab title
 * and keeps the contract id from the tab id in its "id" attribute. The "close" command only hides
 * the dialog, so getID can still read the items marked in the list afterwards.
 */
package seltevo.billing.module.admin;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BGControlPanel_03;
import seltevo.billing.module.common.BGControlPanel_08;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.contract.ContractTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;

public class DialogContractSelect extends BGDialog
{
    /**
     * List control holding the contract items; setData replaces its list's model.
     */
    BGControlPanel_08 bGControlPanel_081 = new BGControlPanel_08();
    /**
     * Button bar whose action commands are handled in bGControlPanel_031_actionPerformed.
     */
    BGControlPanel_03 bGControlPanel_031 = new BGControlPanel_03();
    GridBagLayout	  gridBagLayout1 = new GridBagLayout();
    BGTitleBorder	  bGTitleBorder1 = new BGTitleBorder();
    JPanel 		      jPanel1 = new JPanel();
    
    /**
     * Errors while building the layout are printed and ignored. setData runs last and casts
     * getParent() to ShellFrame, so the frame passed in must be one.
     */
    public DialogContractSelect( JFrame frame, SetupData setup )
    {
    	super( frame, setup );
    	try
    	{
    	    jbInit();
    	}
    	catch( Exception e )
    	{
    	    e.printStackTrace();
    	}
    	setSize( 400, 300 );
    	pack();
    	moveWindowToCenterScreen();
    	
    	setData();
    }
    private void jbInit() throws Exception
    {
    	setModal( true );
    	
    	jPanel1.setLayout( gridBagLayout1 );
    	
    	bGTitleBorder1.setTitle( " Договора " );
    	bGControlPanel_081.setBorder( bGTitleBorder1 );
    	
    	setTitle( " Выбор договор(а) " );
    	
    	bGControlPanel_031.addActionListener( new ActionListener() {
    	    public void actionPerformed( ActionEvent e )
    	    {
    	        bGControlPanel_031_actionPerformed( e );
    	    }
    	} );
    	
    	getContentPane().add( jPanel1,  BorderLayout.CENTER );
    	jPanel1.add( bGControlPanel_081,new GridBagConstraints( 0,0, 1,1, 1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,   new Insets( 5, 5, 0, 5 ), 0,0 ) );
    	jPanel1.add( bGControlPanel_031,new GridBagConstraints( 0,1, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,   new Insets( 10, 10, 10, 10 ), 0,0 ) );
    }
    
    /**
     * Only BGTabPanel tabs whose id starts with "contract_" are listed. substring(9) removes that
     * nine-character prefix, so a tab id of "contract_125" gives the item an id attribute of
     * "125". Every BGTabPanel in the pane must have a non-null id, or startsWith throws.
     */
    public void setData()
    {
        DefaultListModel model = new DefaultListModel();
        
        ContractTabbedPane pane = ((ShellFrame)getParent()).getContractTabbedPane();
        
        for( int index = 0; index < pane.getTabCount(); index++ )
        {
            Component comp = pane.getComponentAt( index );
            if( comp != null && comp instanceof BGTabPanel )
            {
                BGTabPanel panel = (BGTabPanel)comp;
                
                String id    = panel.getTabId();
                String title = panel.getTabTitle();
                
                if( id.startsWith( "contract_" ) )
                {
                    ListItem item = new ListItem( title );
                    item.setAttribute( "id", id.substring( 9 ) );
                    model.addElement( item );
                }
            }
        }
        
        bGControlPanel_081.getList().setModel( model );
    }
    
    /**
     * Returns the ListItem objects themselves, in list order, rather than id strings; the id sits
     * in each item's "id" attribute. Marking is read from each item's isSelected flag, not from
     * the JList selection, and the result is empty when nothing is marked.
     */
    public Vector getID()
    {
        Vector selected = new Vector();
        JList list  = bGControlPanel_081.getList();
        ListModel lm = list.getModel();
        for( int i=0; i<lm.getSize(); i++ )
        {	
            if( lm.getElementAt( i ) instanceof ListItem )
            {
                ListItem item = (ListItem)lm.getElementAt( i );
                if( item.isSelected() )
                {
                    selected.addElement( item );
                }
            }
        }
        return selected;
    }
    /**
     * Commands other than "close" and "help" are ignored.
     */
    void bGControlPanel_031_actionPerformed( ActionEvent e )
    {
        String actionCommand = e.getActionCommand();
        if( "close".equals( actionCommand ) )
        {
            setVisible( false );
        }
        else if( "help".equals( actionCommand ) )
        {
            openHelp( DialogContractSelect.class.getName() );
        }
    }
}
