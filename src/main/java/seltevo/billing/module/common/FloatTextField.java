/*
 * A text field for unsigned decimal numbers. Its document keeps digits, turns a comma into a point
 * and allows only one point; focusing the field selects all of it, and getText adds ".0" when no
 * point is present.
 */
package seltevo.billing.module.common;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FloatTextField extends JTextField {
    public FloatTextField() {
        super();
        setDocument(new FloatPlainDocument());
        setColumns(5);
        setHorizontalAlignment(CENTER);
        addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent e) {
                this_focusGained(e);
            }
        });
    }

    void this_focusGained(FocusEvent e) {
        // Selecting everything on focus lets typing replace the whole value.
        setSelectionStart(0);
        setSelectionEnd(this.getText().length());
    }

    private class FloatPlainDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
            if (str == null) {
                return;
            }

            char[] source = str.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            for (int i = 0; i < result.length; i++) {
                if (Character.isDigit(source[i])) {
                    result[j++] = source[i];
                } else if ((source[i] == '.') || (source[i] == ',')) {
                    // A separator is refused with a beep when the document already contains a
                    // point.
                    if(getText(0, getLength()).indexOf(".")==-1)
                        result[j++] = '.';
                    else
                        Toolkit.getDefaultToolkit().beep();
                } else {
                    // Any other character, a minus sign included, is dropped with a beep.
                    Toolkit.getDefaultToolkit().beep();
                }
            }

            // Only the first j kept characters are inserted, at the original offset.
            super.insertString(offs, new String(result, 0, j), a);
        }
    }
    public String getText() {
        String text = super.getText();
        // "12" is returned as "12.0", while "3.5" is returned unchanged.
        if(text.indexOf(".")<0) text += ".0";
        
        return text;
    }
}
