/*
 * Struts form bean for one downloadable build option, holding an enable flag, a visibility flag, a
 * display label and a file name. It reports the option as enabled only when it is also visible,
 * and clone copies that combined value, so a copy of a hidden option always comes out disabled.
 */
package com.ixdaria.cbs.system.config.accounts.server;

import org.apache.struts.action.ActionForm;

public class EditBuildOptionsBean$OptionBean
extends ActionForm {
    private boolean enable;
    private boolean visible;
    private String label;
    private String filename;

    public EditBuildOptionsBean$OptionBean() {
        this(false, "", "", true);
    }

    public EditBuildOptionsBean$OptionBean(boolean enable, String label, String filename, boolean visible) {
        this.enable = enable;
        this.label = label;
        this.filename = filename;
        this.visible = visible;
    }

    public boolean isEnable() {
        // The enable flag is masked by visible: with enable true and visible false this returns
        // false.
        return this.visible && this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public EditBuildOptionsBean$OptionBean clone() {
        return this.clone(new EditBuildOptionsBean$OptionBean());
    }

    /**
     * A null target falls back to a fresh bean through clone(); otherwise the given bean is filled
     * and returned, with the raw enable flag replaced by isEnable().
     */
    public EditBuildOptionsBean$OptionBean clone(EditBuildOptionsBean$OptionBean bean) {
        if (bean == null) {
            return this.clone();
        }
        bean.setEnable(this.isEnable());
        bean.setLabel(this.getLabel());
        bean.setFilename(this.getFilename());
        bean.setVisible(this.isVisible());
        return bean;
    }
}
