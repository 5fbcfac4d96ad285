/*
 * Holds the state of a form for editing a user home: a server-config home bean, a QPS enable flag
 * with its error message, a list of ratio options and a numeric home id, each with a plain getter
 * and setter. The constructor gives the tabbed-edit superclass an empty tab set, empty left and
 * middle button sets, and the OK, Cancel and Help buttons. Before request values are applied,
 * reset clears the home bean's password-protected flag, so that flag is true only when the
 * submitted data sets it again.
 */
package com.ixdaria.cbs.obs.config;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.struts.action.ActionMapping;

public class EditUserHomeBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once when the class loads, from this class's own methods, and shared by every
	 * instance; getSetterMethods hands out this same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditUserHomeBean.class);

    private static final boolean USE_FORM = true;
    
    private   static final TabInfo[] TAB_LABELS = new TabInfo[] {};
    
    private   static final ButtonInfo[] LEFT_BUTTONS  = new ButtonInfo[] {};
    private   static final ButtonInfo[] MID_BUTTONS   = new ButtonInfo[] {};
    /**
     * The constructor passes only this set to the superclass. The add and no-help sets below are
     * public alternatives with the same submit, cancel and help actions; the add sets change only
     * the label and icon of the first button.
     */
    public    static final ButtonInfo[] RIGHT_BUTTONS_EDIT = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK",     "images/btn_ico_ok_72.png",     EditUserHome.ACTION_SUBMIT),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditUserHome.ACTION_CANCEL),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",   "images/btn_ico_help_72.png",   EditUserHome.ACTION_HELP) };
    
    public    static final ButtonInfo[] RIGHT_BUTTONS_ADD  = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",    "images/btn_ico_add_72.png",    EditUserHome.ACTION_SUBMIT),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditUserHome.ACTION_CANCEL),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",   "images/btn_ico_help_72.png",   EditUserHome.ACTION_HELP) };
    
    public    static final ButtonInfo[] RIGHT_BUTTONS_EDIT_NO_HELP = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK",     "images/btn_ico_ok_72.png",     EditUserHome.ACTION_SUBMIT),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditUserHome.ACTION_CANCEL) };
    
    public    static final ButtonInfo[] RIGHT_BUTTONS_ADD_NO_HELP  = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",    "images/btn_ico_add_72.png",    EditUserHome.ACTION_SUBMIT),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditUserHome.ACTION_CANCEL) };
    
    private boolean bEnableQPS;
    
    private EditServerConfigForm$HomeBean homeBean;
    private String sQPSErrMsg;
    /**
     * Starts as an empty list, so getQpsRatios returns a non-null list until setQpsRatios is given
     * null.
     */
    ArrayList<SelectOption> alRatios = new ArrayList<SelectOption>();
    private int iHomeId;
    
    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }
    
    public EditUserHomeBean()
    {
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS_EDIT);
    }
    
    public void setEnableQPS(boolean bEnableQPS)
    {
        this.bEnableQPS = bEnableQPS;
    }
    
    public boolean getEnableQPS()
    {
        return bEnableQPS;
    }
    
    public void setHomeBean(EditServerConfigForm$HomeBean homeBean)
    {
        this.homeBean = homeBean;
    }
    
    public EditServerConfigForm$HomeBean getHomeBean()
    {
        return homeBean;
    }
    
    public void setQPSErrMsg(String sQPSErrMsg)
    {
        this.sQPSErrMsg =  sQPSErrMsg;
    }
    
    public String getQPSErrMsg()
    {
        return sQPSErrMsg;
    }
    
    public void setQpsRatios(ArrayList<SelectOption> alRatios)
    {
        this.alRatios = alRatios;
    }

    public ArrayList<SelectOption> getQpsRatios()
    {
        return alRatios;
    }
    
    public void setHomeId(int iHomeId)
    {
        this.iHomeId = iHomeId;
    }

    public int getHomeId()
    {
        return iHomeId;
    }

    // this method gets called before the values get set from the screen controls
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) 
    {        
        // Struts calls reset before copying request parameters into the form. Clearing the flag
        // first means an omitted value leaves it false instead of keeping an earlier true. Nothing
        // happens when no home bean has been set yet.
        if (homeBean != null) { homeBean.setPasswordProtected(false); }
    }
    
}
