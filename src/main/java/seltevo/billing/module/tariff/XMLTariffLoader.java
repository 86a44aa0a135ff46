package seltevo.billing.module.tariff;

import seltevo.billing.common.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Пункт меню узла тарифа: выгрузка узла в XML файл, загрузка узла из него и догрузка в узел.
 * The file's root element is named by the node type and carries the node's own data, its child
 * elements are the node's children (serializeToXML / loadFromXML of the node kinds).
 */
public class XMLTariffLoader extends TariffNodeMenuItem
{
  public JDialog getDialog()
  {
    // The owner frame is taken from the setup map under the key "frame".
    return new XMLTariffLoadDialog((JFrame)_setup.get("frame"), this);
  }

  /**
   * action: 1 - загрузить (the node's children are replaced and its data is read from the file),
   * 2 - выгрузить, 3 - догрузить (the file's child elements are added as children). Returns "" on
   * success, else the error text.
   */
  public String doAction(int action, File file)
  {
    try
    {
      if (action == 2)
      {
        Document doc = CommonUtils.newDoc();
        Element root = doc.createElement(_node.getType());
        doc.appendChild(root);
        _node.serializeToXML(root);
        // The file is written as UTF-8, the same encoding passed to serializeXML.
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try
        {
          out.write(CommonUtils.serializeXML(doc, "UTF-8").toString());
        }
        finally
        {
          // The stream is closed even when writing fails. The exception then reaches the catch
          // below as error text.
          out.close();
        }
        return "";
      }

      Document doc;
      InputStream in = new FileInputStream(file);
      try
      {
        doc = CommonUtils.parseDoc(in);
      }
      finally
      {
        in.close();
      }
      if (doc == null)
        return "Файл " + file.getName() + " не является XML документом";
      Element root = doc.getDocumentElement();
      // Children are loaded first, so the removal below sees all of them and appended nodes join
      // the loaded list.
      _node.loadChilds();
      if (action == 1)
      {
        // Only a full load checks the root type; appending accepts a root of any name.
        if (!root.getNodeName().equals(_node.getType()))
          return "В файле узел типа \"" + root.getNodeName() + "\", а не \"" + _node.getType() + "\"";
        // The loop runs over a copy, so removing nodes cannot shift the indices it walks.
        Vector childs = new Vector(_node.getChilds());
        for (int i = 0; i < childs.size(); i++)
          ((TariffTreeNode)childs.get(i)).removeNode();
        _node.loadFromXML(root);
      }
      else
      {
        // Any action other than 1 or 2 is treated as append.
        _node.loadChildsFromXML(root);
      }
      return "";
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return "Ошибка: " + ex;
    }
  }
}
