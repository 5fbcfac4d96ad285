/*
 * Struts action for the import-branding page, plus static helpers that check uploaded branding
 * images and report which tab holds each failing one. execute requires a system administrator in
 * the session and lets EditTabs dispatch any pressed button to importTrigger, cancelTrigger or
 * helpTrigger. When no button fired, it toggles the bean's error-message reset flag and forwards
 * to "success". getErrorImagesLocationList runs getErrorImageLocationList over five custom-file
 * beans. Each failing image is mapped through getLocationOfErrorImg and getTabIndex to a pair of
 * tab indices.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.IConstant.FileType;
import com.ixdaria.afc.acp.ws.IConstant;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.cbs.system.config.accounts.client.EditAbstractCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.client.EditAcbCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.client.EditBrandingOBCBean;
import com.ixdaria.cbs.system.config.accounts.client.EditObcCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.client.EditObmCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.server.EditBrandingCBSBean;
import com.ixdaria.cbs.system.config.accounts.server.EditCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.server.EditUserInterfaceBean;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.dbs.admin.SystemLog;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ImportBranding extends EditTabs< ImportBranding > implements IConstant, com.ixdaria.cbs.IConstant
{
	/**
	 * Shared instance handed to getActionForward so button triggers resolve against this class.
	 */
	private static final ImportBranding instance = new ImportBranding();
	
	/**
	 * Matched against the lower-cased extension, so "PNG" counts as "png". Files with any other
	 * extension are never checked.
	 */
	private static final String[] imageExtensions = { "gif", "png", "bmp", "ico", "icns", "jpg" };
	
	/**
	 * Linear search by label resource key. Returns -1 for a null bean or when no tab matches. For
	 * tabs labelled [UserInterface, BrandingCBS], looking up
	 * "jsp.system.config.sysUser.BrandingCBS" returns 1.
	 */
	private static int getTabIndex( EditTabsBean bean, String labelRes )
	{
		if ( bean == null )
		{
			return -1;
		}
		
		for ( int i = 0; i < bean.getTabs().length; i++ )
		{
			if ( labelRes.equals( bean.getTabs()[i].getLabelRes() ) )
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Get subTabsBean index and sub-Subtabs bean index
	 */
	private static String[] getLocationOfErrorImg( EditSysUserBean sysUserBean, EditAbstractCustomFilesBean customFilesBean,
			EditAbstractCustomFilesBean.CustomFileBean customFileBean )
	{
		int subTabsBeanIdx = -1;
		int subSubTabsBeanIdx = -1;
		// Category and type concatenated; this becomes the third element of the returned location.
		String tabId = customFileBean.getCategory() + customFileBean.getType();
		
		// Each bean subtype maps to a fixed top-tab label and a sub-tab label. A subtype not
		// listed leaves both indices at -1, so the method returns null.
		if ( customFilesBean instanceof EditCustomFilesBean )
		{
			subTabsBeanIdx = getTabIndex( sysUserBean, "jsp.system.config.sysUser.BrandingCBS" );
			subSubTabsBeanIdx = getTabIndex( sysUserBean.getBrandingCbs(), "jsp.system.config.sysUser.CustomFiles" );
		}
		else if ( customFilesBean instanceof EditUserInterfaceBean )
		{
			subTabsBeanIdx = getTabIndex( sysUserBean, "jsp.system.config.sysUser.BrandingCBS" );
			subSubTabsBeanIdx = getTabIndex( sysUserBean.getBrandingCbs(), "jsp.system.config.sysUser.UserInterface" );
		}
		else if ( customFilesBean instanceof EditObcCustomFilesBean )
		{
			subTabsBeanIdx = getTabIndex( sysUserBean, "jsp.system.config.sysUser.BrandingOBC" );
			subSubTabsBeanIdx = getTabIndex( sysUserBean.getBrandingObc(), "jsp.system.config.sysUser.customFiles.OBC" );
		}
		else if ( customFilesBean instanceof EditObmCustomFilesBean )
		{
			subTabsBeanIdx = getTabIndex( sysUserBean, "jsp.system.config.sysUser.BrandingOBC" );
			subSubTabsBeanIdx = getTabIndex( sysUserBean.getBrandingObc(), "jsp.system.config.sysUser.customFiles.OBM" );
		}
		else if ( customFilesBean instanceof EditAcbCustomFilesBean )
		{
			subTabsBeanIdx = getTabIndex( sysUserBean, "jsp.system.config.sysUser.BrandingOBC" );
			subSubTabsBeanIdx = getTabIndex( sysUserBean.getBrandingObc(), "jsp.system.config.sysUser.customFiles.ACB" );
		}
		
		// Returns null unless both indices are non-negative, so callers only receive a location they
		// can open.
		if ( subTabsBeanIdx >= 0 && subSubTabsBeanIdx >= 0 )
		{
			String[] ret = new String[] { Integer.toString( subTabsBeanIdx ), Integer.toString( subSubTabsBeanIdx ), tabId };
			return ret;
		}
		
		return null;
	}
	
	/**
	 * Get sub and sub-sub tabs index of where the error image is located
	 */
	private static List< String[] > getErrorImageLocationList( EditSysUserBean sysUserBean,
			EditAbstractCustomFilesBean customFilesBean, HttpServletRequest request )
	{
		List< String > imageExts = Arrays.asList( imageExtensions );
		List< String[] > errorImageLocationList = new ArrayList< String[] >();
		
		// check if the uploaded images are valid
		for ( EditAbstractCustomFilesBean.CustomFileBean tmpCustBean : customFilesBean.getCustomFileBeanList() )
		{
			if ( !imageExts.contains( tmpCustBean.getExt().toLowerCase() ) )
			{
				continue;
			}
			
			// Only files with lastUploaded above -1 and a non-empty byte array are validated.
			// Others keep their current imgErrMsg.
			if ( tmpCustBean.getLastUploaded() > -1L && tmpCustBean.getSubstance().length > 0 )
			{
				InputStream in = null;
				try
				{
					in = new ByteArrayInputStream( tmpCustBean.getSubstance() );
					
					FileType ft = FileType.getFileType( tmpCustBean.getType() );
					// Throws on a bad dimension or format. Reaching the next line means the image
					// passed, so any earlier error message is cleared to "".
					EditSysUser.checkFileDimensionAndFormat( ft, request, in );
					tmpCustBean.setImgErrMsg( "" );
				}
				catch ( Exception e )
				{
					// Any exception marks this file with its message (which may be null). A
					// location is added only when both tab indices resolved, so a failure can be
					// recorded on the bean yet absent from the list.
					tmpCustBean.setImgErrMsg( e.getMessage() );
					
					// get location of the error image
					String[] location = getLocationOfErrorImg( sysUserBean, customFilesBean, tmpCustBean );
					if ( location != null )
					{
						errorImageLocationList.add( location );
					}
					e.printStackTrace();
				}
				finally
				{
					// Closing a byte-array stream cannot lose data, so an IOException here is
					// ignored.
					if ( in != null )
					{
						try
						{
							in.close();
						}
						catch ( IOException e )
						{}
					}
				}
			}
		}
		
		return errorImageLocationList;
	}
	
	/**
	 * Get sub and sub-sub tabs index of where the error images is located
	 */
	public static List< String[] > getErrorImagesLocationList( EditSysUserBean sysUserBean, EditBrandingCBSBean brandingCbs,
			EditBrandingOBCBean brandingObc, HttpServletRequest request )
	{
		// Results are appended in a fixed order: CBS custom files, CBS user interface, OBC, OBM,
		// then ACB. Each entry is {subTabIndex, subSubTabIndex, tabId} as strings. As a side
		// effect, every validated file bean's imgErrMsg is updated.
		List< String[] > errorImagesLoationList = new LinkedList< String[] >();
		
		errorImagesLoationList.addAll( getErrorImageLocationList( sysUserBean, brandingCbs.getCustomFiles(), request ) );
		errorImagesLoationList.addAll( getErrorImageLocationList( sysUserBean, brandingCbs.getUserInterface(), request ) );
		errorImagesLoationList.addAll( getErrorImageLocationList( sysUserBean, brandingObc.getObcCustomFiles(), request ) );
		errorImagesLoationList.addAll( getErrorImageLocationList( sysUserBean, brandingObc.getObmCustomFiles(), request ) );
		errorImagesLoationList.addAll( getErrorImageLocationList( sysUserBean, brandingObc.getAcbCustomFiles(), request ) );
		
		return errorImagesLoationList;
	}
	
	/**
	 * The whole import is handled by ImportBrandingRest.execute; this trigger only forwards the
	 * Struts arguments.
	 */
	public static final ITrigger< ImportBranding > importTrigger = new ITrigger< ImportBranding >()
	{
		public ActionForward execute( StrutsAction< ImportBranding > action, ActionMapping mapping, ActionForm form,
				HttpServletRequest request, HttpServletResponse response )
		{
			return ImportBrandingRest.execute( action, mapping, form, request, response );
		}
	};
	
	/**
	 * Cancel does no work on the bean and goes straight to the "triggerCancel" mapping.
	 */
	public static final ITrigger< ImportBranding > cancelTrigger = new ITrigger< ImportBranding >()
	{
		public ActionForward execute( StrutsAction< ImportBranding > action, ActionMapping mapping, ActionForm form,
				HttpServletRequest request, HttpServletResponse response )
		{
			return getActionForward( mapping, "triggerCancel", request, response );
		}
	};
	
	/**
	 * Returns a null forward, so pressing help produces no navigation from this trigger.
	 */
	public static final ITrigger< ImportBranding > helpTrigger = new ITrigger< ImportBranding >()
	{
		public ActionForward execute( StrutsAction< ImportBranding > action, ActionMapping mapping, ActionForm form,
				HttpServletRequest request, HttpServletResponse response )
		{
			
			return null;
		}
	};

	@Override
	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response )
	{
		// getSession() creates a session if none exists, so the null check below also catches
		// fresh sessions.
		HttpSession session = request.getSession();
		Admin systemAdmin = ( Admin ) session.getAttribute( "system" );
		
		if ( systemAdmin == null )
		{
			// system administrator is not or no longer logged in.
			return getActionForward( mapping, "system-logon", request, response );
		}
		
		// Left empty for the error log when the logged-in admin is the configured system user with
		// the matching password hash. Any other admin is logged by name.
		String adminName = "";
		ImportBrandingBean bean = ( ImportBrandingBean ) form;
		setRightButtons( request, bean );
		
		try
		{
			// A non-forward result means no button trigger fired, and normal page display
			// continues below.
			ActionForward forward = getActionForward( instance, bean, mapping, request, response );
			if ( isForward( forward ) )
			{
				return forward;
			}

			// The session password is hashed before comparison because system settings store only
			// the hash.
			if ( !systemAdmin.getName().equals( CoreSettings.getSystemSettings().getSystemUser() ) || 
					!StringUtil.hashPwd( systemAdmin.getPwd() ).equals( CoreSettings.getSystemSettings().getSystemPwd() ) )
				adminName = systemAdmin.getName();
			
			// Toggle: a request that finds the flag set clears the message and the flag, and any
			// other request sets the flag. So a message survives one display and is gone on the
			// following request, e.g. false → set true (message shown) → cleared.
			if ( bean.isResetErrorMessage() )
			{
				bean.setErrorMessage( "" );
				bean.setResetErrorMessage( false );
			}
			else
				bean.setResetErrorMessage( true );
			
			return getActionForward( mapping, "success", request, response );
		}
		catch ( Exception e )
		{
			// Any failure, including one inside a trigger, is logged as a GUI config error and
			// ends at "failure".
			CoreSettings.getSystemLog().logError( e, "", adminName, SystemLog.Type.GUIConfigError );
		}
		
		return getActionForward( mapping, "failure", request, response );
	}
	
	/**
	 * The help button appears only when HelpManager says help is shown for this request; otherwise
	 * the two-button set is used.
	 */
	private void setRightButtons( HttpServletRequest request, ImportBrandingBean bean )
	{
		if ( HelpManager.isShowHelp( request ) )
		{
			bean.setRightButtons( ImportBrandingBean.RIGHT_BUTTONS );
		}
		else
		{
			bean.setRightButtons( ImportBrandingBean.RIGHT_BUTTONS_NO_HELP );
		}
	}
}
