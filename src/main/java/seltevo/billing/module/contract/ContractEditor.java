/*
 * Shows one contract as a tab holding a parameters panel and a report panel, each a ContractPanel.
 * Switching tabs reloads the selected panel through setData. Toolbar commands go to that panel.
 * Copying and deleting send requests to the server's contract module and check the status that
 * comes back.
 */
package seltevo.billing.module.contract;

import seltevo.billing.ShellFrame;
import seltevo.billing.module.common.BGTabPanel;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;

public class ContractEditor extends BGTabPanel
{
    private int cid = -1;
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    JTabbedPane tabbedPane = new JTabbedPane();

    public ContractEditor(JFrame frame,SetupData setup,int cid, String title)
    {
        parentFrame = frame;
        this.setup = setup;
        this.cid = cid;
        tabTitle = title;
        // The tab ID ties the tab to its contract, so contract 42 becomes "contract_42".
        tabID = "contract_" + cid;
        try
        {
            // jbInit runs before the tabs are added, so the change listener is already in place.
            // Adding the first tab selects it, which fires the listener and loads that panel's
            // data.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // создать табы
        tabbedPane.add(new ContractPanel_Parameters(this),"Параметры");
        tabbedPane.add(new ContractPanel_Report(this),"Отчет");
    }


    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout8);
        tabbedPane.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    tabbedPane_stateChanged(e);
                }
            });

        add(tabbedPane, new GridBagConstraints(0,1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    }

    /**
     * Every tab must be a ContractPanel, since the selected component is cast to one before its
     * data is requested.
     */
    public void setData()
    {
        // получить данные для текущего таба
        int index = tabbedPane.getSelectedIndex();
        ((ContractPanel)tabbedPane.getComponentAt(index)).setData();
    }

    void tabbedPane_stateChanged(ChangeEvent e)
    {
        setData();
    }

    /**
     * Buttons act on the selected tab only, except copy, which copies the contract. An unknown
     * command does nothing.
     */
    public void actionPerformed(ActionEvent e)
    {
        // обработчики кнопок
        int index = tabbedPane.getSelectedIndex();
        ContractPanel panel = (ContractPanel)tabbedPane.getComponentAt(index);
        String actionCommand = e.getActionCommand();
        if("newItem".equals(actionCommand))
            panel.addItem();
        else if("copyItem".equals(actionCommand))
            copyItem();
        else if("editItem".equals(actionCommand))
            panel.editItem();
        else if("deleteItem".equals(actionCommand))
            panel.deleteItem();
        else if("refresh".equals(actionCommand))
            panel.setData();
    }

    public void setContractTitle(String title)
    {
        setTabTitle(title);
    }

    public String getContractTitle()
    {
        return tabTitle;
    }

    public int getContractID()
    {
        return cid;
    }

    /**
     * Has the server copy this contract and opens the copy in a tab of its own.
     */
    public void copyItem()
    {
        Request request = new Request();
        request.setModule("contract");
        request.setAction("CopyContract");
        request.setContractID(cid);
        Document doc = getDocument(request);
        if(Utils.checkStatus(this,doc))
        {
            // A missing contract node or id attribute, or an id that does not parse, yields -1.
            // Only a positive id opens a new editor tab, titled as a new contract.
            int copy = Utils.parseIntString(Utils.getAttributeValue(Utils.getNode(doc,"contract"),"id","-1"),-1);
            if(copy > 0)
                ((ShellFrame)parentFrame).addTab(new ContractEditor(parentFrame,setup,copy,"Новый договор"));
        }
    }

    /**
     * Returns false if the user declines the first prompt. Otherwise the second prompt's raw
     * option code goes to the server as the save attribute: 0 for yes, 1 for no, -1 if the dialog
     * is closed. The result is whether the server's status check passes.
     */
    public boolean deleteContract()
    {
        if(!Utils.confirmDelete(this,tabTitle))
            return false;

        int save = JOptionPane.showConfirmDialog(this,
                "Сохранить копию договора в архиве?",
                "Сообщение", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

        Request request = new Request();
        request.setModule("contract");
        request.setAction("DeleteContract");
        request.setContractID(cid);
        request.setAttribute("save", save);

        return Utils.checkStatus(this,getDocument(request));
    }
}
