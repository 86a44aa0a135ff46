/*
 * Tree node for a named folder whose data is the catalog title, edited in a text field and shown
 * with a folder icon. In XML the title is kept in a title attribute, and the children are written
 * and read through the inherited child helpers.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;

public class CatalogTariffTreeNode extends DefaultTariffTreeNode {
	JTextField textField;
	private JPanel propsPanel;
	protected JLabel view;

	public CatalogTariffTreeNode() {
		propsPanel = new JPanel();
		view = new JLabel("Безымянный каталог");
		view.setIcon(Utils.getIcon("folder"));
		textField = new JTextField();
		textField.setPreferredSize(new Dimension(100,21));
		propsPanel.add(textField);
	}

	protected JPanel getEditorPanel() { return propsPanel; }

	public Component getView() {
		view.setText(getData());
		return view;
	}

	protected void serializeData() {
		setData(textField.getText());
	}
	
	protected void loadData() {
		textField.setText(getData());
	}

	public int compareTo (Object o) {
		// Compared with any node that is not a catalog the result is always -1; two catalogs
		// compare by their title text.
		int result = -1;

		if (o instanceof CatalogTariffTreeNode) {
			String catName = ((CatalogTariffTreeNode)o).getData();
			result = getData().compareTo(catName);
		}

		return result;
	}
	
	public String getName() { return getData(); }

	public void serializeToXML(Element el) {
		el.setAttribute("title",getName());
		serializeChildsToXML(el);
	}
	
	public void loadFromXML(Element el) {
		// A missing attribute makes getAttribute return an empty string, which becomes the title.
		String title = el.getAttribute("title");
		setData(title);
		saveData();
		loadChildsFromXML(el);
	}
}
