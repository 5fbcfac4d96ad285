/*
 * Renders the backup-set tab of the user editing screen as an HTML fragment. The fragment holds
 * client script that starts, stops and polls server-run jobs, four hidden fields that script
 * fills, a heading with a tooltip, a table from /atl/listTable.jsp, and delete confirmation
 * dialogs. The container calls _jspInit once to build the tag handler pools, _jspService once per
 * request, and _jspDestroy at the end to release those pools. _jspService writes the whole body
 * inside one Struts nested:root tag. Each private helper renders one tag against that root and
 * returns true when the page must stop at once.
 */
package com.ixdaria.cbs.obs_002daccess.user;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cbs.jT;
import com.ixdaria.cbs.obs.access.user.EditUserBean.RunJobBean.ActionType;
import com.ixdaria.cbs.obs.access.user.backupSet.ListBackupSetsBean.ExecuteJob;
import com.ixdaria.obs.api.ApiStructsAction;
import com.ixdaria.obs.core.serverRun.AbstractServerRunJob.ServerJob;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * Implements JspSourceDependent and JspSourceImports so the servlet container can ask this page
 * for its dependency map and for the packages and classes its source imports.
 */
public final class editUserTab2_jsp extends HttpJspBase
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared, process-wide factory that hands out and takes back PageContext objects. Both
   * _jspService and the expression factory lookup use it.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns this field, so it stays null and getDependants reports null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Packages the page source imports. The static block fills this set once and it is not changed
   * afterward. getPackageImports returns this same set, not a copy.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Fully qualified classes the page source imports. getClassImports returns this set as is.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // HashSet gives no order, so callers must not rely on the order of the reported imports.
    _jspx_imports_packages = new java.util.HashSet<java.lang.String>();
    _jspx_imports_packages.add("jakarta.servlet");
    _jspx_imports_packages.add("jakarta.servlet.http");
    _jspx_imports_packages.add("jakarta.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<java.lang.String>();
    _jspx_imports_classes.add("com.ixdaria.atl.jsp.IConstant");
    _jspx_imports_classes.add("com.ixdaria.cbs.obs.access.user.backupSet.ListBackupSetsBean");
    _jspx_imports_classes.add("com.ixdaria.cbs.obs.access.user.EditUser");
    _jspx_imports_classes.add("com.ixdaria.afc.util.StringUtil");
    _jspx_imports_classes.add("com.ixdaria.obs.core.serverRun.AbstractServerRunJob");
    _jspx_imports_classes.add("com.ixdaria.obs.api.ApiStructsAction");
    _jspx_imports_classes.add("com.ixdaria.cbs.obs.access.user.EditUserBean");
    _jspx_imports_classes.add("com.ixdaria.cbs.Resource");
  }

  /**
   * volatile so that a thread reading these fields outside the lock sees a fully built object. The
   * double-checked lookups below depend on this.
   */
  private volatile jakarta.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Lazily looks up the EL expression factory from the servlet context. The first null check skips
   * the lock once the value is set. The second check, inside synchronized(this), stops two threads
   * that both saw null from each doing the lookup. Without the volatile field, a thread could see
   * a half-built reference.
   */
  public jakarta.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  /**
   * Same double-checked pattern as _jsp_getExpressionFactory, for the InstanceManager. Every
   * releaseTag call in this class passes that manager so it can dispose of a tag handler that was
   * not returned to its pool.
   */
  public org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Five handler pools, one for each distinct tag and attribute set. bean:define appears twice
   * because its two uses set different attributes: name versus value and type. So they cannot
   * share pooled handlers.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_nested_root;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_nested_hidden;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_message;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_define_root;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_define_nest_value_type;

  /**
   * Creates every pool from the servlet config. This must run before _jspService, which calls
   * get() on each pool and would fail on a null field.
   */
  public void _jspInit() {
    _jspx_tagPool_nested_root = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_nested_hidden = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_message = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_define_root = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_define_nest_value_type = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases all five pools. After this call, the pooled handlers are gone and _jspService must
   * not run again.
   */
  public void _jspDestroy() {
    _jspx_tagPool_nested_root.release();
    _jspx_tagPool_nested_hidden.release();
    _jspx_tagPool_bean_message.release();
    _jspx_tagPool_bean_define_root.release();
    _jspx_tagPool_bean_define_nest_value_type.release();
  }

  /**
   * Handles one request. It rejects disallowed methods, obtains a page context and writer, sets
   * no-cache headers, writes the script block, and includes the vertical-tab fragment. It then
   * renders the nested:root body with hidden fields, headings, the list table and the dialog
   * scripts. Any error clears or flushes the buffer and goes to the page context's exception
   * handling. The page context is always released.
   */
  public void _jspService(jakarta.servlet.http.HttpServletRequest request, jakarta.servlet.http.HttpServletResponse response)
        throws java.io.IOException, jakarta.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served. Any other method gets 405, except when the container
    // dispatches here as an error page, which must render whatever the original method was.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !jakarta.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    final jakarta.servlet.jsp.PageContext pageContext;
    jakarta.servlet.http.HttpSession session = null;
    final jakarta.servlet.ServletContext application;
    final jakarta.servlet.ServletConfig config;
    jakarta.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    jakarta.servlet.jsp.JspWriter _jspx_out = null;
    jakarta.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type and charset are set before the page context creates the writer, so the
      // writer encodes its output as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on. The page therefore joins or creates an HTTP session.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Only whitespace has been written so far. It stays in the buffer, so the response is not
      // yet committed.
      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');
      // The headers are added after output has started. This works only because the 8192-character
      // buffer has not yet filled and committed the response. Moving these calls below a large
      // write could make them silently ignored. Expires holds "1", which is not a valid date, and
      // caches treat it as already expired.
      response.addHeader("Pragma", "no-cache");
      response.addHeader("Cache-Control", "no-cache");
      response.addHeader("Expires", "1");
      // Emits runJob(). It copies the backup set ID and a job value into the hidden fields
      // runJobBSetID and job, sets run to "true", and sets runAction to the start action type. It
      // then submits the form through ajax(). After that call, it resets runJobBSetID, job and
      // run.
      out.write("\r\n<script type=\"text/javascript\">\r\nfunction runJob(form, id, sUserID, sBSetID) {\r\n\t$(\"#runJobBSetID\").val(sBSetID);\r\n\t$(\"#job\").val($(\"#");
      out.print("ExecuteJob");
      out.write("\" +  + id).val());\r\n\t$(\"#run\").val(\"true\");\r\n\t$(\"#runAction\").val(\"");
      // The action type is printed on the server side into a JavaScript string literal. stopJob
      // gets the Stop type the same way, so the two functions differ in the value they put in
      // runAction.
      out.print(ActionType.Start.getType());
      out.write("\");\r\n\tajax(form, null, \"");
      // The literal "[Error]" is passed as the third argument of ajax(), in both runJob and
      // stopJob.
      out.print("[Error]");
      out.write("\", null, true\r\n\t\t");
      // The runJob callback re-enables every input whose name starts with RightBtn. It then checks
      // the first 9 characters of the response for "[Confirm]", which is exactly 9 characters
      // long. For example, a response of "[Confirm]Remove all data?" yields the message "Remove
      // all data?". That message goes to popUpWarningDialogMessage with the delete handler, the
      // user ID and the set ID.
      out.write("\r\n\t\t, function(data, textStatus, jqXHR, hasError) {\r\n\t\t\t$(\"input[name^='RightBtn']\").prop(\"disabled\", false);\r\n\t\t\tif (data.responseText.substr(0,9) == \"[Confirm]\") {\r\n\t\t\t    message = data.responseText.substr(9);\r\n\t\t\t    popUpWarningDialogMessage(doDeleteOffice365Data, sUserID, sBSetID, message);\r\n\t\t\t}\r\n\t\t});\r\n\t$(\"#runJobBSetID\").val(\"\");\r\n\t$(\"#job\").val(\"\");\r\n\t$(\"#run\").val(\"false\");\r\n}\r\n\r\nfunction stopJob(form, id, sUserID, sBSetID) {\r\n\t$(\"#runJobBSetID\").val(sBSetID);\r\n\t$(\"#run\").val(\"true\");\r\n\t$(\"#runAction\").val(\"");
      out.print(ActionType.Stop.getType());
      out.write("\");\r\n\tajax(form, null, \"");
      out.print("[Error]");
      out.write("\", null, true\r\n\t\t");
      // stopJob sets only runJobBSetID, run and runAction, and leaves job as it is. On document
      // ready, updateBJobStatus is scheduled every 5000 ms. The interval handle goes in a global,
      // so the error paths can cancel it. Each poll reads the login name from the
      // userProfile.nameNOwner.loginName field and posts it as User to GetServerRunJobStatus.do.
      out.write("\r\n\t\t, function(data, textStatus, jqXHR, hasError) {\r\n\t\t\t$(\"input[name^='RightBtn']\").prop(\"disabled\", false);\r\n\t\t});\r\n\t$(\"#runJobBSetID\").val(\"\");\r\n\t$(\"#job\").val(\"\");\r\n\t$(\"#run\").val(\"false\");\r\n}\r\n\r\n$(function() {\r\n\tinterval = window.setInterval(updateBJobStatus, 5000);\r\n});\r\n\r\nfunction updateBJobStatus() {\r\n\tvar sUser = $('[name=\"userProfile.nameNOwner.loginName\"]').val();\r\n\t$.post(\"/cbs/api/json/GetServerRunJobStatus.do\", {");
      out.print("Random");
      out.write(':');
      out.write(' ');
      out.write('"');
      // The random value is computed once, when the page is rendered. So every 5-second poll from
      // this page sends the same Random value.
      out.print(ApiStructsAction.getRandomUiStr());
      // A Status of "Error" cancels polling for good and alerts the message. Otherwise, each entry
      // of RunJob is matched by its ExecuteJob name against the known server job kinds.
      out.write("\", User: sUser},\r\n\tfunction(data){\r\n\t\tif (data.Status == \"Error\") { //data.Message = Parameter SysUser is null!\r\n\t\t\tclearInterval(interval);\r\n\t\t\talert(data.Message);\r\n\t\t\treturn;\r\n\t\t}\r\n\t\tfor (var i = 0; i < data.RunJob.length; i++) {\r\n\t\t\tvar runJob = data.RunJob[i];\r\n\t\t\tif (\"");
      // For each of the five listed job kinds, the branch is the same. It hides the Start
      // container for that backup set, shows the Stop container, and writes a running-status text
      // into the JobStatus element. Only the job name printed into the status text differs.
      out.print(ServerJob.BACKUP.getName());
      out.write("\" == runJob.ExecuteJob) {\r\n\t\t\t\tif ($(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"none\");\r\n\t\t\t\t}\r\n\t\t\t\tif ($(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"inline-block\");\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      // The display names and status texts for every job kind are resolved now, per request, and
      // embedded as literals. None of them depends on which job is actually running when the
      // browser polls.
      String backupName = jT.a(request, ExecuteJob.BACKUP.getDisplayNameKey());
      out.write("\r\n\t\t\t\t\t$(\"#");
      out.print("JobStatus");
      out.write("\" + runJob.BackupSetID).text('");
      // The text is printed between single quotes in the script, inside the JobStatus .text()
      // call.
      out.print(StringUtil.i(jT.a(request, "jsp.obs.access.user.backupSets.backup.IsRunning", backupName)));
      out.write("');\r\n\t\t\t\t}\r\n\t\t\t} else if (\"");
      // A RESTORE job gets the same Start/Stop handling as BACKUP, with the restore display name
      // in the status text.
      out.print(ServerJob.RESTORE.getName());
      out.write("\" == runJob.ExecuteJob) {\r\n\t\t\t\tif ($(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"none\");\r\n\t\t\t\t}\r\n\t\t\t\tif ($(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"inline-block\");\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      String restoreName = jT.a(request, ExecuteJob.RESTORE.getDisplayNameKey());
      out.write("\r\n\t\t\t\t\t$(\"#");
      out.print("JobStatus");
      out.write("\" + runJob.BackupSetID).text('");
      out.print(StringUtil.i(jT.a(request, "jsp.obs.access.user.backupSets.backup.IsRunning", restoreName)));
      out.write("');\r\n\t\t\t\t}\r\n\t\t\t} else if (\"");
      // The data integrity check branch follows the same pattern, with its own display name.
      out.print(ServerJob.DATA_INTEGRITY_CHECK.getName());
      out.write("\" == runJob.ExecuteJob) {\r\n\t\t\t\tif ($(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"none\");\r\n\t\t\t\t}\r\n\t\t\t\tif ($(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"inline-block\");\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      String integrityName = jT.a(request, ExecuteJob.DATA_INTEGRITY_CHECK.getDisplayNameKey());
      out.write("\r\n\t\t\t\t\t$(\"#");
      out.print("JobStatus");
      out.write("\" + runJob.BackupSetID).text('");
      out.print(StringUtil.i(jT.a(request, "jsp.obs.access.user.backupSets.backup.IsRunning", integrityName)));
      out.write("');\r\n\t\t\t\t}\r\n\t\t\t} else if (\"");
      // The space freeing branch follows the same pattern.
      out.print(ServerJob.SPACE_FREEING_UP.getName());
      out.write("\" == runJob.ExecuteJob) {\r\n\t\t\t\tif ($(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"none\");\r\n\t\t\t\t}\r\n\t\t\t\tif ($(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"inline-block\");\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      String spaceName = jT.a(request, ExecuteJob.SPACE_FREEING_UP.getDisplayNameKey());
      out.write("\r\n\t\t\t\t\t$(\"#");
      out.print("JobStatus");
      out.write("\" + runJob.BackupSetID).text('");
      out.print(StringUtil.i(jT.a(request, "jsp.obs.access.user.backupSets.backup.IsRunning", spaceName)));
      out.write("');\r\n\t\t\t\t}\r\n\t\t\t} else if (\"");
      // The backup data deletion branch follows the same pattern.
      out.print(ServerJob.DELETE_BACKUP_DATA.getName());
      out.write("\" == runJob.ExecuteJob) {\r\n\t\t\t\tif ($(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"none\");\r\n\t\t\t\t}\r\n\t\t\t\tif ($(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"inline-block\");\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      String deleteName = jT.a(request, ExecuteJob.DELETE_BACKUP_DATA.getDisplayNameKey());
      out.write("\r\n\t\t\t\t\t$(\"#");
      out.print("JobStatus");
      out.write("\" + runJob.BackupSetID).text('");
      out.print(StringUtil.i(jT.a(request, "jsp.obs.access.user.backupSets.backup.IsRunning", deleteName)));
      // Any other ExecuteJob value reverses the display: Start is shown as inline-block and Stop
      // is hidden. So a set whose job ended returns to its idle buttons on the next poll.
      out.write("');\r\n\t\t\t\t}\r\n\t\t\t} else {\r\n\t\t\t\tif ($(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Start");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"inline-block\");\r\n\t\t\t\t}\r\n\t\t\t\tif ($(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\t\t$(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID ).css(\"display\", \"none\");\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      out.write("\r\n\t\t\t\t\t");
      String defaultName = jT.a(request, ExecuteJob.BACKUP.getDisplayNameKey());
      out.write("\r\n\t\t\t\t\t$(\"#");
      out.print("JobStatus");
      out.write("\" + runJob.BackupSetID).text('");
      // In the idle branch, the JobStatus text is set to the empty string printed here. This
      // clears the status from an earlier poll.
      out.print("");
      out.write("');\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\tif ($(\"#");
      out.print("Stop");
      // After the job-kind branch, IsEnableStopBtn alone decides whether the button inside the
      // Stop container is shown. It can therefore hide the stop button even while a job is
      // reported as running.
      out.write("\" + runJob.BackupSetID ) != \"undefined\") {\r\n\t\t\t\tif (runJob.IsEnableStopBtn) {\r\n\t\t\t\t\t$(\"#");
      out.print("Stop");
      out.write("\" + runJob.BackupSetID + \" input:button\").css(\"display\", \"inline-block\");\r\n\t\t\t\t} else {\r\n\t\t\t\t\t$(\"#");
      out.print("Stop");
      // A failed poll stops the interval only when jQuery reports textStatus "error". A "timeout"
      // or "parsererror" leaves polling running, so the next tick tries again.
      out.write("\" + runJob.BackupSetID + \" input:button\").css(\"display\", \"none\");\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}\r\n\r\n\t}, \"json\").fail(function(jqXHR, textStatus, errorThrown) {\r\n\t\tif (textStatus == \"error\") {\r\n\t\t\tclearInterval(interval);\r\n\t\t}\r\n\t});\r\n}\r\n</script>\r\n");
      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');
      // Includes the vertical tab fragment into the same response without flushing first. The
      // buffered headers and script stay uncommitted.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/include4VertTabs.jsp", out, false);
      out.write('\r');
      out.write('\n');
      //  nested:root
      org.apache.struts.taglib.nested.NestedRootTag _jspx_th_nested_root_0 = (org.apache.struts.taglib.nested.NestedRootTag) _jspx_tagPool_nested_root.get(org.apache.struts.taglib.nested.NestedRootTag.class);
      // The reused flag records whether the handler went back to its pool. The finally block
      // passes it to releaseTag, so a handler left unreturned by an early return or exception is
      // disposed of, not left half-configured.
      boolean _jspx_th_nested_root_0_reused = false;
      try {
        _jspx_th_nested_root_0.setPageContext(_jspx_page_context);
        _jspx_th_nested_root_0.setParent(null);
        // EditTabsBeanRoot becomes the root bean for the nested tags in the body. Hidden field
        // properties such as runJob.run are resolved relative to it.
        _jspx_th_nested_root_0.setName("EditTabsBeanRoot");
        int _jspx_eval_nested_root_0 = _jspx_th_nested_root_0.doStartTag();
        // SKIP_BODY skips the body entirely. EVAL_BODY_INCLUDE writes the body straight to the
        // current writer. Any other value pushes a BodyContent buffer that the tag receives before
        // the body runs, and that buffer must be popped afterwards.
        if (_jspx_eval_nested_root_0 != jakarta.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_nested_root_0 != jakarta.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_nested_root_0.setBodyContent((jakarta.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_nested_root_0.doInitBody();
          }
          // Writes the body once, then repeats only while doAfterBody asks for EVAL_BODY_AGAIN.
          do {
            out.write('\r');
            out.write('\n');
            // Each helper returns true when its tag's doEndTag returned SKIP_PAGE. The service
            // method then returns at once. The enclosing finally blocks still release the root tag
            // and the page context.
            if (_jspx_meth_nested_hidden_0(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write('\r');
            out.write('\n');
            if (_jspx_meth_nested_hidden_1(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write('\r');
            out.write('\n');
            if (_jspx_meth_nested_hidden_2(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write('\r');
            out.write('\n');
            if (_jspx_meth_nested_hidden_3(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            // The four hidden fields above give the script its targets: runJobBSetID, job, run and
            // runAction.
            out.write("\r\n<div class=\"cbs-tab-header-base\"></div>\r\n");
            out.write("\r\n<div class=\"cbs-tab-body lwObj-exclude\">\r\n\t<div class=\"cbs-top-margin-10\"></div>\r\n\t<div class=\"cbs-main_container\">\r\n\t\t<h3>");
            if (_jspx_meth_bean_message_4(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write("\r\n\t\t\t<!--tooltip-->\r\n\t\t\t<a href=\"#\" class=\"tooltip\">\r\n\t\t\t<img src=\"/cbs/images/ico_tooltip.png\"/> <span>");
            if (_jspx_meth_bean_message_5(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write("</span>\r\n\t\t\t</a>\r\n\t\t\t<!--tooltip-->\r\n\t\t</h3>\r\n        ");
            //  bean:define
            org.apache.struts.taglib.bean.DefineTag _jspx_th_bean_define_0 = (org.apache.struts.taglib.bean.DefineTag) _jspx_tagPool_bean_define_root.get(org.apache.struts.taglib.bean.DefineTag.class);
            boolean _jspx_th_bean_define_0_reused = false;
            try {
              _jspx_th_bean_define_0.setPageContext(_jspx_page_context);
              _jspx_th_bean_define_0.setParent(_jspx_th_nested_root_0);
              // Copies the bean found under the name EditUserBean into the request attribute
              // ListTableBeanRoot. Because it is request-scoped, the page included below at
              // /atl/listTable.jsp, which shares this request, can find it.
              _jspx_th_bean_define_0.setId("ListTableBeanRoot");
              _jspx_th_bean_define_0.setName("EditUserBean");
              _jspx_th_bean_define_0.setToScope("request");
              int _jspx_eval_bean_define_0 = _jspx_th_bean_define_0.doStartTag();
              // The doStartTag result is not inspected. Only a SKIP_PAGE from doEndTag changes the
              // flow, ending the request here.
              if (_jspx_th_bean_define_0.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              // Returning the handler to the pool before setting the flag means the finally block
              // only tells releaseTag about a successful return. An exception thrown earlier
              // leaves the flag false.
              _jspx_tagPool_bean_define_root.reuse(_jspx_th_bean_define_0);
              _jspx_th_bean_define_0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_define_0, _jsp_getInstanceManager(), _jspx_th_bean_define_0_reused);
            }
            // Reads back the attribute just defined, searching page, request, session and
            // application scope in that order. It stays null if nothing was stored.
            java.lang.Object ListTableBeanRoot = null;
            ListTableBeanRoot = (java.lang.Object) _jspx_page_context.findAttribute("ListTableBeanRoot");
            out.write("\r\n\t\t");
            //  bean:define
            org.apache.struts.taglib.bean.DefineTag _jspx_th_bean_define_1 = (org.apache.struts.taglib.bean.DefineTag) _jspx_tagPool_bean_define_nest_value_type.get(org.apache.struts.taglib.bean.DefineTag.class);
            boolean _jspx_th_bean_define_1_reused = false;
            try {
              _jspx_th_bean_define_1.setPageContext(_jspx_page_context);
              _jspx_th_bean_define_1.setParent(_jspx_th_nested_root_0);
              // Defines the literal string "listBackupSets" as the request attribute
              // ListTableBeanNest, next to ListTableBeanRoot, for the list table include.
              _jspx_th_bean_define_1.setId("ListTableBeanNest");
              _jspx_th_bean_define_1.setValue("listBackupSets");
              _jspx_th_bean_define_1.setType("java.lang.String");
              _jspx_th_bean_define_1.setToScope("request");
              int _jspx_eval_bean_define_1 = _jspx_th_bean_define_1.doStartTag();
              if (_jspx_th_bean_define_1.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              _jspx_tagPool_bean_define_nest_value_type.reuse(_jspx_th_bean_define_1);
              _jspx_th_bean_define_1_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_define_1, _jsp_getInstanceManager(), _jspx_th_bean_define_1_reused);
            }
            java.lang.String ListTableBeanNest = null;
            // The cast to String matches the type given to the define tag. Any other object stored
            // under this name would throw ClassCastException here.
            ListTableBeanNest = (java.lang.String) _jspx_page_context.findAttribute("ListTableBeanNest");
            out.write("\r\n\t\t");
            // The table itself comes from this include. Both defined attributes must already be in
            // request scope before this call.
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/atl/listTable.jsp", out, false);
            out.write("\r\n\t</div>\r\n</div>\r\n\r\n");
            // Finds the tab panel that contains the runJobBSetID hidden field. It attaches dialog
            // data to every image input in that panel whose name starts with DeleteRowBtn: a
            // confirm message, a flag to confirm only checked rows, and a callback that replaces
            // the default confirmation.
            out.write("\r\n<script type=\"text/javascript\">\r\n\t$(\"#runJobBSetID\").parents('div[role=\"tabpanel\"]').find('input[type=\"image\"][name^=DeleteRowBtn]').data({\r\n\t\tconfirmMessage     : '");
            if (_jspx_meth_bean_message_6(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            // The callback cancels the click's default action and opens a modal confirm. The title
            // holds a warning icon and heading text plus the confirm message. The content is
            // rebuilt from the table identified by tableID.
            out.write("',\r\n\t\tconfirmCheckedRows : true,\r\n\t\tcallback           : function(input, tableID, event, sConfirmMessage, default_callback) {\r\n\t\t\tevent.preventDefault();\r\n\t\t\t$.confirm({\r\n\t\t\t\tcloseIcon: true,\r\n\t\t\t\ttheme: 'modern',\r\n\t\t\t\tuseBootstrap: false,\r\n\t\t\t\tdraggable: false,\r\n\t\t\t\tescapeKey: 'cancel',\r\n\t\t\t\ttitle: function() {\r\n\t\t\t\t\tvar $confirmTitleDiv = $('<div/>');\r\n\t\t\t\t\t// writing confirm heading\r\n\t\t\t\t\tvar $confirmTitleHead = $('<div style=\"line-height: 48px; margin-bottom: 25px;\"/>')\r\n\t\t\t\t\t.append($('<img src=\"/cbs/images/ico_warning_48.png\" style=\"vertical-align:middle;\"/>'))\r\n\t\t\t\t\t.append($('<div style=\"display: inline-block; vertical-align:middle; color: #FDB134;\">')\r\n\t\t\t\t\t\t.html('");
            if (_jspx_meth_bean_message_7(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write("'));\r\n\t\t\t\t\t$confirmTitleDiv.append($confirmTitleHead);\r\n\t\t\t\t\t// writing confirm message\r\n\t\t\t\t\tvar $confirmTitleDesc = $('<div style=\"text-align: left; font-size: 15px; font-weight: normal; color: #777;\"/>')\r\n\t\t\t\t\t.append(\r\n\t\t\t\t\t\t'");
            if (_jspx_meth_bean_message_8(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            // Inserts <br/> before every line break while keeping the break itself. For example,
            // "A\r\nB" becomes "A<br/>\r\nB", so multi-line message text shows as separate lines
            // in the dialog HTML.
            out.write("'.replace(/([^>\\r\\n]?)(\\r\\n|\\n\\r|\\r|\\n)/g, '$1<br/>$2')\r\n\t\t\t\t\t);\r\n\t\t\t\t\t$confirmTitleDiv.append($confirmTitleDesc);\r\n\t\t\t\t\treturn $confirmTitleDiv[0].outerHTML;\r\n\t\t\t\t},\r\n\t\t\t\tcontent: function() {\r\n\t\t\t\t\t// override confirm message\r\n\t\t\t\t\tvar $confirmDiv = $('<div style=\"text-align: left;\"/>')\r\n\t\t\t\t\tvar $confirmTable = $('<table class=\"list_table\"/>');\r\n\t\t\t\t\tvar $table = $('#' + tableID);\r\n\t\t\t\t\t// writing thead\r\n\t\t\t\t\tvar $confirmTableThead = $('<thead/>');\r\n\t\t\t\t\tvar $thead = $table.find('> thead > tr:eq(0)');\r\n\t\t\t\t\tif ($thead.length > 0) {\r\n\t\t\t\t\t\tvar theadCell_1 = $thead.find('td:eq(1)');\r\n\t\t\t\t\t\tvar theadCell_2 = $thead.find('td:eq(2)');\r\n\t\t\t\t\t\tif (theadCell_1.length > 0 && theadCell_2.length > 0) {\r\n\t\t\t\t\t\t\tvar $confirmTableRow = $('<tr/>').append(theadCell_1.clone()).append(theadCell_2.clone())\r\n\t\t\t\t\t\t\t$confirmTableThead.append($confirmTableRow);\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t\t$confirmTable.append($confirmTableThead);\r\n\t\t\t\t\t// writing tbody\r\n\t\t\t\t\tvar $confirmTableTbody = $('<tbody/>');\r\n\t\t\t\t\t$table.find('> tbody > tr.clickable').each(function(idx, row) {\r\n");
            // Only rows that are clickable and whose first-cell checkbox is checked are copied.
            // From each, cells 1 and 2 are cloned, matching the two header cells taken above. A
            // row lacking either cell is left out.
            out.write("\t\t\t\t\t\tvar rowCheckbox = $(row).find('td:eq(0) input[type=\"checkbox\"]');\r\n\t\t\t\t\t\tif (rowCheckbox.length > 0 && rowCheckbox.is(':checked')) {\r\n\t\t\t\t\t\t\tvar rowCell_1 = $(row).find('td:eq(1)');\r\n\t\t\t\t\t\t\tvar rowCell_2 = $(row).find('td:eq(2)');\r\n\t\t\t\t\t\t\tif (rowCell_1.length > 0 && rowCell_2.length > 0) {\r\n\t\t\t\t\t\t\t\tvar $confirmTableRow = $('<tr/>').append(rowCell_1.clone()).append(rowCell_2.clone())\r\n\t\t\t\t\t\t\t\t$confirmTableTbody.append($confirmTableRow);\r\n\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t});\r\n\t\t\t\t\t$confirmTable.append($confirmTableTbody);\r\n\t\t\t\t\t$confirmDiv.append($confirmTable);\r\n\t\t\t\t\treturn $confirmDiv[0].outerHTML;\r\n\t\t\t\t},\r\n\t\t\t\tbuttons: {\r\n\t\t\t\t\tconfirm: {\r\n\t\t\t\t\t\tbtnClass: 'btn-red',\r\n\t\t\t\t\t\ttext: \"");
            if (_jspx_meth_bean_message_9(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            // Confirming runs default_callback only when it is a function, passing the original
            // input, table ID, event and message through. Cancelling closes the dialog and does
            // nothing else.
            out.write("\",\r\n\t\t\t\t\t\taction: function() {\r\n\t\t\t\t\t\t\tif (typeof(default_callback) == 'function') {\r\n\t\t\t\t\t\t\t\tdefault_callback(input, tableID, event, sConfirmMessage);\r\n\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t},\r\n\t\t\t\t\tcancel: {\r\n\t\t\t\t\t\tbtnClass: 'btn-transparent',\r\n\t\t\t\t\t\ttext: \"");
            if (_jspx_meth_bean_message_10(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write("\",\r\n\t\t\t\t\t\taction: function() {}\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t});\r\n\t\t}\r\n\t});\r\n\t\r\n\t");
            // popUpWarningDialogMessage opens a warning confirm whose body is the message text as
            // given. Confirming calls handler(sUserID, sBSetID). Cancelling runs an empty action.
            out.write("\r\n\tfunction popUpWarningDialogMessage(handler, sUserID, sBSetID, message) {\r\n\t\t$.confirm({\r\n\t\t\tcloseIcon: true,\r\n\t\t\ttheme: 'modern',\r\n\t\t\tuseBootstrap: false,\r\n\t\t\tdraggable: false,\r\n\t\t\ttitle: \"<img src='/cbs/images/ico_warning_48.png' style='vertical-align:middle;' /> <span style='color:#FDB134;'>");
            if (_jspx_meth_bean_message_11(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write("</span>\",\r\n\t\t\tcontent: message,\r\n\t\t\tbuttons: {\r\n\t\t\t\tconfirm: {\r\n\t\t\t\t\tbtnClass: 'btn-red',\r\n\t\t\t\t\ttext: \"");
            if (_jspx_meth_bean_message_12(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write("\",\r\n\t\t\t\t\taction: function() {\r\n\t\t\t\t\t\thandler(sUserID, sBSetID);\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t},\r\n\t\t\t\tcancel: {\r\n\t\t\t\t\tbtnClass: 'btn-transparent',\r\n\t\t\t\t\ttext: \"");
            if (_jspx_meth_bean_message_13(_jspx_th_nested_root_0, _jspx_page_context))
              return;
            out.write("\",\r\n\t\t\t\t\taction: function() {\r\n\t\t\t\t\t\t");
            out.write("\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t});\r\n\t}\r\n\t\r\n\t");
            // The delete handler builds a POST form whose action URL carries username,
            // backupSetID, new=Y and deleteAll=Y, and appends it to the body. It then posts to
            // location.origin plus that path. The form has no inputs, so serialize() sends an
            // empty body and the parameters travel only in the query string.
            out.write("\r\n\tfunction doDeleteOffice365Data(sUserID, sBSetID) {\r\n\t\tusername = sUserID;\r\n\t\tbackupSetID = sBSetID;\r\n\t\taction = \"/cbs/obs/access/user/backupSet/delete/DeleteExplorer.do\" + \"?username=\" + username + \"&backupSetID=\" + backupSetID +\"&new=Y&deleteAll=Y\";\r\n\t\tform = document.createElement(\"form\");\r\n\t\tform.setAttribute('method',\"post\");\r\n\t\tform.setAttribute('action',action);\r\n\t\t$(document.body).append(form);\r\n\t\turl = location.origin + action;\r\n\t\t$.ajax({ type: 'POST'\r\n\t\t\t, url: url\r\n\t\t\t, data: $(form).serialize()\r\n\t\t\t, success: function(data, textStatus, jqXHR) {\r\n\t\t\t\t");
            // Success does nothing further. Errors are mapped to one alert: status 0 as a network
            // problem, then 404, then 500, then parse error, timeout and abort. Anything else
            // shows the raw response text.
            out.write("\r\n\t\t\t}, error: function(data, textStatus, jqXHR) {\r\n\t\t\t\thasError = true;\r\n\t\t\t\tvar sMsg = '';\r\n\t\t\t\tif (data.status === 0) {\r\n\t\t\t\t\tsMsg = 'Not connect. Please verify Network.';\r\n\t\t\t\t} else if (data.status == 404) {\r\n\t\t\t\t\tsMsg = 'Requested page not found. [404]';\r\n\t\t\t\t} else if (data.status == 500) {\r\n\t\t\t\t\tsMsg = 'Internal Server Error [500].';\r\n\t\t\t\t} else if (textStatus === 'parsererror') {\r\n\t\t\t\t\tsMsg = 'Requested JSON parse failed.';\r\n\t\t\t\t} else if (textStatus === 'timeout') {\r\n\t\t\t\t\tsMsg = 'Time out error.';\r\n\t\t\t\t} else if (textStatus === 'abort') {\r\n\t\t\t\t\tsMsg = 'Ajax request aborted.';\r\n\t\t\t\t} else {\r\n\t\t\t\t\tsMsg = 'Uncaught Error. ' + data.responseText;\r\n\t\t\t\t}\r\n\t\t\t\talert(sMsg);\r\n\t\t\t}\r\n\t\t});\r\n\t}\r\n</script>\r\n");
            // Asks the root tag whether to write its body again. Any result other than
            // EVAL_BODY_AGAIN ends the loop.
            int evalDoAfterBody = _jspx_th_nested_root_0.doAfterBody();
            if (evalDoAfterBody != jakarta.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Pops the BodyContent pushed before the loop, so out points back to the enclosing
          // writer. Skipping this would send later writes into the tag's buffer.
          if (_jspx_eval_nested_root_0 != jakarta.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
            out = _jspx_page_context.popBody();
        }
        // A SKIP_PAGE from the root tag ends the request. The finally block still releases the
        // handler without pooling it.
        if (_jspx_th_nested_root_0.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _jspx_tagPool_nested_root.reuse(_jspx_th_nested_root_0);
        _jspx_th_nested_root_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_root_0, _jsp_getInstanceManager(), _jspx_th_nested_root_0_reused);
      }
    } catch (java.lang.Throwable t) {
      // SkipPageException only means stop rendering, so it is swallowed. For other errors, out is
      // reset to the top-level writer. If the response is already committed, the partial output is
      // flushed. Otherwise the buffer is cleared so the error page starts clean, and IOExceptions
      // from that step are ignored.
      if (!(t instanceof jakarta.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Hands the error to the page context's exception handling. If the context was never
        // created, the error is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including early returns and errors, so the page context goes back to
      // the factory. A null context is possible when getPageContext itself failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the hidden field bound to runJob.runJobBSetID with DOM id runJobBSetID, which runJob
   * and stopJob fill and clear. It takes a handler from the hidden-tag pool, sets the nested root
   * as parent, and runs start and end tag. It returns true only on SKIP_PAGE, otherwise false
   * after returning the handler to the pool.
   */
  private boolean _jspx_meth_nested_hidden_0(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  nested:hidden
    org.apache.struts.taglib.nested.NestedHiddenTag _jspx_th_nested_hidden_0 = (org.apache.struts.taglib.nested.NestedHiddenTag) _jspx_tagPool_nested_hidden.get(org.apache.struts.taglib.nested.NestedHiddenTag.class);
    boolean _jspx_th_nested_hidden_0_reused = false;
    try {
      _jspx_th_nested_hidden_0.setPageContext(_jspx_page_context);
      _jspx_th_nested_hidden_0.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_nested_hidden_0.setProperty("runJob.runJobBSetID");
      _jspx_th_nested_hidden_0.setStyleId("runJobBSetID");
      int _jspx_eval_nested_hidden_0 = _jspx_th_nested_hidden_0.doStartTag();
      if (_jspx_th_nested_hidden_0.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_nested_hidden.reuse(_jspx_th_nested_hidden_0);
      _jspx_th_nested_hidden_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_hidden_0, _jsp_getInstanceManager(), _jspx_th_nested_hidden_0_reused);
    }
    return false;
  }

  /**
   * Same pattern, for runJob.job with id job. runJob writes the selected job value here. stopJob
   * leaves it unchanged, and both reset it after submitting.
   */
  private boolean _jspx_meth_nested_hidden_1(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  nested:hidden
    org.apache.struts.taglib.nested.NestedHiddenTag _jspx_th_nested_hidden_1 = (org.apache.struts.taglib.nested.NestedHiddenTag) _jspx_tagPool_nested_hidden.get(org.apache.struts.taglib.nested.NestedHiddenTag.class);
    boolean _jspx_th_nested_hidden_1_reused = false;
    try {
      _jspx_th_nested_hidden_1.setPageContext(_jspx_page_context);
      _jspx_th_nested_hidden_1.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_nested_hidden_1.setProperty("runJob.job");
      _jspx_th_nested_hidden_1.setStyleId("job");
      int _jspx_eval_nested_hidden_1 = _jspx_th_nested_hidden_1.doStartTag();
      if (_jspx_th_nested_hidden_1.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_nested_hidden.reuse(_jspx_th_nested_hidden_1);
      _jspx_th_nested_hidden_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_hidden_1, _jsp_getInstanceManager(), _jspx_th_nested_hidden_1_reused);
    }
    return false;
  }

  /**
   * Same pattern, for runJob.run with id run. The script sets it to "true" only for the span of a
   * start or stop submit, then sets it back to "false".
   */
  private boolean _jspx_meth_nested_hidden_2(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  nested:hidden
    org.apache.struts.taglib.nested.NestedHiddenTag _jspx_th_nested_hidden_2 = (org.apache.struts.taglib.nested.NestedHiddenTag) _jspx_tagPool_nested_hidden.get(org.apache.struts.taglib.nested.NestedHiddenTag.class);
    boolean _jspx_th_nested_hidden_2_reused = false;
    try {
      _jspx_th_nested_hidden_2.setPageContext(_jspx_page_context);
      _jspx_th_nested_hidden_2.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_nested_hidden_2.setProperty("runJob.run");
      _jspx_th_nested_hidden_2.setStyleId("run");
      int _jspx_eval_nested_hidden_2 = _jspx_th_nested_hidden_2.doStartTag();
      if (_jspx_th_nested_hidden_2.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_nested_hidden.reuse(_jspx_th_nested_hidden_2);
      _jspx_th_nested_hidden_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_hidden_2, _jsp_getInstanceManager(), _jspx_th_nested_hidden_2_reused);
    }
    return false;
  }

  /**
   * Same pattern, for runJob.action with id runAction. It carries the Start or Stop action type
   * printed into the script above.
   */
  private boolean _jspx_meth_nested_hidden_3(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  nested:hidden
    org.apache.struts.taglib.nested.NestedHiddenTag _jspx_th_nested_hidden_3 = (org.apache.struts.taglib.nested.NestedHiddenTag) _jspx_tagPool_nested_hidden.get(org.apache.struts.taglib.nested.NestedHiddenTag.class);
    boolean _jspx_th_nested_hidden_3_reused = false;
    try {
      _jspx_th_nested_hidden_3.setPageContext(_jspx_page_context);
      _jspx_th_nested_hidden_3.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_nested_hidden_3.setProperty("runJob.action");
      _jspx_th_nested_hidden_3.setStyleId("runAction");
      int _jspx_eval_nested_hidden_3 = _jspx_th_nested_hidden_3.doStartTag();
      if (_jspx_th_nested_hidden_3.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_nested_hidden.reuse(_jspx_th_nested_hidden_3);
      _jspx_th_nested_hidden_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_hidden_3, _jsp_getInstanceManager(), _jspx_th_nested_hidden_3_reused);
    }
    return false;
  }

  /**
   * Writes the localized tab title inside the h3 heading. The tag prints into the page context's
   * current writer, which here may be the root tag's body buffer.
   */
  private boolean _jspx_meth_bean_message_4(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_4 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_4_reused = false;
    try {
      _jspx_th_bean_message_4.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_4.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_4.setKey("jsp.obs.access.user.backupSets.list.Title");
      int _jspx_eval_bean_message_4 = _jspx_th_bean_message_4.doStartTag();
      if (_jspx_th_bean_message_4.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_4);
      _jspx_th_bean_message_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_4, _jsp_getInstanceManager(), _jspx_th_bean_message_4_reused);
    }
    return false;
  }

  /**
   * Writes the localized description into the tooltip span next to the title.
   */
  private boolean _jspx_meth_bean_message_5(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_5 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_5_reused = false;
    try {
      _jspx_th_bean_message_5.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_5.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_5.setKey("jsp.obs.access.user.backupSets.list.Description");
      int _jspx_eval_bean_message_5 = _jspx_th_bean_message_5.doStartTag();
      if (_jspx_th_bean_message_5.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_5);
      _jspx_th_bean_message_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_5, _jsp_getInstanceManager(), _jspx_th_bean_message_5_reused);
    }
    return false;
  }

  /**
   * Writes the delete confirmation text into a single-quoted JavaScript string. It becomes the
   * confirmMessage data on the delete buttons.
   */
  private boolean _jspx_meth_bean_message_6(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_6 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_6_reused = false;
    try {
      _jspx_th_bean_message_6.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_6.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_6.setKey("jsp.obs.access.user.backupSets.list.ConfirmDelete");
      int _jspx_eval_bean_message_6 = _jspx_th_bean_message_6.doStartTag();
      if (_jspx_th_bean_message_6.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_6);
      _jspx_th_bean_message_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_6, _jsp_getInstanceManager(), _jspx_th_bean_message_6_reused);
    }
    return false;
  }

  /**
   * Writes the warning dialog heading used in the delete confirm title. The same key is used again
   * for the job warning dialog title.
   */
  private boolean _jspx_meth_bean_message_7(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_7 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_7_reused = false;
    try {
      _jspx_th_bean_message_7.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_7.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_7.setKey("jsp.system.config.sysUser.BrandingProperties.Warning.Dialog.Title");
      int _jspx_eval_bean_message_7 = _jspx_th_bean_message_7.doStartTag();
      if (_jspx_th_bean_message_7.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_7);
      _jspx_th_bean_message_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_7, _jsp_getInstanceManager(), _jspx_th_bean_message_7_reused);
    }
    return false;
  }

  /**
   * Writes the same confirmation key again, this time as the dialog body text. There its line
   * breaks are turned into <br/> by the replace call that follows it.
   */
  private boolean _jspx_meth_bean_message_8(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_8 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_8_reused = false;
    try {
      _jspx_th_bean_message_8.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_8.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_8.setKey("jsp.obs.access.user.backupSets.list.ConfirmDelete");
      int _jspx_eval_bean_message_8 = _jspx_th_bean_message_8.doStartTag();
      if (_jspx_th_bean_message_8.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_8);
      _jspx_th_bean_message_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_8, _jsp_getInstanceManager(), _jspx_th_bean_message_8_reused);
    }
    return false;
  }

  /**
   * Writes the label of the red confirm button in the delete dialog, into a double-quoted
   * JavaScript string.
   */
  private boolean _jspx_meth_bean_message_9(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_9 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_9_reused = false;
    try {
      _jspx_th_bean_message_9.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_9.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_9.setKey("jsp.obs.access.warn.DeletePermanently");
      int _jspx_eval_bean_message_9 = _jspx_th_bean_message_9.doStartTag();
      if (_jspx_th_bean_message_9.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_9);
      _jspx_th_bean_message_9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_9, _jsp_getInstanceManager(), _jspx_th_bean_message_9_reused);
    }
    return false;
  }

  /**
   * Writes the cancel button label of the delete dialog.
   */
  private boolean _jspx_meth_bean_message_10(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_10 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_10_reused = false;
    try {
      _jspx_th_bean_message_10.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_10.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_10.setKey("GLOBAL.Label.Cancel");
      int _jspx_eval_bean_message_10 = _jspx_th_bean_message_10.doStartTag();
      if (_jspx_th_bean_message_10.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_10);
      _jspx_th_bean_message_10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_10, _jsp_getInstanceManager(), _jspx_th_bean_message_10_reused);
    }
    return false;
  }

  /**
   * Writes the title text of the job warning dialog, inside a span within a double-quoted
   * JavaScript string.
   */
  private boolean _jspx_meth_bean_message_11(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_11 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_11_reused = false;
    try {
      _jspx_th_bean_message_11.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_11.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_11.setKey("jsp.system.config.sysUser.BrandingProperties.Warning.Dialog.Title");
      int _jspx_eval_bean_message_11 = _jspx_th_bean_message_11.doStartTag();
      if (_jspx_th_bean_message_11.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_11);
      _jspx_th_bean_message_11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_11, _jsp_getInstanceManager(), _jspx_th_bean_message_11_reused);
    }
    return false;
  }

  /**
   * Writes the confirm button label of the job warning dialog. Pressing that button runs the
   * handler passed to popUpWarningDialogMessage.
   */
  private boolean _jspx_meth_bean_message_12(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_12 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_12_reused = false;
    try {
      _jspx_th_bean_message_12.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_12.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_12.setKey("com.ixdaria.atl.jsp.LabelInfo.Confirm");
      int _jspx_eval_bean_message_12 = _jspx_th_bean_message_12.doStartTag();
      if (_jspx_th_bean_message_12.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_12);
      _jspx_th_bean_message_12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_12, _jsp_getInstanceManager(), _jspx_th_bean_message_12_reused);
    }
    return false;
  }

  /**
   * Writes the cancel button label of the job warning dialog. This is the last tag the page
   * renders before the closing script.
   */
  private boolean _jspx_meth_bean_message_13(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_root_0, jakarta.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
    jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_13 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message.get(org.apache.struts.taglib.bean.MessageTag.class);
    boolean _jspx_th_bean_message_13_reused = false;
    try {
      _jspx_th_bean_message_13.setPageContext(_jspx_page_context);
      _jspx_th_bean_message_13.setParent((jakarta.servlet.jsp.tagext.Tag) _jspx_th_nested_root_0);
      _jspx_th_bean_message_13.setKey("GLOBAL.Label.Cancel");
      int _jspx_eval_bean_message_13 = _jspx_th_bean_message_13.doStartTag();
      if (_jspx_th_bean_message_13.doEndTag() == jakarta.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_13);
      _jspx_th_bean_message_13_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_13, _jsp_getInstanceManager(), _jspx_th_bean_message_13_reused);
    }
    return false;
  }
}
