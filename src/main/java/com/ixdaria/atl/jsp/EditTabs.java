/*
 * Struts action base for tab and list forms: execute takes the call trigger from an EditTabsBean
 * or ListTableBean and hands it to callTrigger, returning null when there is none. The static
 * helpers reorder list rows from drag-and-drop request parameters, cut a URL down to its path
 * through ".do", build a forward that also sends a parentAction header, and check whether the
 * referring page is one of a set of actions.
 */
package com.ixdaria.atl.jsp;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditTabs<T extends EditTabs>
  extends StrutsAction<T>
{
  public static final String BACK_PARAM = "back";
  
  public EditTabs() {}
  
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws ServletException
  {
    try
    {
      String value;
      EditTabsBean tabsBean;
      ListTableBean tableBean;
      if ((form instanceof EditTabsBean))
      {
        tabsBean = (EditTabsBean)form;
        
        value = request.getParameter("back");
        // A missing or empty back parameter clears any back value the bean still holds.
        if ((value == null) || ("".equals(value)))
        {
          tabsBean.setBack("");
        }
        
        String trigger = tabsBean.getCallTrigger();
        if ((trigger != null) && (!"".equals(trigger)))
        {
          // Cleared before dispatch, so the triggered method works on a bean with no pending
          // trigger.
          tabsBean.setCallTrigger(null);
          return callTrigger((T)this, trigger, mapping, tabsBean, request, response);
        }
        // A null forward tells Struts that no forward is to be performed.
        return null;
      }
      else if ((form instanceof ListTableBean))
      {
        tableBean = (ListTableBean)form;
        
        value = tableBean.getCallTrigger();
        if ((value != null) && (!"".equals(value)))
        {
          tableBean.setCallTrigger(null);
          return callTrigger((T)this, value, mapping, tableBean, request, response);
        }
        return null;
      }
    }
    catch (Exception e)
    {
      // Exceptions from callTrigger are wrapped; a Throwable that is not an Exception passes
      // through unwrapped.
      throw new ServletException("[EditTabs.execute] Failed to execute servlet", e);
    }
    
    // Reached only for a form of neither type; it is thrown outside the try, so it is not wrapped.
    throw new ServletException("[EditTabs.execute] Invalid ActionForm " + form);
  }
  
  /**
   * Rebuilds the rows in the order the matching parameters are iterated: each parameter whose name
   * contains fieldName gives a row id in its first value, and every row with that id is appended.
   * Rows no parameter names are dropped, non-numeric ids are skipped and a repeated id appends its
   * row twice. For example, pos_a=7 then pos_b=3 over rows with ids 3, 7 and 9 yield rows 7, 3,
   * losing 9.
   */
  public static void reorderRowsByDrag(Map<String, String[]> params, ListTableBean bean, String fieldName)
  {
    // Null inputs, and below a null or empty row list, leave the bean's rows untouched.
    if ((params == null) || (params.entrySet() == null) || (bean == null) || (fieldName == null)) {
      return;
    }
    Collection rows = bean.getRows();
    if ((rows == null) || (rows.isEmpty())) {
      return;
    }
    ArrayList reordered = new ArrayList();
    
    Iterator entryIterator = params.entrySet().iterator();
    while (entryIterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)entryIterator.next();
      String key = (String)entry.getKey();
      String rowIdValue = ((String[])entry.getValue())[0];
      if (key.contains(fieldName))
      {
        Iterator rowIterator = rows.iterator();
        while (rowIterator.hasNext())
        {
          ListTableRow row = (ListTableRow)rowIterator.next();
          try
          {
            long rowId = Long.parseLong(rowIdValue);
            if (row.getId() == rowId) {
              reordered.add(row);
            }
          }
          catch (NumberFormatException e) {}
        }
      }
    }
    bean.setRows(reordered);
  }
  
  public static String getTrimmedUrl(HttpServletRequest request, String url)
  {
    if (url == null) {
      return "";
    }
    String path = url.substring(url.indexOf(request.getServerName()) + request.getServerName().length());
    if (path.contains(":"))
    {
      String port = Integer.toString(request.getServerPort());
      path = path.substring(path.indexOf(port) + port.length());
    }
    return path.substring(0, path.indexOf(".do") + ".do".length());
  }
  
  /**
   * Adds a parentAction response header when one is given and returns a forward to path; an
   * absolute path is kept, a relative one is resolved against the current servlet path's folder.
   */
  public static ActionForward executeNAddHeader(HttpServletRequest request, HttpServletResponse response, String parentAction, String path)
  {
    if ((parentAction != null) && (!"".equals(parentAction))) {
      response.addHeader("parentAction", parentAction);
    }
    // the answer page (e.g. "ajaxOK") stands in the folder of the request's action
    String folder = request.getServletPath().substring(0, request.getServletPath().lastIndexOf('/') + 1);
    // For servlet path "/cbs/edit.do", "ajaxOK" becomes "/cbs/ajaxOK" while "/x.jsp" stays
    // "/x.jsp".
    return new ActionForward(path.startsWith("/") ? path : folder + path);
  }
  
  public static boolean isReset4NoIframe(HttpServletRequest request, ArrayList<String> actions)
  {
    if ((actions == null) || (request == null)) {
      return true;
    }
    Iterator iterator = actions.iterator();
    while (iterator.hasNext())
    {
      String action = (String)iterator.next();
      
      String referer = request.getHeader("referer");
      if ((referer != null) && (referer.contains("/cbs/")))
      {
        referer = referer.substring(referer.indexOf("/cbs/"));
        String suffix = ".do";
        referer = referer.substring(0, referer.indexOf(".do") + ".do".length());
        if ((!"".equals(referer)) && (referer.equals(action))) {
          return true;
        }
      }
    }
    return false;
  }
}
