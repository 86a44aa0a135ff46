/*
 * Compares the module versions the server reports with those present on the client, then downloads
 * and unpacks new client packages into the local lib directory. updateModules drives the process.
 * needInstallList fetches the module list through the inherited getDocument and checks each item
 * against its package's ModuleVersion class. installModule then fetches each outdated module's zip
 * through getBytes and writes its entries under lib.
 */
package seltevo.billing.module.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Updater extends BGPanel {
	
	private static final String module = "installer"; 
	
	/**
	 * Returns true only if the list is non-empty and every install succeeds. Example: if the first
	 * install throws, result becomes false; on the second pass the && short-circuits, so nothing
	 * more is installed and false is returned. An empty list returns false.
	 */
	public boolean updateModules() {
		boolean result = false;
		Vector installList = needInstallList();
		for (int i = 0; i < installList.size(); i++){
			try {
				if (i == 0) result = true;
				result = result && installModule((String)installList.get(i));
				if (!result) return result;
			} catch (Exception ex) {
				result = false;
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	/*
	 * Функция возвращает список модулей, требующих установки
	 */
	private Vector needInstallList() 
	{
		Vector result = new Vector();
		NodeList items = Utils.getElementsByPath(getModules(), "/data/installed_modules/item");
		if (items != null)
		{
			for (int i = 0; i < items.getLength(); i++)
			{
				Element item = (Element)items.item(i);
				String pack_client  = item.getAttribute("pack_client");
				String name         = item.getAttribute("name");
				String version      = item.getAttribute("version");
				
				String current_version = this.getVersion(pack_client);
			
				// Versions are compared as exact strings, so "1.2" and "1.2.0" count as different;
				// an unreadable version also forces an install.
				if (current_version == null || !current_version.equals(version))
				{
					result.add(name);
				}
			}
		}
		return result;
	}
	
	/*
	 * Функция возвращает версию текущего модуля или null в том случае
	 * если версию невозможно определить
	 */
	private String getVersion(String packClient)
	{
		String result = null;
		
		try {
			// Any failure, such as a missing class or a failed cast, is swallowed and yields null,
			// which marks the module for install.
			ModuleVersion mv = (ModuleVersion)Class.forName(packClient+".ModuleVersion").newInstance();
			
			result = mv.getModuleVersion();
		} catch (Exception ex) {
		}
		
		return result;
	}
	
	/*
	 * Функция возвращает список установленных модулей
	 */
	private Document getModules() 
	{
		Request request = new Request();
		request.setModule(Updater.module);
		request.setAction("GetInstalledModules");

		return getDocument(request);
	}
	
	/*
	 * Функция устанавливает(обновляет jar-клиенты) очередной модуль
	 */
	private boolean installModule(String name) throws Exception
	{
		boolean result = false;
		
		// Получаем текущий путь к библиотекам
		File libs = new File("lib");
		// "lib" is resolved against the process's working directory.
		if (libs.exists() && libs.isDirectory())
		{
			String  libPath = libs.getAbsolutePath();
			
			// Запрашиваем клиент
			Request request = new Request();				
			request.setModule(Updater.module);
			request.setAction("GetClientPacket");
			request.setAttribute("contentType", "binary");
			request.setAttribute("module_name", name);
			
			byte[] client_zip = getBytes(request);
			// A null or empty response returns false without writing anything.
			if (client_zip != null && client_zip.length > 0)
			{
				ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(client_zip));

				ZipEntry ze = null;
				while ((ze = zis.getNextEntry()) != null)
				{
					// Each entry is read fully before its path is checked.
					byte[] jar = Utils.readByBlock(zis);
					File target = new File(libPath+"/"+ze.getName());
					// entries must not be written outside of lib
					if (!target.getCanonicalPath().startsWith(libs.getCanonicalPath() + File.separator))
					{
						continue;
					}
					FileOutputStream fos = new FileOutputStream(target);
					try {
						fos.write(jar);
					} finally {
						fos.close();
					}
				}
				
				// Set once the archive has been read, even if some entries were skipped by the
				// path check.
				result = true;
			}
			
		} else {
			System.err.println("Ошибка устанавления модуля "+name+" не возможно найти путь к lib.");
		}
		
		return result;
	}
	
}
