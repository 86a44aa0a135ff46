/*
 * Edits one free-text comment in a wrapped text area under a titled border, as a service
 * properties sub-panel. updateData sends the trimmed text with the UpdateAddressInfo action,
 * addressed by module id mid, lid and contract cid. setData requests AddressInfo by lid and mid
 * and passes the reply to setDocument, which only runs it through Utils.checkStatus.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;
import seltevo.billing.module.services.ServiceSubPropertiesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextArea;

import org.w3c.dom.Document;

public class CommentEditor extends ServiceSubPropertiesPanel
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BGTitleBorder commentTB = new BGTitleBorder();
  JTextArea comment = new JTextArea();

  public CommentEditor()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    commentTB.setTitle(" Комментарий ");
    setLayout(gridBagLayout1);
    setBorder(commentTB);
    comment.setText("");
    comment.setLineWrap(true);
    comment.setWrapStyleWord(true);
    add(comment,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
  }

  /**
   * Returns true only when checkStatus accepts the reply; id is sent as a string under lid, where
   * AddressEditor sends pid.
   */
  public boolean updateData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("UpdateAddressInfo");
    request.setModuleID(mid);
    request.setAttribute("lid", String.valueOf(id));
    request.setContractID(cid);
    request.setAttribute("comment", comment.getText().trim());

    return Utils.checkStatus(parentFrame,getDocument(request));

  }


  /**
   * Unlike updateData, this request carries no contract id.
   */
  public void setData()
  {
    Request request = new Request();
    request.setModule(module);
    request.setAction("AddressInfo");
    request.setAttribute("lid",String.valueOf(id));
    request.setModuleID(mid);
    setDocument(getDocument(request));
  }

  public void setDocument(Document doc)
  {
    if (Utils.checkStatus(this, doc))
    {

    }
  }
}
