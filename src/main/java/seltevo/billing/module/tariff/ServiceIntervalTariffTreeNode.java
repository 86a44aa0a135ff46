/*
 * Tariff tree node that edits and shows a numeric interval: a from value, a to value and a unit
 * chosen from KB, MB, GB, minutes or hours. setData passes stored data through loadData into the
 * text fields and combo box, then updateView builds the label from those widgets. serializeData
 * goes the other way: it writes the widgets into a fresh map through setDataInHash and refreshes
 * the label. The unit is stored by its position in the combo box, not by any item value.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ServiceIntervalTariffTreeNode extends DefaultTariffTreeNode
{
    private JLabel _view = new JLabel();
    private JPanel _editor = new JPanel();
    private FloatTextField _from = new FloatTextField();
    private FloatTextField _to = new FloatTextField();
    private BGComboBox _limitType = new BGComboBox();
    
    public ServiceIntervalTariffTreeNode()
    {
        super();   
        _view.setIcon(Utils.getIcon("bank"));
        _from.setColumns(10);
        _to.setColumns(10);        
        
        _editor.add(new JLabel("от: "));
        _editor.add(_from);
        
        _editor.add(new JLabel(" до: "));
        _editor.add(_to);
        
        _editor.add(new JLabel(" "));
        _editor.add(_limitType);
        
        initLimitTypeCombo();
    }
        
    /**
     * Every item is built with an empty value, so units can only be told apart by index. The order
     * here fixes the stored codes, e.g. MB is 1 and hours is 4, so reordering would change the
     * meaning of saved data.
     */
    private void initLimitTypeCombo()
    {
        _limitType.addItem(new ComboBoxItem("", "KB"));
        _limitType.addItem(new ComboBoxItem("", "MB"));
        _limitType.addItem(new ComboBoxItem("", "GB"));
        _limitType.addItem(new ComboBoxItem("", "минут"));
        _limitType.addItem(new ComboBoxItem("", "часов"));
    }    
    
    @Override
    protected JPanel getEditorPanel()
    {
        return _editor;
    }

    @Override
    public Component getView()
    {
        return _view;
    }

    @Override
    protected void loadData()
    {
        HashMap data = getDataInHash();
        String from = (String) data.get("from");
        String to = (String) data.get("to");
        // The stored index is parsed with 0 given as parseIntString's fallback value.
        int pos = CommonUtils.parseIntString((String) data.get("type"), 0);
        
        _limitType.setSelectedIndex(pos);        
        _from.setText(from);
        _to.setText(to);
    }
    
    private void updateView()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(_from.getText());
        sb.append(" - ");
        sb.append(_to.getText());
        
        ComboBoxItem item = (ComboBoxItem) _limitType.getSelectedItem();
        // The unit follows the to value with no space between them, and is left off when nothing
        // is selected.
        if(item != null)
        	sb.append(item.toString());
       
        _view.setText(sb.toString());
    }

    @Override
    protected void serializeData()
    {
        HashMap data = new HashMap();
        data.put("type", String.valueOf(_limitType.getSelectedIndex()));
        data.put("from", _from.getText());
        data.put("to", _to.getText());
        setDataInHash(data);
        
        updateView();
    }        

    @Override
    public void setData(String data)
    {
        super.setData(data);
        loadData();
        updateView();
    }
}
