/*
 * Struts action for a dialog that edits one group of branding custom properties inside the system
 * user editor, whose state sits in the session under "EditSysUserBean". execute requires an admin
 * in the session, gives the base class the first chance to return a forward, and otherwise loads
 * the stored property bean picked by the id parameter into the submitted form. The OK trigger
 * writes the form back into the stored bean matched by group and key, and OK and Cancel both
 * answer with a header that points to the system user editor page.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.obc.customProperties.CustomPropertyGroup;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.core.CoreManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditProperties extends EditTabs<EditProperties> implements IConstant
{
	private static final EditProperties defaultInstance = new EditProperties();

    public static final ITrigger<EditProperties> okTrigger = new ITrigger<EditProperties>()
    {
        @Override
        public ActionForward execute(EditProperties action, ActionMapping mapping, ActionForm f, HttpServletRequest request, HttpServletResponse response)
        {
            HttpSession session = request.getSession();

            EditPropertiesBean editPropertiesBean = (EditPropertiesBean)f;
            EditSysUserBean editSysUserBean = (EditSysUserBean)session.getAttribute("EditSysUserBean");
            // Without the session editor or its branding part there is nothing to save into, so no
            // forward is returned.
            if(editSysUserBean == null || editSysUserBean.getBrandingObc() == null)
            {
                return null;
            }

            // For a boolean-only dialog each checked state is turned into "true" or "false" text,
            // so a ticked property is later shown with a check mark by getProperties.
            if(editPropertiesBean.isBooleanOnly())
            {
				for(EditPropertiesBean.PropertiesBean propertiesBean: editPropertiesBean.getPropertiesBeanList())
				{
					propertiesBean.setProperties(propertiesBean.isEnable()? "true":"false");
				}
			}

            // The stored bean is found by group and key; when none matches, the form values are
            // dropped and the same OK response is still sent.
            EditPropertiesBean editProperties = editSysUserBean.getBrandingObc().getEditPropertiesBean(CustomPropertyGroup.fromValue(editPropertiesBean.getGroup()), editPropertiesBean.getKey());
            if(editProperties == null)
            {
                return executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
            }
            // Copies the form's group, key, flags and property values into the stored bean, so the
            // change lives on in the session editor.
            editPropertiesBean.clone(editProperties);

            return executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
        }
    };

    public static final ITrigger<EditProperties> cancelTrigger = new ITrigger<EditProperties>()
    {
        @Override
        public ActionForward execute(EditProperties action, ActionMapping mapping, ActionForm f, HttpServletRequest request, HttpServletResponse response)
        {
            return executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxCancel");
        }
    };

    public static final ITrigger<EditProperties> helpTrigger = new ITrigger<EditProperties>()
    {
        public ActionForward execute(EditProperties action, ActionMapping mapping, ActionForm f, HttpServletRequest request, HttpServletResponse response)
        {
            return null;
        }
    };

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();

        EditPropertiesBean editPropertiesBean = (EditPropertiesBean)form;

        try
        {
            Admin user = (Admin)session.getAttribute("system");
            if (user == null)
            {
                return getActionForward(mapping, "system-logon", request, response);
            }

            // When the base class produces a forward here, it is returned and the load below is
            // skipped.
            ActionForward actionForward = getActionForward(defaultInstance, editPropertiesBean, mapping, request, response);
            if(isForward(actionForward))
                return actionForward;

            String idStr = request.getParameter("id");

            EditSysUserBean editSysUserBean = (EditSysUserBean)session.getAttribute("EditSysUserBean");

            // Without an id or a session editor there is nothing to load, so the page is shown as
            // submitted.
            if (idStr == null || editSysUserBean == null)
            {
                return getActionForward(mapping, "success", request, response);
            }

            // An id that fails to parse is logged and left at -1, and loading goes on with that
            // value.
            int id = -1;
            try
            {
                id = Integer.parseInt(idStr);
            }
            catch (Exception ee)
            {
                CoreManager.getSystemLogger().log(ee, "", "", SystemLog$Type.SystemConfigError);
            }

            editSysUserBean.setLoadValues(false);
            editProperties(id, editSysUserBean.getBrandingObc(), request, editPropertiesBean);
            return getActionForward(mapping, "success", request, response);

        }
        catch (Throwable e)
        {
            e.printStackTrace();
            CoreManager.getSystemLogger().log(e, "", "", SystemLog$Type.GUIConfigError);
        }
        return getActionForward(mapping, "failure", request,response);
    }

    /**
     * Copies the stored bean for this id into the form bean, the opposite direction to the OK
     * trigger, so the dialog opens with the saved values; any null input or an id with no stored
     * bean leaves the form as it is.
     */
    private void editProperties(int id, EditBrandingOBCBean editBrandingOBCBean, HttpServletRequest request, EditPropertiesBean editPropertiesBean)
    {
        if(editBrandingOBCBean == null || request == null || editPropertiesBean == null)
            return;

        EditPropertiesBean existingProperties = editBrandingOBCBean.getEditPropertiesBean(id);
        if (existingProperties == null)
        {
            existingProperties = editBrandingOBCBean.getEditPropertiesBean(id);
            if(existingProperties == null)
                return;
        }
        existingProperties.clone(editPropertiesBean);
    }


}
