/*
 * Cell value for radio-button columns: a display text plus a selected flag that BGTable's radio
 * renderer and editor, setRadioValue and getRadioValue read and change; toString turns a null text
 * into an empty string.
 */
package seltevo.billing.module.common.table;

public class BGRadio {
  private String value = null;
  private boolean selected = false;

  public BGRadio() {
    this("");
  }

  public BGRadio(String value) {
    this(value, false);
  }

  public BGRadio(boolean selected) {
    this("", selected);
  }

  public BGRadio(String value, boolean selected) {
    this.value = value;
    setSelected(selected);
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean value) {
    this.selected = value;
  }

  public void setText(String value) {
    this.value = value;
  }

  public String toString() {
    return value == null ? "" : value;
  }
}
