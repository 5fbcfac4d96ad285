/*
 * Pairs an overall enable flag with two O365CustomizationBean entries, "global" and "china", in
 * one Struts form bean. reset clears the flag here and in each entry that is present. clone builds
 * a deep copy by cloning each entry, so the copy shares no entry objects with the original.
 */
package com.ixdaria.cbs.obs.policy.bsetSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

	public class EditBSetSettingsBean$O365CustomizationSettingsBean extends ActionForm {
		private boolean enable;
		private EditBSetSettingsBean$O365CustomizationBean globalCustomization;
		private EditBSetSettingsBean$O365CustomizationBean chinaCustomization;
		
		public EditBSetSettingsBean$O365CustomizationSettingsBean() {			
			// The default entries are named here, and each starts disabled with empty strings.
			this(false, new EditBSetSettingsBean$O365CustomizationBean("global"), new EditBSetSettingsBean$O365CustomizationBean("china"));
		}
		
		public EditBSetSettingsBean$O365CustomizationSettingsBean(boolean enable, EditBSetSettingsBean$O365CustomizationBean globalCustomization, EditBSetSettingsBean$O365CustomizationBean chinaCustomization) {
			this.enable = enable;
			this.globalCustomization = globalCustomization;
			this.chinaCustomization = chinaCustomization;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}
		
		public EditBSetSettingsBean$O365CustomizationBean getGlobalCustomization() {
			return globalCustomization;
		}

		public void setGlobalCustomization(EditBSetSettingsBean$O365CustomizationBean globalCustomization) {
			this.globalCustomization = globalCustomization;
		}

		public EditBSetSettingsBean$O365CustomizationBean getChinaCustomization() {
			return chinaCustomization;
		}

		public void setChinaCustomization(EditBSetSettingsBean$O365CustomizationBean chinaCustomization) {
			this.chinaCustomization = chinaCustomization;
		}

		@Override
		public void reset(ActionMapping mapping, HttpServletRequest request) {
			this.setEnable(false);
			// Each entry is null-checked because its setter accepts null.
			if (globalCustomization != null) {
				globalCustomization.reset(mapping, request);
			}
			
			if (chinaCustomization != null) {
				chinaCustomization.reset(mapping, request);
			}
		}
		
		@Override
		public EditBSetSettingsBean$O365CustomizationSettingsBean clone() {
			return clone(new EditBSetSettingsBean$O365CustomizationSettingsBean());
		}

		public EditBSetSettingsBean$O365CustomizationSettingsBean clone(EditBSetSettingsBean$O365CustomizationSettingsBean theCopy) {
	        // A null target delegates to clone(), which supplies a new instance.
	        if(theCopy == null)
	            return clone();
	        
	        theCopy.setEnable(isEnable());
	        // A null entry is copied as null. Otherwise the entry's own clone gives the copy a
	        // separate object.
	        theCopy.setGlobalCustomization(globalCustomization != null ? globalCustomization.clone() : null);
	        theCopy.setChinaCustomization(chinaCustomization != null ? chinaCustomization.clone() : null);
	        return theCopy;
	    }
	}
