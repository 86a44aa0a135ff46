/*
 * Abstract menu entry for a tariff tree node: it holds a title plus the node and setup data given
 * to init, which subclasses use when building their dialog.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.SetupData;

import javax.swing.JDialog;

/**
 * Пункт меню
 *
 */
public abstract class TariffNodeMenuItem
{
    private String _title;
    protected TariffTreeNode _node;
    protected SetupData _setup;
    
    public void init(TariffTreeNode node, SetupData setup)
    {
        _node = node;
        _setup = setup;
    }
    
    public void setTitle(String value)
    {
        _title = value;
    }
    
    public String getTitle()
    {
        return _title;
    }
    
    public abstract JDialog getDialog();
}
