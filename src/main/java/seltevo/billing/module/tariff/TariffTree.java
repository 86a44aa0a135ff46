/*
 * Builds and runs a Swing tariff tree for one tree id: init asks the server for the tree's info to
 * label a root, lays out a search bar above a scrolling JTree, then loadModules fetches each
 * billing module that has a tariff config and hangs that module's root node under the label. Nodes
 * load their children lazily on expansion, and editing, rendering and right-click menus are handed
 * to the TariffTreeNode objects held as user objects. Node changes go to the server as
 * ModifTariffNode requests through the shared TransferData. Search keeps a cursor node and a
 * lowercase query in fields, so Find Next resumes where the last match left off.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TariffTree
{
    public static final int TARIFF_MODE = 1;
    public static final int CONTRACT_MODE = 2;

    private Component _parent;
    /**
     * Stays -1 until init stores the tree id; it is sent with GetMtree requests and shown in the
     * Ctrl+Shift info dialog.
     */
    private int _id = -1;
    private SetupData _setup;
    /**
     * Taken from the active DBInfo in setup during init; every server request in this class goes
     * through it, so init must run before any request method.
     */
    private TransferData TD;

    private JTree _viewableTree;
    private JPanel _findPanel = new JPanel();
    /**
     * Root of the view; its user object is a plain JLabel, not a TariffTreeNode, so the search,
     * popup menu, expansion listener and editor all pass over it.
     */
    private DefaultMutableTreeNode _viewableRootNode;
    private JPanel _viewablePanel = new JPanel();
    //context для поиска
    private DefaultMutableTreeNode _findContext;
    /**
     * Lowercased query from the last Find. Together with _findContext it forms the search state
     * that Find Next resumes from; _findContext is the next node to examine, and null means the
     * walk has passed the last node.
     */
    private String _findText;

    /**
     * Set by cutNode and read by pasteNode to compare module trees.
     */
    private TariffTreeNode cutedNode;

    /**
     * Must run once before the panel is used, and its order matters: TD has to be set before
     * getTreeInfo sends its request, and the JTree must exist before the panels and listeners are
     * built, because loadModules fills it straight away.
     */
    public void init(Component parent, SetupData setup, int id) 
    {
        _parent = parent;
        _setup = setup;
        _id = id;
        DBInfo dbInfo = (DBInfo)setup.get("dbActive");
        TD = (dbInfo != null) ? dbInfo.getTransferData() : null;

        Element info = getTreeInfo(id);
        String ref = info.getAttribute("ref");
        // A parent tree id above zero means this tree is linked under another one, and the
        // parent's ref is appended in brackets; e.g. ref A with parent ref B gives the root label
        // A[B].
        int parent_tree = Integer.parseInt( info.getAttribute("parent") );

        if(parent_tree > 0)
        {
            Element parent_info = getTreeInfo(parent_tree);
            String parent_ref = parent_info.getAttribute("ref");
            ref = ref+"["+parent_ref+"]";
        }
        
        _viewableRootNode = new DefaultMutableTreeNode(new JLabel(ref));

        _viewableTree = new JTree(_viewableRootNode);

        
        initFindPanel();
        initViewPanel();
        initTreeAndListeners();

        parent.repaint();
    }


    private void initTreeAndListeners() throws HeadlessException {
        TariffTreeRenderer render = new TariffTreeRenderer();
        _viewableTree.setCellRenderer( render );
        _viewableTree.setCellEditor( new TariffTreeEditor() );
        _viewableTree.setEditable( true );

        // On 1.4 runtimes the rows get a fixed height of 100 pixels. Later runtimes keep the default
        // (variable) row height, so each editor gets the height it needs.
        if(System.getProperty("java.version").startsWith("1.4."))
            _viewableTree.setRowHeight(100);


        // Fills the tree with one subtree per module that has a tariff config, before any listener
        // is attached.
        loadModules();

        _viewableTree.addMouseListener(new MouseAdapter()
        {
            public void mousePressed( MouseEvent e )
            {
                if ( e.getButton() == MouseEvent.BUTTON3 )
                {
                    // A right-click first selects the row under the pointer so that
                    // getSelectedNode sees it; on empty space the path is null, the selection is
                    // cleared and no menu appears.
                    _viewableTree.setSelectionPath(_viewableTree.getPathForLocation(e.getX(),e.getY() ) );
                    showRightClickMenu(e.getX(),e.getY() );
                }
            }

            public void mouseClicked(MouseEvent e) 
            {
                // Every click, with any button, makes the whole tree lay out and repaint again
                // through updateTree.
                updateTree();
            }
        });

        _viewableTree.addTreeExpansionListener( new TreeExpansionListener()
        {
            public void treeExpanded(TreeExpansionEvent event)
            {
                DefaultMutableTreeNode expandedNode = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();

                // Children are loaded only when a node is expanded; rows whose user object is not
                // a TariffTreeNode, such as the root label, are left alone.
                if( expandedNode.getUserObject() instanceof TariffTreeNode )
                {
                    TariffTreeNode tree_node = (TariffTreeNode)expandedNode.getUserObject();
                    tree_node.loadChilds();
                }
            }

            public void treeCollapsed( TreeExpansionEvent event){}

        } );

        _viewableTree.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent event)
            {
                // A key typed with Ctrl and Shift held shows the tree, module-tree and node ids of
                // the selected node; with no selection nothing happens.
                if( event.isShiftDown() && event.isControlDown() )
                {
                    TariffTreeNode node = getSelectedNode();
                    if( node != null )
                    {
                        String message = "tree => "+_id+"; mtree => "+node.getMTreeId()+"; node => "+node.getId();
                        JOptionPane.showMessageDialog(_viewableTree, message );
                    }
                }
            }
        });
    }

    /**
     * Stacks the search bar (row 0, no vertical weight, stretched wide) above the tree's scroll
     * pane (row 1, which takes all extra space).
     */
    private void initViewPanel() {
        _viewablePanel.setLayout( new GridBagLayout() );

        _viewablePanel.add( _findPanel, new GridBagConstraints(0,0, 1,1, 1,0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5,5,5,5), 0,0 ));


        JScrollPane treeScroll = new JScrollPane();
        _viewablePanel.add( treeScroll, new GridBagConstraints(0,1, 1,1, 1,1,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(0,5,5,5), 0,0 ));

        treeScroll.getViewport().add(_viewableTree);
    }

    /**
     * The search bar holds a text field and the Find and Find Next buttons; pressing Enter in the
     * field does the same as Find.
     */
    private void initFindPanel() {
        final JTextField findText = new JTextField();
        findText.setPreferredSize( new Dimension(100,24 ) );
        findText.setMinimumSize( new Dimension(100,24 ) );

        JButton findButton = new JButton("Найти");
        findButton.setMargin( new Insets(2,2,2,2) );

        JButton findNext = new JButton("Найти следующее");
        findNext.setMargin( new Insets(2,2,2,2) );

        _findPanel.setLayout( new GridBagLayout() );
        _findPanel.add(findText, new GridBagConstraints(0,0, 1,1, 1,0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5,0,5,0), 0,0 ));

        _findPanel.add( findButton, new GridBagConstraints(1,0, 1,1, 0,0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(5,5,5,5), 0,0 ));

        _findPanel.add( findNext, new GridBagConstraints(2,0, 1,1, 0,0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(5,5,5,5), 0,0 ));

        ActionListener findF = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Find always restarts from the root: it collapses everything and clears old marks
                // first, so only the new match ends up highlighted.
                _findContext = _viewableRootNode;
                resetFind(_viewableRootNode);
                // The query is lowercased once here and findText compares it with lowercased
                // labels, so matching ignores case.
                _findText = findText.getText().toLowerCase();

                findText();

                updateTree();
            }
        };

        findButton.addActionListener( findF );
        findText.addActionListener( findF );

        findNext.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Find Next reuses _findContext and _findText from the last search. Before any
                // Find the cursor is null and nothing happens; after the last match it is null
                // again, and presses do nothing until Find is used.
                findText();
                updateTree();
            }
        });
    }

    /**
     * Moves the search cursor one step in depth-first pre-order: to the first child if there is
     * one, otherwise to the next sibling of the nearest node on the way up that has one, or to
     * null once the climb reaches the root. E.g. for root > A > (A1, A2) and root > B: A1 goes to
     * A2, A2 climbs to A and goes to B, and B climbs to the root and gives null.
     */
    private void nextFindContextNode()
    {
        if( _findContext.getChildCount()<=0 )
        {
            DefaultMutableTreeNode parent = _findContext;
            while( parent!=_viewableRootNode )
            {
                DefaultMutableTreeNode nextAfterParent = parent.getNextSibling();

                if( nextAfterParent!=null )
                {
                    _findContext = nextAfterParent;
                    break;
                }

                parent = (DefaultMutableTreeNode)parent.getParent();
            }

            // Reached only when no node on the way up had a next sibling; after a break the climb
            // stopped below the root.
            if( parent==_viewableRootNode ) _findContext = null;

            return;
        }

        _findContext = (DefaultMutableTreeNode)_findContext.getFirstChild();
    }

    /**
     * Walks from the cursor to the first TariffTreeNode whose label text contains the query, marks
     * it, expands and scrolls to it, and leaves the cursor on the node after it. Non-matching
     * nodes it passes get their mark cleared. An empty query matches the first node with a label
     * view.
     */
    private void findText()
    {
        boolean cont = true;

        while( cont && _findContext!=null )
        {
            Object userObj = _findContext.getUserObject();

            if( userObj instanceof TariffTreeNode )
            {
                TariffTreeNode ttn = (TariffTreeNode )userObj;
                // Children are loaded before the cursor moves on, so the depth-first step can also
                // descend into nodes that were never expanded.
                ttn.loadChilds();
                Component view = ttn.getView();
                if( view instanceof JLabel )
                {
                    String labelTxt = ((JLabel)view).getText();
                    if( labelTxt.toLowerCase().indexOf( _findText ) >= 0 )
                    {
                        ttn.setFind(true);
                        TreePath path = new TreePath( _findContext.getPath() );
                        _viewableTree.expandPath( path );
                        _viewableTree.scrollPathToVisible( path );

                        // The cursor advances before the loop stops, so the next Find Next starts
                        // after this match and not on it.
                        nextFindContextNode();
                        cont = false;
                    }else
                    {
                        ttn.setFind(false);
                        nextFindContextNode();
                        cont = true;
                    }
                }else
                {
                    // A view that is not a label has no text to match; the search moves on.
                    nextFindContextNode();
                }
            }else
            {
                nextFindContextNode();
                cont = true;
            }
        }
    }

    /**
     * Works post-order over the nodes already loaded: it collapses each path, deepest first, and
     * clears every find mark, so the tree is fully collapsed below the given node.
     */
    private void resetFind( DefaultMutableTreeNode contextNode )
    {
        int childsCount = contextNode.getChildCount();
        for( int i = 0; i < childsCount; i++ )
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)contextNode.getChildAt(i);
            resetFind(child);
        }

        TreePath path = new TreePath(contextNode.getPath() );
        _viewableTree.collapsePath(path);

        Object userObj = contextNode.getUserObject();
        if( userObj instanceof TariffTreeNode )
            ((TariffTreeNode)userObj).setFind(false);
    }

    /**
     * Asks the service module for the module list. For each module that TreesManager has a tariff
     * config for, it builds that module's directories, fetches its tree data and attaches its root
     * node; modules without a config are skipped. A failure while building one module's root node
     * is printed and the loop goes on, while any other failure ends the whole load. The time taken
     * by each phase is printed to standard output.
     */
    private void loadModules()
    {
        Request request = new Request();
        request.setModule("service");
        request.setAction("Modules");

        try
        {
            TD.postData( request );
            Document doc = TD.getDocument();

            NodeList items = Utils.getElementsByPath(doc,"/data/modules/module");

            for(int i = 0; i < items.getLength(); i++)
            {
                Element item = (Element)items.item(i);

                int mid = Integer.parseInt( item.getAttribute("id") );
                String name = item.getAttribute("name");
                String title = item.getAttribute("title");

                ModuleTariffConfig mtc = TreesManager.getTreesManager(TD, _setup).getConfig(name);

                long time2 = System.currentTimeMillis();
                if( mtc != null )
                {
                    DirectoriesManager dm = new DirectoriesManager(_setup,mtc,mid);
                    long time3 = System.currentTimeMillis();
                    System.out.println("Создание справочников: "+(time3-time2));
                    HashMap data = getTreeData(mid);
                    long time4 = System.currentTimeMillis();
                    System.out.println("Получение данных дерева: "+(time4-time3));

                    try
                    {
                        int mtree = Integer.parseInt( (String)data.get("mtree") );
                        TariffTreeNode rootNode = mtc.getRootNode( mtree, data, this );
                        rootNode.setDirManager(dm);
                        ((ModuleRootTariffTreeNode)rootNode).setModuleTitle(title);
                        // With getEditable false, the renderer draws module roots in grey.
                        rootNode.setEditable(false);
                        rootNode.loadChilds();
                        _viewableRootNode.add( rootNode.getViewableTreeNode() );
                        updateTree();
                    }catch(Exception ex){ex.printStackTrace();}

                    long time5 = System.currentTimeMillis();
                    System.out.println("Сборка и отрисовка: "+(time5-time4));
                }
            }
        }catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * Returns a map with three kinds of keys: "mtree" maps to the module tree id string from the
     * document element, Integer 0 maps to the item whose parent is 0, and each other parent id (an
     * Integer) maps to a Vector of its child elements in document order. E.g. items (id 5, parent
     * 0), (7, 5) and (8, 5) give {mtree, 0 -> item 5, 5 -> [item 7, item 8]}. If a parent
     * attribute is not a number, the exception is printed and the map built so far is returned.
     */
    private HashMap getTreeData( int mid )
    {
        HashMap result = new HashMap();

        Request request = new Request();
        request.setModule("tariff");
        request.setAction("GetMtree");
        request.setAttribute("tree_id", String.valueOf( _id ) );
        request.setAttribute("mid", String.valueOf( mid ) );
        
        try
        {
            TD.postData( request );
            Document doc = TD.getDocument();

            String mtree = doc.getDocumentElement().getAttribute("id");

            result.put("mtree",mtree);

            Integer zeroInt = new Integer(0);

            NodeList items = Utils.getElementsByPath( doc, "/data/item" );
            int size = items.getLength();

            for(int i = 0; i < size; i++)
            {
                Element item = (Element)items.item(i);

                Integer parent = new Integer( item.getAttribute("parent") );

                // Only one item is kept for parent 0; a later one replaces an earlier one.
                if( parent.equals(zeroInt) )
                {
                    result.put( new Integer(0), item );
                }else
                {
                    Vector childs = (Vector)result.get(parent);
                    if( childs == null )
                    {
                        childs = new Vector();
                        result.put(parent, childs );
                    }

                    childs.add(item);
                }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * updateUI reinstalls the tree's look-and-feel delegate, which drops its cached row sizes, so
     * new preferred sizes set by the renderer take effect.
     */
    public void updateTree()
    {
        _viewableTree.updateUI();
        _viewableTree.repaint();
    }

    /**
     * Returns the id the server assigns to the new node, or -1 if the request or the id parse
     * fails; a failure or refusal is shown to the user.
     */
    public int createNode( int m_tree, String type, int parent )
    {
        int code = -1;

        Request request = new Request();
        request.setModule("tariff");
        request.setAction("ModifTariffNode");
        request.setAttribute("command", "create");
        request.setAttribute("mtree_id", String.valueOf(m_tree) );
        request.setAttribute("type", type );
        request.setAttribute("parent", String.valueOf(parent) );
        
        try
        {
            TD.postData(request);
            
            Document doc = TD.getDocument();

            // The id is read only when checkStatus accepts the reply; otherwise code stays -1.
            if( Utils.checkStatus(_parent, doc) )
                code = Integer.parseInt( doc.getDocumentElement().getAttribute("id") );

        }catch(Exception ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(_parent, ex.getLocalizedMessage(), "Сообщение", JOptionPane.ERROR_MESSAGE);
        }

        return code;
    }

    /**
     * This call and the ones below send ModifTariffNode commands; a failure or refusal is shown
     * to the user.
     */
    public void deleteNode( int id )
    {
        Request  request = getRequest();
        request.setAttribute("command", "delete");
        request.setAttribute("id", String.valueOf(id) );

        sendRequestAndGetDoc( request );
    }

    public void updateNode( int id, String data )
    {
        Request  request = getRequest();
        request.setAttribute("command", "update");
        request.setAttribute("id", String.valueOf(id) );
        request.setAttribute("data", data );

        sendRequestAndGetDoc( request );
    }

    public void setNodePos( int id, int pos )
    {
        Request req = getRequest();
        req.setAttribute("command", "setpos");
        req.setAttribute("id", String.valueOf(id) );
        req.setAttribute("pos", String.valueOf(pos) );

        sendRequestAndGetDoc(req);
    }

    public void cutNode( TariffTreeNode node )
    {
        cutedNode = node;
    }

    //TODO: реализовать перемещение
    public void pasteNode( TariffTreeNode newParent )
    {
        // When a cut node exists and the target lies in another module's tree (a different module
        // tree id), an error dialog is shown; a null cut node or a null target shows nothing.
        if( cutedNode != null && newParent != null && cutedNode.getMTreeId() != newParent.getMTreeId() )
        {
            JOptionPane.showMessageDialog( _parent,
            "Разрешено перемещение узлов только поддереве одного модуля! ",
            "Ошибка перемещения",JOptionPane.ERROR_MESSAGE );

        }
    }

    /**
     * Base request shared by deleteNode, updateNode and setNodePos; each caller adds the command
     * and its attributes.
     */
    private Request getRequest()
    {
        Request request = new Request();
        request.setModule("tariff");
        request.setAction("ModifTariffNode");

        return request;
    }

    private void showRightClickMenu(int x, int y)
    {
        TariffTreeNode selected = getSelectedNode();

        if( selected != null )
        {
            JPopupMenu menu = selected.getRightClickMenu();
            menu.show(_viewableTree, x, y);
        }
    }

    /**
     * Returns null when nothing is selected or when the selection is the root label.
     */
    private TariffTreeNode getSelectedNode()
    {
        TariffTreeNode result = null;

        TreePath path = _viewableTree.getSelectionPath();
        if( path != null )
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            Object userObject = node.getUserObject();
            if( userObject instanceof TariffTreeNode )
            {
                result = (TariffTreeNode)userObject;
            }
        }

        return result;
    }

    public Component getViewable()
    {
        return _viewablePanel;
    }

    public JTree getViewableTree()
    {
        return _viewableTree;
    }

    /**
     * Returns null on any failure to send or read. The failure, or the server's refusal, is shown
     * to the user.
     */
    private Document sendRequestAndGetDoc( Request req )
    {
        Document doc = null;

        try
        {
            TD.postData(req);

            doc = TD.getDocument();
            // The return value of checkStatus is not used, so a refused reply is still returned;
            // only an exception gives null.
            Utils.checkStatus(_parent, doc);
        }catch(Exception ex)
        {
            JOptionPane.showMessageDialog(_parent, ex.getLocalizedMessage(), "Сообщение", JOptionPane.ERROR_MESSAGE);
        }

        return doc;
    }

    /**
     * Sends the same info command as TariffTreeManager.getTreeInfo, but here failures are shown to
     * the user; returns null when sending or reading fails.
     */
    public Element getTreeInfo( int tree_id )
    {
        Element result = null;

        Request req = new Request();
        req.setModule( "tariff" );
        req.setAction( "TariffTreeManager" );
        req.setAttribute("command", "info" );
        req.setAttribute("tree_id", String.valueOf(tree_id) );

        Document doc = sendRequestAndGetDoc(req);

        if( doc!=null ) result = doc.getDocumentElement();

        return result;
    }

    public SetupData getSetup()
    {
        return _setup;
    }
}
