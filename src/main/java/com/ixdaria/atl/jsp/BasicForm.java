/*
 * Struts action for a BasicFormBean form: it runs the trigger named in the submitted bean through
 * callTrigger, or forwards to "success" when no trigger is set.
 */
package com.ixdaria.atl.jsp;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BasicForm extends StrutsAction<BasicForm>
{
  public BasicForm() {}
  
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws ServletException
  {
    try
    {
      BasicFormBean bean = (BasicFormBean)form;
      
      // The trigger is cleared on the bean before dispatch and again after it, so the bean does
      // not still hold it once the triggered method returns.
      String trigger = bean.getCallTrigger();
      bean.setCallTrigger(null);
      
      if ((trigger != null) && (!trigger.equals("")))
      {
        ActionForward forward = callTrigger(this, trigger, mapping, bean, request, response);
        

        bean.setCallTrigger(null);
        return forward;
      }
      return getActionForward(mapping, "success", request, response);
    }
    catch (Throwable e)
    {
      // Any failure, including a ClassCastException when the form is not a BasicFormBean, reaches
      // the container wrapped in a ServletException.
      throw new ServletException("[BasicForm.execute] Failed to execute servlet", e);
    }
  }
}
