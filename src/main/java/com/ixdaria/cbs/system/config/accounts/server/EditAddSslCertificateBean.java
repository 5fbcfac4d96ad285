/*
 * Form bean behind an add-SSL-certificate page. It holds a certificate list bean and a list of
 * certificate ID strings, and gives the shared edit-page base class empty tab, left and middle
 * button arrays plus a right-hand button row. The no-argument constructor builds a list bean for
 * the BRANDING_ADD_SSL_CERT location and an empty ID list. The getters and setters only swap those
 * two references. SETTER_METHODS is filled once, when the class loads, and getSetterMethods hands
 * it back.
 */
package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.cert.ListSslCertificateBean;
import com.ixdaria.cbs.system.config.cert.ListSslCertificateBean$Location;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EditAddSslCertificateBean
extends EditTabsBean
implements IConstant {
    private static final Method[] SETTER_METHODS = initSetterMethods(EditAddSslCertificateBean.class);
    private static final boolean USE_FORM = true;
    private static final TabInfo[] TAB_LABELS = new TabInfo[]{};
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]{};
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]{};
    /**
     * Add, Cancel and Help, each bound to an action constant of EditAddSslCertificate; this is the
     * row both constructors pass to the base class.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]{new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditAddSslCertificate.ACTION_ADD), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAddSslCertificate.ACTION_CANCEL), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditAddSslCertificate.ACTION_HELP)};
    public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = new ButtonInfo[]{new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditAddSslCertificate.ACTION_ADD), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAddSslCertificate.ACTION_CANCEL)};
    private ListSslCertificateBean listSslCertificatesBean;
    private ArrayList<String> sslCertificateIDList;

    @Override
    protected Method[] getSetterMethods() {
        return SETTER_METHODS;
    }

    public EditAddSslCertificateBean() {
        this(new ListSslCertificateBean(ListSslCertificateBean$Location.BRANDING_ADD_SSL_CERT), new ArrayList<String>());
    }

    public EditAddSslCertificateBean(ListSslCertificateBean listSslCertificatesBean, ArrayList<String> sslCertificateIDList) {
        // Both constructors end here with RIGHT_BUTTONS, so the Help button is always part of the
        // row this bean is built with.
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.listSslCertificatesBean = listSslCertificatesBean;
        this.sslCertificateIDList = sslCertificateIDList;
    }

    public ListSslCertificateBean getListSslCertificates() {
        return this.listSslCertificatesBean;
    }

    public void setListSslCertificatesBean(ListSslCertificateBean listSslCertificatesBean) {
        this.listSslCertificatesBean = listSslCertificatesBean;
    }

    public ArrayList<String> getSslCertificateIDList() {
        return this.sslCertificateIDList;
    }

    /**
     * Stores the caller's list reference as is, with no copy, so later changes the caller makes to
     * that list show up through getSslCertificateIDList.
     */
    public void setSslCertificateIDList(ArrayList<String> sslCertificateIDList) {
        this.sslCertificateIDList = sslCertificateIDList;
    }
}
