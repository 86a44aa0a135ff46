package seltevo.billing.module.common;

/**
 * Combo box entry: an object (usually an id) shown under a title.
 */
public class ComboBoxItem {

    private Object object;
    private String title;

    public ComboBoxItem(Object object, String title) {
        this.object = object;
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    /**
     * The combo box displays toString. equals is not overridden, so items compare by identity, not
     * by object.
     */
    public String toString() {
        return title;
    }
}
