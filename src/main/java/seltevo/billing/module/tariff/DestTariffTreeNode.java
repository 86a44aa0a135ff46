/*
 * Tariff node for one destination from the directory named "destinations": its data string holds
 * the chosen item's code in decimal, picked from a combo box in the editor. The label shows a
 * prefix plus the title the directory gives that code, and siblings sort by that title. In XML the
 * node writes the title instead of the code, so an import looks the title up and adds it to the
 * directory when it is missing.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

public class DestTariffTreeNode extends DefaultTariffTreeNode
{
    private JPanel propsPanel = new JPanel();
    private BGComboBox combo;
    private JLabel view = new JLabel();
    private Directory dir;

    /**
     * super.init builds the editor from propsPanel before the combo exists; the combo added here
     * still shows because it goes into that same panel.
     */
    public void init(int id, int mtree, String type, TariffTree tree, ModuleTariffConfig config, TariffTreeNode parent, HashMap nodes)
    {
        super.init(id, mtree, type, tree, config, parent, nodes);
        createPropsPanel();
        initView();
    }

    private void initView()
    {
        view.setIcon(Utils.getIcon("home"));
    }

    private void createPropsPanel()
    {
        // The directory manager must be set before init, as createChild does; without this
        // directory the combo starts empty and titles come out empty.
        dir = getDirManager().getDirectory("destinations");

        if (dir != null)
        {
            combo = new BGComboBox(dir.getItems());
        }
        else
        {
            combo = new BGComboBox();
        }

        propsPanel.add(combo);
    }

    protected javax.swing.JPanel getEditorPanel()
    {
        return propsPanel;
    }

    public Component getView()
    {
        StringBuffer str = new StringBuffer("Направление: ");
        str.append(getDestTitle());
        view.setText(str.toString());

        return view;
    }

    /**
     * Selects the combo item whose code equals the trimmed data; with no match the selection stays
     * as it was.
     */
    protected void loadData()
    {
        String data = getData();

        for (int i = 0; i < combo.getItemCount(); i++)
        {
            DirectoryItem di = (DirectoryItem)combo.getItemAt(i);

            if (di != null && String.valueOf(di.getCode()).equals(data.trim()))
            {
                combo.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Nothing is stored when no item is selected.
     */
    protected void serializeData()
    {
        DirectoryItem di = (DirectoryItem)combo.getSelectedItem();

        if (di!=null)
        {
            super.setData(String.valueOf(di.getCode()));
            saveData();
        }
    }

    public String getDestTitle()
    {
        String result = "";

        String data = getData();

        if (dir!=null && (data!=null && data.length()>0))
        {
            String title = dir.getValue(Integer.parseInt(data));
            if (title!=null)
            result = title;
        }

        return result;
    }

    /**
     * Nodes of any other kind give -1.
     */
    public int compareTo(Object o)
    {
        int result = -1;

        if (o instanceof DestTariffTreeNode)
        {
            result = getDestTitle().compareTo(((DestTariffTreeNode)o).getDestTitle());
        }

        return result;
    }

    public void serializeToXML(Element el)
    {
        el.setAttribute("title", getDestTitle());
        serializeChildsToXML(el);
    }

    public void loadFromXML(Element el)
    {
        String title = el.getAttribute("title");
        if (title.length()>0)
        {
            // A negative code means the title is not in the directory yet, so it is added and its
            // new code used.
            int destCode = dir.getCode(title);
            if (destCode<0)
                destCode = dir.addValue(title);

            setData(String.valueOf(destCode));
            saveData();
            loadData();
        }

        loadChildsFromXML(el);
    }
}
