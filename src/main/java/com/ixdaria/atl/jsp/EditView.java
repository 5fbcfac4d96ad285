package com.ixdaria.atl.jsp;

/**
 * Struts action of the view editor (EditViewBean): its OK, Cancel and Delete buttons go back to
 * the list table page the editor was opened from ("success").
 */
public class EditView extends EditTabs<EditView>
{
    /**
     * All three triggers only forward to "success". Nothing in them tells OK, Cancel and Delete
     * apart.
     */
    public static final ITrigger<EditView> TRIGGER_OK = (action, mapping, form, request, response) -> mapping.findForward("success");

    public static final ITrigger<EditView> TRIGGER_CANCEL = (action, mapping, form, request, response) -> mapping.findForward("success");

    public static final ITrigger<EditView> TRIGGER_DELETE = (action, mapping, form, request, response) -> mapping.findForward("success");
}
