/*
 * Form bean for the OBM branding custom-files page, working the same way as the OBC version but
 * exposing two file types. It passes the file list and request to the shared custom-files base
 * class and sets up no tabs or buttons. The getters look up the OBM logo icon and the Mac logo PNG
 * by file-type constant. Cloning into a target checks the target's type first, then lets the base
 * class copy state into it.
 */
package com.ixdaria.cbs.system.config.accounts.client;

import com.ixdaria.afc.acp.brand.IConstant$FileType;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.system.config.accounts.EditAbstractCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.EditAbstractCustomFilesBean$CustomFileBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Edit OBM branding - Edit Custom Files page
 */
public class EditObmCustomFilesBean extends EditAbstractCustomFilesBean
{
    /**
     * Filled once per class by reflection and shared by every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditObmCustomFilesBean.class);
    private static final TabInfo[] TAB_LABELS = {};
    private static final ButtonInfo[] LEFT_BUTTONS = {
    };

    private static final ButtonInfo[] MID_BUTTONS = {
    };

    private static final ButtonInfo[] RIGHT_BUTTONS = {
    };

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }


    public EditObmCustomFilesBean()
    {
        // Starts with an empty list and a null request.
        this(new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>(), null);
    }

    public EditObmCustomFilesBean(ArrayList<EditAbstractCustomFilesBean$CustomFileBean> customFileList, HttpServletRequest req)
    {
        super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS, customFileList, req);
    }

    public EditAbstractCustomFilesBean$CustomFileBean getObmLogoIcns()
    {
        return getCustomFile(IConstant$FileType.OBM_LOGO_ICNS);
    }

    public EditAbstractCustomFilesBean$CustomFileBean getMacLogoPng()
    {
        // The getter's name does not match its constant; it returns the MAC_OBM_LOGO_PNG entry.
        return getCustomFile(IConstant$FileType.MAC_OBM_LOGO_PNG);
    }

    @Override
    public EditObmCustomFilesBean clone()
    {
        return clone(new EditObmCustomFilesBean());
    }

    @Override
    public EditObmCustomFilesBean clone(EditAbstractCustomFilesBean _bean)
    {
        if(_bean == null)
        {
            // Given no target, it clones into a fresh instance instead.
            return clone();
        }

        // Only an EditObmCustomFilesBean target passes, which keeps the final cast from failing.
        if(_bean instanceof EditObmCustomFilesBean == false)
        {
            throw new IllegalArgumentException("[EditObmCustomFilesBean.clone] Incompatible type, EditObmCustomFilesBean object is required.");
        }

        // State is copied into _bean by the base class before the cast.
        super.clone(_bean);

        return (EditObmCustomFilesBean)_bean;
    }
}
