/*
 * Base for a directory of coded items held in a Vector of DirectoryItem. init stores the setup and
 * module id, takes the transfer channel from the active database entry, clears the list, and then
 * lets the subclass fill it through loadDir. Lookups then scan the list in order, by code or by
 * title.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;

import java.util.Vector;

import org.w3c.dom.Document;

public abstract class DefaultDirectory implements Directory
{
	private String name = "";
	protected Vector items = new Vector();
	private SetupData setup;
	private int mid = -1;
	private TransferData TD;

	public DefaultDirectory() { }

	public void init(SetupData setup, int mid)
	{
		this.setup = setup;
		this.mid = mid;

		DBInfo dbInfo = (DBInfo)setup.get("dbActive");
		// With no active database the channel stays null, and getDoc then returns null.
		TD = dbInfo != null ? dbInfo.getTransferData() : null;

		items.removeAllElements();
		loadDir(mid);
	}

	/**
	 * Returns null when no item has the code.
	 */
	public String getValue(int code)
	{
		String result = null;
		DirectoryItem di = getItem(code);
		if(di != null)
			result = di.getTitle();
		return result;
	}

	public void renameValue(int code, String newName)
	{
		DirectoryItem di = getItem(code);
		if(di != null)
			di.setTitle(newName);
	}

	public Vector getItems()
	{
		return items;
	}

	/**
	 * If codes repeat, the first match wins.
	 */
	protected DirectoryItem getItem(int code)
	{
		DirectoryItem result = null;
		int size = items.size();
		for(int i = 0; i < size; i++)
		{
			DirectoryItem di = (DirectoryItem)items.get(i);
			if(di.getCode() == code)
			{
				result = di;
				break;
			}
		}

		return result;
	}

	protected boolean deleteByCode(int code)
	{
		boolean result = false;
		int size = items.size();
		for(int i = 0; i < size; i++)
		{
			DirectoryItem di = (DirectoryItem)items.get(i);
			if(di.getCode() == code)
			{
				// The loop stops right after the removal, so the cached size is never used on the
				// shortened list.
				items.remove(i);
				result = true;
				break;
			}
		}

		return result;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	protected Document getDoc(Request req)
	{
		Document doc = null;
		try
		{
			TD.postData(req);
			doc = TD.getDocument();
		}
		catch(Exception ex) { }
		return doc;
	}

	/**
	 * Returns -1 when no title matches exactly; the comparison is case-sensitive.
	 */
	public int getCode(String value)
	{
		int result = -1;
		int size = items.size();
		for(int i = 0; i < size; i++)
		{
			DirectoryItem di = (DirectoryItem)items.get(i);
			if(di.getTitle().equals(value))
			{
				result = di.getCode();
				break;
			}
		}

		return result;
	}

	protected abstract void loadDir(int mid);
}
