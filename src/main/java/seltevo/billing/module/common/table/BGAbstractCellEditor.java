package seltevo.billing.module.common.table;

import javax.swing.AbstractCellEditor;

/**
 * Cell editor base with no value of its own, as the tree column editor of BGTreeTable needs.
 */
public class BGAbstractCellEditor extends AbstractCellEditor {
  public Object getCellEditorValue() {
    return null;
  }
}
