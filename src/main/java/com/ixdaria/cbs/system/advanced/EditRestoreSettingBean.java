/*
 * Holds the state of a restore form: the archival dates to choose from, the chosen recovery date
 * and restore type, a display date format, a branding snapshot and one flag per kind of content to
 * restore. The constructor sets up no tabs and no left or middle buttons, puts the Restore, Cancel
 * and Help buttons on the right, and turns form handling on. Values move in and out through plain
 * getters and setters. Before each request fills the form again, reset clears the restore flags.
 */
package com.ixdaria.cbs.system.advanced;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.apache.struts.action.ActionMapping;

public class EditRestoreSettingBean extends EditTabsBean implements IConstant
{
    /**
     * Computed once when the class loads, by the inherited initSetterMethods over this class, and
     * handed back by getSetterMethods on every call.
     */
    private static final Method[] SETTER_METHODS    = initSetterMethods(EditRestoreSettingBean.class);
    private static final boolean  USE_FORM          = true;

    /**
     * These empty arrays give the page no tabs and no left or middle buttons.
     */
    private static final TabInfo[] TAB_LABELS                  = {};
    private static final ButtonInfo[] LEFT_BUTTONS              = {};
    private static final ButtonInfo[] MID_BUTTONS               = {};
    /**
     * The default right-hand buttons, which the constructor passes to the superclass; each pairs a
     * label key and an icon path with an action constant from EditRestoreSetting.
     */
    public  static final ButtonInfo[] RIGHT_BUTTONS             = {
                                                                     new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Restore",
                                                                                    "images/btn_ico_restore_72.png",
                                                                                    EditRestoreSetting.RESTORE_ACTION),
                                                                     new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",
                                                                                    "images/btn_ico_cancel_72.png",
                                                                                    EditRestoreSetting.CANCEL_ACTION),
                                                                     new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",
                                                                                    "images/btn_ico_help_72.png",
                                                                                    EditRestoreSetting.HELP_ACTION)
                                                                   };

    /**
     * The same Restore and Cancel buttons as RIGHT_BUTTONS, without the Help button.
     */
    public  static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP     = {
                                                                     new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Restore",
                                                                                    "images/btn_ico_restore_72.png",
                                                                                    EditRestoreSetting.RESTORE_ACTION),
                                                                     new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",
                                                                                    "images/btn_ico_cancel_72.png",
                                                                                    EditRestoreSetting.CANCEL_ACTION)
                                                                   };

    public static final String DOWNLOAD = "download";
    public static final String OVERWRITE = "overwrite";
    public static final String RESTORE  = "restore";

    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getArchivalDates.
     */
    private ArrayList<SelectOption> alArchivalDates                 = null;
    private String                  sRecoveryDate                   = null;
    /**
     * Restore flags start false and reset sets them back to false, so any flag not sent with a
     * request stays false.
     */
    private boolean                 bRestoreServerCfg               = false;
    private boolean                 bRestoreObsCfg                  = false;
    private boolean                 bRestoreRpsCfg                  = false;
    private boolean                 bRestoreRdrCfg                  = false;
    private boolean                 bRestoreObsUsr                  = false;
    private String                  sRestoreType                    = null;
    private String                  sDisplayDateFormat              = null;
    private boolean                 bRestoreBranding                = false;
    private boolean                 bRestoreConf                    = false;
    private boolean                 bRestorePolicy                  = false;
    private boolean                 bRestoreCerts                   = false;
    private String 					sBrandingSnapshot 				= null;
    private ArrayList<SelectOption> alBrandingSnapshotOption        = null;
    private Map<String, Object>		hmAdminBrandingByDate 			= null;


    /**
     * Get the setter methods
     * @return Method[]     The setter methods
     */
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public EditRestoreSettingBean()
    {
        // Always starts with RIGHT_BUTTONS, the set that includes Help.
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
    }

    public void setArchivalDates(ArrayList<SelectOption> alArchivalDates)
    {
        this.alArchivalDates = alArchivalDates;
    }

    public ArrayList<SelectOption> getArchivalDates()
    {
        return this.alArchivalDates;
    }

    /**
     * Null until set; no default date is filled in.
     */
    public void setRecoveryDate(String sRecoveryDate)
    {
        this.sRecoveryDate = sRecoveryDate;
    }

    public String getRecoveryDate()
    {
        return this.sRecoveryDate;
    }

    public void setRestoreServerCfg(boolean bRestoreServerCfg)
    {
        this.bRestoreServerCfg = bRestoreServerCfg;
    }

    /**
     * Boolean properties use get rather than is accessors, which JavaBeans introspection also
     * accepts for reading.
     */
    public boolean getRestoreServerCfg()
    {
        return this.bRestoreServerCfg;
    }

    public void setRestoreObsCfg(boolean bRestoreObsCfg)
    {
        this.bRestoreObsCfg = bRestoreObsCfg;
    }

    public boolean getRestoreObsCfg()
    {
        return this.bRestoreObsCfg;
    }

    public void setRestoreRpsCfg(boolean bRestoreRpsCfg)
    {
        this.bRestoreRpsCfg = bRestoreRpsCfg;
    }

    public boolean getRestoreRpsCfg()
    {
        return this.bRestoreRpsCfg;
    }

    public void setRestoreRdrCfg(boolean bRestoreRdrCfg)
    {
        this.bRestoreRdrCfg = bRestoreRdrCfg;
    }

    public boolean getRestoreRdrCfg()
    {
        return this.bRestoreRdrCfg;
    }

    public void setRestoreObsUsr(boolean bRestoreObsUsr)
    {
        this.bRestoreObsUsr = bRestoreObsUsr;
    }

    public boolean getRestoreObsUsr()
    {
        return this.bRestoreObsUsr;
    }

    public void setRestoreType(String sRestoreType)
    {
        this.sRestoreType = sRestoreType;
    }

    public String getRestoreType()
    {
        return this.sRestoreType;
    }

    public String getDisplayDateFormat()
    {
        return this.sDisplayDateFormat;
    }

    /**
     * Kept as given; nothing here checks that it is a valid pattern.
     */
    public void setDisplayDateFormat(String sDisplayDateFormat)
    {
        this.sDisplayDateFormat = sDisplayDateFormat;
    }

    public boolean getRestoreBranding()
    {
        return bRestoreBranding;
    }

    public void setRestoreBranding(boolean bRestoreBranding)
    {
        this.bRestoreBranding = bRestoreBranding;
    }

    public String getBrandingSnapshot() {
		return sBrandingSnapshot;
	}

	public void setBrandingSnapshot(String sBrandingSnapshot) {
		this.sBrandingSnapshot = sBrandingSnapshot;
	}

	public boolean getRestoreConf()
    {
        return this.bRestoreConf;
    }

    public void setRestoreConf(boolean bRestoreConf)
    {
        this.bRestoreConf = bRestoreConf;
    }
    
    public boolean getRestorePolicy()
    {
        return this.bRestorePolicy;
    }

    public void setRestorePolicy(boolean bRestorePolicy)
    {
        this.bRestorePolicy = bRestorePolicy;
    }

    public boolean getRestoreCerts()
    {
        return this.bRestoreCerts;
    }

    public void setRestoreCerts(boolean bRestoreCerts)
    {
        this.bRestoreCerts = bRestoreCerts;
    }
    
    /**
     * Struts calls reset before copying request parameters into the form, and an unchecked
     * checkbox sends no parameter, so without clearing these flags a box unticked on the page
     * would keep its earlier true value.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Only the nine flags are cleared; the recovery date, restore type, date format and
        // branding snapshot keep their last values.
        this.bRestoreServerCfg  = false;
        this.bRestoreObsCfg     = false;
        this.bRestoreRpsCfg     = false;
        this.bRestoreRdrCfg     = false;
        this.bRestoreObsUsr     = false;
        this.bRestoreBranding   = false;
        this.bRestoreConf       = false;
        this.bRestoreCerts      = false;
        this.bRestorePolicy		= false;
    }
}
