package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.cbs.help.HelpManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of a new replication receiver for a signed-in system user: starts a new receiver
 * in the session (EditReceiverBean) with the buttons of the receiver's page, and shows that page
 * ("success"), where its login, sender IP ranges and the user homes of its sending server
 * (AddReceiver) are set before it is saved.
 */
public class NewReceiver extends EditTabs<NewReceiver>
{
    /**
     * Same as RIGHT_BUTTONS without Help. These arrays are static, so every receiver bean shares
     * the same instances.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_ok_72.png", EditReceiver.SAVE_RECEIVER_TRIGGER),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", AddReceiver.cancelTrigger) };

    public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_ok_72.png", EditReceiver.SAVE_RECEIVER_TRIGGER),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", AddReceiver.cancelTrigger),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", AddReceiver.emptyTrigger) };

    /** The receiver page's buttons, with Help where help is shown. */
    public static void setRightButtons(HttpServletRequest request, EditReceiverBean bean)
    {
        // Chosen per request, so a change to the help setting shows on the next page built.
        bean.setRightButtons(HelpManager.isShowHelp(request) ? RIGHT_BUTTONS : RIGHT_BUTTONS_NO_HELP);
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Checked before the bean is made, so no session state is touched without a signed-in
        // system user.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // A fresh bean replaces any receiver left in the session under "EditReceiverBean", so the
        // page starts empty.
        EditReceiverBean bean = new EditReceiverBean();
        setRightButtons(request, bean);
        request.getSession().setAttribute("EditReceiverBean", bean);
        return getActionForward(mapping, "success", request, response);
    }
}
