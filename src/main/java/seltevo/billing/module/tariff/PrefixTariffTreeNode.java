/*
 * Tariff tree node whose data string is a comma-separated prefix list. A wrapping text area edits
 * the raw string, getView lays it out as an HTML label with line breaks, and the XML methods carry
 * it in a "values" attribute before handing off to the child nodes.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.Utils;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Element;

public class PrefixTariffTreeNode extends DefaultTariffTreeNode {
	/**
	 * Count of prefix characters on one label line, separators excluded, after which a line break
	 * is inserted.
	 */
	private static final int MAX_WIDTH = 50;

	private JPanel propsPanel = new JPanel();
	private JLabel view = new JLabel();
	private JScrollPane prefScroll = new JScrollPane();
	private JTextArea prefix = new JTextArea();

	public PrefixTariffTreeNode() {
		super();

		this.view.setIcon(Utils.getIcon("pref"));
		this.prefScroll.getViewport().add(prefix);

		prefix.setColumns(30);
		prefix.setRows(4);
		prefix.setWrapStyleWord(true);
		prefix.setLineWrap(true);

		propsPanel.add(prefScroll);
	}

	protected JPanel getEditorPanel() {
		return this.propsPanel;
	}

	public Component getView() {
		String data = getData();

		// Empty data gives just "<html>", an empty label. Empty tokens between adjacent commas are
		// skipped by StringTokenizer.
		StringTokenizer st = new StringTokenizer(data, ",");
		StringBuffer labelText = new StringBuffer("<html>");

		int line_size = 0;
		while(st.hasMoreTokens()) {
		  String pref = st.nextToken();

		  labelText.append(pref);

		  if(st.hasMoreTokens()) labelText.append(", ");

		  line_size += pref.length();

		  // Example: prefixes of 30 and 25 characters. After the second token, line_size is 55,
		  // which is over 50, so "<br>" follows its ", " and the count restarts at 0. A line can
		  // therefore exceed MAX_WIDTH by up to one prefix.
		  if(line_size > MAX_WIDTH) {
		    line_size = 0;
		    labelText.append("<br>");
		  }
		}

		this.view.setText(labelText.toString());
		return view;
	}

	protected void loadData() {
		prefix.setText(this.getData());
	}

	protected void serializeData() {
		// The text is stored exactly as typed, untrimmed, so spaces after commas become part of
		// the prefixes.
		this.setData(prefix.getText());
	}

	public String getPrefixes() {
		return this.getData();
	}
	/**
	 * The prefix list goes in the element's "values" attribute, and the children are then written
	 * into the same element.
	 */
	public void serializeToXML(Element el) {
		el.setAttribute("values", this.getPrefixes());
		this.serializeChildsToXML(el);
	}

	/**
	 * The attribute is stored and saveData is called before the child nodes are loaded from the
	 * element.
	 */
	public void loadFromXML(Element el) {
		String values = el.getAttribute("values");
		this.setData(values);
		this.saveData();
		this.loadChildsFromXML(el);
	}
}
