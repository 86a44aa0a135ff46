package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Document;

/**
 * Tab that finds contracts by a part of their number or comment and opens the chosen one in a
 * contract editor tab. Hidden contracts are found only when asked for.
 */
public class ContractOpen extends BGTabPanel
{
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    BGTitleBorder bGTitleBorder1 = new BGTitleBorder();
    JPanel jPanel1 = new JPanel();
    JTextField mask = new JTextField();
    JCheckBox cbDel = new JCheckBox();
    JButton findButton = new JButton();
    JButton openButton = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    BGTable table = new BGTable();

    public ContractOpen(ShellFrame frame, SetupData setup)
    {
        parentFrame = frame;
        this.setup = setup;
        tabTitle = "Открыть договор";
        tabID = "contractOpen";
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        table.setHeader(Utils.getRBName(this), "contracts");
        setData();
    }

    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);
        bGTitleBorder1.setTitle(" Номер или комментарий ");
        jPanel1.setBorder(bGTitleBorder1);
        cbDel.setText("Скрытые");
        findButton.setText("Найти");
        openButton.setText("Открыть");
        ActionListener find = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setData();
            }
        };
        mask.addActionListener(find);
        findButton.addActionListener(find);
        openButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editItem();
            }
        });
        table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double click opens the contract of the row.
                if( e.getClickCount() == 2 )
                    editItem();
            }
        });
        jPanel1.add(mask, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(cbDel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(findButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(openButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(table, null);
    }

    /**
     * Lists the contracts whose number or comment holds the typed text; empty text finds all.
     */
    public void setData()
    {
        Request request = new Request();
        request.setModule("contract");
        request.setAction("FindContract");
        request.setAttribute("title", mask.getText().trim());
        request.setAttribute("del", cbDel.isSelected() ? "1" : "0");
        Document doc = getDocument(request);
        if( Utils.checkStatus(this, doc) )
            table.updateData(Utils.getNode(doc, "table"));
    }

    /**
     * Opens the selected contract; a contract already open has its tab selected instead.
     */
    public void editItem()
    {
        String id = Utils.getRowID(this, table, "Выберите договор");
        if( id == null ) return;
        ((ShellFrame)parentFrame).addTab(new ContractEditor(parentFrame, setup, Integer.parseInt(id), Utils.getRowID(this, table, "", 1)));
    }
}
