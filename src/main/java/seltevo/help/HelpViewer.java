/*
 * Modal help dialog that shows one HTML page chosen by a dotted id. Each constructor stores the
 * id, builds the layout in jbInit, then calls init, which loads the page from the doc folder under
 * the working directory, sizes the dialog to the screen less 100 pixels each way and centres it. A
 * button bar sits above the page view, and a read-only status field below it shows the loaded path
 * or the load error.
 */
package seltevo.help;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class HelpViewer extends JDialog {
	/**
	 * Set before init runs; null means no page is loaded.
	 */
	String id = null;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JScrollPane jScrollPane = new JScrollPane();
	JTextField status = new JTextField();
	JTextPane content = new JTextPane();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JPanel jPanel1 = new JPanel();
	Component component1;
	Border border1;



	/**
	 * Constructor that sets Dialog owner to Dialog
	 * @param dialog
	 * @param id
	 */
	public HelpViewer( JDialog dialog, String id ) {
		// The owner is a dialog; the page loads during construction, before the dialog is shown.
		super( dialog );
		this.id = id;
		try {
			// A layout failure is only printed, and init still runs on whatever was built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		init();
	}

	/**
	 * Constructor that sets Dialog owner to Frame
	 * @param frame
	 * @param id
	 */
	public HelpViewer( JFrame frame, String id ) {
		super( frame );
		this.id = id;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		init();

	}

	private void jbInit() throws Exception {
		border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142));
		component1 = Box.createGlue();
		// Modal, so showing it blocks input to the owner until it closes.
		setModal( true );
		setTitle( "Справка" );
		getContentPane().setLayout( gridBagLayout1 );
		status.setBorder( border1 );
		status.setOpaque( false );
		status.setEditable( false );
		jButton1.setText( "Назад");
		jButton2.setText( "Вперед" );
		jPanel1.setLayout( gridBagLayout2 );
		content.setEditable( false );
		getContentPane().add( jPanel1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ));
		getContentPane().add( jScrollPane, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ));
		getContentPane().add( status, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ));
		jScrollPane.getViewport().add( content, null );
		jPanel1.add( jButton1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ));
		jPanel1.add( jButton2, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 0 ), 0, 0 ));
		// The glue in column 2 takes all spare width, keeping both buttons at the left.
		jPanel1.add( component1, new GridBagConstraints( 2, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ));
	}

	/**
	 * PostConstructor hook
	 *
	 */
	void init() {
		if ( id != null ) {

			try {
				String baseUrl = "file:///" + System.getProperty( "user.dir" ).replace( '\\', '/' ) +  "/doc/" + id.replace( '.', '/' ) + ".html";
				content.setPage( baseUrl );
				status.setText( baseUrl );
			} catch ( IOException e) {
				// If the page cannot be read, the status field shows the error text instead of the
				// path.
				status.setText( e.getLocalizedMessage());
			}
		} else {
			// With a null id the view stays empty and the status is blank.
			status.setText( "" );
		}

		// pack lays out the components first; the fixed size set next replaces the packed size.
		pack();

		// frame size = screen size - ( 100, 100 )
		Dimension _ScreenSize = getToolkit().getScreenSize();
		setSize( _ScreenSize.width - 100, _ScreenSize.height - 100 );

		// center position
		moveWindowToCenterScreen();
	}

	/**
	 * center position
	 *
	 */
	private void moveWindowToCenterScreen() {
		Dimension _ScreenSize = getToolkit().getScreenSize();
		Dimension _CurrentSize = getSize();
		// The free space is 100 pixels each way here, and the unsigned shift halves it, giving an
		// offset of 50 on each side.
		setLocation(( _ScreenSize.width - _CurrentSize.width ) >>> 1, ( _ScreenSize.height - _CurrentSize.height ) >>> 1 );
	} // private void moveWindowToCenterScreen()
} // public class HelpViewer extends JDialog
