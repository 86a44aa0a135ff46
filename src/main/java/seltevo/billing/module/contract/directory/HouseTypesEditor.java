/*
 * Lets a user filter a house directory by city, area, quarter, street, house number and fraction,
 * page through the server's results in a table, and add, edit or delete house records in an
 * embedded editor. setData fetches the address lists with "GetAddressInfo". setDocument fills the
 * filter combos and the editor's combos from that reply, and getAddress then sends the filter and
 * the current page as "FilterAddressHouse" and loads the returned table and paging attributes. The
 * field hid carries state between editor actions: "new" after newItem, or the chosen row id after
 * editItem, and it is sent as the record id on save. editItem disables the table and the Find
 * button, and a successful save or a cancel enables them again.
 */
package seltevo.billing.module.contract.directory;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.BGControlPanel_02;
import seltevo.billing.module.common.BGControlPanel_11;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.ComboBoxItem;
import seltevo.billing.module.common.IntTextField;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.common.table.BGTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Relies on the inherited module, parentFrame and getDocument to build server requests and place
 * dialogs; none of them is declared here.
 */
public class HouseTypesEditor extends BaseDirectoryEditorPanel
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gbFilter = new GridBagLayout();
	GridBagLayout gbHouse = new GridBagLayout();
	GridBagLayout gbButton = new GridBagLayout();
	GridBagLayout gbEditor = new GridBagLayout();

	JPanel filterPanel = new JPanel();
	JPanel housePanel = new JPanel();
	JPanel buttonPanel = new JPanel();

	/**
	 * Paging control: its current value is sent with every filter request, and both values are
	 * reset from each server reply.
	 */
	BGControlPanel_11 page=new BGControlPanel_11();

	JScrollPane jScrollPane = new JScrollPane();
	JPanel editorPanel = new JPanel();
	BGControlPanel_02 bGControlPanel_02 = new BGControlPanel_02();
	/**
	 * Form for one house; its city, street, area and quarter combos get models from setDocument
	 * that have no "any" entry, so a saved record always names a real id.
	 */
	HouseEditor  houseEditor=new HouseEditor();

	BGTitleBorder bGTitleFilter = new BGTitleBorder();
	BGTitleBorder bGTitleHouse = new BGTitleBorder();
	BGTitleBorder bGTitleEditor = new BGTitleBorder();

	JLabel cityLabel = new JLabel();
	JLabel streetLabel = new JLabel();
	JLabel areaLabel = new JLabel();
	JLabel quarterLabel = new JLabel();
	JLabel houseLabel = new JLabel();
	JLabel fracLabel = new JLabel();

	BGComboBox cityComboBox = new BGComboBox();
	BGComboBox streetComboBox = new BGComboBox();
	BGComboBox quarterComboBox = new BGComboBox();
	BGComboBox areaComboBox = new BGComboBox();

	IntTextField houseField = new IntTextField();
	JTextField fracField=new JTextField();
	
	BGButton bGFind = new BGButton();
	BGButton bGClear = new BGButton();

	BGTable table = new BGTable();
	/**
	 * "new" while a new house is being entered, otherwise the id of the row opened by editItem;
	 * null until one of them runs, and sent as "id" by the save.
	 */
	private String hid;


	public HouseTypesEditor()
	{
		super();
		try
		{
			// Any layout exception is only printed, so the panel is still constructed with
			// whatever part of the layout was built.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		table.setHeader("seltevo.billing.module.contract.directory.setup","house");

	}

	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		// Kept hidden until newItem or editItem shows it; save and cancel hide it again.
		editorPanel.setVisible(false);

		bGClear.setMargin(new Insets(2, 2, 2, 2));
		bGClear.setMaximumSize(new Dimension(71, 25));
		bGClear.setMinimumSize(new Dimension(71, 25));
		bGClear.setPreferredSize(new Dimension(71, 25));
		bGFind.setMargin(new Insets(2, 2, 2, 2));

		// Both text fields share one handler, so Enter in either the house or the fraction field
		// starts a search from page 1.
		houseField.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				houseField_keyPressed(e);
			}
		});
		fracField.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				houseField_keyPressed(e);
			}
		});
		fracField.setCaretColor(Color.black);
		fracField.setEditable(true);
		fracField.setSelectionStart(0);
		fracField.setColumns(5);
		fracField.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(filterPanel, new GridBagConstraints(0, 0, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		filterPanel.setLayout(gbFilter);
		filterPanel.setBorder(bGTitleFilter);
		bGTitleFilter.setTitle(" Фильтр ");

		cityLabel.setText(" Город: ");
		streetLabel.setText(" Улица: ");
		areaLabel.setText(" Район: ");
		quarterLabel.setText(" Квартал: ");
		houseLabel.setText(" Дом: ");
		fracLabel.setText(" Дробь: ");

		filterPanel.add(cityLabel, new GridBagConstraints(0, 0, 1, 1, 0.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		filterPanel.add(cityComboBox, new GridBagConstraints(0, 1, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		filterPanel.add(areaLabel, new GridBagConstraints(1, 0, 1, 1, 0.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		filterPanel.add(areaComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		filterPanel.add(quarterLabel, new GridBagConstraints(2, 0, 1, 1, 0.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		filterPanel.add(quarterComboBox, new GridBagConstraints(2, 1, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

		// The street combo spans columns 3 and 4, which puts it above the Clear button (column 3)
		// and the Find button (column 4) in row 3.
		filterPanel.add(streetComboBox, new GridBagConstraints(3, 1, 2, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		filterPanel.add(streetLabel, new GridBagConstraints(3, 0, 1, 1, 0.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

		// The fraction label and field sit in column 1, beside the house label and field in column
		// 0, in rows 2 and 3.
		filterPanel.add(fracLabel, new GridBagConstraints(1, 2, 1, 1, 0.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		filterPanel.add(bGFind, new GridBagConstraints(4, 3, 1, 1, 0.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		filterPanel.add(bGClear, new GridBagConstraints(3, 3, 1, 1, 0.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		filterPanel.add(houseField, new GridBagConstraints(0, 3, 1, 1, 0.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		filterPanel.add(houseLabel, new GridBagConstraints(0, 2, 1, 1, .0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		filterPanel.add(fracField, new GridBagConstraints(1, 3, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		
		bGClear.setText("Очистить ");
		bGClear.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				bGClear_actionPerformed(e);
			}
		});

		bGFind.setText(" Найти ");
		bGFind.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				bGFind_actionPerformed(e);
			}
		});


		this.add(housePanel, new GridBagConstraints(0, 1, 1, 1, 1.0
				, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		housePanel.setLayout(gbHouse);
		housePanel.setBorder(bGTitleHouse);
		bGTitleHouse.setTitle(" Справочник домов  ");
		housePanel.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.setLayout(gbButton);

		buttonPanel.add(page, new GridBagConstraints(0, 0, 1, 1, 1, 1
				, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		// Starts at page 1 of 1 until the first reply supplies the real page numbers.
		page.setCurrentValue(1);
		page.setMaxValue(1);
		// Every property change from the paging control is passed on; page_propertyChange reloads
		// only for navigation names.
		page.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				page_propertyChange(e);
			}
		});

		housePanel.add(jScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0
				, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

		jScrollPane.getViewport().add(table, null);

		// A left double click opens the clicked row in the editor; a single click only selects it.
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				tableHouse_mouseClicked(e);
			}
		});

		editorPanel.setLayout(gbEditor);
		housePanel.add(editorPanel, new GridBagConstraints(0, 2, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		
		editorPanel.setBorder(bGTitleEditor);
		bGTitleEditor.setTitle(" Редактор ");
		editorPanel.add(houseEditor, new GridBagConstraints(0, 0, 1, 1, 1.0
				, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		editorPanel.add(bGControlPanel_02, new GridBagConstraints(0, 1, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

		// The editor's control panel sends "ok", "cancel", "reset" and "help" commands, which are
		// handled by bGControlPanel_02_actionPerformed.
		bGControlPanel_02.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				bGControlPanel_02_actionPerformed(e);
			}
		});
		
	}

	/**
	 * Loads the address lists first and then the first filtered page; a failed status check stops
	 * before any combo or the table is touched.
	 */
	public void setData()
	{
		Request request = new Request();
		request.setModule(module);
		request.setAction("GetAddressInfo");

		Document doc = this.getDocument(request);
		// The filter combos are filled and the houses asked for only when the status check passes:
		// getAddress casts each filter combo's selected item, so it needs those combos filled.
		if (!Utils.checkStatus(this, doc))
			return;
		setDocument(doc);

		getAddress();
	}

	/**
	 * Builds the filter request from the current combo selections, text fields and page number,
	 * then refreshes the table and the paging control from the reply.
	 */
	public void getAddress()
	{
		Request request = new Request();
		request.setModule(module);
		request.setAction("FilterAddressHouse");
		// Each filter combo must have a selected item; setDocument always puts a leading "any"
		// entry first, even for an empty list, which DefaultComboBoxModel selects on its own.
		request.setAttribute("cityid",((ComboBoxItem)cityComboBox.getSelectedItem()).getObject());
		request.setAttribute("streetid",((ComboBoxItem)streetComboBox.getSelectedItem()).getObject());
		request.setAttribute("areaid",((ComboBoxItem)areaComboBox.getSelectedItem()).getObject());
		request.setAttribute("quarterid",((ComboBoxItem)quarterComboBox.getSelectedItem()).getObject());
		// House and fraction are sent exactly as typed, without trimming.
		request.setAttribute("house",houseField.getText());
		request.setAttribute("frac",fracField.getText());
		
		
		// The page comes from the paging control; Find and Enter set it to 1 before calling here,
		// while navigation keeps the chosen page.
		request.setAttribute("page",String.valueOf(page.getCurrentValue()));

		Document doc=getDocument(request);
		// On a failed status the table and paging keep their previous contents.
		if (!Utils.checkStatus(this,doc)) return;

		table.updateData(Utils.getNode(doc,"table"));

		// The same "table" node also carries the currentPage and maxPage attributes, so the paging
		// control follows the server's view of the result.
		Node tableNode=Utils.getNode(doc,"table");
		// 1 is passed as the fallback value for both pages; for example, a reply with
		// currentPage="3" and maxPage="7" shows page 3 of 7.
		page.setCurrentValue(Utils.parseIntString(Utils.getAttributeValue(tableNode,"currentPage",null),1));
		page.setMaxValue(Utils.parseIntString(Utils.getAttributeValue(tableNode,"maxPage",null),1));

	}


	/**
	 * Editor combos are built by Utils.buildComboBox, while each filter combo is built here with a
	 * leading "any" item; when a list node is absent, that filter combo gets an empty model.
	 */
	public void setDocument(Document doc){
		houseEditor.city.setModel(Utils.buildComboBox(Utils.getNode(doc,"cities"),null));
		houseEditor.street.setModel(Utils.buildComboBox(Utils.getNode(doc,"streets"),null));
		houseEditor.area.setModel(Utils.buildComboBox(Utils.getNode(doc,"areas"),null));
		houseEditor.quarter.setModel(Utils.buildComboBox(Utils.getNode(doc,"quarters"),null));

		DefaultComboBoxModel model=new DefaultComboBoxModel();
		Node node=Utils.getNode(doc,"cities");
		if(node!=null){
			NodeList list=node.getChildNodes();
			// City and street use "0" as the "any" id, while area and quarter below use "-1", so
			// the server can tell each filter's wildcard apart from a real id. An empty list still
			// gets the "any" item.
			ComboBoxItem comboBoxItem=new ComboBoxItem("0","любой");
			model.addElement(comboBoxItem);
			for(int i=0;i<list.getLength();i++){
				Node item=list.item(i);
				String item_id=Utils.getAttributeValue(item,"id",null);
				String item_title=Utils.getAttributeValue(item,"title",null);
				// A child is kept if it has either attribute; for example, one with id="5" and no
				// title becomes an item with id 5 and a null title, and one with neither is
				// skipped.
				if(item_id!=null || item_title!=null){
					comboBoxItem=new ComboBoxItem(item_id,item_title);
					model.addElement(comboBoxItem);
				}
			}
		}

		// Installing a new model drops the previous city choice, so reloading the lists resets
		// this filter.
		cityComboBox.setModel(model);

		model=new DefaultComboBoxModel();
		node=Utils.getNode(doc,"streets");
		if(node!=null){
			NodeList list=node.getChildNodes();
			ComboBoxItem comboBoxItem=new ComboBoxItem("0","любой");
			model.addElement(comboBoxItem);
			for(int i=0;i<list.getLength();i++){
				Node item=list.item(i);
				String item_id=Utils.getAttributeValue(item,"id",null);
				String item_title=Utils.getAttributeValue(item,"title",null);
				if(item_id!=null || item_title!=null){
					comboBoxItem=new ComboBoxItem(item_id,item_title);
					model.addElement(comboBoxItem);
				}
			}
		}
		streetComboBox.setModel(model);

		model=new DefaultComboBoxModel();
		node=Utils.getNode(doc,"areas");
		if(node!=null){
			NodeList list=node.getChildNodes();
			ComboBoxItem comboBoxItem=new ComboBoxItem("-1","любой");
			model.addElement(comboBoxItem);
			for(int i=0;i<list.getLength();i++){
				Node item=list.item(i);
				String item_id=Utils.getAttributeValue(item,"id",null);
				String item_title=Utils.getAttributeValue(item,"title",null);
				if(item_id!=null || item_title!=null){
					comboBoxItem=new ComboBoxItem(item_id,item_title);
					model.addElement(comboBoxItem);
				}
			}
		}
		areaComboBox.setModel(model);

		model=new DefaultComboBoxModel();
		node=Utils.getNode(doc,"quarters");
		if(node!=null){
			NodeList list=node.getChildNodes();
			ComboBoxItem comboBoxItem=new ComboBoxItem("-1","любой");
			model.addElement(comboBoxItem);
			for(int i=0;i<list.getLength();i++){
				Node item=list.item(i);
				String item_id=Utils.getAttributeValue(item,"id",null);
				String item_title=Utils.getAttributeValue(item,"title",null);
				if(item_id!=null || item_title!=null){
					comboBoxItem=new ComboBoxItem(item_id,item_title);
					model.addElement(comboBoxItem);
				}
			}
		}
		quarterComboBox.setModel(model);
	}

	void tableHouse_mouseClicked(MouseEvent e){
		// Clicks made with buttons other than the left one are ignored.
		if((e.getModifiers()& MouseEvent.BUTTON1_MASK)==0) return;

		if(e.getClickCount()==2) editItem();


	}

	/**
	 * Toolbar commands: "refresh" reruns the filter on the current page, "copyItem" reaches an
	 * empty method, and unknown commands do nothing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String actionCommand = e.getActionCommand();

		if("newItem".equals(actionCommand)) newItem();
		else if("copyItem".equals(actionCommand)) copyItem();
		else if("editItem".equals(actionCommand)) editItem();
		else if("deleteItem".equals(actionCommand)) deleteItem();
		else if("refresh".equals(actionCommand)) getAddress();

	}

	/**
	 * Clears the form for a new house; a selection index of -1 leaves every combo empty, so the
	 * save checks reject the record until each one is chosen. Unlike editItem, it leaves the table
	 * and Find enabled.
	 */
	public void newItem(){
		houseEditor.city.setSelectedIndex(-1);
		houseEditor.street.setSelectedIndex(-1);
		houseEditor.area.setSelectedIndex(-1);
		houseEditor.quarter.setSelectedIndex(-1);
		houseEditor.house.setText("");
		houseEditor.frac.setText("");
		houseEditor.box_index.setText("");
		// Amount starts as "0", so the required amount check passes unless the user clears the
		// field.
		houseEditor.amount.setText("0");
		houseEditor.comment.setText("");
		houseEditor.bGControlPanel_09.setDateString("");
		// The "new" marker tells the save that this is a new record and tells reset to call
		// newItem.
		hid="new";
		editorPanel.setVisible(true);
	}

	public void deleteItem(){
		// getRowID receives the message for the no-selection case; when it returns null, nothing
		// is deleted.
		String id=Utils.getRowID(this,table,"Выберите строку для удаления");
		if(id==null) return;

		Request request = new Request();
		request.setModule(module);
		request.setAction("DeleteAddressHouse");
		request.setAttribute("id",id);

		Document doc=getDocument(request);

			// The delete counts as successful unless the reply is null or its data node has status
			// "error"; a missing status defaults to "ok". For example, data with status="error"
			// shows the dialog, while data with no status reloads the table.
			boolean state=true;
			if(doc==null) state=false;
			Node data=Utils.getNode(doc,"data");
			String status=Utils.getAttributeValue(data,"status","ok");
			if (status.equals("error")) {
				state=false;
			}

			if (state) getAddress();
			else{
				// Every failure shows the same "address in use" message, whatever the cause.
				JOptionPane.showMessageDialog(this,"Удаление невозможно, такой адрес используется","Сообщение",JOptionPane.ERROR_MESSAGE);
			}

	}

	public void copyItem(){
	}

	/**
	 * Copies the selected row into the editor, using columns 11 to 14 for the city, area, quarter
	 * and street ids, and columns 6, 7, 1, 8, 9 and 10 for house, fraction, box index, amount,
	 * date and comment.
	 */
	public void editItem(){
		int selRow = -1;
		// The row index is taken before getRowID runs, and the values below are read from this row
		// of the table model.
		selRow = table.getSelectedRow();
		// Read into a local first, so a refused edit keeps hid, "new" included, for the open editor.
		String id=Utils.getRowID(this,table,"Выберите строку для редактирования");
		if(id==null) return;
		hid=id;
		TableModel model=table.getModel();
		editorPanel.setVisible(true);

		// Combo entries are matched by comparing the string form of each item's id; if no entry
		// matches, the combo keeps its earlier selection.
		String cityid=model.getValueAt(selRow,11).toString();
		for(int i=0;i<houseEditor.city.getItemCount();i++){
			ComboBoxItem item=(ComboBoxItem)houseEditor.city.getItemAt(i);
			if(cityid.equals(item.getObject().toString())){
				houseEditor.city.setSelectedIndex(i);
				break;
			}
		}
		String areaid=model.getValueAt(selRow,12).toString();
		for(int i=0;i<houseEditor.area.getItemCount();i++){
			ComboBoxItem item=(ComboBoxItem)houseEditor.area.getItemAt(i);
			if(areaid.equals(item.getObject().toString())){
				houseEditor.area.setSelectedIndex(i);
				break;
			}
		}
		String quarterid=model.getValueAt(selRow,13).toString();
		for(int i=0;i<houseEditor.quarter.getItemCount();i++){
			ComboBoxItem item=(ComboBoxItem)houseEditor.quarter.getItemAt(i);
			if(quarterid.equals(item.getObject().toString())){
				houseEditor.quarter.setSelectedIndex(i);
				break;
			}
		}
		String streetid=model.getValueAt(selRow,14).toString();
		for(int i=0;i<houseEditor.street.getItemCount();i++){
			ComboBoxItem item=(ComboBoxItem)houseEditor.street.getItemAt(i);
			if(streetid.equals(item.getObject().toString())){
				houseEditor.street.setSelectedIndex(i);
				break;
			}
		}

		// Every cell is read with toString, so each of these columns needs a non-null value.
		houseEditor.house.setText(model.getValueAt(selRow,6).toString());
		houseEditor.frac.setText(model.getValueAt(selRow,7).toString());
		houseEditor.box_index.setText(model.getValueAt(selRow,1).toString());
		houseEditor.amount.setText(model.getValueAt(selRow,8).toString());
		houseEditor.bGControlPanel_09.setDateString(model.getValueAt(selRow,9).toString());
		houseEditor.comment.setText(model.getValueAt(selRow,10).toString());
		// Locking the table and Find keeps the selected row fixed while the editor is open; they
		// are enabled again only by a successful save or a cancel.
		table.setEnabled(false);
		bGFind.setEnabled(false);
	}

	//Смена страницы в таблице
	void page_propertyChange(PropertyChangeEvent e){
		String name=e.getPropertyName();
		// The property name must appear inside the concatenated navigation names: "toNext" is
		// found and reloads the table, while "currentValue" gives -1 and is ignored.
		if(name!=null && "toNexttoPrevtoLasttoFirst".indexOf(name)>-1) getAddress();
	}

	void bGControlPanel_02_actionPerformed(ActionEvent e){
		String actionCommand=e.getActionCommand();

		// Reset reloads the fields from the table row still selected, so it relies on the table
		// having been locked while editing; a new house is reset to the empty form.
		if("reset".equals(actionCommand)) {
			if("new".equals(hid)) newItem();
			else editItem();
		}
		else if("ok".equals(actionCommand)){

			// The checks run in a fixed order; the first one that fails shows its message and the
			// save is dropped, leaving the editor open.
			if(houseEditor.city.getSelectedIndex()==-1){
				JOptionPane.showMessageDialog(parentFrame,"Не выбран город","Сообщение",JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(houseEditor.area.getSelectedIndex()==-1){
				JOptionPane.showMessageDialog(parentFrame,"Не выбран район","Сообщение",JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(houseEditor.quarter.getSelectedIndex()==-1){
				JOptionPane.showMessageDialog(parentFrame,"Не выбран квартал","Сообщение",JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(houseEditor.street.getSelectedIndex()==-1){
				JOptionPane.showMessageDialog(parentFrame,"Не выбрана улица","Сообщение",JOptionPane.ERROR_MESSAGE);
				return;
			}
			// House and amount must be non-blank after trimming; house is still sent untrimmed,
			// while fraction, amount and comment are trimmed.
			if("".equals(houseEditor.house.getText().trim())){
				JOptionPane.showMessageDialog(parentFrame,"Не введено обязательное поле:  дом","Сообщение",JOptionPane.ERROR_MESSAGE);
				return;
			}
			if("".equals(houseEditor.amount.getText().trim())){
				JOptionPane.showMessageDialog(parentFrame,"Не введено обязательное поле:  количество","Сообщение",JOptionPane.ERROR_MESSAGE);
				return;
			}

			Request request=new Request();
			request.setModule(module);
			request.setAction("UpdateAddressHouse");
			// The id is "new" for an added house, or the row id from editItem for a changed one.
			request.setAttribute("id",hid);
			request.setAttribute("cityid",((ComboBoxItem)houseEditor.city.getSelectedItem()).getObject());
			request.setAttribute("areaid",((ComboBoxItem)houseEditor.area.getSelectedItem()).getObject());
			request.setAttribute("quarterid",((ComboBoxItem)houseEditor.quarter.getSelectedItem()).getObject());
			request.setAttribute("streetid",((ComboBoxItem)houseEditor.street.getSelectedItem()).getObject());
			request.setAttribute("house",houseEditor.house.getText());
			request.setAttribute("frac",houseEditor.frac.getText().trim());
			request.setAttribute("box_index",houseEditor.box_index.getText());
			request.setAttribute("amount",houseEditor.amount.getText().trim());
			request.setAttribute("dt",houseEditor.bGControlPanel_09.getDateString());
			request.setAttribute("comment",houseEditor.comment.getText().trim());

			Document doc=getDocument(request);
			// When getStatus reports failure, the duplicate-house message is shown, and the editor
			// stays open with its input and the table stays locked.
			if(!Utils.getStatus(this,doc)){
				JOptionPane.showMessageDialog(parentFrame,"В таблице уже имеется запись для этого дома","Сообщение",JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The table is reloaded on the current page before the editor closes, so the saved
			// record shows up at once.
			getAddress();
			editorPanel.setVisible(false);
			table.setEnabled(true);
			bGFind.setEnabled(true);

		}
		else if("cancel".equals(actionCommand)){
			// Cancel sends no request and leaves the form contents and hid as they were.
			editorPanel.setVisible(false);
			table.setEnabled(true);
			bGFind.setEnabled(true);
		}
		else if("help".equals(actionCommand)){
			
		}
	}


	void bGClear_actionPerformed(ActionEvent e){
		houseField.setText("");
		// Index 0 is the "any" entry; this throws if the lists never loaded, since setSelectedIndex
		// rejects 0 on an empty combo.
		cityComboBox.setSelectedIndex(0);
		streetComboBox.setSelectedIndex(0);
		areaComboBox.setSelectedIndex(0);
		quarterComboBox.setSelectedIndex(0);
		fracField.setText("");

	}

	void bGFind_actionPerformed(ActionEvent e){
		// Resetting both values makes the search ask for the first page; the server's reply then
		// sets the real maximum.
		page.setCurrentValue(1);
		page.setMaxValue(1);
		getAddress();
	}

	void houseField_keyPressed(KeyEvent e) {
		// Only Enter starts a search; other keys reach the field as usual.
		if (e.getKeyCode() != KeyEvent.VK_ENTER)
			return;
		page.setCurrentValue(1);
		page.setMaxValue(1);
		getAddress();
	}
}
