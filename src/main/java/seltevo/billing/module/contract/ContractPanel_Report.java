/*
 * Shows one report tab for each service package of the contract. setData asks the server for the
 * package list only while there are no tabs. setDocument clears the tabs and, for each package
 * with a valid id, package name and title, loads that package's ServiceReportPanel class by
 * reflection. It then initialises the panel with the frame, setup, contract id and package id,
 * fills it, and adds it under the package title.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.services.ServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContractPanel_Report extends ContractPanel 
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTabbedPane reportTabbedPane = new JTabbedPane();

	public ContractPanel_Report(ContractEditor editor)
	{
		init(editor);

		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		reportTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
		this.add(reportTabbedPane,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}
	//------------------------------------------------------------------------
	public void setData()
	{
		// Once any tab exists, later calls keep the loaded tabs; a reply with no valid packages
		// leaves the count at zero, so the next call asks again.
		if( reportTabbedPane.getTabCount() == 0 )
		{
			Request request = new Request();
			request.setModule("contract");
			request.setAction("GetPackageName");
			request.setContractID(cid);
			setDocument(getDocument(request));
		}
	}
	//------------------------------------------------------------------------
	public void setDocument(Document doc)
	{
		if( Utils.checkStatus(this,doc) )
		{
			// Tabs are cleared only after the status check succeeds, so a failed reply keeps the
			// old tabs.
			reportTabbedPane.removeAll();
			Node packages = Utils.getNode(doc,"packages");
			if( packages != null && packages.hasChildNodes() )
			{
				int packageID;
				String packageName;
				String packageTitle;
				NodeList list = packages.getChildNodes();
				for( int i=0; i<list.getLength(); i++ )
				{
					Node item = list.item(i);
					// An id that is missing or does not parse becomes -1, and that package is
					// skipped.
					packageID = Utils.parseIntString(Utils.getAttributeValue(item,"id","-1"),-1);
					packageName = Utils.getAttributeValue(item,"package",null);
					packageTitle = Utils.getAttributeValue(item,"title",null);
					if( packageName != null && packageTitle != null && packageID != -1 )
					{
						try
						{
							// For example, package "a.b" loads the class "a.b.ServiceReportPanel".
							String className = packageName+".ServiceReportPanel";
							ServicePanel panel = (ServicePanel)Class.forName(className).newInstance();
							panel.init(parentFrame,setup,cid,packageID);
							panel.setData();
							reportTabbedPane.add(panel,packageTitle);
						}
						catch (Exception ex)
						{
							// A package whose panel fails to load or fill is printed and skipped,
							// and the loop goes on with the rest.
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}
	//------------------------------------------------------------------------
	public void addItem() { }
	/**
	 * The report tabs have no add, edit or delete actions, so these methods are empty.
	 */
	public void editItem() { }
	public void deleteItem() { }
}
