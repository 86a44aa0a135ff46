package seltevo.billing.module.tariff;

import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;
import seltevo.billing.module.common.Utils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * кэш загруженных из БД конфигураций
 * модулей тарифа
 */
public class TreesManager
{
    /**
     * One manager per database server URL, shared for the life of the class.
     */
    private static HashMap _managers = new HashMap();
    
    /**
     * Возвращает менеджер для БД, в которую идет соединение
     * указанное в переданных setup
     */
    public static TreesManager getTreesManager(TransferData td, SetupData setup)
    {
        // Returns null when setup has no "dbActive" entry. The TransferData from the first call
        // for a URL is kept, and later calls for the same URL reuse it.
        TreesManager result = null;
        DBInfo dbInfo =(DBInfo)setup.get("dbActive");
        if(dbInfo != null)
        {
            String key = dbInfo.getDBServerURL();
            result = (TreesManager)_managers.get(key);
            if(result == null)
            {
                result = new TreesManager(td);
                _managers.put(key, result);
            }
        }
        return result;
    }
    
    private HashMap _configs = new HashMap();
    
    private TransferData TD;

    private TreesManager(TransferData td)
    {
        TD = td;
    }
    
    /**
     * возвращает конфигурацию модуля из БД
     */
    public ModuleTariffConfig getConfig(String module)
    {
        ModuleTariffConfig result = null;
        // The cache holds either a config or the empty-string marker for a module without one. The
        // marker yields null without a new request.
        Object obj = _configs.get(module);
        if(obj != null)
        {
            if(obj instanceof ModuleTariffConfig)
            {
                result = (ModuleTariffConfig)obj;
            }
        }
        else
        {
            Document moduleConfig;
            try
            {
                moduleConfig = loadTreeConfig(module);
            }
            catch (Exception ex)
            {
                // A failed request is shown and not cached, so the next call asks again.
                JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(), "Сообщение", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if(moduleConfig != null)
            {
                result = new ModuleTariffConfig(moduleConfig);
                _configs.put(module, result);
            }
            else
            {
                // в любом случае добавляем в кэш, чтобы
                // не пытаться каждый раз обращаться
                // к базе в поисках недостающей конфигурации
                // поэтому для отсутствующих конфигураций добавляем строку
                _configs.put(module, "");
            }
        }
        return result;
    }

    /**
     * Asks the server for the module's config as binary and parses it as XML. A reply that does
     * not parse (a module without a config) yields null, which getConfig then caches as missing;
     * a failed request is thrown.
     */
    private Document loadTreeConfig(String module) throws Exception
    {
        Document result = null;
        Request request = new Request();
        request.setModule("tariff");
        request.setAction("GetModuleTariffConfig");
        request.setAttribute("moduleName", module);
        request.setAttribute("contentType", "binary");
        TD.postData(request);
        byte[] data = TD.getBytes();
        try
        {
            result = Utils.getDocumentBuilder().parse(new ByteArrayInputStream(data));
        }
        catch (Exception ex)
        {
        }
        return result;
    }
}
