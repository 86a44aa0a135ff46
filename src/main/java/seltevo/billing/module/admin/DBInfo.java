/*
 * Describes one billing server connection: a title, a URL and an optional proxy host and port. It
 * also holds state tied to that connection: a lazily built TransferData, menu and toolbar XML
 * nodes, an authentication flag, a look-and-feel name, a frame title and a saved list of tabs.
 * parseDBInfo builds the list of connections from numbered resource bundle keys. setProxy copies
 * the proxy into JVM-wide system properties. saveTabs moves a tabbed pane's components into this
 * object, and loadTabs adds them back to a pane.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.TransferData;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class DBInfo
{
    private String dbServerTitle = null;
    private String dbServerURL	 = null;
    private String dbServerProxyHost = null;
    private String dbServerProxyPort = null;
    private String frameTitle;
    /**
     * Cached connection object built on first use by getTransferData; it stays null while building
     * it fails.
     */
    private TransferData TD = null;
    
    /**
     * Components stored by saveTabs, in tab order. The list is null until saveTabs is first
     * called, and loadTabs casts each element to BGTabPanel.
     */
    private Vector tabs = null;
    
    private Node menuBarNode = null;
    private Node toolBarNode = null;

    private boolean authOk = false;
    
    private String laf = null;
    
    public DBInfo( String dbServerTitle, String dbServerURL, String dbServerProxyHost, String dbServerProxyPort )
    {
        this.dbServerTitle = dbServerTitle;
        this.dbServerURL   = dbServerURL;
        this.dbServerProxyHost = dbServerProxyHost;
        this.dbServerProxyPort = dbServerProxyPort;
    }

    public String getDBServerTitle()
    {
        return dbServerTitle;
    }

    public String getDBServerURL()
    {
        return dbServerURL;
    }
    
    public void setMenuBarNode( Node node )
    {
        menuBarNode = node;
    }

    public Node getMenuBarNode()
    {
        return menuBarNode;
    }
    
    public void setToolBarNode( Node node )
    {
        toolBarNode = node;
    }

    public Node getToolBarNode()
    {
        return toolBarNode;
    }
    
    public boolean isAuthOk()
    {
        return authOk;
    }
    public void setAuthOk( boolean value )
    {
        authOk = value;
    }
    
    public void setLookAndFeel( String value )
    {
        laf = value;
    }
    
    public String getLookAndFeel()
    {
        return laf;
    }

    /**
     * proxySet is reset to false first, so a server without a proxy turns off a proxy set by an
     * earlier call; the old proxyHost and proxyPort values are left in place. The proxy is enabled
     * only when host and port are both non-null and non-blank after trimming. For example, host "
     * " with port "3128" leaves proxySet at false.
     */
    public void setProxy()
    {
        System.getProperties().setProperty( "proxySet", "false" );
        
        if( dbServerProxyHost != null &&
            dbServerProxyHost.trim().length() > 0 &&
            dbServerProxyPort != null && 
            dbServerProxyPort.trim().length() > 0 )
        {
            System.getProperties().put( "proxySet", "true" );
            System.getProperties().put( "proxyHost", dbServerProxyHost );
            System.getProperties().put( "proxyPort", dbServerProxyPort );
        }
    }
    
    /**
     * Builds the TransferData from dbServerURL once and caches it. If the URL is malformed or the
     * constructor throws, the exception is swallowed and null is returned, and the next call tries
     * again.
     */
    public TransferData getTransferData()
    {
        if( TD == null )
        {
            try
            {
                TD = new TransferData( new URL( dbServerURL ) );
            }
            catch( Exception e )
            {
            }
        }
        return TD;
    }
    
    /**
     * Replaces any earlier saved list with the pane's components in index order, then removes all
     * tabs from the pane.
     */
    public void saveTabs( JTabbedPane tabbedPane )
    {
        tabs = new Vector();
        
        for( int i=0; i<tabbedPane.getTabCount(); i++ )
        {
            tabs.addElement( tabbedPane.getComponentAt( i ) );
        }
        tabbedPane.removeAll();
    }
    
    /**
     * Adds the saved panels back in their saved order, each under its own tab title, and does
     * nothing before saveTabs. The saved list is not cleared afterwards.
     */
    public void loadTabs( JTabbedPane tabbedPane )
    {
    	if( tabs != null )
    	{
    	    for( int i=0; i<tabs.size(); i++ )
    	    {
    		    BGTabPanel panel = (BGTabPanel)tabs.elementAt( i );
    		    tabbedPane.addTab( panel.getTabTitle(), panel );
    	    }
    	}
    }
    
    /**
     * Reads db.server.0.*, db.server.1.* and so on, each entry needing title, url, proxy.host and
     * proxy.port keys. ResourceBundle.getString throws MissingResourceException for an absent key;
     * that exception is caught here, ends the scan and returns the entries read so far. For
     * example, complete keys for 0 and 1 with none for 2 give two entries, while a missing
     * proxy.port at index 1 yields only entry 0.
     */
    public static Vector parseDBInfo( ResourceBundle rb )
    {
        Vector v = new Vector();
        
        try
        {
            int i = 0;
            String prefix;
            String dbServerTitle, dbServerURL, dbServerProxyHost, dbServerProxyPort;
            
            while( true )
            {
                prefix = "db.server."+i+".";
                
                dbServerTitle = rb.getString( prefix+"title" );
                dbServerURL   = rb.getString( prefix+"url" );
                prefix += "proxy.";
                
                dbServerProxyHost = rb.getString( prefix+"host" );
                dbServerProxyPort = rb.getString( prefix+"port" );

                if( dbServerTitle != null && dbServerURL != null )
                {
                    v.addElement( new DBInfo( dbServerTitle, dbServerURL,
                    		                  dbServerProxyHost, dbServerProxyPort ) );
                }
                else break;
                i++;
            }
            return v;
        }
        catch( Exception e )
        {
            return v;
        }
    }
    
    public String getFrameTitle()
    {
        return frameTitle;
    }
    public void setFrameTitle( String value )
    {
        frameTitle = value;
    }
    
    /**
     * Returns the server title, or "-" when the title is null.
     */
    public String toString()
    {
        return dbServerTitle != null ? dbServerTitle : "-"; 
    }
}
