/*
 * Form bean for a single-tab configuration page whose Save, Cancel and Help buttons fire the
 * triggers of EditConfig. It owns a nested MassDeploymentBean holding an enable flag and a
 * ListComputersBean. Through JavaBeans naming the nested bean is the property massDeployment, so
 * request parameters such as massDeployment.enable reach its setters. reset passes down to the
 * nested bean so the flag is cleared before each population.
 */
package com.ixdaria.cbs.obs.access.config;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditConfigBean extends EditTabsBean implements IConstant
{
    private static final Method[] SETTER_METHODS = initSetterMethods(EditConfigBean.class);
    private static final boolean USE_FORM = true;

    private static final TabInfo[] TAB_LABELS = { new TabInfo("jsp.obs.access.Config", null) };

    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];
    private static final ButtonInfo[] RIGHT_BUTTONS = { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", EditConfig.SAVE_TRIGGER),
                                                        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditConfig.CANCEL_TRIGGER),
                                                        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditConfig.HELP_TRIGGER) };

    private EditConfigBean.MassDeploymentBean massDeploymentBean;

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public EditConfigBean()
    {
        // Each bean made this way owns a fresh nested bean rather than sharing one.
        this(new MassDeploymentBean());
    }

    public EditConfigBean(EditConfigBean.MassDeploymentBean massDeploymentBean)
    {
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

        this.massDeploymentBean = massDeploymentBean;
    }

    public EditConfigBean.MassDeploymentBean getMassDeployment()
    {
        return massDeploymentBean;
    }

    public void setMassDeployment(EditConfigBean.MassDeploymentBean massDeploymentBean)
    {
        this.massDeploymentBean = massDeploymentBean;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // setMassDeployment can install null, so the nested reset is skipped in that case instead
        // of throwing NullPointerException.
        if (massDeploymentBean != null)
        {
            massDeploymentBean.reset(mapping, request);
        }
    }

    public static class MassDeploymentBean extends ActionForm
    {
        private boolean enable;
        private ListComputersBean listComputers;

        public MassDeploymentBean()
        {
            // Starts disabled with its own new ListComputersBean.
            this(false, new ListComputersBean());
        }

        public MassDeploymentBean(boolean enable, ListComputersBean listComputers)
        {
            this.enable = enable;
            this.listComputers = listComputers;
        }

        public boolean isEnable()
        {
            return enable;
        }

        public void setEnable(boolean enable)
        {
            this.enable = enable;
        }

        public ListComputersBean getListComputers()
        {
            return listComputers;
        }

        public void setListComputers(ListComputersBean listComputers)
        {
            this.listComputers = listComputers;
        }

        @Override
        public void reset(ActionMapping mapping, HttpServletRequest request)
        {
            // Struts calls reset before copying request parameters in, and an unchecked checkbox
            // sends nothing, so clearing the flag here is what lets a submitted form turn it off;
            // listComputers is left as is.
            setEnable(false);
        }

        @Override
        public MassDeploymentBean clone()
        {
            // The new bean comes with its own fresh ListComputersBean, not the one held here,
            // since only enable is copied.
            return clone(new MassDeploymentBean());
        }

        public MassDeploymentBean clone(MassDeploymentBean copy)
        {
            // A null target falls back to clone(), which passes a non-null bean back in, so the
            // recursion stops after one step.
            if (copy == null) return clone();

            copy.setEnable(isEnable());

            return copy;
        }
    }
}
