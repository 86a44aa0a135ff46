/*
 * Edits one e-mail parameter of a contract: the address, the name, the comment and the mailing
 * lists chosen in a check-box tree. setTree fetches the list hierarchy with GetEmailTree and
 * builds ModTreeNode objects, recording each one in the mail table by numeric id. setData fetches
 * the stored values with EmailInfo, fills the text fields and checks the nodes whose ids appear in
 * the comma-separated buf attribute, so setTree must have run first. Clicks toggle check marks,
 * which spread down to children and up to parents. updateData collects the checked item ids into a
 * comma list and sends everything with UpdateEmailInfo.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.CheckTreeCellRenderer;
import seltevo.billing.module.common.ModTreeNode;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EmailEditor extends BGPanel implements ParameterEditor
{
	private String iconDir="/img/closed.gif";
    private String iconItem="/img/leaf.gif";
    /**
     * Record id read from the EmailInfo reply (default "0") and sent back as eid by updateData.
     */
    private String eid;
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout emailLayout = new GridBagLayout();
    GridBagLayout nameLayout = new GridBagLayout();
    GridBagLayout commentLayout = new GridBagLayout();
    GridBagLayout groupLayout = new GridBagLayout();
    BGTitleBorder emailBorder = new BGTitleBorder();
    BGTitleBorder nameBorder = new BGTitleBorder();
    BGTitleBorder commentBorder = new BGTitleBorder();
    BGTitleBorder groupBorder = new BGTitleBorder();
    JPanel emailPanel = new JPanel();
    JPanel namePanel = new JPanel();
    JPanel commentPanel = new JPanel();
    JPanel groupPanel = new JPanel();
    JTextArea comment = new JTextArea();
    JTextField email = new JTextField();
    JTextField name = new JTextField();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTree infoTree = new JTree();
	private DefaultTreeModel treeModel;
    CheckTreeCellRenderer renderer = new CheckTreeCellRenderer();
    /**
     * Root of the tree; it carries id "0" and type "1", so clicks on it are ignored and getMail
     * never lists it.
     */
    private ModTreeNode treeTopNode=new ModTreeNode();
    /**
     * Scratch buffer that getMail fills during updateData; it is recreated on each call because
     * getMail only appends.
     */
    private StringBuffer buf;
    /**
     * Maps each Integer node id to its ModTreeNode and is filled by setTree and addNodes; for a
     * repeated id only the last node is kept. setData uses it to turn stored ids back into nodes.
     */
    public Hashtable mail=new Hashtable();

    public EmailEditor()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

		treeTopNode.setAttribute("id","0");
        treeTopNode.setAttribute("type","1");
        treeTopNode.setText("Все рассылок");
        treeTopNode.setIcon(iconDir);

        treeModel = new DefaultTreeModel(treeTopNode);
        infoTree.setModel(treeModel);

	}

    private void jbInit() throws Exception
    {
        setLayout(mainLayout);
        emailPanel.setLayout(emailLayout);
        namePanel.setLayout(nameLayout);
        commentPanel.setLayout(commentLayout);
        groupPanel.setLayout(groupLayout);

        emailBorder.setTitle(" E-Mail ");
        nameBorder.setTitle(" Название ");
        commentBorder.setTitle(" Комментарий ");
        groupBorder.setTitle(" Рассылка ");

        emailPanel.setBorder(emailBorder);
        namePanel.setBorder(nameBorder);
        commentPanel.setBorder(commentBorder);
        groupPanel.setBorder(groupBorder);

        comment.setText("");
        comment.setLineWrap(true);
        comment.setRows(2);
        comment.setWrapStyleWord(true);

        jScrollPane2.setMinimumSize(new Dimension(22, 39));

        infoTree.setCellRenderer(renderer);
        infoTree.putClientProperty("JTree.lineStyle", "Angled");
        infoTree.addMouseListener(new NodeSelectionListener(infoTree));

        email.setMinimumSize(new Dimension(4, 24));
        email.setPreferredSize(new Dimension(4, 24));
        name.setMinimumSize(new Dimension(4, 24));
        name.setPreferredSize(new Dimension(4, 24));

        add(emailPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        emailPanel.add(email, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        add(namePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        namePanel.add(name, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        add(commentPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        commentPanel.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        add(groupPanel, new GridBagConstraints(1, 0, 1, 3, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        groupPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        jScrollPane2.getViewport().add(comment, null);
        jScrollPane1.getViewport().add(infoTree, null);
    }

	public void setTree()
    {
        Request request=new Request();

        request.setModule(module);
        request.setAction("GetEmailTree");

        // The root is registered under id 0 before the request, so it can be found even when the
        // reply fails or is empty.
        mail.put(new Integer(0),treeTopNode);

        Document doc=getDocument(request);

        if(Utils.checkStatus(this,doc))
        {
            Node info=Utils.getNode(doc,"tree");

            // Old children are dropped only when the reply has some, so an empty tree element
            // leaves the previous nodes in place.
            if(info.hasChildNodes())
            {
                treeTopNode.removeAllChildren();
                treeTopNode.setSel(false);

                NodeList list=info.getChildNodes();

                for(int i=0; i<list.getLength(); i++) addNodes(treeTopNode,list.item(i));
            }

            // Children were changed directly on the nodes, so the model must be reloaded for the
            // JTree to show them.
            treeModel.reload();
            Utils.expandTree(infoTree,treeTopNode);
        }
    }

    /**
     * Recursively copies one XML element and its whole subtree under mainNode. Type "0" marks a
     * checkable item with the leaf icon. Any other type gets the folder icon, and type "1" is also
     * disabled with setEn(false) and ignored by clicks. Missing attributes fall back to id "-1",
     * title "?", type "0" and edit "0".
     */
    void addNodes(DefaultMutableTreeNode mainNode,Node addNode)
    {
    	String id=Utils.getAttributeValue(addNode,"id","-1");
        String title=Utils.getAttributeValue(addNode,"title","?");
        String type=Utils.getAttributeValue(addNode,"type","0");
        String edit=Utils.getAttributeValue(addNode,"edit","0");

        String icon=("0".equals(type))?iconItem:iconDir;

        ModTreeNode node=new ModTreeNode(title,icon);

        if("1".equals(type))
        {
        	node.setEn(false);
        }

		node.setAttribute("id",id);
        node.setAttribute("title",title);
        node.setAttribute("edit",edit);
        node.setAttribute("type",type);

        mainNode.add(node);

        // new Integer parses the id string, so a non-numeric id throws NumberFormatException here.
        mail.put(new Integer(id),node);

		infoTree.expandPath(new TreePath(node));

        NodeList list = addNode.getChildNodes();

        if(list.getLength()==0) return;

        for( int i=0; i<list.getLength(); i++ ) addNodes(node,list.item(i));
    }

	void selNodes(ModTreeNode mainNode)
    {
        mainNode.setSel(true);

        if(mainNode.getChildCount()==0) return;

        for(int i=0; i<mainNode.getChildCount(); i++)
        {
            selNodes((ModTreeNode)mainNode.getChildAt(i));
        }
    }

    /**
     * Walks upward: if every child of the parent is now checked, the parent is checked too and the
     * test repeats one level higher. Example: checking A under P while its sibling B is already
     * checked also checks P; if B is unchecked, P and everything above it stay as they were.
     */
    void selParentNodes(ModTreeNode mainNode)
    {
		boolean allSel=true;
    	if(mainNode.getParent()==null) return;

    	for(int i=0; i<mainNode.getParent().getChildCount(); i++)
        {
        	ModTreeNode child=((ModTreeNode)mainNode.getParent().getChildAt(i));
            if(!child.isSel())
            {
            	allSel=false;
            }
        }
        if(allSel)
        {
        	ModTreeNode parentNode=(ModTreeNode)mainNode.getParent();
            parentNode.setSel(true);
        	selParentNodes(parentNode);
        }
    }

    /**
     * Unchecks every ancestor up to the root, since a parent counts as checked only while all of
     * its children are; descendants are not touched.
     */
    void clearParentNodes(ModTreeNode mainNode)
    {
		if(mainNode.getParent()==null) return;

        ModTreeNode parentNode=(ModTreeNode)mainNode.getParent();
        parentNode.setSel(false);

    	clearParentNodes(parentNode);
    }

	class NodeSelectionListener extends MouseAdapter
  	{
		JTree tree;
  		NodeSelectionListener(JTree tree)
      	{
        	this.tree = tree;
      	}

        /**
         * Acts on release; a release outside any row gives row -1 and a null path, so nothing
         * happens.
         */
        public void mouseReleased(MouseEvent e)
        {
        	int x=e.getX();
            int y=e.getY();

            int row=tree.getRowForLocation(x,y);

            TreePath path=tree.getPathForRow(row);

            if(path!=null)
            {
            	// Acts on the node under the pointer at release, whatever the tree's selection is.
            	ModTreeNode node=(ModTreeNode)path.getLastPathComponent();
                if("1".equals(node.getAttribute("type"))) return;

                // Toggles the node. Checking spreads to all descendants and possibly to ancestors,
                // while unchecking clears only the ancestors.
                boolean isSelected=!node.isSel();

                node.setSel(isSelected);

                if((isSelected==true)&&(node.getChildCount()!=0)) selNodes(node);

                if(isSelected==true) selParentNodes(node);
                else
                {
                	clearParentNodes(node);
                }
                tree.repaint();
            }
        }
   }

    /**
     * Sends the trimmed field values, the eid from the last load and the checked item ids. Returns
     * whether the reply passed Utils.checkStatus, with errors reported against parentFrame.
     */
    public boolean updateData()
    {
        Request request = new Request();

        request.setModule(module);
        request.setAction("UpdateEmailInfo");
        request.setAttribute("pid",id);
        request.setAttribute("eid",eid);
        request.setContractID(cid);
        request.setAttribute("email",email.getText().trim());
        request.setAttribute("name",name.getText().trim());
        request.setAttribute("comment",comment.getText().trim());
        buf=new StringBuffer();
        // Example: if item nodes 3 and 7 are checked, buf becomes "3,7"; checked folder nodes add
        // nothing.
        getMail(treeTopNode);
        request.setAttribute("buf",buf.toString());

        return(Utils.checkStatus(parentFrame,getDocument(request)));
    }


    public void setData()
    {
        Request request = new Request();
        request.setModule(module);
        request.setAction("EmailInfo");
        request.setContractID(cid);
        request.setAttribute("pid",id);
        Document doc = getDocument(request);
        // Stays empty when the request fails, so the tree is then only cleared.
        String buf="";

        if(Utils.checkStatus(this,doc))
        {
      		Node address=Utils.getNode(doc,"email");
            email.setText(Utils.getAttributeValue(address,"email",""));
            name.setText(Utils.getAttributeValue(address,"name",""));
            comment.setText(Utils.getAttributeValue(address,"comment",""));
		    eid=Utils.getAttributeValue(address,"id","0");
			buf=Utils.getAttributeValue(address,"buf","");
        }

        // All check marks are cleared first, so only the stored ids end up checked.
        clearChildNodes(treeTopNode);

        System.err.println(buf);
        StringTokenizer nodes=new StringTokenizer(buf,",");

        while(nodes.hasMoreTokens())
        {
        	// Each token is parsed as an Integer and looked up in mail, which setTree fills; the
        	// check then spreads down and up as it does for a click.
        	ModTreeNode node=(ModTreeNode)mail.get(new Integer(nodes.nextToken()));
            node.setSel(true);

            // An exception while spreading one id is printed, and the loop goes on to the next id.
            try
            {
                if(node.getChildCount()!=0) selNodes(node);

                selParentNodes(node);
            }
            catch(Exception ex){ex.printStackTrace();}
        }
    }

	void clearChildNodes(ModTreeNode mainNode)
    {
		mainNode.setSel(false);

        if(mainNode.getChildCount()==0) return;

        for(int i=0; i<mainNode.getChildCount(); i++)
        {
            ModTreeNode childNode=(ModTreeNode)mainNode.getChildAt(i);
            clearChildNodes(childNode);
        }
    }

    /**
     * Depth-first walk that appends the id of each checked type "0" node to buf, separated by
     * commas; the caller must create buf first.
     */
    void getMail(ModTreeNode mainNode)
    {
    	if(mainNode==null) return;

        if(("0".equals(mainNode.getAttribute("type")))&&(mainNode.isSel()))
        {
        	if(buf.length()>0) buf.append(",");
            buf.append(mainNode.getAttribute("id"));
        }
    	for(int i=0; i<mainNode.getChildCount(); i++)
        {
			getMail((ModTreeNode)mainNode.getChildAt(i));
        }
    }

    /**
     * Overload that sets check marks while building the tree. A node is checked if an ancestor was
     * checked this way or its own sel attribute is "1", and that state passes to its whole
     * subtree. Example: a folder with sel="1" checks all its children even if they have sel="0".
     * Unlike the other overload, it does not record nodes in mail.
     */
    void addNodes(DefaultMutableTreeNode mainNode, Node addNode, boolean parentSelected )
    {
        ModTreeNode node = new ModTreeNode( Utils.getAttributeValue( addNode, "title", "?" )
        ,"0".equals( Utils.getAttributeValue( addNode, "type", "" ) )? iconItem:iconDir );

        if("1".equals( Utils.getAttributeValue( addNode, "type", "" ) ))
        {
        	node.setEn( false );
        }

        node.setAttribute( "id", Utils.getAttributeValue( addNode, "id", "-1" ) );
        node.setAttribute( "title", Utils.getAttributeValue( addNode, "title", "?" ) );
        node.setAttribute( "edit", Utils.getAttributeValue( addNode, "edit", "0" ) );
        node.setAttribute( "type", Utils.getAttributeValue( addNode, "type", "0" ) );

        String sel = Utils.getAttributeValue( addNode, "sel", "0" );

		if( parentSelected == true )
        {
        	node.setSel( true );
        }
        else
        {
			if( "1".equals( sel ) )
            {
				parentSelected = true;
                node.setSel( true );
            }
            else parentSelected = false;
        }

        mainNode.add( node );

		infoTree.expandPath( new TreePath( node ) );

        NodeList list = addNode.getChildNodes();

        if( list.getLength() == 0 )
        {
            return;
        }

        for( int i=0; i<list.getLength(); i++ )
        {
            addNodes( node, list.item(i), parentSelected );
        }
    }

    /**
     * Fills the text fields and eid from a reply without changing the tree's check marks; the buf
     * attribute is not read here.
     */
    public void setDocument( Document doc )
    {
        if( Utils.checkStatus( this, doc ) )
        {
      		Node address = Utils.getNode( doc, "email" );
            email.setText( Utils.getAttributeValue( address, "email", "" ) );
            name.setText( Utils.getAttributeValue( address, "name", "" ) );
            comment.setText( Utils.getAttributeValue( address, "comment", "" ) );
		    eid=Utils.getAttributeValue( address, "id", "0" );
        }
    }
}
