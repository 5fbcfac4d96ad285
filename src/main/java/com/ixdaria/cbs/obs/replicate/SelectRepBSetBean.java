/*
 * Sets up a pick list of SelectRepBSetView rows with no create, delete or search buttons and no
 * edit actions. Its dialog is 600 by 300, and it passes select-specific privilege names to the
 * ListTableBean base.
 */
package com.ixdaria.cbs.obs.replicate;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SelectRepBSetBean extends ListTableBean
{
	private static final Method[] SETTER_METHODS = initSetterMethods( SelectRepBSetBean.class );
	
	/**
	 * All three row buttons are null, so the base receives no row controls.
	 */
	private static final ButtonInfo CREATE_ROW_BUTTON = null;
	private static final ButtonInfo DELETE_ROW_BUTTON = null;
    private static final ButtonInfo SEARCH_ROW_BUTTON = null;
    
	private static final String EDIT_ACTION = null;
    private static final String EDIT_VIEW_ACTION = null;
    
    /**
     * A fixed 600 by 300 dialog, unlike the Integer.MAX_VALUE used by the list beans.
     */
    private static final int EDIT_DIALOG_WIDTH =  600;
    private static final int EDIT_DIALOG_HEIGHT =  300;
    
    private static final List<SelectRepBSetView> views = new ArrayList<SelectRepBSetView>( 0 );
    private static final String HEADING = null;
    
    private static final String CREATE_VIEW_PRIVILEGE = "SelRepBSetViewPriv";
	private static final String EDIT_VIEW_PRIVILEGE = "SelRepBSetEditPriv";
	
	public SelectRepBSetBean()
	{
        // EMPTY_CALL_TRIGGER is used although this class does not implement IConstant, so the name
        // must reach it through ListTableBean's type hierarchy.
        super( CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, SelectRepBSetView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION,
        		EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE );
    }

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}
}
