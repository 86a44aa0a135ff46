/*
 * Builds a combo box whose editor accepts only integers. A private editor subclass swaps its text
 * field's document for an IntPlainDocument. The public range, radix, text and enabled methods pass
 * straight through that editor to the document or field.
 */
package seltevo.billing.module.common;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;


public class IntComboBox extends JComboBox {
    /**
     * Created in the field initializer, so it already exists when the constructor installs it with
     * setEditor.
     */
    private IntComboBoxEditor editor = new IntComboBoxEditor();

    public IntComboBox() {
        this.setEditor(this.editor);
    }

    public long getMaxValue() {
        return editor.getMaxValue();
    }

    public long getMinValue() {
        return editor.getMinValue();
    }

    public void setMaxValue(long maxValue) {
        editor.setMaxValue(maxValue);
    }

    public void setMinValue(long minValue) {
        editor.setMinValue(minValue);
    }

    public int getRadix() {
        return editor.getRadix();
    }

    public void setRadix(int radix) {
        this.editor.setRadix(radix);
    }

    public String getText() {
        return this.editor.getText();
    }

    public void setText(String text) {
        this.editor.setText(text);
    }

    /**
     * Also enables or disables the editor's text field, so the typing area follows the combo's
     * state.
     */
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        this.editor.setEnabled(value);
    }

    private class IntComboBoxEditor extends BasicComboBoxEditor {
        private IntPlainDocument doc = new IntPlainDocument();

        public IntComboBoxEditor() {
            // Here editor is the JTextField inherited from BasicComboBoxEditor; giving it the
            // IntPlainDocument puts every typed insertion through that document's range and radix
            // check.
            this.editor.setDocument(this.doc);
        }


        public long getMaxValue() {
            return this.doc.getMaxValue();
        }

        public long getMinValue() {
            return this.doc.getMinValue();
        }

        public void setMaxValue(long maxValue) {
            this.doc.setMaxValue(maxValue);
        }

        public void setMinValue(long minValue) {
            this.doc.setMinValue(minValue);
        }

        public int getRadix() {
            return this.doc.getRadix();
        }

        public void setRadix(int radix) {
            this.doc.setRadix(radix);
        }

        public String getText() {
            return this.editor.getText();
        }

        public void setText(String text) {
            this.editor.setText(text);
        }

        public void setEnabled(boolean value) {
            this.editor.setEnabled(value);
        }
    }
}
