/*
 * Titled border drawn over a grey 2-pixel line border. It starts with an empty title and exposes
 * the title as the bean property titleName.
 */
package seltevo.billing.module.common;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class BGTitleBorder extends TitledBorder {
  private String titleName;
  public BGTitleBorder() {
    super(BorderFactory.createLineBorder(new Color(153, 153, 153), 2), "");
  }

  public String getTitleName() {
    return titleName;
  }
  public void setTitleName(String titleName) {
    this.titleName = titleName;
    // A null name is stored, but the title shown stays as it was.
    if(titleName != null)
      setTitle(titleName);
  }
}
