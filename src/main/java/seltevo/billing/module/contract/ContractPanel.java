/*
 * Base for the contract editor's tabs: init copies the frame, setup and contract ID from the
 * editor, and updateData sends one change to the server and then reloads the panel. The item and
 * data methods do nothing here and are left for subclasses to override.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGPanel;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import org.w3c.dom.Document;

public abstract class ContractPanel extends BGPanel 
{
    protected ContractEditor editor = null;
    protected int cid = -1;

    protected void init(ContractEditor editor)
    {
        this.editor = editor;
        parentFrame = editor.getParentFrame();
        cid = editor.getContractID();
        setSetup(editor.getSetup());
    }

    /**
     * Sends the contract ID both as the request's contract ID and as the id attribute. setData
     * runs only when the status check passes.
     */
    protected void updateData(String action,String value)
    {
        Request request = new Request();
        request.setModule("contract");
        request.setAction(action);
        request.setContractID(cid);
        request.setAttribute("id", String.valueOf(cid));
        request.setAttribute("value", value);
        if(Utils.checkStatus(this,getDocument(request)))
            setData();
    }

    public void setData()
    {}

    public void addItem()
    {
    }

    public void editItem()
    {
    }

    public void deleteItem()
    {
    }

    public void setContractId(int value)
    {
        this.cid = value;
    }

    public void setDocument(Document doc)
    {
    }
}
