/*
 * Abstract directory of id/title pairs kept in a server table that a subclass names through
 * getTableName. Each operation builds a request to the admin module's PairsFromTable action
 * carrying a command attribute and the table name, sends it with getDoc, and updates the local
 * items list alongside. loadDir must be called first, since it records mid, which later requests
 * use to resolve the table.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class TableDirectory extends DefaultDirectory
{
    protected int mid = -1;
    
    protected abstract String getTableName(int mid);

    
    protected void loadDir(int mid)
    {
        DirectoryItem di;
        Element el;

        // Set before the request is built, because getStandartRequest passes mid to getTableName;
        // until then mid is -1.
        this.mid = mid;
        
        Request request = getStandartRequest();        
        request.setAttribute("command", "list");
        Document doc = getDoc(request);
        
        NodeList list = Utils.getElementsByPath(doc, "/data/list/item");
        for(int i = 0; i < list.getLength(); i++)
        {
            el = (Element) list.item(i);
            di = new DirectoryItem();
            // A missing or non-numeric id attribute makes Integer.parseInt throw
            // NumberFormatException.
            di.setCode(Integer.parseInt(el.getAttribute("id")));
            di.setTitle(el.getAttribute("value"));
            items.add(di);
        }
    }    
    
    private Request getStandartRequest()
    {
        Request request = new Request();
        request.setModule("admin");
        request.setAction("PairsFromTable");        
        request.setAttribute("table", getTableName(mid));   
        
        return request;
    }
    

    public int addValue(String value)
    {
        DirectoryItem di;        
        
        Request request = getStandartRequest();
        request.setAttribute("command", "add");
        request.setAttribute("title", value);
        
        Document doc = getDoc(request);
        di = new DirectoryItem();
        di.setCode(Integer.parseInt(doc.getDocumentElement().getAttribute("id")));
        di.setTitle(value);
        // The new entry goes to the front of the local list, with the id the server returned on
        // the root element.
        items.add(0, di);
        return di.getCode();
    }

    /**
     * removeValue
     */    
    public void removeValue(int code)
    {
        // The server is asked to delete only when deleteByCode reports true for this code.
        if(deleteByCode(code))
        {            
            Request request = getStandartRequest();
            request.setAttribute("command", "delete");
            request.setAttribute("id", String.valueOf(code));
            
            getDoc(request);
        }	
    }        
    
    public void renameValue(int code, String newName)
    {
        DirectoryItem di = getItem(code);
        
        if(di != null)
        {
            di.setTitle(newName);
            
            Request request = getStandartRequest();            
            request.setAttribute("command", "rename");
            request.setAttribute("title", newName);            
            request.setAttribute("id", String.valueOf(code));
            
            getDoc(request);
        }
    }    
}
