/*
 * Shows a modal dialog for editing one contract's title and comment, chosen by the cid passed in.
 * The constructor builds the layout. setData then requests the current values from the "contract"
 * module, and setDocument copies them into the two text fields. OK checks that the title is not
 * blank and sends both values with UpdateContractTitleAndComment; the dialog closes only when the
 * reply passes Utils.checkStatus. Cancel closes without sending, and Help opens help keyed by the
 * class name.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGDialog;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContractTitleEditorDialog extends BGDialog
{
	/**
	 * Contract id sent with every request; it is -1 until the constructor stores the caller's
	 * value, which happens before setData runs.
	 */
	private int cid=-1;
    BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JTextField contractTitle = new JTextField();
    JTextField contractComment = new JTextField();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;

    public ContractTitleEditorDialog( JFrame frame, SetupData setup, int cid )
    {
        super( frame, setup );
        this.cid=cid;

        // A layout failure is only printed, and construction still goes on to load the data and
        // show the window.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

		// Data is loaded after the components exist because setDocument writes into the text
		// fields; packing and centering follow.
		setData();
        pack();
        moveWindowToCenterScreen();
    }

    private void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Номер договора ");
        titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Комментарий ");

        getContentPane().setLayout( gridBagLayout1 );

        jPanel1.setBorder(titledBorder1);
        jPanel1.setLayout(gridBagLayout2);

        jPanel2.setBorder(titledBorder2);
        jPanel2.setLayout(gridBagLayout3);

        setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        setModal( true );
        setTitle( " Редактор номера договора " );

        // Every action from the control panel arrives through this one listener and is told apart
        // by its action command in bGControlPanel_02_actionPerformed.
        bGControlPanel_02.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                bGControlPanel_02_actionPerformed( e );
            }
        });

		// Both fields get a fixed 330x24 minimum and preferred size, so the two bordered panels
		// get the same width.
		contractTitle.setMinimumSize(new Dimension(330, 24));
        contractTitle.setPreferredSize(new Dimension(330, 24));
        contractTitle.setColumns(30);
		contractComment.setMinimumSize(new Dimension(330, 24));
        contractComment.setPreferredSize(new Dimension(330, 24));


        // The dialog has one column of three rows: the title panel at gridy 0, the comment panel
        // at 1 and the control panel at 2; each row stretches only horizontally (weighty 0).
        getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        jPanel1.add(contractTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        getContentPane().add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        jPanel2.add(contractComment, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        getContentPane().add( bGControlPanel_02, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 10, 10 ), 0, 0 ));

    }
	public void setData()
    {
    	Request request = new Request();
        request.setModule( "contract" );
        request.setAction( "ContractTitleAndComment" );
        request.setContractID( cid );
  		setDocument(getDocument(request));

    }

    /**
     * If Utils.checkStatus rejects the reply, the fields keep their previous text; a missing
     * attribute becomes an empty string.
     */
    public void setDocument( Document doc )
    {
        if( Utils.checkStatus( this, doc ) )
        {
  			Node contract = Utils.getNode( doc, "contract" );
  			contractTitle.setText(Utils.getAttributeValue(contract,"title",""));
  			contractComment.setText(Utils.getAttributeValue(contract,"comment",""));
        }
    }

    void bGControlPanel_02_actionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();

        if( "ok".equals(actionCommand) )
        {
			// Empty or whitespace-only titles are refused and the dialog stays open; the comment
			// may be empty. The check trims, but the title is sent as typed.
			if( contractTitle.getText().trim().length() == 0 )
			{
               JOptionPane.showMessageDialog( this, "Необходимо ввести номер договора", "Сообщение", JOptionPane.ERROR_MESSAGE );
               return;
			}
        	Request request = new Request();
		    request.setModule( "contract" );
			request.setAction( "UpdateContractTitleAndComment" );
            request.setContractID( cid );
            request.setAttribute( "title", contractTitle.getText() );
            request.setAttribute( "comment", contractComment.getText() );

			Document doc = getDocument(request);
			// When the update is rejected the dialog stays open, so the user can correct the
			// values and press OK again.
			if(Utils.checkStatus(this,doc))
			{
            	dispose();
			}
		}
        else
        if( "cancel".equals( actionCommand ) )
        {
        	dispose();
        }
        else
        if( "help".equals( actionCommand ) )
        {
            openHelp( ContractTitleEditorDialog.class.getName() );
        }
    }

}
