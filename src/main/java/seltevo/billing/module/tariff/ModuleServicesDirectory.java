/*
 * Read-only directory of a module's services, filled by sending the service module a
 * GetServiceList request with the module id. Each service element in the reply becomes an item
 * that takes its title from the title attribute and its code from the id attribute. addValue
 * always returns -1 and removeValue does nothing.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
   Класс, реализующий справочник услуг.
   Будет загружать все услуги модуля.
 */
public class ModuleServicesDirectory extends DefaultDirectory
{
  protected void loadDir(int mid)
  {
    Request request = new Request();
    request.setModule("service");
    request.setAction("GetServiceList");
    request.setModuleID(String.valueOf(mid));
    Document doc = getDoc(request);
    // A null reply adds no items.
    if (doc != null) {
      NodeList servList = Utils.getElementsByPath(doc, "/data/services/service");
      for (int i = 0; i < servList.getLength(); i++) {
        Element service = (Element) servList.item(i);
        DirectoryItem di = new DirectoryItem();
        di.setTitle(service.getAttribute("title"));
        di.setCode(Integer.parseInt(service.getAttribute("id")));
        items.add(di);
      }
    }
  }

  public int addValue(String value) {
    return -1;
  }


  public void removeValue(int code){
   //nothing there
  }
}
