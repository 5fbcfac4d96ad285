/*
 * Form bean for the import-branding page, holding the uploaded file, an error message and a flag
 * that ImportBranding.execute toggles to clear that message after one display. It has no tabs and
 * no left or middle buttons. Its right buttons are wired to ImportBranding's import, cancel and
 * help triggers.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

import org.apache.struts.upload.FormFile;

public class ImportBrandingBean extends EditTabsBean implements IConstant
{
	/**
	 * Computed once per class by reflection and returned from getSetterMethods for every instance.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods( ImportBrandingBean.class );
	
	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}
	
	private static final boolean USE_FORM = true;
	
	private static final TabInfo[] TAB_LABELS = new TabInfo[]
	{};
	
	// Buttons
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]
	{};
	
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]
	{};
	
	/**
	 * Passed to the constructor as the default. ImportBranding.execute swaps in
	 * RIGHT_BUTTONS_NO_HELP when help is hidden.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]
	{ new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Import", "images/btn_ico_import-branding_72.png", ImportBranding.importTrigger ),
			new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", ImportBranding.cancelTrigger ),
			new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", ImportBranding.helpTrigger ) };
	
	/**
	 * Same as RIGHT_BUTTONS minus the help entry; the order of import and cancel is kept.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = new ButtonInfo[]
	{ new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Import", "images/btn_ico_import-branding_72.png", ImportBranding.importTrigger ),
			new ButtonInfo( "com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", ImportBranding.cancelTrigger ) };
	
	private FormFile brandingFile;
	private String errorMessage;
	private boolean resetErrorMessage;
	
	/**
	 * Starts with an empty message and the flag false, so the first execute sets the flag rather
	 * than clearing the message.
	 */
	public ImportBrandingBean()
	{
		this( "", false );
	}
	
	public ImportBrandingBean( String errorMessage, boolean resetErrorMessage )
	{
		super( TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS );
		this.errorMessage = errorMessage;
		this.resetErrorMessage = resetErrorMessage;
	}
	
	public FormFile getBrandingFile()
	{
		return brandingFile;
	}
	
	public void setBrandingFile( FormFile brandingFile )
	{
		this.brandingFile = brandingFile;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setErrorMessage( String errorMessage )
	{
		this.errorMessage = errorMessage;
	}
	
	public boolean isResetErrorMessage()
	{
		return resetErrorMessage;
	}
	
	public void setResetErrorMessage( boolean resetErrorMessage )
	{
		this.resetErrorMessage = resetErrorMessage;
	}
}
