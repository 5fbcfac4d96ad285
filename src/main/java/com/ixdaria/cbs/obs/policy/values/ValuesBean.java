/*
 * Holds an enable flag, an optional ListTableBean and two element ids, checkboxId and divId, as a
 * Struts form; the no-argument form starts disabled with a null table and empty ids. reset clears
 * only enable before binding, and clone copies the flag and both ids.
 */
package com.ixdaria.cbs.obs.policy.values;

import com.ixdaria.atl.jsp.ListTableBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ValuesBean extends ActionForm
{

    private boolean enable;
    private ListTableBean listTable;
    private String checkboxId;
    private String divId;

    public ValuesBean()
    {
        this(false, null, "", "");
    }

    public ValuesBean(boolean enable, ListTableBean listTable, String checkboxId,
            String divId)
    {
        this.enable = enable;
        this.listTable = listTable;
        this.checkboxId = checkboxId;
        this.divId = divId;
    }

    public boolean isEnable()
    {
        return enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public ListTableBean getListTable()
    {
        return listTable;
    }

    public void setListTable(ListTableBean listTable)
    {
        this.listTable = listTable;
    }

    public String getCheckboxId()
    {
        return checkboxId;
    }

    public void setCheckboxId(String checkboxId)
    {
        this.checkboxId = checkboxId;
    }

    public String getDivId()
    {
        return divId;
    }

    public void setDivId(String divId)
    {
        this.divId = divId;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Only enable is cleared, so an unchecked box reads false after binding; the ids and
        // listTable keep their values.
        setEnable(false);
    }

    @Override
    public ValuesBean clone()
    {
        return clone(new ValuesBean());
    }

    public ValuesBean clone(ValuesBean bean)
    {
        // A null target falls back to clone(), which supplies a new ValuesBean.
        if (bean == null)
        {
            return clone();
        }

        // listTable is not copied, so a clone made by clone() has a null listTable, and one made
        // into a supplied bean keeps that bean's own table.
        bean.setEnable(isEnable());
        bean.setCheckboxId(getCheckboxId());
        bean.setDivId(getDivId());
        return bean;
    }
}
