/*
 * Groups an overall enable flag with two GWSCustomizationBean entries, named "organization" and
 * "user" by default, into one Struts form bean. reset clears this bean's flag and passes the reset
 * down to each entry that is present. clone makes a deep copy by cloning each entry in turn, so
 * edits to the copy do not reach the original's entries.
 */
package com.ixdaria.cbs.obs.policy.bsetSettings;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

	public class EditBSetSettingsBean$GwsCustomizationSettingsBean extends ActionForm {
		private boolean enable;
		private EditBSetSettingsBean$GWSCustomizationBean orgCustomization;
		private EditBSetSettingsBean$GWSCustomizationBean userCustomization;
		
		public EditBSetSettingsBean$GwsCustomizationSettingsBean() {			
			// The entry names are fixed here, and each entry starts with enable false and empty
			// strings.
			this(false, new EditBSetSettingsBean$GWSCustomizationBean("organization"), new EditBSetSettingsBean$GWSCustomizationBean("user"));
		}
		
		public EditBSetSettingsBean$GwsCustomizationSettingsBean(boolean enable, EditBSetSettingsBean$GWSCustomizationBean orgCustomization, EditBSetSettingsBean$GWSCustomizationBean userCustomization) {
			this.enable = enable;
			this.orgCustomization = orgCustomization;
			this.userCustomization = userCustomization;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}
		
		public EditBSetSettingsBean$GWSCustomizationBean getOrgCustomization() {
			return orgCustomization;
		}

		public void setOrgCustomization(EditBSetSettingsBean$GWSCustomizationBean orgCustomization) {
			this.orgCustomization = orgCustomization;
		}

		public EditBSetSettingsBean$GWSCustomizationBean getUserCustomization() {
			return userCustomization;
		}

		public void setUserCustomization(EditBSetSettingsBean$GWSCustomizationBean userCustomization) {
			this.userCustomization = userCustomization;
		}
		
		public List<EditBSetSettingsBean$GWSCustomizationBean> getCustomizationSettingsBeans() {
			// Builds a new two-element list on each call, always in the order organization then
			// user. Arrays.asList gives a fixed-size list, so add or remove throws
			// UnsupportedOperationException. An element may be null if a setter stored null.
			return Arrays.asList(new EditBSetSettingsBean$GWSCustomizationBean[] {orgCustomization, userCustomization});
		}

		@Override
		public void reset(ActionMapping mapping, HttpServletRequest request) {
			this.setEnable(false);
			// The null checks let reset run without a NullPointerException after an entry was set
			// to null.
			if (orgCustomization != null) {
				orgCustomization.reset(mapping, request);
			}
			
			if (userCustomization != null) {
				userCustomization.reset(mapping, request);
			}
		}
		
		@Override
		public EditBSetSettingsBean$GwsCustomizationSettingsBean clone() {
			return clone(new EditBSetSettingsBean$GwsCustomizationSettingsBean());
		}

		public EditBSetSettingsBean$GwsCustomizationSettingsBean clone(EditBSetSettingsBean$GwsCustomizationSettingsBean theCopy) {
	        // A null target falls back to clone(), which supplies a fresh instance of its own.
	        if(theCopy == null)
	            return clone();
	        
	        theCopy.setEnable(isEnable());
			// Each entry is cloned rather than shared, so the copy and the original can be edited
			// independently. A null entry stays null.
			theCopy.setOrgCustomization(orgCustomization != null ? orgCustomization.clone() : null);
			theCopy.setUserCustomization(userCustomization != null ? userCustomization.clone() : null);
	        return theCopy;
	    }
	}
