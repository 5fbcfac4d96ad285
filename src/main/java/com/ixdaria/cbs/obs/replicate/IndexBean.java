/*
 * Holds the state of a one-tab replication edit page. The constructor hands the EditTabsBean base
 * one tab label, empty left and middle button groups and the Save/Cancel/Help right buttons. An
 * EditServerConfigForm can be attached, and reset forwards to it. Page flags (whether to load
 * values, an error message, the selected page, whether a table changed) are kept in plain fields
 * that callers set and read. The read-only and no-help button arrays are public for other code to
 * use.
 */
package com.ixdaria.cbs.obs.replicate;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.help.IHelpConstant;
import com.ixdaria.obs.www.system.config.EditServerConfigForm;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class IndexBean extends EditTabsBean implements IConstant, Serializable
{
	/**
	 * Filled once when the class loads and shared by every instance; getSetterMethods hands back
	 * this same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods( IndexBean.class );

	public static final String OBS_REPLICATE_INDEX_BEAN = "ObsReplicateIndexBean";

	private EditServerConfigForm configForm;

	// general variable
	private boolean bLoadValues = true;
	/**
	 * Starts as an empty string rather than null, so getErrorMsg is non-null until setErrorMsg is
	 * given null.
	 */
	private String errorMsg = "";
	
	// -1 until a page is set
	private int iRepBSetPage = -1;
	
	private boolean bTableUpdated = false;
	
	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * A single tab; the last argument is the enum ordinal of the help mapping, so it follows that
	 * enum's declaration order.
	 */
	private static final TabInfo[] TAB_LABELS =
	{
		new TabInfo( "jsp.obs.replicate.Replication", null, false, null, IHelpConstant.Mapping.REPLICATION_SENDING_DATA_REPLICATION.ordinal() )
	};

	/**
	 * Empty arrays, not null, are passed for the left and middle button groups.
	 */
	private static final ButtonInfo[] LEFT_BUTTONS =
	{
	};

	private static final ButtonInfo[] MID_BUTTONS =
	{
	};

	public static final ButtonInfo[] RIGHT_BUTTONS =
	{
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", Index.SAVE ),
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL ),
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", Index.HELP )	
	};
	
	/**
	 * Three entries, like RIGHT_BUTTONS, but with no Save; the first entry carries the Cancel
	 * label and action with the empty icon.
	 */
	public static final ButtonInfo[] READ_ONLY_RIGHT_BUTTONS =
	{
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_empty_72.png", Index.CANCEL ),
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL ),
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", Index.HELP )	
	};
	
	// Right buttons without the help button
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP =
	{
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", Index.SAVE ),
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL )
	};
	
	public static final ButtonInfo[] READ_ONLY_RIGHT_BUTTONS_NO_HELP =
	{
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_empty_72.png", Index.CANCEL ),
		new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL )
	};
	
	/**
	 * Always starts with RIGHT_BUTTONS; the read-only and no-help arrays are not picked here.
	 */
	public IndexBean()
	{
		super( TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS );
	}
	
	/**
	 * A request with no parameters at all returns early and leaves the nested form as it was;
	 * otherwise the form's reset runs only if setConfigForm has attached one.
	 */
	@Override
	public void reset( ActionMapping mapping, HttpServletRequest request )
	{
		if( request.getParameterMap().isEmpty() )
		{
			return;
		}
		if( configForm != null )
		{
			configForm.reset( mapping, request );
		}
	}
	
	/**
	 * Null is accepted; reset then skips the nested form.
	 */
	public void setConfigForm( EditServerConfigForm configForm )
	{
		this.configForm = configForm;
	}

	public EditServerConfigForm getConfigForm()
	{
		return configForm;
	}

	public void setLoadValues( boolean bLoadValues )
	{
		this.bLoadValues = bLoadValues;
	}

	public boolean getLoadValues()
	{
		return bLoadValues;
	}
	
	public String getErrorMsg()
	{
		return errorMsg;
	}

	public void setErrorMsg( String errorMsg )
	{
		this.errorMsg = errorMsg;
	}
	
	public int getRepBSetPage()
	{
		return iRepBSetPage;
	}

	public void setRepBSetPage( int iRepBSetPage )
	{
		this.iRepBSetPage = iRepBSetPage;
	}
	
	public boolean getTableUpdated()
	{
		return bTableUpdated;
	}

	public void setTableUpdated( boolean bTableUpdated )
	{
		this.bTableUpdated = bTableUpdated;
	}
}
