/*
 * Tariff tree node that edits a period length: an integer count plus a unit such as seconds,
 * minutes, bytes or MB. init fills the unit combo box from the mode attribute of this node type's
 * config element, so it has to run before a stored unit can be selected. setData then loads the
 * count and unit code from the stored map and redraws the label. serializeData writes the count
 * and the selected item's getObject() value back under "col" and "type", then redraws.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.IntTextField;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * 
 * Используется при интерпретации "периода" в тарифном плане,
 * для задания интервала, типа 5 минут или 100 MB
 * 
 */
public class ServiceRangeTariffTreeNode extends DefaultTariffTreeNode
{
    private JLabel _view = new JLabel();
    private BGComboBox _type = new BGComboBox();
    private JPanel _edit = new JPanel();
    private IntTextField _col = new IntTextField();
    
    public ServiceRangeTariffTreeNode()	
    {
        super();
        
        _view.setIcon(Utils.getIcon("period"));
        _col.setColumns(6);
        _edit.add(_col);
        _edit.add(new JLabel(" "));
        _edit.add(_type);
    }

    /**
     * @see seltevo.billing.module.tariff.DefaultTariffTreeNode#getEditorPanel()
     */
    @Override
    protected JPanel getEditorPanel()
    {
        return _edit;
    }

    /**
     * @see seltevo.billing.module.tariff.TariffTreeNode#getView()
     */
    @Override
    public Component getView()
    {
        return _view;
    }

    /**
     * @see seltevo.billing.module.tariff.DefaultTariffTreeNode#loadData()
     */
    @Override
    protected void loadData()
    {
        HashMap data = getDataInHash();
        String col = (String) data.get("col");
        
        // A missing "col" leaves the field's current text untouched rather than clearing it.
        if(col != null) _col.setText(col);        
        Utils.setComboBoxSelection(_type, (String) data.get("type"));
    }

    /**
     * @see seltevo.billing.module.tariff.DefaultTariffTreeNode#serializeData()
     */
    @Override
    protected void serializeData()
    {
        HashMap data = new HashMap();
        
        data.put("col", _col.getText());
        ComboBoxItem typeItem = (ComboBoxItem) _type.getSelectedItem();
        data.put("type", typeItem.getObject());
        
        setDataInHash(data);
        updateView();
    }

    private void updateView()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(_col.getText());
        sb.append(" ");
        ComboBoxItem item = (ComboBoxItem) _type.getSelectedItem();
        sb.append(item.toString());
        _view.setText(sb.toString());
    }
    
    @Override
    public void setData(String data)
    {
        super.setData(data);        
        loadData();
        updateView();
    }

    @Override
    public void init(int id, int mtree, String type, TariffTree tree, ModuleTariffConfig config, TariffTreeNode parent, HashMap nodes)
    {    
        super.init(id, mtree, type, tree, config, parent, nodes);
        
        // Mode "1" keeps only size units (codes 0–3) and mode "2" only time units (codes 4–6). Any
        // other value, including the "0" used when the config has no element for this type, shows
        // all seven. Each unit's code is fixed, so a saved "5" means minutes whatever the mode.
        String mode = "0";
        Element ref = config.getTypeElement(getType());
        if(ref != null) mode = ref.getAttribute("mode");
        
        if(!mode.equals("2"))
        {
	        _type.addItem(new ComboBoxItem("0", "байт"));
	        _type.addItem(new ComboBoxItem("1", "KB"));
	        _type.addItem(new ComboBoxItem("2", "MB"));
	        _type.addItem(new ComboBoxItem("3", "GB"));
        }
        
        if(!mode.equals("1"))
        {
	        _type.addItem(new ComboBoxItem("4", "секунд"));
	        _type.addItem(new ComboBoxItem("5", "минут"));
	        _type.addItem(new ComboBoxItem("6", "часов"));
        }
    }
}
