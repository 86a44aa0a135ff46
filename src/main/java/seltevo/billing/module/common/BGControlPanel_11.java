/*
 * A pager control: a read-only text field shows the current position out of a maximum, with first
 * and previous buttons on its left and next and last buttons on its right. currentValue and
 * maxValue are the only state. Each setter rewrites the field, so the display stays in step
 * however the values change. Each button handler records the old position, moves it, and fires a
 * property change named toFirst, toPrev, toNext or toLast so an owner can react.
 */
package seltevo.billing.module.common;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BGControlPanel_11 extends JPanel {
  /**
   * Position shown in the field. Stepping back never takes it below 1 and stepping forward never
   * takes it past maxValue, but the setters themselves accept any int.
   */
  private int currentValue;

  /**
   * Create a new BGControlPanel object.
   */
  public BGControlPanel_11() {
    // A failure while building the components is only printed, so the panel is still created,
    // possibly only partly laid out.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Upper bound for the next button and the target of the last button.
   */
  private int maxValue;


  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTextField jTextField1 = new JTextField();
  private BGButton bGButton1 = new BGButton();
  private BGButton bGButton2 = new BGButton();
  private BGButton bGButton3 = new BGButton();
  private BGButton bGButton4 = new BGButton();
  /**
   * Wires each of the four buttons to its handler, then places all five components in a single
   * GridBagLayout row.
   */
  private void jbInit() throws Exception {
    bGButton1.setIconFileName("/img/to_first.gif");
    bGButton1.setMargin(new Insets(2, 2, 2, 2));
    bGButton1.setText("");
    bGButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGButton1_actionPerformed(e);
      }
    });
    this.setLayout(gridBagLayout1);
    jTextField1.setMinimumSize(new Dimension(77, 22));
    // Read-only, so the position changes only through the buttons or the setters.
    jTextField1.setEditable(false);
    jTextField1.setText("");
    jTextField1.setColumns(7);
    jTextField1.setHorizontalAlignment(SwingConstants.CENTER);
    bGButton3.setIconFileName("/img/to_next.gif");
    bGButton3.setMargin(new Insets(2, 2, 2, 2));
    bGButton3.setText("");
    bGButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGButton3_actionPerformed(e);
      }
    });
    bGButton2.setIconFileName("/img/to_prev.gif");
    bGButton2.setMargin(new Insets(2, 2, 2, 2));
    bGButton2.setText("");
    bGButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGButton2_actionPerformed(e);
      }
    });
    bGButton4.setIconFileName("/img/to_last.gif");
    bGButton4.setMargin(new Insets(2, 2, 2, 2));
    bGButton4.setText("");
    bGButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGButton4_actionPerformed(e);
      }
    });
    // Columns 0 to 4 hold, in order: first, previous, the text field, next, last.
    this.add(bGButton1, new GridBagConstraints(0, 0, 1, 1, 0, 0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bGButton2, new GridBagConstraints(1, 0, 1, 1, 0, 0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jTextField1, new GridBagConstraints(2, 0, 1, 1, 0, 0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bGButton3, new GridBagConstraints(3, 0, 1, 1, 0, 0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bGButton4, new GridBagConstraints(4, 0, 1, 1, 0, 0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  private void setText() {
    // Joins current, the literal " из ", then max; with 3 and 10 the field reads "3 из 10".
    jTextField1.setText(getCurrentValue()+" из "+getMaxValue());
  }

  public int getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue(int currentValue) {
    this.currentValue=currentValue;
    setText();
  }

  public int getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(int maxValue) {
    this.maxValue=maxValue;
    setText();
  }

  void bGButton1_actionPerformed(ActionEvent e) {
    int oldValue=getCurrentValue();
    // Jumps to 1 unconditionally. Component.firePropertyChange with int values sends nothing when
    // old and new are equal, so pressing this while already on 1 notifies no one.
    setCurrentValue(1);
    firePropertyChange("toFirst",oldValue,getCurrentValue());
  }

  void bGButton2_actionPerformed(ActionEvent e) {
    int oldValue=getCurrentValue();
    // At 1 the position stays put, and the event below then carries equal values, so no listener
    // is called.
    if (getCurrentValue()>1) {
      setCurrentValue(getCurrentValue()-1);
    }
    firePropertyChange("toPrev",oldValue,getCurrentValue());
  }

  void bGButton3_actionPerformed(ActionEvent e) {
    int oldValue=getCurrentValue();
    // Stops at maxValue: with max 10 and current 10 nothing moves and no event goes out.
    if (getCurrentValue()<getMaxValue()) {
      setCurrentValue(getCurrentValue()+1);
    }
    firePropertyChange("toNext",oldValue,getCurrentValue());
  }

  void bGButton4_actionPerformed(ActionEvent e) {
    int oldValue=getCurrentValue();
    // Copies maxValue into the position, e.g. from 4 of 12 to 12 of 12, firing toLast with old 4
    // and new 12.
    setCurrentValue(getMaxValue());
    firePropertyChange("toLast",oldValue,getCurrentValue());
  }
}
