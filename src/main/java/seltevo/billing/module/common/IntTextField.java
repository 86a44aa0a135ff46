/*
 * Couples a centred five-column text field with its own IntPlainDocument, so typed input is
 * limited to that document's range and radix. Each document change is re-sent to the field's
 * ActionListeners, and gaining focus selects the whole text. The range, radix and value accessors
 * delegate to the document.
 */
package seltevo.billing.module.common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IntTextField extends JTextField {

 private IntPlainDocument doc = new IntPlainDocument();

    public IntTextField() {
        super();
        this.setDocument(this.doc);
        this.setColumns(5);
        this.setHorizontalAlignment(JTextField.CENTER);

        // Selecting everything on focus makes the next keystroke replace the old number instead of
        // appending to it.
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                this_focusGained(e);
            }
        });

       // Inserts, removals and attribute changes all end in updateValue, so action listeners hear
       // about every edit, not only Enter.
       this.doc.addDocumentListener(new DocumentListener() {
           public void insertUpdate(DocumentEvent e) {
               updateValue(e);
           }
           public void removeUpdate(DocumentEvent e) {
               updateValue(e);
           }
           public void changedUpdate(DocumentEvent e) {
               updateValue(e);
           }
        });
    }

     void this_focusGained(FocusEvent e) {
        this.setSelectionStart(0);
        this.setSelectionEnd(this.getText().length());
    }

    void updateValue(DocumentEvent e) {
        this.fireActionPerformed();
    }

    public long getMaxValue() {
        return this.doc.getMaxValue();
    }

    /**
     * Returns the document's last accepted number, which does not change when text is deleted.
     */
    public long getValue() {
        return this.doc.getValue();
    }

 public long getMinValue() {
        return this.doc.getMinValue();
    }

 public void setMaxValue(long value) {
        this.doc.setMaxValue(value);
    }

    /**
     * Stores the number in the document only; the displayed text is not changed.
     */
    public void setValue(long value) {
        this.doc.setValue(value);
    }

    public void setMinValue(long value) {
        this.doc.setMinValue(value);
    }

 public int getRadix() {
        return this.doc.getRadix(); 
   }

    public void setRadix(int radix) {
        this.doc.setRadix(radix);
    }
}
