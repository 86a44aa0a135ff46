/*
 * Lays out a Swing dialog once, in jbInit, which the constructor calls. The left area is a
 * two-by-two grid: an empty picture panel, a colour palette, a panel of four shift buttons and an
 * empty preview panel. The right area stacks the action buttons. Every component is a
 * package-visible field, so other code in this package can reach them to attach behaviour or read
 * which palette button is selected. The seventeen toggle buttons share one ButtonGroup, so at most
 * one colour or the transparent option is chosen at a time.
 */
package seltevo.billing.module.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**
 * Dialog layout for editing an icon. A 2x2 grid of titled panels sits on the left and a column of
 * dialog buttons on the right. No listeners are attached to any button.
 */
public class IconEditor extends JDialog {
    /**
     * Components, layouts and borders used by jbInit; the Component and TitledBorder fields stay
     * null until jbInit assigns them.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton buttonClear = new JButton();
    Component component1;
    JButton buttonOk = new JButton();
    JButton buttonCancel = new JButton();
    JButton buttonHelp = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    TitledBorder titledBorder1;
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    Component component2;
    Component component3;
    Component component4;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    JPanel jPanel7 = new JPanel();
    JToggleButton buttonColor01 = new JToggleButton();
    GridLayout gridLayout2 = new GridLayout();
    JToggleButton buttonColor02 = new JToggleButton();
    JToggleButton buttonColor03 = new JToggleButton();
    JToggleButton buttonColor04 = new JToggleButton();
    JToggleButton jToggleButton3 = new JToggleButton();
    JToggleButton jToggleButton4 = new JToggleButton();
    JToggleButton jToggleButton5 = new JToggleButton();
    JToggleButton jToggleButton6 = new JToggleButton();
    JToggleButton jToggleButton7 = new JToggleButton();
    JToggleButton jToggleButton8 = new JToggleButton();
    JToggleButton jToggleButton9 = new JToggleButton();
    JToggleButton jToggleButton10 = new JToggleButton();
    JToggleButton jToggleButton11 = new JToggleButton();
    JToggleButton jToggleButton12 = new JToggleButton();
    JToggleButton jToggleButton13 = new JToggleButton();
    JToggleButton jToggleButton14 = new JToggleButton();
    JPanel jPanel8 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JToggleButton jToggleButton1 = new JToggleButton();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Any exception from jbInit is printed and swallowed, so the dialog is still returned with
     * whatever components were added before the failure.
     */
    public IconEditor() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Configures every component first and only then adds them to containers; the add order
     * matters because the GridLayout panels place children in add order.
     */
    private void jbInit() throws Exception {
        // component1 is glue placed last in the right-hand column; the three struts below put 8, 8
        // and 20 pixel gaps between its buttons.
        component1 = Box.createGlue();
        // Each of the four titled borders is a 2-pixel grey (153,153,153) line with its title
        // padded by spaces.
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Сдвиг ");
        component2 = Box.createVerticalStrut(8);
        component3 = Box.createVerticalStrut(8);
        component4 = Box.createVerticalStrut(20);
        titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Пред. просмотр ");
        titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Рисунок ");
        titledBorder4 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2)," Цвета ");
        this.getContentPane().setLayout(gridBagLayout1);
        buttonClear.setText("Очистить");
        buttonOk.setText("Ок");
        buttonCancel.setText("Отмена");
        buttonHelp.setText("Справка");
        jPanel2.setLayout(gridBagLayout2);
        // jPanel1 is the 2x2 grid with 5-pixel gaps; cells fill row by row, so the adds below put
        // the picture panel top-left, colours top-right, shift buttons bottom-left and preview
        // bottom-right.
        jPanel1.setLayout(gridLayout1);
        gridLayout1.setRows(2);
        gridLayout1.setColumns(2);
        gridLayout1.setHgap(5);
        gridLayout1.setVgap(5);
        jPanel5.setBorder(titledBorder1);
        jPanel5.setLayout(gridBagLayout3);
        jButton1.setText("Верх");
        jButton2.setText("<=");
        jButton3.setText("=>");
        jButton4.setText("Вниз");
        jPanel4.setBorder(titledBorder2);
        jPanel3.setBorder(titledBorder3);
        jPanel6.setBorder(titledBorder4);
        jPanel6.setLayout(gridBagLayout4);
        // Only the first palette button gets explicit 10x10 sizes, but GridLayout gives all
        // sixteen cells one size taken from the largest preferred size, so this button ends up the
        // same size as its neighbours.
        buttonColor01.setMargin(new Insets(5, 5, 5, 5));
        buttonColor01.setPreferredSize(new Dimension(10, 10));
        buttonColor01.setMinimumSize(new Dimension(10, 10));
        buttonColor01.setBackground(Color.white);
        buttonColor01.setMaximumSize(new Dimension(10, 10));
        jPanel7.setLayout(gridLayout2);
        // A 4x4 grid with 2-pixel gaps; the sixteen toggle buttons added to it fill it exactly.
        gridLayout2.setRows(4);
        gridLayout2.setColumns(4);
        gridLayout2.setHgap(2);
        gridLayout2.setVgap(2);
        buttonColor02.setMargin(new Insets(5, 5, 5, 5));
        buttonColor02.setBackground(Color.black);
        buttonColor03.setMargin(new Insets(5, 5, 5, 5));
        buttonColor03.setBackground(Color.green);
        buttonColor04.setMargin(new Insets(5, 5, 5, 5));
        buttonColor04.setBackground(Color.red);
        jToggleButton5.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton5.setBackground(Color.darkGray);
        jLabel1.setText("Прозрачный");
        // jToggleButton1 is the transparent option shown beside the label in jPanel8; FlowLayout
        // honours preferred sizes, so it stays 15x15.
        jToggleButton1.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton1.setPreferredSize(new Dimension(15, 15));
        jToggleButton1.setMinimumSize(new Dimension(15, 15));
        jToggleButton1.setMaximumSize(new Dimension(15, 15));
        jToggleButton12.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton12.setBackground(Color.blue);
        // jToggleButton13 and jToggleButton14 get only margins, so they keep the default button
        // background.
        jToggleButton13.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton14.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton6.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton6.setBackground(Color.pink);
        jToggleButton11.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton11.setBackground(Color.cyan);
        jToggleButton8.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton8.setBackground(Color.orange);
        jToggleButton9.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton9.setBackground(Color.yellow);
        jToggleButton10.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton10.setBackground(Color.magenta);
        jToggleButton4.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton4.setBackground(Color.gray);
        jToggleButton7.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton7.setBackground(Color.lightGray);
        jToggleButton3.setMargin(new Insets(5, 5, 5, 5));
        jToggleButton3.setBackground(Color.blue);
        jPanel8.setLayout(flowLayout1);
        // The grid takes all extra width and height (weights 1.0, fill BOTH) with no right inset,
        // since the button column beside it has its own 10-pixel left inset.
        this.getContentPane().add(jPanel1,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 0), 0, 0));
        // jPanel3 has a border but no children, so the picture cell shows only its title.
        jPanel1.add(jPanel3, null);
        jPanel1.add(jPanel6, null);
        // The palette keeps its preferred size and is centred (fill NONE, weights 0), while
        // jPanel8 below it takes all leftover space in the colour panel.
        jPanel6.add(jPanel7, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        // Buttons fill the palette four per row in this add order, not field-number order:
        // jToggleButton3 (blue) comes fifth and jToggleButton13 and 14 end the last row.
        jPanel7.add(buttonColor01, null);
        jPanel7.add(buttonColor02, null);
        jPanel7.add(buttonColor03, null);
        jPanel7.add(buttonColor04, null);
        jPanel7.add(jToggleButton3, null);
        jPanel7.add(jToggleButton7, null);
        jPanel7.add(jToggleButton4, null);
        jPanel7.add(jToggleButton5, null);
        jPanel7.add(jToggleButton6, null);
        jPanel7.add(jToggleButton8, null);
        jPanel7.add(jToggleButton9, null);
        jPanel7.add(jToggleButton10, null);
        jPanel7.add(jToggleButton11, null);
        jPanel7.add(jToggleButton12, null);
        jPanel7.add(jToggleButton13, null);
        jPanel7.add(jToggleButton14, null);
        jPanel6.add(jPanel8, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 0, 0, 0), 0, 0));
        jPanel8.add(jToggleButton1, null);
        jPanel8.add(jLabel1, null);
        jPanel1.add(jPanel5, null);
        // The first and last shift buttons span both columns and stretch horizontally, and the two
        // arrows share the middle row. Row 2 has no component and GridBagLayout gives an empty row
        // no height, so the bottom button sits directly under the arrows.
        jPanel5.add(jButton1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(jButton2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(jButton3, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(jButton4, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // jPanel4 has no children; added fourth, it fills the bottom-right cell with only its
        // titled border.
        jPanel1.add(jPanel4, null);
        // The button column has zero horizontal weight, so it keeps its preferred width but
        // stretches vertically. Its 20-pixel top inset starts it 10 pixels lower than the grid.
        this.getContentPane().add(jPanel2, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(20, 10, 10, 10), 0, 0));
        // Ok, Cancel and Help fill horizontally and share the column width set by the widest
        // button. Clear alone uses fill NONE and keeps its own preferred width.
        jPanel2.add(buttonOk,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(component2,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(buttonCancel,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(component3,     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(buttonHelp,     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(component4,     new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(buttonClear,     new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The glue is the only cell with vertical weight, so all surplus height goes to it and the
        // buttons stay packed at the top.
        jPanel2.add(component1,     new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // All seventeen toggles (the sixteen palette buttons plus the transparent option) join one
        // group, so selecting any of them clears the others. The group starts with none selected.
        buttonGroup1.add(buttonColor03);
        buttonGroup1.add(buttonColor02);
        buttonGroup1.add(buttonColor01);
        buttonGroup1.add(buttonColor04);
        buttonGroup1.add(jToggleButton1);
        buttonGroup1.add(jToggleButton3);
        buttonGroup1.add(jToggleButton7);
        buttonGroup1.add(jToggleButton4);
        buttonGroup1.add(jToggleButton5);
        buttonGroup1.add(jToggleButton6);
        buttonGroup1.add(jToggleButton8);
        buttonGroup1.add(jToggleButton9);
        buttonGroup1.add(jToggleButton10);
        buttonGroup1.add(jToggleButton11);
        buttonGroup1.add(jToggleButton12);
        buttonGroup1.add(jToggleButton13);
        buttonGroup1.add(jToggleButton14);
    }
}
