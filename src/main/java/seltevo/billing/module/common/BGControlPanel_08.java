/*
 * Check-list panel: a JList of ListItem entries, drawn by CheckListCellRenderer inside a scroll
 * pane, with a row of buttons that select all, clear or invert every item. Each bulk action, and
 * each mouse release the CheckListener receives, fires an "itemChange" property change whose fixed
 * old "1" and new "2" differ, so listeners are notified every time. Listeners then read the
 * selection back either as a comma-separated list of ids or as a bit mask of ids. Callers add
 * items to the DefaultListModel the constructor installs.
 */
package seltevo.billing.module.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class BGControlPanel_08 extends JPanel
{
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JScrollPane jScrollPane = new JScrollPane();
    JButton buttonAllSelect = new JButton();
    JButton buttonClearSelect = new JButton();
    JButton buttonInvertSelect = new JButton();
    JPanel jPanel1 = new JPanel();
    /**
     * Every method casts this list's model to DefaultListModel and its elements to ListItem, so a
     * list passed to setList or items of another type make those casts throw ClassCastException.
     */
    JList list = new JList();
    private boolean buttonPanelVisible = true;

    TitledBorder titledBorder1;

    public BGControlPanel_08 ()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Runs after the try, so the renderer, the model and the listener are installed even when
        // jbInit failed.
        CheckListCellRenderer renderer = new CheckListCellRenderer();
        list.setCellRenderer(renderer);
        list.setModel(new DefaultListModel());
        // the listener registers itself on the list
        new CheckListener(list)
        {
            public void mouseReleased(MouseEvent e)
            {
                BGControlPanel_08.this.firePropertyChange("itemChange", "1", "2");
            }
        };
    }

    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);

        buttonAllSelect.setActionCommand("all");
        buttonAllSelect.setMargin(new Insets(2, 2, 2, 2));
        buttonAllSelect.setText("Все");
        buttonAllSelect.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonAllSelect_actionPerformed(e);
            }
        });
        buttonClearSelect.setActionCommand("clear");
        buttonClearSelect.setMargin(new Insets(2, 2, 2, 2));
        buttonClearSelect.setText("Сброс");
        buttonClearSelect.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonClearSelect_actionPerformed(e);
            }
        });
        buttonInvertSelect.setMargin(new Insets(2, 2, 2, 2));
        buttonInvertSelect.setText("Инверт.");
        buttonInvertSelect.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonInvertSelect_actionPerformed(e);
            }
        });

        jPanel1.setLayout(gridBagLayout2);
        // titledBorder1 is still null when the constructor reaches this point, so a border appears
        // only after setTitledBorder1.
        if(titledBorder1 != null)
        {
            setBorder(titledBorder1);
        }
        // The scroll pane takes all spare width and height through its weights of 1.0, while the
        // button row below it only stretches horizontally and gets no extra height.
        add(jScrollPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(jPanel1,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(buttonAllSelect,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        jPanel1.add(buttonClearSelect,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        jScrollPane.getViewport().add(list, null);
        jPanel1.add(buttonInvertSelect,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Sets every item's flag, then repaints so the renderer draws the new check state; an empty
     * model still fires "itemChange".
     */
    void setListItemSelected (boolean selected)
    {
        DefaultListModel model = (DefaultListModel)list.getModel();
        for(int i = 0; i < model.getSize(); i++)
        {
            ((ListItem)model.getElementAt(i)).setSelected(selected);
        }
        list.repaint();
        firePropertyChange("itemChange", "1", "2");
    }

    /**
     * Flips each item on its own, so a mixed selection with A checked and B unchecked becomes A
     * unchecked and B checked.
     */
    void buttonInvertSelect_actionPerformed(ActionEvent e)
    {
        DefaultListModel model = (DefaultListModel)list.getModel();
        for(int i = 0; i < model.getSize(); i++)
        {
            ((ListItem)model.getElementAt(i)).invertSelected();
        }
        list.repaint();
        firePropertyChange("itemChange", "1", "2");
    }

    void buttonClearSelect_actionPerformed(ActionEvent e)
    {
        setListItemSelected(false);
    }

    void buttonAllSelect_actionPerformed(ActionEvent e)
    {
        setListItemSelected(true);
    }

    public JList getList ()
    {
        return list;
    }

    public void setList (JList list)
    {
        this.list = list;
    }

    /**
     * Joins the "id" attributes of the checked items in model order with ", ". For example, ids
     * "3", "7" and "9" with 3 and 9 checked give "3, 9", and no checked items or an empty model
     * give "".
     */
    public String getListValues ()
    {
        String value = "";
        DefaultListModel model = (DefaultListModel)list.getModel();
        ListItem item;
        for(int i = 0; i < model.getSize(); i++)
        {
            item = (ListItem)model.elementAt(i);
            if(item.isSelected())
            {
                value += (value.length() == 0 ? "" : ", ") + item.getAttribute("id");
            }
        }
        return value;
    }

    /**
     * Same join as getListValues, but over every item regardless of whether it is checked.
     */
    public String getAllListValues ()
    {
        String value = "";
        DefaultListModel model = (DefaultListModel)list.getModel();
        ListItem item;
        for(int i = 0; i < model.getSize(); i++)
        {
            item = (ListItem)model.elementAt(i);
            value += (value.length() == 0 ? "" : ", ") + item.getAttribute("id");
        }
        return value;
    }

    /**
     * Adds 1L shifted left by each checked item's numeric id, so checked ids "0", "2" and "5" give
     * 1 + 4 + 32 = 37. Items whose id is not a String that holds a long are skipped by the empty
     * catch. Java masks a long shift count to 6 bits, so id 64 adds 1 just as id 0 does. Because
     * += is used, two checked items with id "2" add 4 + 4 = 8, which is bit 3.
     */
    public long getValue ()
    {
        long f = 0;
        DefaultListModel model = (DefaultListModel)list.getModel();
        ListItem item;
        for(int i = 0; i < model.getSize(); i++)
        {
            item = (ListItem)model.elementAt(i);
            if(item.isSelected())
                try
                {
                    f += 1L << (int)Long.parseLong((String)item.getAttribute("id"));
                }
                catch(Exception ex)
                {
                }
        }
        return f;
    }

    /**
     * Hides or shows the button row; the flag records the choice for isButtonPanelVisible.
     */
    public void setButtonPanelVisible(boolean buttonPanelVisible)
    {
        this.buttonPanelVisible = buttonPanelVisible;
        jPanel1.setVisible(buttonPanelVisible);
    }

    public boolean isButtonPanelVisible()
    {
        return buttonPanelVisible;
    }

    public TitledBorder getTitledBorder1()
    {
        return titledBorder1;
    }

    /**
     * Stores the border and draws it at once, replacing any border set before.
     */
    public void setTitledBorder1(TitledBorder titledBorder1)
    {
        this.titledBorder1 = titledBorder1;
        setBorder(titledBorder1);
    }

}
