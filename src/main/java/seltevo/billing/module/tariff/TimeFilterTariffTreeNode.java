/*
 * Edits a tariff tree node that holds an ordered list of time-limit sets, each one a TimeLimits
 * panel. The editor uses a card layout: the "view" card shows the list with add, delete and edit
 * buttons above an ok/cancel pane, and the "edit" card shows the one TimeLimits being edited until
 * that panel hides itself. The node's data is a hash whose keys are list positions and whose
 * values are TimeLimits strings. loadData fills the list from it, serializeData writes the list
 * back, and updateView renders the list into the view label. Ok stores the list and redraws;
 * cancel reloads and drops the list changes.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.BGControlPanel_02;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TimeFilterTariffTreeNode extends DefaultTariffTreeNode
{
  
	public TimeFilterTariffTreeNode()
	{
		// список ограничений
		_limitList.setModel(_listModel);
		
		// One panel switches between the list card "view" and the TimeLimits card "edit", and
		// editTimeLimits and its hide listener flip between them by these names.
		_editor.setLayout(cardLayout);
		JPanel listPanel = new JPanel();
		_editor.add(listPanel, "view");
		listPanel.setLayout(new GridBagLayout());
		// в центре список ограничений
		JScrollPane scroll = new JScrollPane();
		scroll.getViewport().add(_limitList);
		
		// The list takes row 0 and all spare space, with both weights at 1.0; the buttons and the
		// ok/cancel pane sit in rows 1 and 2 and only stretch sideways.
		listPanel.add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
	            GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		//внизу под списком кнопки управления
		JPanel editButtons = new JPanel();
		JButton addBut = new JButton("Добавить");
		JButton delBut = new JButton("Удалить");
		JButton editBut = new JButton("Редактировать");
		editButtons.add(addBut);
		editButtons.add(delBut);
		editButtons.add(editBut);
		addBut.addActionListener(new ActionListener()
				{
                    public void actionPerformed(ActionEvent e)
                    {
                      // The new set goes into the list before its editor opens, so cancelling that
                      // editor still leaves it in the list with the values it started with.
                      TimeLimits tl = new TimeLimits();
                      _listModel.addElement(tl);
                      editTimeLimits(tl);
                    }
				});
		editBut.addActionListener(new ActionListener()
				{
                    public void actionPerformed(ActionEvent e)
                    {
                      editSelectedTl();
                    }
				});
		delBut.addActionListener(new ActionListener()
				{
                    public void actionPerformed(ActionEvent e)
                    {
                      // getSelectedIndex gives -1 when nothing is selected, and the button then
                      // does nothing.
                      int pos = _limitList.getSelectedIndex();
                      if(pos>=0)
                      {
                    	_listModel.removeElementAt(pos);
                      }
                    }
				});
		_limitList.addMouseListener(new MouseAdapter()
				{
                    public void mouseClicked(MouseEvent e)
                    {
                      // Only a double click opens the selected set; a single click just selects
                      // it.
                      if(e.getClickCount()==2)
                      {
                    	  editSelectedTl();
                      }
                    }
				});
		listPanel.add(editButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
	            GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// внизу кнопки ок и отмена
		BGControlPanel_02 yesNoPane = new BGControlPanel_02();
		yesNoPane.setResetButtonVisible(false);
		listPanel.add(yesNoPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
	            GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));       
		yesNoPane.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                        String command = e.getActionCommand();
                                        if (command != null)
                                        {
                                          if (command.equals("ok"))
                                          {
                                            // The list is written into the node's data before
                                            // saveData runs and before the label and the tree are
                                            // refreshed, so all three see the edited sets.
                                            serializeData();
                                            saveData();
                                            updateView();
                                            // обновляем информацию в дереве
                                            tree.updateTree();
                                            // останавливаем редактирование
                                            tree.getViewableTree().stopEditing();
                                          }
                                          else if (command.equals("cancel"))
                                          {
                                            // Reloading from the stored data throws away adds,
                                            // deletes and edits made since the last ok.
                                            loadData();
                                            tree.getViewableTree().stopEditing();
                                          }
                                        }
                                      }
                                    });
	}
	
	/**
	 * Once the superclass has taken the string, the list is rebuilt from it and the label redrawn,
	 * so the view and the editor match the new data.
	 */
	public void setData(String data)
	{
	  super.setData(data);
	  loadData();
      updateView();
	}
	
	private void editSelectedTl()
	{
	  TimeLimits tl = (TimeLimits)_limitList.getSelectedValue();
	  if(tl!=null) editTimeLimits(tl);
	}
	
	/**
	 * startEdit snapshots the set's values so that its own cancel can restore them; the set's ok
	 * and cancel both hide it, and that hide event brings back the list card.
	 */
	private void editTimeLimits(TimeLimits tl)
	{
	  tl.startEdit();
	  _editor.add(tl, "edit");
	  cardLayout.show(_editor,"edit");
	  tl.addComponentListener(new ComponentAdapter()
			  {
                public void componentHidden(ComponentEvent e)
                {
                  cardLayout.show(_editor,"view");
                  // Each edit adds its own listener, so this one is removed once it has run.
                  e.getComponent().removeComponentListener(this);
                }
			  });
	}
	
	protected void loadData()
	{
	  // Clearing first keeps a reload from appending a second copy of every set.
	  _listModel.removeAllElements();
	  HashMap limits = getDataInHash();
	  // The sets are read by their position keys "0", "1", ..., so they keep the saved order.
	  for(int i=0;i<limits.size();i++)
	  {
		String value = (String)limits.get(String.valueOf(i));
		TimeLimits tl = new TimeLimits();
		tl.setData(value);
		_listModel.addElement(tl);
	  } 
	}
	
	protected void serializeData()
	{
	  HashMap data = new HashMap();
	  // Keys follow list order, so a list of three sets is stored under "0", "1" and "2", which is
	  // what loadData reads back; the map is built fresh from the list on each call.
	  for(int i=0;i<_listModel.getSize();i++)
	  {
		String key = String.valueOf(i);
        TimeLimits tl =(TimeLimits)_listModel.getElementAt(i);
        data.put(key,tl.getData());
	  }
	  setDataInHash(data);
	}
		
	private void updateView()
	{
		StringBuffer text = new StringBuffer();
		text.append("<html>Набор ограничений:");
		int size = _listModel.getSize();
		for(int i=0;i<size;i++)
		{
		  TimeLimits tl = (TimeLimits)_listModel.getElementAt(i);
		  // The buffer already holds the heading, so this check always passes and each set starts
		  // on its own line; two sets give the heading, then each set's toString after a <br>.
		  if(text.length()!=0)text.append("<br>");
		  text.append(tl.toString());
		}
		_view.setText(text.toString()); 
	}
	
	/**
	 * Returns a new empty panel on each call, while this class's getEditor hands out _editor
	 * instead.
	 */
	protected JPanel getEditorPanel()
	{
	  return new JPanel();
	}
	
	public Component getView()
	{
	  return _view;
	}

	public Component getEditor()
	{
	  return _editor;
	}
	
    private JPanel _editor = new JPanel();
	private JLabel _view = new JLabel();
	private JList _limitList = new JList();
	DefaultListModel _listModel = new DefaultListModel();
    private CardLayout cardLayout = new CardLayout();

}
