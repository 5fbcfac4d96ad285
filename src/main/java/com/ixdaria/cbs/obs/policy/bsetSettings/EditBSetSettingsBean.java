/*
 * Top-level Struts form bean for the backup set settings screen, built on EditTabsBean with no
 * tabs and no buttons. It owns six child form beans and exposes each one through a getter and
 * setter pair. Those accessor names, not the field names, give the bound property paths. reset and
 * clone walk the six children in the same order and skip nulls, so one call resets or deep-copies
 * the whole tree. A new child bean needs a field, a constructor argument, an accessor pair and
 * entries in both reset and clone.
 */
package com.ixdaria.cbs.obs.policy.bsetSettings;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditBSetSettingsBean
extends 	EditTabsBean
implements 	IConstant 
{
	/**
	 * Held in a static final field, so initSetterMethods runs once for the class rather than once
	 * per instance. getSetterMethods returns this same array.
	 */
	private static final Method[] 	SETTER_METHODS 			= initSetterMethods( EditBSetSettingsBean.class );
	/**
	 * Passed to super as the form flag. The four arrays below are empty, so this bean contributes
	 * no tabs or buttons of its own.
	 */
	private static final boolean 	USE_FORM 				= true;
	private static final TabInfo[] 	TAB_LABELS 				= new TabInfo[]{};
	private static final ButtonInfo[] LEFT_BUTTONS 			= new ButtonInfo[]{};
	private static final ButtonInfo[] MID_BUTTONS 			= new ButtonInfo[]{};
	private static final ButtonInfo[] RIGHT_BUTTONS 		= new ButtonInfo[]{};

	private EditBSetSettingsBean$ExcludeFileBean excludeFileBean;
	private EditBSetSettingsBean$DestOptBean destOptBean;
	private EditBSetSettingsBean$BSetTypeBean bsetTypeBean;
	private EditBSetSettingsBean$CloudBackupSourceBean cloudBackupSourceBean;
	private EditBSetSettingsBean$O365CustomizationSettingsBean o365CustomizationSettingsBean;
	private EditBSetSettingsBean$GwsCustomizationSettingsBean gwsCustomizationSettingsBean;
	
	@Override
	protected Method[] getSetterMethods() { return SETTER_METHODS; }
	
	public EditBSetSettingsBean() {
		// Default construction gives every child a fresh default instance, so a new form starts
		// with no null children. The no-argument clone relies on this to build its target.
		this(new EditBSetSettingsBean$ExcludeFileBean(), new EditBSetSettingsBean$DestOptBean(), new EditBSetSettingsBean$BSetTypeBean(), new EditBSetSettingsBean$CloudBackupSourceBean(), new EditBSetSettingsBean$O365CustomizationSettingsBean(), new EditBSetSettingsBean$GwsCustomizationSettingsBean());
	}

	public EditBSetSettingsBean(EditBSetSettingsBean$ExcludeFileBean excludeFileBean, EditBSetSettingsBean$DestOptBean destOptBean, EditBSetSettingsBean$BSetTypeBean bsetTypeBean, EditBSetSettingsBean$CloudBackupSourceBean cloudBackupSourceBean, EditBSetSettingsBean$O365CustomizationSettingsBean o365CustomizationSettingsBean, EditBSetSettingsBean$GwsCustomizationSettingsBean gwsCustomizationSettingsBean)  
    {
        // The empty tab and button arrays are shared static instances handed to the parent.
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.excludeFileBean = excludeFileBean;
		this.destOptBean = destOptBean;
		this.bsetTypeBean = bsetTypeBean;
		this.cloudBackupSourceBean = cloudBackupSourceBean;
		this.o365CustomizationSettingsBean = o365CustomizationSettingsBean;
		this.gwsCustomizationSettingsBean = gwsCustomizationSettingsBean;
    }

    /**
     * The getter's name gives the bound property name excludeFile, rather than the field name
     * excludeFileBean, so renaming it changes how form fields bind.
     */
    public EditBSetSettingsBean$ExcludeFileBean getExcludeFile()
    {
    	return(this.excludeFileBean);
    }
    
    public void setExcludeFile(EditBSetSettingsBean$ExcludeFileBean excludeFileBean)
    {
    	this.excludeFileBean = excludeFileBean;
    }

    public EditBSetSettingsBean$DestOptBean getDestOpt()
    {
    	return(this.destOptBean);
    }
    
    public void setDestOpt(EditBSetSettingsBean$DestOptBean destOptBean)
    {
    	this.destOptBean = destOptBean;
    }
	
    public EditBSetSettingsBean$BSetTypeBean getBsetType()
    {
    	return(this.bsetTypeBean);
    }
	
    public void setBsetType(EditBSetSettingsBean$BSetTypeBean bsetTypeBean)
    {
    	this.bsetTypeBean = bsetTypeBean;
    }

    public EditBSetSettingsBean$CloudBackupSourceBean getCloudBackupSource()
    {
    	return(this.cloudBackupSourceBean);
    }
	
    public void setCloudBackupSource(EditBSetSettingsBean$CloudBackupSourceBean cloudBackupSourceBean)
    {
    	this.cloudBackupSourceBean = cloudBackupSourceBean;
    }
    
    /**
     * Nested form fields reach the O365 entries through this property, for example
     * o365CustomizationSettings.globalCustomization.clientID.
     */
    public EditBSetSettingsBean$O365CustomizationSettingsBean getO365CustomizationSettings() {
		return o365CustomizationSettingsBean;
	}

	public void setO365CustomizationSettings(EditBSetSettingsBean$O365CustomizationSettingsBean o365CustomizationSettingsBean) {
		this.o365CustomizationSettingsBean = o365CustomizationSettingsBean;
	}
	
	public EditBSetSettingsBean$GwsCustomizationSettingsBean getGwsCustomizationSettings() {
		return gwsCustomizationSettingsBean;
	}

	public void setGwsCustomizationSettings(EditBSetSettingsBean$GwsCustomizationSettingsBean gwsCustomizationSettingsBean) {
		this.gwsCustomizationSettingsBean = gwsCustomizationSettingsBean;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
    {
		// Each child is reset only if present, because any setter may have stored null. The calls
		// follow the same field order that clone uses.
		if (excludeFileBean != null) {
			excludeFileBean.reset(mapping, request);
		}
		
		if (destOptBean != null) {
			destOptBean.reset(mapping, request);
		}
		
		if (bsetTypeBean != null) {
			bsetTypeBean.reset(mapping, request);
		}
		
		if (cloudBackupSourceBean != null) {
			cloudBackupSourceBean.reset(mapping, request);
		}
		
		if (o365CustomizationSettingsBean != null) {
			o365CustomizationSettingsBean.reset(mapping, request);
		}
		if (gwsCustomizationSettingsBean != null) {
			gwsCustomizationSettingsBean.reset(mapping, request);
		}

    }
    
	@Override
	public EditBSetSettingsBean clone() {
		// Clones into a default-constructed bean, whose fresh children are then replaced by clones
		// of this bean's children.
		return clone(new EditBSetSettingsBean());
	}


    public EditBSetSettingsBean clone(EditBSetSettingsBean theCopy)
    {
        // A null target falls back to clone(), so the result is never null.
        if(theCopy == null)
            return clone();

		// Each child is deep-copied through its own clone, and a null child becomes null in the
		// copy. This replaces the children that the copy's constructor created.
		theCopy.setExcludeFile(getExcludeFile() != null ? getExcludeFile().clone() : null);
		theCopy.setDestOpt(getDestOpt() != null ? getDestOpt().clone() : null);
		theCopy.setBsetType(getBsetType() != null ? getBsetType().clone() : null);
		theCopy.setCloudBackupSource(getCloudBackupSource() != null ? getCloudBackupSource().clone() : null);
		theCopy.setO365CustomizationSettings(getO365CustomizationSettings() != null ? getO365CustomizationSettings().clone() : null);
		theCopy.setGwsCustomizationSettings(getGwsCustomizationSettings() != null ? getGwsCustomizationSettings().clone() : null);
        return theCopy;
    }
}
