/*
 * A base for contract sub-panels that takes its module id from the resource bundle Utils names for
 * the instance, and initialises against a ContractEditor passed to setParentComponent.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.Utils;

import java.util.ResourceBundle;

/**
 * Панель редактирования дополнительной информации по договору
 */
public abstract class ContractSubPanel extends ContractPanel {

    protected String rb_name = null;

    public ContractSubPanel() {
        rb_name =Utils.getRBName(this);
        if(rb_name !=null){
            try{
                // A missing bundle or key is printed and leaves module unchanged.
                ResourceBundle rb = ResourceBundle.getBundle(rb_name);
                module = rb.getString("module.id");
            }catch (Exception ex){ ex.printStackTrace();  }
        }

    }
    public void setParentComponent(ContractEditor editor) {
        init(editor);
    }

    /**
     * These defaults do nothing.
     */
    public void addItem(){}
    public void editItem(){}
    public void deleteItem(){}

}
