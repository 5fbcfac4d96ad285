/*
 * Renders an HTML form fragment for editing a user home, bound to the bean named EditUserHomeBean.
 * The fragment holds a client-side validation script, a path field, a password-protection checkbox
 * with login and password fields, an optional usage line and a quota dropdown. _jspService checks
 * the HTTP method, sets up the page context and hands off to the nested root method, which writes
 * the markup and calls one helper per tag. Every helper borrows a handler from a per-type pool
 * that _jspInit fills and _jspDestroy empties. A helper returns true when its handler asks to skip
 * the rest of the page, and each caller passes that result upward.
 */
package com.ixdaria.cbs.obs_002dconfig;

import com.ixdaria.atl.taglib.nestedpriv.CheckboxTag;
import com.ixdaria.atl.taglib.nestedpriv.PasswordTag;
import com.ixdaria.atl.taglib.nestedpriv.SelectTag;
import com.ixdaria.atl.taglib.nestedpriv.TextTag;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jakarta.el.ExpressionFactory;
import jakarta.servlet.DispatcherType;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.JspFactory;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.SkipPageException;
import jakarta.servlet.jsp.tagext.BodyTag;
import jakarta.servlet.jsp.tagext.JspTag;
import jakarta.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.taglib.nested.NestedRootTag;
import org.apache.struts.taglib.nested.bean.NestedWriteTag;
import org.apache.struts.taglib.nested.logic.NestedNotEqualTag;
import org.apache.tomcat.InstanceManager;

/**
 * The JSP page compiled to servlet implementation class editUserHomeTop_jsp
 */
public final class editUserHomeTop_jsp extends HttpJspBase implements JspSourceDependent, JspSourceImports {

	// **********************************************************************
	// JspFactory
	// **********************************************************************

	private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

	// **********************************************************************
	// JspDependants
	// **********************************************************************

	private static Map<String, Long> dependants;

	// **********************************************************************
	// JspSourceImports
	// **********************************************************************

	private static final Set<String> packageImports = new HashSet<String>();
	static {
		// Packages whose classes the page may use by simple name; the set is filled once when the
		// class loads and is shared by every instance.
		packageImports.add("jakarta.servlet");
		packageImports.add("jakarta.servlet.http");
		packageImports.add("jakarta.servlet.jsp");
	}

	/**
	 * Returns the static set itself rather than a copy, so a caller that modifies it changes it
	 * for every instance of this page.
	 */
	@Override
	public Set<String> getPackageImports() {
		return packageImports;
	}

	// **********************************************************************
	// JspSourceDependent
	// **********************************************************************

	@Override
	public Map<String, Long> getDependants() {
		return dependants;
	}

	// **********************************************************************
	// JspSourceImports
	// **********************************************************************

	private static final Set<String> classImports;
	static {
		// No single-class imports are declared, so getClassImports returns null rather than an
		// empty set, and callers have to handle null.
		classImports = null;
	}

	@Override
	public Set<String> getClassImports() {
		return classImports;
	}

	// **********************************************************************
	// Instance creation
	// **********************************************************************

	public editUserHomeTop_jsp() {
	}

	// **********************************************************************
	// Tag handling state
	// **********************************************************************

	private TagHandlerPool rootPool;
	/**
	 * One pool per tag handler class: root, message, text, checkbox, notEqual, password, write and
	 * select. Every helper method draws its handler from one of them, so all eight must be created
	 * before the first request is served.
	 */
	private TagHandlerPool messagePool;
	private TagHandlerPool textPool;
	private TagHandlerPool checkboxPool;
	private TagHandlerPool notEqualPool;
	private TagHandlerPool passwordPool;
	private TagHandlerPool writePool;
	private TagHandlerPool selectPool;

	// **********************************************************************
	// Expression Factory
	// **********************************************************************

	private volatile ExpressionFactory expressionFactory;

	/**
	 * Lazily builds the EL expression factory from the servlet context on first use. The volatile
	 * field and the second null check inside the lock stop two first callers from each building a
	 * factory, and later calls skip the lock entirely.
	 */
	public ExpressionFactory _jsp_getExpressionFactory() {
		if (expressionFactory == null) {
			synchronized (this) {
				if (expressionFactory == null) {
					// getServletConfig must already return the config here, so this works only
					// after the servlet has been initialised.
					expressionFactory = jspFactory.getJspApplicationContext(getServletConfig().getServletContext())
							.getExpressionFactory();
				}
			}
		}
		return expressionFactory;
	}

	// **********************************************************************
	// InstanceManager
	// **********************************************************************

	private volatile InstanceManager instanceManager;

	/**
	 * Same double-checked lazy setup as the expression factory; every helper's finally block uses
	 * this manager when it hands a tag handler back.
	 */
	public InstanceManager _jsp_getInstanceManager() {
		if (instanceManager == null) {
			synchronized (this) {
				if (instanceManager == null) {
					instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
				}
			}
		}
		return instanceManager;
	}

	// **********************************************************************
	// Initializer
	// **********************************************************************

	public void _jspInit() {
		// Each pool is bound to this servlet's config. This must run before _jspService, because a
		// helper calling get on a pool that was never created would throw a NullPointerException.
		rootPool = TagHandlerPool.getTagHandlerPool(this.getServletConfig());
		messagePool = TagHandlerPool.getTagHandlerPool(this.getServletConfig());
		textPool = TagHandlerPool.getTagHandlerPool(this.getServletConfig());
		checkboxPool = TagHandlerPool.getTagHandlerPool(this.getServletConfig());
		notEqualPool = TagHandlerPool.getTagHandlerPool(this.getServletConfig());
		passwordPool = TagHandlerPool.getTagHandlerPool(this.getServletConfig());
		writePool = TagHandlerPool.getTagHandlerPool(this.getServletConfig());
		selectPool = TagHandlerPool.getTagHandlerPool(this.getServletConfig());
	}

	public void _jspDestroy() {
		// Releases the handlers each pool still holds; after this the pools must not be used to
		// serve another request.
		rootPool.release();
		messagePool.release();
		textPool.release();
		checkboxPool.release();
		notEqualPool.release();
		passwordPool.release();
		writePool.release();
		selectPool.release();
	}

	// **********************************************************************
	// _jspService
	// **********************************************************************

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// Only GET, POST and HEAD are served, except on an error dispatch. For example, a PUT sent
		// directly gets a 405 with no markup, but a PUT forwarded to an error page still renders.
		final String _jspx_method = request.getMethod();
		if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
				&& !DispatcherType.ERROR.equals(request.getDispatcherType())) {
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
			return;
		}

		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;

		try {
			// Set before any output is written, so the writer obtained through the page context
			// encodes in UTF-8.
			response.setContentType("text/html; charset=utf-8");
			// Arguments in order are: no error page URL, a session is required, an 8192-character
			// buffer, and autoflush on, so a full buffer is flushed rather than raising an
			// overflow.
			_jspx_page_context = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
			PageContext pageContext = _jspx_page_context;
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			_jspx_out = pageContext.getOut();
			JspWriter out = _jspx_out;
			// Line breaks written ahead of the fragment; they go into the same buffer as the
			// markup that follows.
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write('\r');
			out.write('\n');
			// True means some tag asked to skip the rest of the page, so nothing more is written;
			// the finally block still releases the page context.
			if (_jspx_meth_nested_005froot_005f0(_jspx_page_context))
				return;
		} catch (Throwable t) {
			// SkipPageException is treated as a normal stop and dropped. For any other throwable,
			// output that was already committed is flushed because it cannot be taken back;
			// otherwise the buffer is cleared so error handling starts from empty output. An
			// IOException during this step is ignored so that the original throwable is the one
			// reported.
			if (!(t instanceof SkipPageException)) {
				JspWriter out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (IOException e) {
					}
				// Without a page context, for example when getPageContext itself threw, there is
				// nothing to route the error through, so it is wrapped in a ServletException
				// instead.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			// Runs on every exit path, including the early return after a skipped page and the
			// error paths above.
			jspFactory.releasePageContext(_jspx_page_context);
		}
	}

	// ---- nested:root Tag Handler

	private boolean _jspx_meth_nested_005froot_005f0(PageContext pageContext) throws Throwable {
		// This local is replaced by the body buffer when the root tag asks for buffered
		// evaluation, so all writes below go to whichever writer is current.
		JspWriter out = pageContext.getOut();

		// NestedRootTag
		NestedRootTag _jspx_th_nested_005froot_005f0 = (NestedRootTag) rootPool.get(NestedRootTag.class);
		// Stays false unless the handler was returned to its pool. The finally block passes it to
		// releaseTag, so a handler that hit an exception or SKIP_PAGE is released and destroyed
		// instead of being reused.
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_005froot_005f0.setPageContext(pageContext);
			_jspx_th_nested_005froot_005f0.setParent(null);
			// Child tags resolve their property paths, such as homeBean.path, against the bean
			// found under this name.
			_jspx_th_nested_005froot_005f0.setName("EditUserHomeBean");

			// Begin
			int _jspx_eval_nested_005froot_005f0 = _jspx_th_nested_005froot_005f0.doStartTag();

			// SKIP_BODY writes none of the form. EVAL_BODY_INCLUDE writes straight to the current
			// writer. Any other result redirects output into a body buffer that the tag reads.
			if (_jspx_eval_nested_005froot_005f0 != Tag.SKIP_BODY) {
				if (_jspx_eval_nested_005froot_005f0 != Tag.EVAL_BODY_INCLUDE) {
					// The matching popBody after the loop applies only in this same case, which is
					// why both places test against EVAL_BODY_INCLUDE; a push without its pop would
					// leave later output in the wrong writer.
					out = JspRuntimeLibrary.startBufferedBody(pageContext, _jspx_th_nested_005froot_005f0);
				}

				do {
					// The script checks the path field on every call. It checks login name and
					// password only when the element with id passwordProtected is checked; that id
					// is the styleId given to the checkbox tag below.
					out.write("\r\n<script type=\"text/javascript\">\r\n");
					out.write("\r\n");
					out.write("function validateUserHome() {\r\n");
					out.write("\tif (!validateField(\"homeBean.path\", EMPTY_USER_HOME)) {\r\n");
					out.write("\t\treturn false;\r\n");
					out.write("\t}\r\n");
					// When the box is unchecked the function returns before the credential checks,
					// so a filled path with an empty login name still passes.
					out.write("\tif (!$(\"#passwordProtected\").prop(\"checked\")) {\r\n");
					out.write("\t\treturn true;\r\n");
					out.write("\t}\r\n");
					out.write("\tif (!validateField(\"homeBean.username\", EMPTY_LOGIN_NAME)) {\r\n");
					out.write("\t\treturn false;\r\n");
					out.write("\t}\r\n");
					out.write("\tif (!validateField(\"homeBean.password\", EMPTY_PASSWORD)) {\r\n");
					out.write("\t\treturn false;\r\n");
					out.write("\t}\r\n");
					out.write("\treturn true;\r\n");
					out.write("}\r\n");
					out.write("</script>\r\n");
					out.write("<div class=\"cbs-tab-body\">\r\n");
					out.write("\t<div style=\"margin-left:5px;\">\r\n");
					out.write("\t\t<h2>");
					// Returning true here leaves the loop without popBody or the root's doEndTag;
					// the finally block below still hands the root handler back.
					if (_jspx_meth_bean_005fmessage_005f0(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("</h2>\r\n");
					out.write("\t</div>\r\n");
					out.write("\t<div class=\"cbs-main_container\">\r\n");
					out.write("\t\t");
					if (_jspx_meth_bean_005fmessage_005f1(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("<br/>\r\n");
					out.write("\t\t");
					if (_jspx_meth_nested_002dpriv_005ftext_005f0(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("\r\n");
					out.write("\t\t<div class=\"cbs-break\"></div>\r\n");
					out.write("\t\t<label class=\"cbs-checkbox\">\r\n");
					out.write("\t\t\t");
					if (_jspx_meth_nested_002dpriv_005fcheckbox_005f0(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("\r\n");
					out.write("\t\t\t<div class=\"cbs-checkbox-control\"></div>\r\n");
					out.write("\t\t\t");
					if (_jspx_meth_bean_005fmessage_005f2(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("\r\n");
					out.write("\t\t</label>\r\n");
					// The notEqual helper writes a style attribute inside this still-open div tag,
					// so the credentials block starts hidden whenever passwordProtected is not
					// "true".
					out.write("\t\t<div id=\"credentials\"");
					if (_jspx_meth_nested_005fnotEqual_005f0(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write(">\r\n");
					out.write("\t\t\t<div class=\"cbs-break\"></div>\r\n");
					out.write("\t\t\t");
					if (_jspx_meth_bean_005fmessage_005f3(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("<br/>\r\n");
					out.write("\t\t\t");
					if (_jspx_meth_nested_002dpriv_005ftext_005f1(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("\r\n");
					out.write("\t\t\t<div class=\"cbs-break\"></div>\r\n");
					out.write("\t\t\t");
					if (_jspx_meth_bean_005fmessage_005f4(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("<br/>\r\n");
					out.write("\t\t\t");
					if (_jspx_meth_nested_002dpriv_005fpassword_005f0(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("\r\n");
					out.write("\t\t</div>\r\n");
					out.write("\t\t<div class=\"cbs-break\"></div>\r\n");
					out.write("\t\t");
					// The usage line with ratio, sum and size is written only when homeBean.size
					// is not the empty string.
					if (_jspx_meth_nested_005fnotEqual_005f1(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("\r\n");
					out.write("\t\t");
					if (_jspx_meth_bean_005fmessage_005f6(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("<br/>\r\n");
					out.write("\t\t<div class=\"cbs-dropdown\">");
					if (_jspx_meth_nested_002dpriv_005fselect_005f0(_jspx_th_nested_005froot_005f0, pageContext))
						return true;
					out.write("</div>\r\n");
					out.write("\t</div>\r\n");
					out.write("</div>\r\n");
					// EVAL_BODY_AGAIN would write the whole form a second time; any other result
					// ends the loop.
					int evalDoAfterBody = _jspx_th_nested_005froot_005f0.doAfterBody();

					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
				if (_jspx_eval_nested_005froot_005f0 != Tag.EVAL_BODY_INCLUDE)
					pageContext.popBody();
			}
			// If the end tag asks to skip the page, the handler is not put back in the pool, and
			// the flag left false makes the finally block destroy it.
			if (_jspx_th_nested_005froot_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			// Reuse comes before setting the flag, so if reuse throws, the flag is still false and
			// releaseTag destroys the handler rather than reusing it.
			rootPool.reuse(_jspx_th_nested_005froot_005f0);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_005froot_005f0, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- bean:message Tag Handler

	private boolean _jspx_meth_bean_005fmessage_005f0(JspTag _jspx_th_nested_005froot_005f0, PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();

		// MessageTag
		MessageTag _jspx_th_bean_005fmessage_005f0 = (MessageTag) messagePool.get(MessageTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_bean_005fmessage_005f0.setPageContext(pageContext);
			// The parent link lets this tag find the enclosing nested root.
			_jspx_th_bean_005fmessage_005f0.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// The heading text is looked up under this resource key, so changing the wording means
			// editing the resource entry rather than this call.
			_jspx_th_bean_005fmessage_005f0
					.setKey("jsp.system.config.configuration.jsp.CustomSetting.AutoHomeAllocation.Home");

			// Begin
			_jspx_th_bean_005fmessage_005f0.doStartTag();

			// The message is written during doStartTag; only the end tag's result decides whether
			// page processing stops.
			if (_jspx_th_bean_005fmessage_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			messagePool.reuse(_jspx_th_bean_005fmessage_005f0);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f0, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- bean:message Tag Handler

	private boolean _jspx_meth_bean_005fmessage_005f1(JspTag _jspx_th_nested_005froot_005f0, PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();

		// MessageTag
		MessageTag _jspx_th_bean_005fmessage_005f1 = (MessageTag) messagePool.get(MessageTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_bean_005fmessage_005f1.setPageContext(pageContext);
			_jspx_th_bean_005fmessage_005f1.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// Label written above the path text field.
			_jspx_th_bean_005fmessage_005f1.setKey("GLOBAL.UserProfile.UserHome");

			// Begin
			_jspx_th_bean_005fmessage_005f1.doStartTag();

			if (_jspx_th_bean_005fmessage_005f1.doEndTag() == Tag.SKIP_PAGE)
				return true;
			messagePool.reuse(_jspx_th_bean_005fmessage_005f1);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f1, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- nested-priv:text Tag Handler

	private boolean _jspx_meth_nested_002dpriv_005ftext_005f0(JspTag _jspx_th_nested_005froot_005f0,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// TextTag
		TextTag _jspx_th_nested_002dpriv_005ftext_005f0 = (TextTag) textPool.get(TextTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_002dpriv_005ftext_005f0.setPageContext(pageContext);
			_jspx_th_nested_002dpriv_005ftext_005f0.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// Rendered relative to the root bean, so the field's name matches the "homeBean.path"
			// string that validateUserHome looks up.
			_jspx_th_nested_002dpriv_005ftext_005f0.setProperty("homeBean.path");
			// Width of the text input in characters, written as its size attribute.
			_jspx_th_nested_002dpriv_005ftext_005f0.setSize("80");

			// Begin
			_jspx_th_nested_002dpriv_005ftext_005f0.doStartTag();

			if (_jspx_th_nested_002dpriv_005ftext_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			textPool.reuse(_jspx_th_nested_002dpriv_005ftext_005f0);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_002dpriv_005ftext_005f0, _jsp_getInstanceManager(),
					_jspx_handle);
		}
	}

	// ---- nested-priv:checkbox Tag Handler

	private boolean _jspx_meth_nested_002dpriv_005fcheckbox_005f0(JspTag _jspx_th_nested_005froot_005f0,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// CheckboxTag
		CheckboxTag _jspx_th_nested_002dpriv_005fcheckbox_005f0 = (CheckboxTag) checkboxPool.get(CheckboxTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_002dpriv_005fcheckbox_005f0.setPageContext(pageContext);
			_jspx_th_nested_002dpriv_005fcheckbox_005f0.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// Bound to the same property that the first notEqual helper tests, so the checkbox
			// state and the initial visibility of the credentials block come from one value.
			_jspx_th_nested_002dpriv_005fcheckbox_005f0.setProperty("homeBean.passwordProtected");
			// The value submitted when the box is checked. The notEqual helper compares the
			// property against the same literal "true", so changing one without the other breaks
			// the initial show/hide.
			_jspx_th_nested_002dpriv_005fcheckbox_005f0.setValue("true");
			// Becomes the element id that validateUserHome reads with $("#passwordProtected").
			_jspx_th_nested_002dpriv_005fcheckbox_005f0.setStyleId("passwordProtected");
			// Clicking shows or hides the credentials div straight away, without a round trip to
			// the server.
			_jspx_th_nested_002dpriv_005fcheckbox_005f0.setOnclick("setVisible('#credentials', this.checked);");

			// Begin
			_jspx_th_nested_002dpriv_005fcheckbox_005f0.doStartTag();

			if (_jspx_th_nested_002dpriv_005fcheckbox_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			checkboxPool.reuse(_jspx_th_nested_002dpriv_005fcheckbox_005f0);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_002dpriv_005fcheckbox_005f0, _jsp_getInstanceManager(),
					_jspx_handle);
		}
	}

	// ---- bean:message Tag Handler

	private boolean _jspx_meth_bean_005fmessage_005f2(JspTag _jspx_th_nested_005froot_005f0, PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();

		// MessageTag
		MessageTag _jspx_th_bean_005fmessage_005f2 = (MessageTag) messagePool.get(MessageTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_bean_005fmessage_005f2.setPageContext(pageContext);
			_jspx_th_bean_005fmessage_005f2.setParent((Tag) _jspx_th_nested_005froot_005f0);
			_jspx_th_bean_005fmessage_005f2
					.setKey("jsp.system.config.configuration.jsp.CustomSetting.AutoHomeAllocation.passwordProtected");

			// Begin
			_jspx_th_bean_005fmessage_005f2.doStartTag();

			if (_jspx_th_bean_005fmessage_005f2.doEndTag() == Tag.SKIP_PAGE)
				return true;
			messagePool.reuse(_jspx_th_bean_005fmessage_005f2);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f2, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- nested:notEqual Tag Handler

	private boolean _jspx_meth_nested_005fnotEqual_005f0(JspTag _jspx_th_nested_005froot_005f0, PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();

		// NestedNotEqualTag
		NestedNotEqualTag _jspx_th_nested_005fnotEqual_005f0 = (NestedNotEqualTag) notEqualPool
				.get(NestedNotEqualTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_005fnotEqual_005f0.setPageContext(pageContext);
			_jspx_th_nested_005fnotEqual_005f0.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// The body is written only when the property's value differs from "true"; for example,
			// "false" emits the hiding style and "true" emits nothing.
			_jspx_th_nested_005fnotEqual_005f0.setProperty("homeBean.passwordProtected");
			_jspx_th_nested_005fnotEqual_005f0.setValue("true");

			// Begin
			int _jspx_eval_nested_005fnotEqual_005f0 = _jspx_th_nested_005fnotEqual_005f0.doStartTag();

			if (_jspx_eval_nested_005fnotEqual_005f0 != Tag.SKIP_BODY) {
				do {
					// The leading space matters because this text lands inside the opening div
					// tag, directly after the id attribute.
					out.write(" style=\"display:none\"");
					// ---- End of body
					int evalDoAfterBody = _jspx_th_nested_005fnotEqual_005f0.doAfterBody();

					// The style text is written at most once unless the tag returns
					// EVAL_BODY_AGAIN.
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}

			if (_jspx_th_nested_005fnotEqual_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			notEqualPool.reuse(_jspx_th_nested_005fnotEqual_005f0);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_005fnotEqual_005f0, _jsp_getInstanceManager(),
					_jspx_handle);
		}
	}

	// ---- bean:message Tag Handler

	private boolean _jspx_meth_bean_005fmessage_005f3(JspTag _jspx_th_nested_005froot_005f0, PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();

		// MessageTag
		MessageTag _jspx_th_bean_005fmessage_005f3 = (MessageTag) messagePool.get(MessageTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_bean_005fmessage_005f3.setPageContext(pageContext);
			_jspx_th_bean_005fmessage_005f3.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// Label written above the login name field.
			_jspx_th_bean_005fmessage_005f3.setKey("GLOBAL.UserProfile.LoginName");

			// Begin
			_jspx_th_bean_005fmessage_005f3.doStartTag();

			if (_jspx_th_bean_005fmessage_005f3.doEndTag() == Tag.SKIP_PAGE)
				return true;
			messagePool.reuse(_jspx_th_bean_005fmessage_005f3);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f3, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- nested-priv:text Tag Handler

	private boolean _jspx_meth_nested_002dpriv_005ftext_005f1(JspTag _jspx_th_nested_005froot_005f0,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// TextTag
		TextTag _jspx_th_nested_002dpriv_005ftext_005f1 = (TextTag) textPool.get(TextTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_002dpriv_005ftext_005f1.setPageContext(pageContext);
			_jspx_th_nested_002dpriv_005ftext_005f1.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// The same width as the password field, so the two credential inputs line up.
			_jspx_th_nested_002dpriv_005ftext_005f1.setProperty("homeBean.username");
			_jspx_th_nested_002dpriv_005ftext_005f1.setSize("50");

			// Begin
			_jspx_th_nested_002dpriv_005ftext_005f1.doStartTag();

			if (_jspx_th_nested_002dpriv_005ftext_005f1.doEndTag() == Tag.SKIP_PAGE)
				return true;
			textPool.reuse(_jspx_th_nested_002dpriv_005ftext_005f1);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_002dpriv_005ftext_005f1, _jsp_getInstanceManager(),
					_jspx_handle);
		}
	}

	// ---- bean:message Tag Handler

	private boolean _jspx_meth_bean_005fmessage_005f4(JspTag _jspx_th_nested_005froot_005f0, PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();

		// MessageTag
		MessageTag _jspx_th_bean_005fmessage_005f4 = (MessageTag) messagePool.get(MessageTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_bean_005fmessage_005f4.setPageContext(pageContext);
			_jspx_th_bean_005fmessage_005f4.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// Label written above the password field.
			_jspx_th_bean_005fmessage_005f4.setKey("GLOBAL.UserProfile.Password");

			// Begin
			_jspx_th_bean_005fmessage_005f4.doStartTag();

			if (_jspx_th_bean_005fmessage_005f4.doEndTag() == Tag.SKIP_PAGE)
				return true;
			messagePool.reuse(_jspx_th_bean_005fmessage_005f4);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f4, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- nested-priv:password Tag Handler

	private boolean _jspx_meth_nested_002dpriv_005fpassword_005f0(JspTag _jspx_th_nested_005froot_005f0,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// PasswordTag
		PasswordTag _jspx_th_nested_002dpriv_005fpassword_005f0 = (PasswordTag) passwordPool.get(PasswordTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_002dpriv_005fpassword_005f0.setPageContext(pageContext);
			_jspx_th_nested_002dpriv_005fpassword_005f0.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// Bound to homeBean.password, the field name that validateUserHome checks for an empty
			// value.
			_jspx_th_nested_002dpriv_005fpassword_005f0.setProperty("homeBean.password");
			_jspx_th_nested_002dpriv_005fpassword_005f0.setSize("50");

			// Begin
			_jspx_th_nested_002dpriv_005fpassword_005f0.doStartTag();

			if (_jspx_th_nested_002dpriv_005fpassword_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			passwordPool.reuse(_jspx_th_nested_002dpriv_005fpassword_005f0);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_002dpriv_005fpassword_005f0, _jsp_getInstanceManager(),
					_jspx_handle);
		}
	}

	// ---- nested:notEqual Tag Handler

	private boolean _jspx_meth_nested_005fnotEqual_005f1(JspTag _jspx_th_nested_005froot_005f0, PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();

		// NestedNotEqualTag
		NestedNotEqualTag _jspx_th_nested_005fnotEqual_005f1 = (NestedNotEqualTag) notEqualPool
				.get(NestedNotEqualTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_005fnotEqual_005f1.setPageContext(pageContext);
			_jspx_th_nested_005fnotEqual_005f1.setParent((Tag) _jspx_th_nested_005froot_005f0);
			_jspx_th_nested_005fnotEqual_005f1.setProperty("homeBean.size");
			// With the value "", the block is skipped when size renders as the empty string and
			// written for any other value, such as "1000".
			_jspx_th_nested_005fnotEqual_005f1.setValue("");

			// Begin
			int _jspx_eval_nested_005fnotEqual_005f1 = _jspx_th_nested_005fnotEqual_005f1.doStartTag();

			if (_jspx_eval_nested_005fnotEqual_005f1 != Tag.SKIP_BODY) {
				do {
					out.write("\r\n");
					out.write("\t\t\t");
					// Children of this block get the notEqual tag as their parent, so nested
					// property lookup walks up through it to the root bean.
					if (_jspx_meth_bean_005fmessage_005f5(_jspx_th_nested_005fnotEqual_005f1, pageContext))
						return true;
					out.write("<br/>\r\n");
					out.write("\t\t\t");
					if (_jspx_meth_nested_005fwrite_005f0(_jspx_th_nested_005fnotEqual_005f1, pageContext))
						return true;
					// Together the writes produce text in the form currentRatio% (quotaSum /
					// size); for example, values 25, 250 and 1000 give "25% (250 / 1000)".
					out.write("%");
					out.write(" (");
					if (_jspx_meth_nested_005fwrite_005f1(_jspx_th_nested_005fnotEqual_005f1, pageContext))
						return true;
					out.write(" /");
					out.write(" ");
					if (_jspx_meth_nested_005fwrite_005f2(_jspx_th_nested_005fnotEqual_005f1, pageContext))
						return true;
					out.write(")\r\n");
					out.write("\t\t\t<div class=\"cbs-break\"></div>\r\n");
					out.write("\t\t");
					int evalDoAfterBody = _jspx_th_nested_005fnotEqual_005f1.doAfterBody();

					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}

			if (_jspx_th_nested_005fnotEqual_005f1.doEndTag() == Tag.SKIP_PAGE)
				return true;
			notEqualPool.reuse(_jspx_th_nested_005fnotEqual_005f1);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_005fnotEqual_005f1, _jsp_getInstanceManager(),
					_jspx_handle);
		}
	}

	// ---- bean:message Tag Handler

	private boolean _jspx_meth_bean_005fmessage_005f5(JspTag _jspx_th_nested_005fnotEqual_005f1,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// MessageTag
		MessageTag _jspx_th_bean_005fmessage_005f5 = (MessageTag) messagePool.get(MessageTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_bean_005fmessage_005f5.setPageContext(pageContext);
			// Parented to the notEqual tag, so this label appears only when the usage block is
			// written.
			_jspx_th_bean_005fmessage_005f5.setParent((Tag) _jspx_th_nested_005fnotEqual_005f1);
			_jspx_th_bean_005fmessage_005f5
					.setKey("jsp.system.config.configuration.jsp.CustomSetting.AutoHomeAllocation.CurrentRatio");

			// Begin
			_jspx_th_bean_005fmessage_005f5.doStartTag();

			if (_jspx_th_bean_005fmessage_005f5.doEndTag() == Tag.SKIP_PAGE)
				return true;
			messagePool.reuse(_jspx_th_bean_005fmessage_005f5);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f5, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- nested:write Tag Handler

	private boolean _jspx_meth_nested_005fwrite_005f0(JspTag _jspx_th_nested_005fnotEqual_005f1,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// NestedWriteTag
		NestedWriteTag _jspx_th_nested_005fwrite_005f0 = (NestedWriteTag) writePool.get(NestedWriteTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_005fwrite_005f0.setPageContext(pageContext);
			_jspx_th_nested_005fwrite_005f0.setParent((Tag) _jspx_th_nested_005fnotEqual_005f1);
			// Writes the current ratio that precedes the percent sign.
			_jspx_th_nested_005fwrite_005f0.setProperty("homeBean.currentRatio");

			// Begin
			_jspx_th_nested_005fwrite_005f0.doStartTag();

			if (_jspx_th_nested_005fwrite_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			writePool.reuse(_jspx_th_nested_005fwrite_005f0);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_005fwrite_005f0, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- nested:write Tag Handler

	private boolean _jspx_meth_nested_005fwrite_005f1(JspTag _jspx_th_nested_005fnotEqual_005f1,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// NestedWriteTag
		NestedWriteTag _jspx_th_nested_005fwrite_005f1 = (NestedWriteTag) writePool.get(NestedWriteTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_005fwrite_005f1.setPageContext(pageContext);
			_jspx_th_nested_005fwrite_005f1.setParent((Tag) _jspx_th_nested_005fnotEqual_005f1);
			// Writes the first number inside the parentheses.
			_jspx_th_nested_005fwrite_005f1.setProperty("homeBean.quotaSum");

			// Begin
			_jspx_th_nested_005fwrite_005f1.doStartTag();

			if (_jspx_th_nested_005fwrite_005f1.doEndTag() == Tag.SKIP_PAGE)
				return true;
			writePool.reuse(_jspx_th_nested_005fwrite_005f1);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_005fwrite_005f1, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- nested:write Tag Handler

	private boolean _jspx_meth_nested_005fwrite_005f2(JspTag _jspx_th_nested_005fnotEqual_005f1,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// NestedWriteTag
		NestedWriteTag _jspx_th_nested_005fwrite_005f2 = (NestedWriteTag) writePool.get(NestedWriteTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_005fwrite_005f2.setPageContext(pageContext);
			_jspx_th_nested_005fwrite_005f2.setParent((Tag) _jspx_th_nested_005fnotEqual_005f1);
			// Writes the number after the slash; it reads the same property that decides whether
			// this block appears at all.
			_jspx_th_nested_005fwrite_005f2.setProperty("homeBean.size");

			// Begin
			_jspx_th_nested_005fwrite_005f2.doStartTag();

			if (_jspx_th_nested_005fwrite_005f2.doEndTag() == Tag.SKIP_PAGE)
				return true;
			writePool.reuse(_jspx_th_nested_005fwrite_005f2);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_005fwrite_005f2, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- bean:message Tag Handler

	private boolean _jspx_meth_bean_005fmessage_005f6(JspTag _jspx_th_nested_005froot_005f0, PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();

		// MessageTag
		MessageTag _jspx_th_bean_005fmessage_005f6 = (MessageTag) messagePool.get(MessageTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_bean_005fmessage_005f6.setPageContext(pageContext);
			_jspx_th_bean_005fmessage_005f6.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// Label for the quota dropdown; unlike the usage block, it is written whatever the
			// value of size.
			_jspx_th_bean_005fmessage_005f6
					.setKey("jsp.system.config.configuration.jsp.CustomSetting.AutoHomeAllocation.MaxRatio");

			// Begin
			_jspx_th_bean_005fmessage_005f6.doStartTag();

			if (_jspx_th_bean_005fmessage_005f6.doEndTag() == Tag.SKIP_PAGE)
				return true;
			messagePool.reuse(_jspx_th_bean_005fmessage_005f6);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f6, _jsp_getInstanceManager(), _jspx_handle);
		}
	}

	// ---- nested-priv:select Tag Handler

	private boolean _jspx_meth_nested_002dpriv_005fselect_005f0(JspTag _jspx_th_nested_005froot_005f0,
			PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();

		// SelectTag
		SelectTag _jspx_th_nested_002dpriv_005fselect_005f0 = (SelectTag) selectPool.get(SelectTag.class);
		boolean _jspx_handle = false;

		try {
			_jspx_th_nested_002dpriv_005fselect_005f0.setPageContext(pageContext);
			_jspx_th_nested_002dpriv_005fselect_005f0.setParent((Tag) _jspx_th_nested_005froot_005f0);
			// The selected option is the one matching homeBean.quota, and the submitted choice is
			// posted back under that name.
			_jspx_th_nested_002dpriv_005fselect_005f0.setProperty("homeBean.quota");
			// The option list comes from the qpsRatios property rather than from nested option
			// tags, so the choices can change without touching this page.
			_jspx_th_nested_002dpriv_005fselect_005f0.setOptionsProperty("qpsRatios");
			// Becomes the class attribute of the rendered select element.
			_jspx_th_nested_002dpriv_005fselect_005f0.setStyleClass("input_txt");

			// Begin
			_jspx_th_nested_002dpriv_005fselect_005f0.doStartTag();

			// As with the other helpers, true here propagates up through the root method and
			// _jspService so that no further markup is written.
			if (_jspx_th_nested_002dpriv_005fselect_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			selectPool.reuse(_jspx_th_nested_002dpriv_005fselect_005f0);
			_jspx_handle = true;
			return false;
		} finally {
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_002dpriv_005fselect_005f0, _jsp_getInstanceManager(),
					_jspx_handle);
		}
	}
}
