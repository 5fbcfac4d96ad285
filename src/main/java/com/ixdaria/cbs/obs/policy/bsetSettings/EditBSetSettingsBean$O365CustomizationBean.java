/*
 * Holds one named O365 customization entry as a Struts form bean: an enable flag, a name, a client
 * ID, a redirect URI and a second URI for granting app permission. A new entry starts disabled,
 * with empty strings and the name "global", unless it is given other values. clone copies all five
 * fields into a fresh or supplied instance.
 */
package com.ixdaria.cbs.obs.policy.bsetSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

	public class EditBSetSettingsBean$O365CustomizationBean extends ActionForm {
		private boolean enable;
		private String name;
		private String clientID;
		private String redirectURI;
		private String redirectGrantAppPermissionURI;
		
		public EditBSetSettingsBean$O365CustomizationBean() {			
			// The default name matches the "global" entry that the settings bean creates by
			// default.
			this("global");
		}
		
		public EditBSetSettingsBean$O365CustomizationBean(String name) {
			// The full constructor takes clientID, redirectURI and redirectGrantAppPermissionURI
			// in that order, so the three empty strings fill those fields.
			this(false, name, "", "", "");
		}
		
		public EditBSetSettingsBean$O365CustomizationBean(boolean enable, String name, String clientID, String redirectURI, String redirectGrantAppPermissionURI) {
			this.enable = enable;
			this.name = name;
			this.clientID = clientID;
			this.redirectURI = redirectURI;
			this.redirectGrantAppPermissionURI = redirectGrantAppPermissionURI;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getClientID() {
			return clientID;
		}

		public void setClientID(String clientID) {
			this.clientID = clientID;
		}
		
		public String getRedirectGrantAppPermissionURI() {
			return redirectGrantAppPermissionURI;
		}

		public void setRedirectGrantAppPermissionURI(String redirectGrantAppPermissionURI) {
			this.redirectGrantAppPermissionURI = redirectGrantAppPermissionURI;
		}

		public String getRedirectURI() {
			return redirectURI;
		}

		public void setRedirectURI(String redirectURI) {
			this.redirectURI = redirectURI;
		}
		
		@Override
		public void reset(ActionMapping mapping, HttpServletRequest request) {
			// Only enable is cleared, so a checkbox left unchecked, which the request omits, ends
			// up false after population. The text fields are left as they were.
			this.setEnable(false); 
		}
		
		@Override
		public EditBSetSettingsBean$O365CustomizationBean clone() {
			return clone(new EditBSetSettingsBean$O365CustomizationBean());
		}

		public EditBSetSettingsBean$O365CustomizationBean clone(EditBSetSettingsBean$O365CustomizationBean theCopy) {
	        // A null target falls back to clone(), so callers always get an instance back.
	        if(theCopy == null)
	            return clone();
	        theCopy.setEnable(isEnable());
	        theCopy.setName(getName());
	        theCopy.setClientID(getClientID());
	        theCopy.setRedirectURI(getRedirectURI());
	        theCopy.setRedirectGrantAppPermissionURI(getRedirectGrantAppPermissionURI());
	        return theCopy;
	    }
	}
