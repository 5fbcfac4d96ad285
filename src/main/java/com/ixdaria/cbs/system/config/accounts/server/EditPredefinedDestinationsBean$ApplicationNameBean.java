/*
 * Struts form bean pairing a customize flag with a string value for the application name. reset
 * clears only the flag, so an unticked checkbox reads false after submission, while value keeps
 * its last text until the request sets it. clone copies both fields into a fresh or a given bean.
 */
package com.ixdaria.cbs.system.config.accounts.server;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditPredefinedDestinationsBean$ApplicationNameBean
extends ActionForm {
    private boolean customize;
    private String value;

    public EditPredefinedDestinationsBean$ApplicationNameBean() {
        // Defaults to not customized with an empty value.
        this(false, "");
    }

    public EditPredefinedDestinationsBean$ApplicationNameBean(boolean customize, String value) {
        this.customize = customize;
        this.value = value;
    }

    public boolean isCustomize() {
        return this.customize;
    }

    public void setCustomize(boolean customize) {
        this.customize = customize;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.setCustomize(false);
    }

    @Override
    public EditPredefinedDestinationsBean$ApplicationNameBean clone() {
        return this.clone(new EditPredefinedDestinationsBean$ApplicationNameBean());
    }

    /**
     * A null target falls back to a fresh bean through clone(); otherwise both fields are copied
     * into the given bean, which is returned.
     */
    public EditPredefinedDestinationsBean$ApplicationNameBean clone(EditPredefinedDestinationsBean$ApplicationNameBean bean) {
        if (bean == null) {
            return this.clone();
        }
        bean.setCustomize(this.isCustomize());
        bean.setValue(this.getValue());
        return bean;
    }
}
