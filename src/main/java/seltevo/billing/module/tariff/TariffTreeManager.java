/*
 * Client for the server's TariffTreeManager action, which finds, creates, deletes and describes
 * tariff trees. Each public call builds a request with a command and its attributes, sends it
 * through the active database's TransferData and reads the reply document. Failures are swallowed:
 * methods return -1 or null and show nothing to the user.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
Класс для взаимодействия с деревом тарификации под уровне "Тарифные планы" и
"Услуги подключенные на пользователя"
*/
public class TariffTreeManager
{

    public static final int TREE_FOR_TP = 1;
    public static final int TREE_FOR_CID = 2;
    private TransferData TD;

    public TariffTreeManager( SetupData setup )
    {
        DBInfo dbInfo = (DBInfo)setup.get("dbActive");
        // When setup has no active DBInfo, TD stays null; requests then fail inside the try
        // blocks, and calls return -1 or null.
        TD = (dbInfo != null) ? dbInfo.getTransferData() : null;
    }

    /**
     * Returns the id of the tree for the given mode and param, or -1 when no id can be read.
     */
    public int getTree( int mode, int param )
    {
        Request req = getRequest();
        req.setAttribute("command", "get");
        req.setAttribute("mode", String.valueOf(mode) );
        req.setAttribute("param", String.valueOf(param) );

        return sendRequestAndGetID( req );
    }

    /**
     * Asks the server to create a tree for mode and param, linked under parent, and returns its id
     * or -1.
     */
    public int createAndLinkTree( int mode, int param, int parent )
    {
        Request req = getRequest();
        req.setAttribute("command", "new");
        req.setAttribute("mode", String.valueOf(mode) );
        req.setAttribute("param", String.valueOf(param) );
        req.setAttribute("parent", String.valueOf(parent) );

        return sendRequestAndGetID(req);
    }

    public Document deleteTree( int tree_id )
    {
        Request req = getRequest();
        req.setAttribute("command", "delete");
        req.setAttribute("tree_id", String.valueOf(tree_id) );

        return sendRequestAndGetDoc( req );
    }

    private int sendRequestAndGetID( Request req )
    {
        int result = -1;

        try
        {
            Document doc = sendRequestAndGetDoc( req );
            // A null document or a missing or non-numeric id ends up in the catch and leaves -1.
            result = Integer.parseInt( doc.getDocumentElement().getAttribute("id") );
        }catch(Exception ex){}

        return result;
    }

    private Document sendRequestAndGetDoc( Request req )
    {
        Document doc = null;

        try
        {
            TD.postData(req);

            doc = TD.getDocument();
        }catch(Exception ex){}

        return doc;
    }

    public Element getTreeInfo( int tree_id )
    {
        Element result = null;

        Request req = getRequest();
        req.setAttribute("command", "info" );
        req.setAttribute("tree_id", String.valueOf(tree_id) );

        Document doc = sendRequestAndGetDoc(req);

        if( doc!=null ) result = doc.getDocumentElement();

        return result;
    }

    private Request getRequest()
    {
        Request request = new Request();
        request.setModule("tariff");
        request.setAction("TariffTreeManager");

        return request;
    }

}
