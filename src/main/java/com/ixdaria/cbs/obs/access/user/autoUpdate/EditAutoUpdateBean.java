/*
 * Bean for the edit auto update screen, built on EditTabsBean with no tabs, a form, empty left and
 * middle button bars and the full right button bar. It also holds an image and a version string
 * each for obm and acb, a ListUsersBean and an error message. Both constructors pass RIGHT_BUTTONS
 * to the superclass. The three other public button arrays are not used inside this class; they are
 * left for callers to choose from.
 */
package com.ixdaria.cbs.obs.access.user.autoUpdate;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

/**
 * Bean for edit auto update screen
 */
public class EditAutoUpdateBean extends EditTabsBean implements IConstant
{
    /**
     * Built once when the class loads, by reflection over this class, and shared by all instances
     * through getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = EditTabsBean.initSetterMethods(EditAutoUpdateBean.class);

    private final static boolean USE_FORM = true;
    /**
     * An empty array, so the screen shows no tabs.
     */
    private final static TabInfo[] TAB_LABELS = {};
    
    private final static ButtonInfo[] LEFT_BUTTONS = {};
    private final static ButtonInfo[] MID_BUTTONS = {};
    /**
     * Each button pairs a label key, an icon path and an EditAutoUpdate action constant; this set
     * of four is the one the constructor installs.
     */
    public final static ButtonInfo[] RIGHT_BUTTONS = {new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.AutoUpdate", "images/btn_ico_run-auto-update_72.png", EditAutoUpdate.ACTION_AUTO_UPDATE),
                                                        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.CancelAutoUpdate", "images/btn_ico_stop-auto-update_72.png", EditAutoUpdate.ACTION_CANCEL_AUTO_UPDATE),
                                                        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditAutoUpdate.ACTION_CLOSE),
                                                        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditAutoUpdate.ACTION_HELP)};   
    /**
     * Keeps only Close and Help and drops the run and cancel auto update buttons.
     */
    public final static ButtonInfo[] DISABLED_AUTO_UPDATE_RIGHT_BUTTONS = {new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditAutoUpdate.ACTION_CLOSE),
                                                                           new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditAutoUpdate.ACTION_HELP)};
    /**
     * The same as RIGHT_BUTTONS without the Help button.
     */
    public final static ButtonInfo[] RIGHT_BUTTONS_NO_HELP = {new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.AutoUpdate", "images/btn_ico_run-auto-update_72.png", EditAutoUpdate.ACTION_AUTO_UPDATE),
                                                                new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.CancelAutoUpdate", "images/btn_ico_stop-auto-update_72.png", EditAutoUpdate.ACTION_CANCEL_AUTO_UPDATE),
                                                                new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditAutoUpdate.ACTION_CLOSE)};
    /**
     * Combines both reductions, so Close is the only button left.
     */
    public final static ButtonInfo[] DISABLED_AUTO_UPDATE_RIGHT_BUTTONS_NO_HELP = {new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditAutoUpdate.ACTION_CLOSE)};

    private String obmImage;
    private String obmVersion;
    private String acbImage;
    private String acbVersion;
    private ListUsersBean listUsersBean;
    private String errorMessage;

    /**
     * Returns the cached array rather than running reflection on each call.
     */
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public EditAutoUpdateBean()
    {
        // Defaults are empty strings and a new empty ListUsersBean, so no field starts as null.
        this("", "", "", "", new ListUsersBean(), "");
    }

    public EditAutoUpdateBean(String obmImage, String obmVersion, String acbImage, String acbVersion, ListUsersBean listUsersBean, String errorMessage)
    {
        // The superclass is always given RIGHT_BUTTONS here, whichever button variant the caller
        // will later need.
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

        this.obmImage = obmImage;
        this.obmVersion = obmVersion;
        this.acbImage = acbImage;
        this.acbVersion = acbVersion;
        this.listUsersBean = listUsersBean;
        this.errorMessage = errorMessage;
    }

    public String getObmImage()
    {
        return obmImage;
    }

    public void setObmImage(String obmImage)
    {
        this.obmImage = obmImage;
    }

    public String getObmVersion()
    {
        return obmVersion;
    }

    public void setObmVersion(String obmVersion)
    {
        this.obmVersion = obmVersion;
    }

    public String getAcbImage()
    {
        return acbImage;
    }

    public void setAcbImage(String acbImage)
    {
        this.acbImage = acbImage;
    }

    public String getAcbVersion()
    {
        return acbVersion;
    }

    public void setAcbVersion(String acbVersion)
    {
        this.acbVersion = acbVersion;
    }

    /**
     * The accessor pair is getListUsers and setListUsers, so under JavaBeans naming the property
     * is listUsers, not listUsersBean.
     */
    public ListUsersBean getListUsers()
    {
        return listUsersBean;
    }

    public void setListUsers(ListUsersBean listUsersBean)
    {
        this.listUsersBean = listUsersBean;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
