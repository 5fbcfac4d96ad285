/*
 * Holds one brandable file as a Struts form: where it lives (category, type, path and name), its
 * width and height, its stored bytes, size and upload time, and the upload the form last received.
 * The display getters turn the raw size and time into text. They also build the preview and
 * download URLs and an id from the same fields, so changing name, path, category or type changes
 * all of them together. The clone pair copies state into a fresh or reused bean, and the owning
 * list bean uses it to copy its entries.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.SizeUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * Class to store a specific CustomFileBean value object
 * 
 */
public class EditAbstractCustomFilesBean$CustomFileBean extends ActionForm
{
	private String category;
	private String type;
	private String name;
	private String path;
	private int width;
	private int height;
	private long size;
	private long lastUploaded;
	private byte[] substance;
	private String newData;
	private FormFile fileContent;
	private boolean showName;
	/**
	 * Why the file last given is not a picture its type allows ("" for none).
	 */
	private String imgErrMsg = "";

	public EditAbstractCustomFilesBean$CustomFileBean()
	{
		// The -1 values mark width, height, size and upload time as unknown; getDisplaySize shows
		// them as 0 and getDisplayLastUploaded as "--". The empty byte array keeps substance
		// non-null for clone.
		this("", "", "", "", -1, -1, -1, -1, new byte[0], "", null, true);
	}

	public EditAbstractCustomFilesBean$CustomFileBean(String category, String type, String name, String path, int width, int height, long size, long lastUploaded, byte[] substance, String newData, FormFile fileContent, boolean showName)
	{
		this.category = category;
		this.type = type;
		this.name = name;
		this.path = path;
		this.width = width;
		this.height = height;
		this.size = size;
		this.lastUploaded = lastUploaded;
		this.substance = substance;
		this.newData = newData;
		this.fileContent = fileContent;
		this.showName = showName;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}
	
	public String getDisplaySize()
	{
		// A size of zero or below, including the -1 default, is passed as 0 so no negative size is
		// ever formatted.
		return SizeUtil.toReadableSize(size <= 0 ? 0 : size);
	}

	public long getLastUploaded()
	{
		return lastUploaded;
	}

	public void setLastUploaded(long lastUploaded)
	{
		this.lastUploaded = lastUploaded;
	}
	
	public String getDisplayLastUploaded()
	{
		// lastUploaded is taken as milliseconds since the epoch, as java.util.Date expects; zero
		// or a negative value, such as the -1 default, means no upload and yields "--".
		return lastUploaded <= 0 ? "--" : DateUtil.format(new Date(lastUploaded), "hh:mma, dd-MM-YYYY");
	}

	public byte[] getSubstance()
	{
		return substance;
	}

	public void setSubstance(byte[] substance)
	{
		this.substance = substance;
	}

	public String getNewData()
	{
		return newData;
	}

	public void setNewData(String newData)
	{
		this.newData = newData;
	}

	public FormFile getFileContent()
	{
		return fileContent;
	}

	public void setFileContent(FormFile fileContent)
	{
		this.fileContent = fileContent;
	}
	
	public String getImgErrMsg()
	{
		return imgErrMsg;
	}

	public void setImgErrMsg(String imgErrMsg)
	{
		this.imgErrMsg = imgErrMsg;
	}

	public boolean isShowName()
	{
		return showName;
	}

	public void setShowName(boolean showName)
	{
		this.showName = showName;
	}

	public String getExt()
	{
		// The extension starts after the first dot, not the last, so "logo.tar.GZ" gives "tar.gz"
		// and a name with no dot gives "".
		int index = name.indexOf(".");
		return index < 0 ? "" : name.substring(index + 1, name.length()).toLowerCase();
	}

	public String getPreviewImgSrc()
	{
		return "/cbs/defaultImages/" + this.name + "?category=" + this.category + "&type=" + this.type + "&path=" + this.path;
	}

	public boolean isShowPreview()
	{
		// Previews are shown unless the lower-cased extension equals one of the PreviewExclusion
		// extensions; a name with no dot gives "", which is compared like any other value.
		String ext = getExt();
		PreviewExclusion[] pes = PreviewExclusion.values();

		for (PreviewExclusion pe : pes)
		{
			if (pe.getExtension().equals(ext))
			{
				return false;
			}
		}

		return true;
	}

	public String getId()
	{
		// Joins path and name with the platform separator, e.g. path "a" and name "logo.png" give
		// "a/logo.png" on Unix.
		return getPath() + File.separator + getName();
	}

	public String getDownloadLink()
	{
		return "/cbs/system/config/accounts/DownloadFile.do?category=" + this.category + "&type=" + this.type + "&name=" + this.name;
	}

	public String getDownloadName()
	{
		// The id with "+download" appended, e.g. "a/logo.png+download".
		return getId() + "+download";
	}

	@Override
	public EditAbstractCustomFilesBean$CustomFileBean clone()
	{
		return clone(new EditAbstractCustomFilesBean$CustomFileBean());
	}

	/**
	 * Copies this bean's fields into obj and returns obj; a null obj falls back to a fresh bean.
	 * fileContent and imgErrMsg are not copied, so obj keeps the values it already had.
	 */
	public EditAbstractCustomFilesBean$CustomFileBean clone(EditAbstractCustomFilesBean$CustomFileBean obj)
	{
		if (obj == null) return clone();
		obj.setCategory(getCategory());
		obj.setType(getType());
		obj.setName(getName());
		obj.setPath(getPath());
		obj.setWidth(getWidth());
		obj.setHeight(getHeight());
		obj.setSize(getSize());
		obj.setLastUploaded(getLastUploaded());
		// A deep copy of the bytes, so writing into one bean's array does not change the other's.
		obj.setSubstance(getSubstance() == null ? null : Arrays.copyOf(getSubstance(), getSubstance().length));
		obj.setNewData(getNewData());
		obj.setShowName(isShowName());
		return obj;
	}
}
