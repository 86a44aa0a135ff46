/*
 * A panel for listing, adding, renaming and deleting access groups through the server's "admin"
 * module. setData fetches the list with GetGroupList and fills the table. newItem and editItem
 * open an editor row under the table, and Ok sends UpdateGroupTitle with the trimmed text, adding
 * the group id only when the inherited id field is set, then hides the editor and reloads.
 * editItem sets id from the first column of the selected row, newItem clears it, and
 * double-clicking a row runs editItem.
 */
package seltevo.billing.module.admin;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EditorAccessGroupPanel extends UserAdminSubPanel
{
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Editor row with the title field and the Ok and Cancel buttons; it stays hidden until newItem
     * or editItem shows it.
     */
    private JPanel jPanel1 = new JPanel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private BGTable table = new BGTable();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JTextField jTextField1 = new JTextField();
    private BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
    private BGButton bGButton1 = new BGButton();
    private BGButton bGButton2 = new BGButton();

    public EditorAccessGroupPanel( SetupData setup )
    {
        super( setup );

        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        // The header comes from the inherited resource bundle name with key "1", and the editor
        // row starts hidden.
        table.setHeader( rb_name, "1" );
        jPanel1.setVisible( false );
    }

    private void jbInit() throws Exception
    {
        this.setLayout( gridBagLayout1 );
        jPanel1.setLayout( gridBagLayout2 );
        bGTitleBorder1.setTitle( " Редактор " );
        jPanel1.setBorder( bGTitleBorder1 );
        bGButton1.setText( "Ok" );
        bGButton1.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                bGButton1_actionPerformed( e );
            }
        } );
        bGButton2.setText( "Отмена" );
        bGButton2.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                bGButton2_actionPerformed( e );
            }
        } );
        jTextField1.setText( "" );
        table.addMouseListener( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                table_mouseClicked( e );
            }
        } );
        this.add( jScrollPane1,   new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        jScrollPane1.getViewport().add( table, null );
        this.add( jPanel1,       new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0 ) );
        jPanel1.add( jTextField1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5), 0, 0 ) );
        jPanel1.add( bGButton1,   new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
        jPanel1.add( bGButton2,   new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
    }

    /**
     * The table is refreshed only when Utils.checkStatus accepts the reply; otherwise the old rows
     * stay.
     */
    public void setData()
    {
        Request request = new Request();
        request.setModule( "admin" );
        request.setAction( "GetGroupList" );

        Document doc = getDocument( request );

        if( Utils.checkStatus( this, doc ) )
        {
            setDocument( doc );
        }
    }

    /**
     * Replaces the table rows with the reply's "table" node.
     */
    public void setDocument( Document doc )
    {
         table.updateData( Utils.getNode( doc, "table" ) );
    }

    /**
     * With id null, the next Ok sends UpdateGroupTitle without an id attribute.
     */
    public void newItem()
    {
        id = null;
        jTextField1.setText( "" );
        jPanel1.setVisible( true );
    }

    /**
     * A row must be selected, and column 0 must hold the group id as a String, or the cast throws.
     * id is assigned before GetGroupTitle is sent, so it keeps the new value even when the reply
     * fails and the editor stays hidden.
     */
    public void editItem()
    {
        int index = table.getSelectedRow();
        if( index < 0 ) 
        {
            JOptionPane.showMessageDialog( frame, "Выберите строку для редактирования"
                    ,"Сообщение", JOptionPane.ERROR_MESSAGE );
            return;
        }
        id = (String)table.getValueAt( index, 0 );

        Request request =  new Request();
        request.setModule( "admin" );
        request.setAction( "GetGroupTitle" );
        request.setAttribute( "id", id );
        Document doc = getDocument( request );

        if( Utils.checkStatus( frame, doc ) )
        {
            Element groupElement = Utils.getElement( doc, "group" );
            // The group's "title" attribute fills the field, or an empty string when the attribute
            // is absent.
            jTextField1.setText( Utils.getAttributeValue( groupElement, "title", "" ) );
            jPanel1.setVisible( true );
        }
    }

    public void deleteItem()
    {
        int index = table.getSelectedRow();
        if( index < 0 )
        {
            JOptionPane.showMessageDialog( frame, "Выберите строку для удаления"
                    , "Сообщение", JOptionPane.ERROR_MESSAGE );
            return;
        }

        // A local id, so the group open in the editor stays the one that Ok saves to.
        String id = (String)table.getValueAt( index, 0 );

        // DeleteGroup is sent only after a Yes answer, and the list reloads only when the reply
        // passes checkStatus; the editor row is left as it is.
        if( JOptionPane.showConfirmDialog( frame, "Удалить группу?"
                    ,"Удаление", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
        {
            Request request = new Request();
            request.setModule( "admin" );
            request.setAction( "DeleteGroup" );
            request.setAttribute( "id", id );
            Document xml = getDocument( request );

            if( Utils.checkStatus( frame, xml ) )
            {
                setData();
            }
        }
    }

    void bGButton1_actionPerformed( ActionEvent e )
    {
        // A title that is blank after trimming is rejected before any request; "  Ops " is sent as
        // "Ops".
        if( jTextField1.getText().trim().length() == 0 )
        {
            JOptionPane.showMessageDialog( frame, "Введите название группы"
                    , "Сообщение", JOptionPane.ERROR_MESSAGE );
            return;
        }

        Request request = new Request();
        request.setModule( "admin" );
        request.setAction( "UpdateGroupTitle" );
        if( id != null ) request.setAttribute( "id", id );
        request.setAttribute( "title", jTextField1.getText().trim() );

        // On a failed reply the editor stays open and keeps the typed text.
        if( Utils.checkStatus( frame, getDocument( request ) ) )
        {
            jPanel1.setVisible( false );
            setData();
        }
    }

    /**
     * Cancel only hides the editor; id keeps its value until the next newItem or editItem.
     */
    void bGButton2_actionPerformed( ActionEvent e )
    {
        jPanel1.setVisible( false );
    }

    void table_mouseClicked( MouseEvent e )
    {
        // Only a double-click opens the editor for the clicked row, which the first click has
        // already selected.
        if( e.getClickCount() == 2 )
        {
            editItem();
        }
    }
}
