/*
 * Form bean for the broadcast page. It holds the recipient list, a table bean for picking
 * recipients, the subject, the message body, the message format, an optional uploaded attachment
 * and an error message. Like the backup-users bean, it has no tabs and no left or middle buttons.
 * The right-hand buttons are Send, Close and Help, and the setter methods are found once for the
 * class.
 */
package com.ixdaria.cbs.obs.access.user.broadcast;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.struts.upload.FormFile;

public class EditBroadcastBean extends EditTabsBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(EditBroadcastBean.class);
	
	/**
	 * Passed to the base class on every construction along with the empty tab and button arrays.
	 */
	private static final boolean USE_FORM = true;

	private static final TabInfo[] TAB_LABELS = 
	{

	};

	private static final ButtonInfo[] LEFT_BUTTONS = 
	{
		
	};

	private static final ButtonInfo[] MID_BUTTONS = 
	{

	};

	/**
	 * The constructor uses this set. The variant without Help is left for callers to pick.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS = 
	{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Send", "images/btn_ico_send_72.png", EditBroadcast.SEND), 
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditBroadcast.CLOSE), 
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditBroadcast.HELP) 
	};

	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = 
	{ 
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Send", "images/btn_ico_send_72.png", EditBroadcast.SEND), 
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditBroadcast.CLOSE) 
	};

	/**
	 * TEXT and HTML are the values messageFormat takes here. New beans default to TEXT.
	 */
	public static final String TEXT = "TEXT";
	public static final String HTML = "HTML";

	/**
	 * The request parameter name "to", exposed for other code to use.
	 */
	public static final String TO_PARAM = "to";

	public static final String TEMP_FILE_NAME = "temp.txt";

	/**
	 * The chosen recipients, each an EditBroadcastBean$ToBean.
	 */
	private ArrayList<EditBroadcastBean$ToBean> toList;

	/**
	 * Drives the recipient table. Its property name is listTo, after getListTo and setListTo, not
	 * the field name.
	 */
	private ListToBean listToBean;

	private String subject;

	private String message;

	private String messageFormat;

	/**
	 * Struts holds the uploaded file here. It is null when nothing was attached, which is also the
	 * default.
	 */
	private FormFile attach;

	private String errorMessage;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public EditBroadcastBean()
	{
		// Defaults: no recipients, a new recipient table bean, empty subject and message, TEXT
		// format, no attachment and an empty error.
		this(new ArrayList<EditBroadcastBean$ToBean>(), new ListToBean(), "", "", TEXT, null, "");
	}

	public EditBroadcastBean(ArrayList<EditBroadcastBean$ToBean> toList, ListToBean listToBean, String subject, String message, String messageFormat, FormFile attach, String errorMessage)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.toList = toList;
		this.listToBean = listToBean;
		this.subject = subject;
		this.message = message;
		this.messageFormat = messageFormat;
		this.attach = attach;
		this.errorMessage = errorMessage;
	}

	public ArrayList<EditBroadcastBean$ToBean> getToList()
	{
		return toList;
	}

	public void setToList(ArrayList<EditBroadcastBean$ToBean> toList)
	{
		this.toList = toList;
	}

	/**
	 * Named getListTo and not getListToBean, so bean-property binding sees the property "listTo".
	 */
	public ListToBean getListTo()
	{
		return listToBean;
	}

	public void setListTo(ListToBean listToBean)
	{
		this.listToBean = listToBean;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getMessageFormat()
	{
		return messageFormat;
	}

	public void setMessageFormat(String messageFormat)
	{
		this.messageFormat = messageFormat;
	}

	public FormFile getAttach()
	{
		return attach;
	}

	public void setAttach(FormFile attach)
	{
		this.attach = attach;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

}
