/*
 * Sets up a list table of RepBSetView rows by passing fixed constants to the ListTableBean base.
 * It supplies Create and Delete row buttons bound to Index.CREATE_REP_BSET and
 * Index.DELETE_REP_BSET, no search button, no edit or edit-view action, no heading and two
 * privilege names. The class keeps no instance state of its own.
 */
package com.ixdaria.cbs.obs.replicate;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListRepBSetBean extends ListTableBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods( ListRepBSetBean.class );
	
	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", Index.CREATE_REP_BSET );
	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", Index.DELETE_REP_BSET );
    private static final ButtonInfo SEARCH_ROW_BUTTON = null;
    
    private static final String EDIT_ACTION = null;
    private static final String EDIT_VIEW_ACTION = null;
    
    /**
     * Both dialog sizes are Integer.MAX_VALUE here, while the select beans use 600 by 300.
     */
    private static final int EDIT_DIALOG_WIDTH =  Integer.MAX_VALUE;
    private static final int EDIT_DIALOG_HEIGHT =  Integer.MAX_VALUE;
    
    /**
     * One empty list with capacity 0, and the same list object is passed by every constructor
     * call. The starting view goes in separately as RepBSetView.DEFAULT_VIEW.
     */
    private static final List<RepBSetView> views = new ArrayList<RepBSetView>( 0 );
    private static final String HEADING = null;
    
    private static final String CREATE_VIEW_PRIVILEGE = "RepBSetViewPriv";
	private static final String EDIT_VIEW_PRIVILEGE = "RepBSetEditPriv";

    public ListRepBSetBean()
	{
        // Arguments are positional, so swapping the width and height or the two privilege strings
        // would still compile.
        super( CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, RepBSetView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, 
        		EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE );
    }

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}
}
