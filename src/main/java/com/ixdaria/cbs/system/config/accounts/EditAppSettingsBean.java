/*
 * Holds two groups of client application settings, OBMBean and ACBBean, each with a backup server,
 * protocol, port, custom port, a list of selectable languages and two display flags. reset clears
 * the flags and language selections of both groups, and clone copies the groups into a new or
 * given bean. ACBBean only inherits OBMBean's fields and copy logic, so a change to OBMBean
 * applies to both groups.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.Brandable;
import com.ixdaria.afc.acp.brand.Language;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditAppSettingsBean extends EditTabsBean implements Brandable, IConstant {
	/**
	 * Computed once when the class loads and returned by getSetterMethods on every call.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditAppSettingsBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * No tabs or buttons; the bean only carries the two settings groups.
	 */
	private static final TabInfo tabs[] = {
	};

	private static final ButtonInfo leftButtons[] = {
	};

	private static final ButtonInfo rightButtons[] = {
	};

	private static final ButtonInfo bottomButtons[] = {
	};

	private OBMBean obm;

	private ACBBean acb;

	public EditAppSettingsBean() {
		this(new OBMBean(), new ACBBean());
	}
	public EditAppSettingsBean(OBMBean obm, ACBBean acb) {
		super(tabs, true, leftButtons, rightButtons, bottomButtons);

		this.obm = obm;
		this.acb = acb;
	}

	public OBMBean getObm() {
		return obm;
	}
	public void setObm(OBMBean obm) {
		this.obm = obm;
	}

	public ACBBean getAcb() {
		return acb;
	}
	public void setAcb(ACBBean acb) {
		this.acb = acb;
	}

    /**
     * Clears both groups' flags and language selections; a null group is skipped.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    	if (obm != null) {
    		obm.reset(mapping, request);
    	}

    	if (acb != null) {
    		acb.reset(mapping, request);
    	}
    }

    public EditAppSettingsBean clone() {
    	return clone(new EditAppSettingsBean());
    }

    /**
     * Fills the given bean so a caller can copy into an existing form; null falls back to clone().
     * Each group is replaced by a fresh clone of this bean's group, so the target's old groups and
     * their language entries are not reused here, and a null group stays null in the copy.
     */
    public EditAppSettingsBean clone(EditAppSettingsBean bean) {
    	if (bean == null) {
    		return clone();
    	}

    	bean.setObm(getObm() == null ? null : getObm().clone());
    	bean.setAcb(getAcb() == null ? null : getAcb().clone());

    	return bean;
    }

    public static class OBMBean extends ActionForm {
		private String backupServer;
		private String backupProtocol;
		private String backupPort;
		private String customBackupPort;
		private ArrayList<LanguageBean> languages;
		private boolean showLanguageList;
		private boolean showBackupServerURL;

    	public OBMBean() {
    		// Defaults: empty server, protocol http, port 80, empty custom port, an empty language
    		// list and both flags on.
    		this("", "http", "80", "", new ArrayList<LanguageBean>(), true, true);
    	}
    	public OBMBean(String backupServer, String backupProtocol, String backupPort, String customBackupPort, ArrayList<LanguageBean> languages, boolean showLanguageList, boolean showBackupServerURL) {
    		this.backupServer = backupServer;
    		this.backupProtocol = backupProtocol;
    		this.backupPort = backupPort;
    		this.customBackupPort = customBackupPort;
    		this.languages = languages;
    		this.showLanguageList = showLanguageList;
    		this.showBackupServerURL = showBackupServerURL;
    	}

    	public String getBackupServer() {
    		return backupServer;
    	}
    	public void setBackupServer(String backupServer) {
			this.backupServer = backupServer;
		}

    	public String getBackupProtocol() {
    		return backupProtocol;
    	}
    	public void setBackupProtocol(String backupProtocol) {
			this.backupProtocol = backupProtocol;
		}

    	public String getBackupPort() {
    		return backupPort;
    	}
    	public void setBackupPort(String backupPort) {
			this.backupPort = backupPort;
		}

    	public String getCustomBackupPort() {
			return customBackupPort;
		}
    	public void setCustomBackupPort(String customBackupPort) {
			this.customBackupPort = customBackupPort;
		}

    	public ArrayList<LanguageBean> getLanguages() {
			return languages;
		}
    	public void setLanguages(ArrayList<LanguageBean> languages) {
			this.languages = languages;
		}

    	public boolean isShowLanguageList() {
    		return showLanguageList;
    	}
    	public void setShowLanguageList(boolean showLanguageList) {
    		this.showLanguageList = showLanguageList;
    	}

    	public boolean isShowBackupServerURL() {
			return showBackupServerURL;
		}
    	public void setShowBackupServerURL(boolean showBackupServerURL) {
			this.showBackupServerURL = showBackupServerURL;
		}

    	/**
    	 * Turns both flags off and unselects every language, so a checkbox left unticked in the
    	 * submitted form ends up false, since an unchecked HTML checkbox sends no value.
    	 */
    	public void reset(ActionMapping mapping, HttpServletRequest request) {
    		setShowLanguageList(false);
    		setShowBackupServerURL(false);

    		for (LanguageBean language : getLanguages()) {
    			language.reset(mapping, request);
    		}
    	}

        public OBMBean clone() {
        	return clone(new OBMBean());
        }

        /**
         * Strings are copied by reference; languages go through cloneLanguageList with the
         * target's own current list, so target entries with a matching name are refilled instead
         * of replaced.
         */
        public OBMBean clone(OBMBean bean) {
        	if (bean == null) {
        		return clone();
        	}

        	bean.setBackupServer(getBackupServer());
        	bean.setBackupProtocol(getBackupProtocol());
        	bean.setBackupPort(getBackupPort());
        	bean.setCustomBackupPort(getCustomBackupPort());
        	bean.setLanguages(cloneLanguageList(bean.getLanguages()));
        	bean.setShowLanguageList(isShowLanguageList());
        	bean.setShowBackupServerURL(isShowBackupServerURL());

        	return bean;
        }

        /**
         * Builds the copy in source order, matching by name. Example: source [English, French],
         * target list [French f, German g]: English finds no match and gets a new clone, French
         * matches index 0 and is copied into f, giving [English, f]; German is dropped. A null
         * source list yields null.
         */
        private ArrayList<LanguageBean> cloneLanguageList(ArrayList<LanguageBean> list) {
        	if (languages == null) {
        		return null;
        	} else if (list == null) {
        		list = new ArrayList<LanguageBean>(languages.size());
        	}

        	ArrayList<LanguageBean> clonedList = new ArrayList<LanguageBean>(languages.size());
        	for (LanguageBean language : languages) {
        		int index = -1;
        		// Removing a matched entry from list means each target entry is reused at most
        		// once, so a second source language with the same name gets a new clone.
        		for (int i = 0;i < list.size();i++) {
        			if (language.getName().equals(list.get(i).getName())) {
        				index = i;
        				break;
        			}
        		}

        		if (index == -1) {
        			// Doesn't exist, add new
        			clonedList.add(language.clone());
        		} else {
        			// Exists, reuse existing
        			clonedList.add(language.clone(list.remove(index)));
        		}
        	}

        	// Refills the same list object rather than returning clonedList, so whoever holds the
        	// target's list sees the new contents.
        	list.clear();
        	list.addAll(clonedList);

        	return list;
        }

        /**
         * One selectable language; name is the key cloneLanguageList matches on.
         */
        public static class LanguageBean extends ActionForm {
        	private boolean selected;

        	private String name;

        	private String propKey;

        	public LanguageBean() {
        		// Defaults to English, unselected.
        		this(false, Language.ENGLISH.getName(), PropertyName.ENGLISH.getKey());
        	}
        	public LanguageBean(boolean selected, String name, String propKey) {
        		this.selected = selected;
        		this.name = name;
        		this.propKey = propKey;
        	}

        	public boolean isSelected() {
        		return selected;
        	}
        	public void setSelected(boolean selected) {
        		this.selected = selected;
        	}

        	public String getName() {
        		return name;
        	}
        	public void setName(String name) {
    			this.name = name;
    		}

        	public String getPropKey() {
        		return propKey;
        	}
        	public void setPropKey(String propKey) {
    			this.propKey = propKey;
    		}

        	/**
        	 * Only the selection is cleared; name and propKey keep their values.
        	 */
        	public void reset(ActionMapping mapping, HttpServletRequest request) {
        		setSelected(false);
        	}

        	public LanguageBean clone() {
        		return clone(new LanguageBean());
        	}

        	/**
        	 * Fills the given bean, or a new one when it is null.
        	 */
        	public LanguageBean clone(LanguageBean bean) {
        		if (bean == null) {
        			return clone();
        		}

        		bean.setSelected(isSelected());
        		bean.setName(getName());
        		bean.setPropKey(getPropKey());

        		return bean;
        	}
        }

    }

    /**
     * Adds no fields; constructors, reset and clone delegate to OBMBean, with clone typed to
     * return ACBBean.
     */
    public static class ACBBean extends OBMBean {
    	public ACBBean() {
    		this("", "http", "80", "", new ArrayList<LanguageBean>(), true, true);
    	}
    	public ACBBean(String backupServer, String backupProtocol, String backupPort, String customBackupPort, ArrayList<LanguageBean> languages, boolean showLanguageList, boolean showBackupServerURL) {
    		super(backupServer, backupProtocol, backupPort, customBackupPort, languages, showLanguageList, showBackupServerURL);
    	}

    	public void reset(ActionMapping mapping, HttpServletRequest request) {
    		super.reset(mapping, request);
    	}

        public ACBBean clone() {
        	return clone(new ACBBean());
        }

        public ACBBean clone(ACBBean bean) {
        	if (bean == null) {
        		return clone();
        	}

        	// Resolves to OBMBean.clone(OBMBean), which fills bean in place, so its return value
        	// is not needed.
        	super.clone(bean);

        	return bean;
        }
    }

}
