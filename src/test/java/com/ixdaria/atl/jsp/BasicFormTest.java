/*
 * Runs a BasicForm subclass through execute() with a bean whose callTrigger names a static
 * ITrigger field of that subclass. A named trigger runs and its forward is returned, then
 * callTrigger is cleared. Without a trigger, execute() returns the mapping's "success" forward. A
 * name with no matching field raises ServletException.
 */
package com.ixdaria.atl.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jakarta.servlet.ServletException;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ForwardConfig;
import org.junit.jupiter.api.Test;

/**
 * Trigger dispatch: the form's callTrigger names a static ITrigger of the action, which runs once.
 */
class BasicFormTest
{
    /**
     * The counter is static because the trigger is a static lambda; each test resets it before
     * use.
     */
    static int runs;

    public static class Page extends BasicForm
    {
        /**
         * The trigger is found by its field name, which is the string "saveTrigger" set on the
         * bean.
         */
        public static final ITrigger<BasicForm> saveTrigger = (action, mapping, form, request, response) -> {
            runs++;
            return new ActionForward("saved", "/saved.jsp", false);
        };
    }

    static ActionMapping mapping()
    {
        ActionMapping m = new ActionMapping();
        // "success" is the forward returned when no trigger is set.
        ForwardConfig success = new ActionForward("success", "/page.jsp", false);
        m.addForwardConfig(success);
        return m;
    }

    static BasicFormBean bean(String trigger)
    {
        BasicFormBean b = new BasicFormBean(null, null, null);
        b.setCallTrigger(trigger);
        return b;
    }

    @Test
    void theNamedTriggerRunsOnceAndNoTriggerShowsThePage() throws Exception
    {
        runs = 0;
        BasicFormBean b = bean("saveTrigger");
        assertEquals("/saved.jsp", new Page().execute(mapping(), b, null, null).getPath());
        assertEquals(1, runs);
        // The trigger name is cleared after it runs, so the second execute below falls through to
        // "success" and the counter stays at 1.
        assertNull(b.getCallTrigger());
        assertEquals("/page.jsp", new Page().execute(mapping(), b, null, null).getPath());
        assertEquals(1, runs);
    }

    @Test
    void anUnknownTriggerFails()
    {
        // Page has no field named dropTrigger.
        assertThrows(ServletException.class, () -> new Page().execute(mapping(), bean("dropTrigger"), null, null));
    }
}
