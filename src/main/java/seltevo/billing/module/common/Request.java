package seltevo.billing.module.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the billing server: module, action, module and contract ids and named attributes.
 * TransferData sends it as form parameters; the last value set under a name wins.
 */
public class Request {

    /**
     * Insertion order is kept, so parameters are sent in the order first set; setting a name again
     * keeps its first position.
     */
    private Map params = new LinkedHashMap();

    public void setModule(String module) {
        setAttribute("module", module);
    }

    public void setAction(String action) {
        setAttribute("action", action);
    }

    public void setModuleID(int mid) {
        setAttribute("mid", mid);
    }

    public void setModuleID(String mid) {
        setAttribute("mid", mid);
    }

    public void setContractID(int cid) {
        setAttribute("cid", cid);
    }

    /**
     * Every value is stored as a String, because TransferData casts each value to String when
     * building the form.
     */
    public void setAttribute(String name, Object value) {
        // A null value is left out of the request.
        if (value == null) params.remove(name);
        else params.put(name, String.valueOf(value));
    }

    public void setAttribute(String name, int value) {
        setAttribute(name, String.valueOf(value));
    }

    Map getParams() {
        return params;
    }
}
