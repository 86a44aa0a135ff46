package seltevo.help;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Help window. Frames are cached per key in a static table and never removed, so a later call with
 * the same key gets the same frame back.
 */
public class HelpSystem extends JFrame {
	/**
	 * Maps help key to its frame. Filled only by getHelpSystem.
	 */
	private static Hashtable helpSystems = new Hashtable( 3 );
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	JSplitPane jSplitPane = new JSplitPane();
	JTextPane helpTextPane = new JTextPane();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JTree helpTree = new JTree();



	/**
	 * constructor
	 *
	 */
	public HelpSystem() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs before setSize, so the packed size is always replaced by the screen-based size.
		pack();

		// frame size = screen size - ( 100, 100 )
		Dimension _ScreenSize = getToolkit().getScreenSize();
		// For example, a 1280x1024 screen gives a 1180x924 frame.
		setSize( _ScreenSize.width - 100, _ScreenSize.height - 100 );

		// center position
		moveWindowToCenterScreen();


	}

	/**
	 * main for test
	 * @param args - command line options
	 */
	public static void main( String[] args ) {
		// A missing key prints a message and exits with status 0.
		if ( args.length == 0 ) {
			System.out.println( "Not found parameter - keyString" );
			System.exit( 0 );
		} // if ( args.length == 0 )

		// get HelpSystem Object
		HelpSystem frame = getHelpSystem( args[0]);

		// set visible
		frame.setVisible( true );
	} // public static void main( String[] args )



	/**
	 * get HelpSystem object
	 * @param key :  base key for help system
	 */
	public static HelpSystem getHelpSystem( String key ) {
		HelpSystem frame = null;
		// A null key always builds a new frame and never caches it.
		if ( key != null && helpSystems.containsKey( key )) {
			frame = ( HelpSystem) helpSystems.get( key );
		} else {
			frame = new HelpSystem();
			// Hashtable does not accept null keys
			if ( key != null ) {
				helpSystems.put( key, frame );
				frame.load( key );
			}
		} // if ( key != null && helpSystems.containsKey( key ))

		return frame;
	} // public static HelpSystem getHelpSystem( String key )


	private void jbInit() throws Exception {

		// layouts
		getContentPane().setLayout( gridBagLayout1 );
		jPanel2.setLayout( gridBagLayout2 );

		// label
		jLabel1.setBorder( BorderFactory.createLoweredBevelBorder());
		jLabel1.setText( " " );

		// splitPane
		jSplitPane.setDividerSize( 5 );

		// self
		setTitle( "Справочная система" );

		// helpTextPane: a link opens its page
		helpTextPane.setEditable( false );
		helpTextPane.addHyperlinkListener( new HyperlinkListener() {
			public void hyperlinkUpdate( HyperlinkEvent e ) {
				if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) showPage( e.getURL().toString());
			}
		});

		// helpTree: a picked page is shown
		helpTree.setRootVisible( false );
		helpTree.addTreeSelectionListener( new TreeSelectionListener() {
			public void valueChanged( TreeSelectionEvent e ) {
				Object node = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
				if ( node instanceof Page ) showPage((( Page ) node ).url );
			}
		});
		helpTree.setRowHeight( 15 );
		// A single click expands or collapses a node.
		helpTree.setToggleClickCount( 1 );

		// add component to contetPane
		getContentPane().add( jPanel1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ));

		getContentPane().add( jSplitPane, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 2, 2, 2 ), 0, 0 ));

		// jScrollPane1
		jSplitPane.add( jScrollPane1, JSplitPane.LEFT );
		jScrollPane1.getViewport().add( helpTree, null );

		// jPanel2
		jSplitPane.add( jPanel2, JSplitPane.RIGHT );
		jPanel2.add( jScrollPane2, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ));
		jPanel2.add( jLabel1, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ));

		jScrollPane2.getViewport().add( helpTextPane, null );

		// Left pane starts 200 px wide. This is set after both sides are added.
		jSplitPane.setDividerLocation( 200 );

	} // private void jbInit() throws Exception

	/**
	 * Fills the tree with the pages under doc/ of the working directory, sorted by their titles,
	 * and shows the start page doc/<key>.html, as HelpViewer finds a page by its id.
	 */
	private void load( String key ) {
		String base = "file:///" + System.getProperty( "user.dir" ).replace( '\\', '/' ) + "/doc/";
		TreeMap pages = new TreeMap();
		addPages( new File( System.getProperty( "user.dir" ), "doc" ), base, pages );
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for ( Object page : pages.values()) root.add( new DefaultMutableTreeNode( page ));
		helpTree.setModel( new DefaultTreeModel( root ));
		showPage( base + key.replace( '.', '/' ) + ".html" );
	}

	private void addPages( File dir, String url, TreeMap pages ) {
		File[] files = dir.listFiles();
		if ( files == null ) return;
		for ( File file : files ) {
			if ( file.isDirectory()) addPages( file, url + file.getName() + "/", pages );
			else if ( file.getName().endsWith( ".html" )) {
				try {
					Matcher m = TITLE.matcher( new String( Files.readAllBytes( file.toPath()), StandardCharsets.UTF_8 ));
					String title = m.find() ? m.group( 1 ).trim() : file.getName();
					pages.put( title + " " + url + file.getName(), new Page( title, url + file.getName()));
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showPage( String url ) {
		try {
			helpTextPane.setPage( url );
			jLabel1.setText( url );
		} catch ( IOException e ) {
			// If loading fails, the label shows the error text instead of the path.
			jLabel1.setText( e.getLocalizedMessage());
		}
	}

	private static final Pattern TITLE = Pattern.compile( "<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL );

	/** A help page of the tree, shown by its title. */
	static class Page {
		String title, url;
		Page( String title, String url ) { this.title = title; this.url = url; }
		public String toString() { return title; }
	}

	/**
	 * center position
	 */
	private void moveWindowToCenterScreen() {
		Dimension _ScreenSize = getToolkit().getScreenSize();
		Dimension _CurrentSize = getSize();
		// ">>> 1" halves the spare space. For example, (1280 - 1180) >>> 1 = 50 px from the left.
		setLocation(( _ScreenSize.width - _CurrentSize.width ) >>> 1, ( _ScreenSize.height - _CurrentSize.height ) >>> 1 );
	} // private void moveWindowToCenterScreen()








} // public class HelpSystem extends JFrame
