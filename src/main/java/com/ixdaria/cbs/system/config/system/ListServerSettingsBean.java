/*
 * Builds the list-table page model for server settings, choosing the row buttons, the current view
 * and the edit action from a Location. Both constructors end in the Location constructor. It
 * passes the static helpers' results to ListTableBean and then stores the location. GENERAL gets
 * create and delete buttons, the general view and the system edit action. Any other value gets no
 * row buttons, the branding view and the accounts edit action.
 */
package com.ixdaria.cbs.system.config.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.Index;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListServerSettingsBean extends ListTableBean implements IConstant
{
	/**
	 * Computed once when the class loads and handed back by getSetterMethods, so every instance
	 * shares the same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListServerSettingsBean.class);
	private static final ButtonInfo	CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", Index.createTrigger);
	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", Index.deleteTrigger);
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	
	private static final String EDIT_ACTION = "/system/config/system/editServerSetting.do" ;
    private static final String EDIT_ACTION_BRANDING = "/system/config/accounts/server/EditServerSetting.do" ;
	private static final String EDIT_VIEW_ACTION = null;
	
	private static final int EDIT_DIALOG_WIDTH  = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	
	/**
	 * One empty list, created with capacity zero, is shared by every instance as the views
	 * argument; the view actually shown comes from getView instead.
	 */
	private static final List<ServerSettingView> views = new ArrayList<ServerSettingView>(0);
	private static final String HEADING = null;
	private static final String CREATE_VIEW_PRIVILEGE = "ServerSettingViewPriv";
	private static final String EDIT_VIEW_PRIVILEGE = "ServerSettingEditPriv";
	
	public ListServerSettingsBean() {	    
	    // The no-argument form shows the GENERAL layout, with create and delete buttons.
	    this(Location.GENERAL);
	}
	
	public ListServerSettingsBean(Location location) {
		// Every location-dependent argument comes from a static helper, because instance fields
		// cannot be read before super returns; the page starts at top index 1 and page 1, with no
		// search criteria.
		super(getCreateButton(location),		// Row create button
		      getDeleteButton(location),		// Row delete button
		      SEARCH_ROW_BUTTON,        		// Row search button
		      views,            		        // Views
		      getView(location),          		// Current view
		      1,                        		// Top index
		      1,                        		// Page num
		      null,                     		// Search criteria
		      EMPTY_CALL_TRIGGER,       		// iCallTrigger
		      getEditAction(location),                 				// Row edit action
		      EDIT_VIEW_ACTION,         		// Edit view action
		      EDIT_DIALOG_WIDTH,        		// Edit dialog width
		      EDIT_DIALOG_HEIGHT,       		// Edit dialog height
		      HEADING,                  		// Heading override
		      CREATE_VIEW_PRIVILEGE,    		// Create view [file | account] priv.
		      EDIT_VIEW_PRIVILEGE   	 		// Edit view [file | account] priv.
		);
		
		// Stored only after super returns, and read back through getLocation.
		this.location = location;
	}
	
	public static ButtonInfo getCreateButton(Location location) {
	    // Locations are compared by reference, so any value other than GENERAL, null included,
	    // gets no create button; getDeleteButton follows the same rule.
	    return (Location.GENERAL == location)? CREATE_ROW_BUTTON: null;
	}
	
	public static ServerSettingView getView(Location location) {
	    // Paired with getEditAction: the general view goes with the system edit action and the
	    // branding view with the accounts one.
	    return (Location.GENERAL == location)? ServerSettingView.generalView: ServerSettingView.brandingView;
	}
	
	public static ButtonInfo getDeleteButton(Location location) {
	    return (Location.GENERAL == location)? DELETE_ROW_BUTTON: null;
	}
	
	public static String getEditAction(Location location) {
	    return (Location.GENERAL == location)? EDIT_ACTION: EDIT_ACTION_BRANDING;
	}
	
	private Location location;
	public Location getLocation() {
	    return location;
	}
	
	protected Method[] getSetterMethods() {
		return SETTER_METHODS;
	}
}
