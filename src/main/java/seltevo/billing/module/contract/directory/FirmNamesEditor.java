/*
 * Firm names directory editor, built entirely by SimpleEditor from its title and 2.
 */
package seltevo.billing.module.contract.directory;

public class FirmNamesEditor extends SimpleEditor {

    public FirmNamesEditor() {
        super(" Названия фирм ",2);
    }

}
