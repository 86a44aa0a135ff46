/*
 * Tariff tree node that edits a monthly threshold, shown as "up to N unit per month", where N is
 * an integer count and the unit is a size or time unit. init fills the unit combo box according to
 * the config's mode for the node type, and this has to happen before loadData can select a stored
 * unit. setData loads "col" and "type" from the stored map into the widgets and rebuilds the
 * label. serializeData writes them back into a new map through setDataInHash and rebuilds the
 * label too.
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
 * Используется при интерпретации "порогового значения" в тарифном плане,
 * для задания интервала, типа 5 минут или 100 MB
 * 
 */
public class ServiceUpLimitTariffTreeNode extends DefaultTariffTreeNode
{
    private JLabel _view = new JLabel();
    private BGComboBox _type = new BGComboBox();
    private JPanel _edit = new JPanel();
    private IntTextField _col = new IntTextField();
    
    public ServiceUpLimitTariffTreeNode()	
    {
        super();
        
        _view.setIcon(Utils.getIcon("service_up"));
        _col.setColumns(10);
        
        _edit.add(new JLabel(" до "));
        _edit.add(_col);
        _edit.add(new JLabel(" "));
        _edit.add(_type);
        _edit.add(new JLabel(" за месяц"));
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
        
        // Leaves the field as it is when "col" is absent.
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
        // The label mirrors the editor panel's layout: " до " (up to), the count, a space, the
        // unit text, then " за месяц" (per month), e.g. " до 100 " followed by the unit and the
        // month suffix.
        StringBuffer sb = new StringBuffer();
        sb.append(" до ");
        sb.append(_col.getText());
        sb.append(" ");
        ComboBoxItem item = (ComboBoxItem) _type.getSelectedItem();
        sb.append(item.toString());
        sb.append(" за месяц");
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
        
        // Unlike the range node, the config element is looked up with the type argument passed to
        // init. Mode "1" shows only size units (codes 0–3) and "2" only time units (codes 4–6).
        // Anything else, including the default "0" when no element exists, shows all seven in code
        // order.
        String mode = "0";
        Element ref = config.getTypeElement(type);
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
