/*
 * Sets up a list table of TrafficLimitView rows by passing fixed constants to the ListTableBean
 * base. Create and Delete row buttons are bound to Index.CREATE_TRAFFIC_LIMIT and
 * Index.DELETE_TRAFFIC_LIMIT, and rows get an edit action path. It has no search button, edit-view
 * action or heading, and it uses its own create and edit privilege names.
 */
package com.ixdaria.cbs.obs.replicate;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListTrafficLimitBean extends ListTableBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods( ListTrafficLimitBean.class );
	
	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", Index.CREATE_TRAFFIC_LIMIT );
	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", Index.DELETE_TRAFFIC_LIMIT );
    private static final ButtonInfo SEARCH_ROW_BUTTON = null;
    
    /**
     * Unlike the RepBSet and select list beans, this bean passes a Struts action path for editing
     * a row; the edit-view action stays null.
     */
    private static final String EDIT_ACTION = "/obs/replicate/EditTrafficLimit.do";
    private static final String EDIT_VIEW_ACTION = null;
    
    /**
     * Integer.MAX_VALUE for both sizes, as in ListRepBSetBean.
     */
    private static final int EDIT_DIALOG_WIDTH =  Integer.MAX_VALUE;
    private static final int EDIT_DIALOG_HEIGHT =  Integer.MAX_VALUE;
    
    /**
     * A single empty list shared by all instances; TrafficLimitView.DEFAULT_VIEW is passed on its
     * own.
     */
    private static final List<TrafficLimitView> views = new ArrayList<TrafficLimitView>( 0 );
    private static final String HEADING = null;
    
    private static final String CREATE_VIEW_PRIVILEGE = "LimitViewPriv";
	private static final String EDIT_VIEW_PRIVILEGE = "LimitEditPriv";

    public ListTrafficLimitBean()
	{
        // The positional order must match the base constructor; two ints or two Strings in swapped
        // places compile without error.
        super( CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, TrafficLimitView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, 
        		EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE );
    }

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}
}
