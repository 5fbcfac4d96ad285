package com.ixdaria.atl.jsp;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base of the framework's Struts actions. A page button posts the name of a static ITrigger field
 * of the action in the form's callTrigger; callTrigger looks the field up and runs it.
 */
public class StrutsAction<T extends StrutsAction> extends Action
{
    public StrutsAction() {}

    /**
     * A copy of the named forward of the mapping (its own or a global one), which the caller may
     * change (e.g. add parameters to its path); null when the mapping has none of that name.
     */
    public static ActionForward getActionForward(ActionMapping mapping, String name, HttpServletRequest request, HttpServletResponse response)
    {
        ActionForward forward = mapping.findForward(name);
        // The mapping's forward is shared by all requests, so any changes go on the copy.
        return (forward == null) ? null : new ActionForward(forward);
    }

    public static boolean isForward(ActionForward forward)
    {
        return forward != null;
    }

    /** Whether the forward is the answer of an ajax request (its page ajaxOK or ajaxCancel). */
    public static boolean isAjax(ActionForward forward)
    {
        // The whole path must match: "/x/ajaxOK" is ajax, "/x/ajaxOK.jsp" is not.
        return (forward != null) && (forward.getPath() != null) && forward.getPath().matches(".*/ajax(OK|Cancel)");
    }

    /**
     * Only a signed-in system user may read or change what the action of actionClass edits.
     */
    public static void checkPrivileges(Class<?> actionClass, HttpServletRequest request, IConstant$EditType editType)
        throws AtlException.OperationProhibited
    {
        // getSession(false) creates no session. No session or no "system" attribute means the
        // request is denied, whatever the edit type.
        if ((request.getSession(false) == null) || (request.getSession(false).getAttribute("system") == null))
        {
            throw new AtlException.OperationProhibited("[" + actionClass.getSimpleName() + ".checkPrivileges] " + editType
                + " needs a signed-in system user");
        }
    }

    public void checkPrivileges(HttpServletRequest request, IConstant$EditType editType) throws AtlException.OperationProhibited
    {
        checkPrivileges(getClass(), request, editType);
    }

    /**
     * Runs the trigger the bean's callTrigger names, once: the name is cleared first. Null when the
     * bean names none.
     */
    public ActionForward getActionForward(T action, ActionForm bean, ActionMapping mapping, HttpServletRequest request,
        HttpServletResponse response)
        throws AtlException
    {
        String trigger;
        try
        {
            trigger = (String) PropertyUtils.getProperty(bean, "callTrigger");
            if ((trigger == null) || "".equals(trigger))
            {
                return null;
            }
            // The name is cleared before running, so a forward back to this action with the same
            // form does not run the trigger again. It stays cleared if the trigger fails.
            PropertyUtils.setProperty(bean, "callTrigger", null);
        }
        catch (Exception e)
        {
            // Also reached when the form has no readable and writable callTrigger property.
            throw new AtlException("[StrutsAction.getActionForward] Form " + bean + " has no callTrigger", e);
        }
        try
        {
            return callTrigger(action, trigger, mapping, bean, request, response);
        }
        catch (AtlException e)
        {
            // Passed on unwrapped so that its own message reaches the caller.
            throw e;
        }
        catch (Exception e)
        {
            throw new AtlException("[StrutsAction.getActionForward] Trigger " + trigger + " failed", e);
        }
    }

    /**
     * Finds the static ITrigger field named by trigger in the action's class or its super classes,
     * else in the form's (a bean may declare the triggers of its own buttons), and runs it.
     */
    @SuppressWarnings("unchecked")
    public ActionForward callTrigger(T action, String trigger, ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        // The action's classes are searched first, so an action trigger hides a form trigger of
        // the same name. A null form skips the form search.
        for (Class<?> start : new Class<?>[] {action.getClass(), (form == null) ? null : form.getClass()})
        {
            for (Class<?> c = start; c != null; c = c.getSuperclass())
            {
                Field f;
                try
                {
                    // getDeclaredField also finds private fields, hence the setAccessible below.
                    f = c.getDeclaredField(trigger);
                }
                catch (NoSuchFieldException e)
                {
                    continue;
                }
                // The first class that declares the name decides: a non-static or non-ITrigger
                // field ends the search of this chain.
                if (!Modifier.isStatic(f.getModifiers()) || !ITrigger.class.isAssignableFrom(f.getType()))
                {
                    break;
                }
                f.setAccessible(true);
                ITrigger<T> t = (ITrigger<T>) f.get(null);
                if (t == null)
                {
                    // A field left null acts as a trigger that returns no forward.
                    return null;
                }
                return t.execute(action, mapping, form, request, response);
            }
        }
        throw new AtlException("[StrutsAction.callTrigger] No trigger " + trigger + " in " + action.getClass().getName());
    }
}
