/*
 * Holds one named set of client settings as a Struts form bean: an enable flag, a name, a client
 * ID, a client secret and a redirect URI. A new instance starts with enable off and empty strings
 * unless it is given values. clone copies every field into a fresh or supplied instance, sharing
 * the immutable String values.
 */
package com.ixdaria.cbs.obs.policy.bsetSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

	public class EditBSetSettingsBean$GWSCustomizationBean extends ActionForm {
		private boolean enable;
		private String name;
		private String clientID;
		private String clientSecret;
		private String redirectURI;	
		
		public EditBSetSettingsBean$GWSCustomizationBean() {		
			// The default name "organization" is the same name the settings bean's default
			// constructor gives its organization entry.
			this("organization");
		}
		
		public EditBSetSettingsBean$GWSCustomizationBean(String name) {
			// The full constructor takes clientID, clientSecret and redirectURI in that order, so
			// the three empty strings fill those fields.
			this(false, name, "", "", "");
		}
		
		public EditBSetSettingsBean$GWSCustomizationBean(boolean enable, String name, String clientID, String clientSecret, String redirectURI) {
			this.enable = enable;
			this.name = name;
			this.clientID = clientID;
			this.clientSecret = clientSecret;
			this.redirectURI = redirectURI;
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
		
		public String getClientSecret() {
			return clientSecret;
		}

		public void setClientSecret(String clientSecret) {
			this.clientSecret = clientSecret;
		}

		public String getRedirectURI() {
			return redirectURI;
		}

		public void setRedirectURI(String redirectURI) {
			this.redirectURI = redirectURI;
		}

		@Override
		public void reset(ActionMapping mapping, HttpServletRequest request) {
			// Only enable is cleared. Struts calls reset before filling the form from the request,
			// and an unchecked checkbox sends nothing, so without this line an earlier true would
			// survive. The text fields keep their values.
			this.setEnable(false); 
		}
		
		@Override
		public EditBSetSettingsBean$GWSCustomizationBean clone() {
			// Copies into a new default-constructed instance through clone(theCopy).
			return clone(new EditBSetSettingsBean$GWSCustomizationBean());
		}

		public EditBSetSettingsBean$GWSCustomizationBean clone(EditBSetSettingsBean$GWSCustomizationBean theCopy) {
	        // A null target falls back to clone(), so the result is never null.
	        if(theCopy == null)
	            return clone();
	        
	        theCopy.setEnable(isEnable());
			theCopy.setName(getName());
			theCopy.setClientID(getClientID());
			theCopy.setClientSecret(getClientSecret());
			theCopy.setRedirectURI(getRedirectURI());
	        return theCopy;
	    }
	}
