/*
 * Configures ListTableBean for the SNMP log list. It has no create, remove or search buttons and
 * no edit or view action, and uses an 800 by 600 dialog size. It starts on the first entry of
 * ListSnmpLogView.VIEWS and uses the RepLog privilege names to guard creating and editing views.
 */
package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * List Bean of the Snmp Log in the CBS JSP admin pages.
 *
 */
public class ShowSnmpLogBean extends ListTableBean
{
	/**
	 * Setter methods found once per class by reflection and returned on every getSetterMethods
	 * call.
	 */
	private static final Method[] SETTER_METHODS			= initSetterMethods(ShowSnmpLogBean.class);

	private static final ButtonInfo CREATE_ROW_BUTTON		= null;
	private static final ButtonInfo REMOVE_ROW_BUTTON		= null;

	private static final ButtonInfo SEARCH_ROW_BUTTON       = null;

	private static final List<ListSnmpLogView> views				= new ArrayList<ListSnmpLogView>(0);
	private static final String EDIT_ACTION					= null;
	private static final String EDIT_VIEW_ACTION			= null;

	private static final int EDIT_DIALOG_WIDTH				= 800;
	private static final int EDIT_DIALOG_HEIGHT				= 600;

	/**
	 * These names are passed as the final two constructor arguments.
	 */
	private static final String CREATE_VIEW_PRIV = "RepLogViewCreate";
	private static final String EDIT_VIEW_PRIV   = "RepLogViewEdit";

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public ShowSnmpLogBean()
	{
		// The initial view comes from ListSnmpLogView.VIEWS, which must hold at least one view
		// when this bean is built.
		super(CREATE_ROW_BUTTON,
			REMOVE_ROW_BUTTON,
			SEARCH_ROW_BUTTON,
			views,
			ListSnmpLogView.VIEWS[0],
			1,
			-1,
			null,
			EMPTY_CALL_TRIGGER,
			EDIT_ACTION,
			EDIT_VIEW_ACTION,
			EDIT_DIALOG_WIDTH,
			EDIT_DIALOG_HEIGHT,
			null,
			CREATE_VIEW_PRIV, EDIT_VIEW_PRIV);
	}
}
