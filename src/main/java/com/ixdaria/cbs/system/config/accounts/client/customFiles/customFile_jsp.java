/*
 * Renders the HTML fragment for one custom file entry held in a Struts nested bean. It shows the
 * file's name with its pixel size, then an upload block with preview, upload time, size and
 * download button when lastUploaded is positive, or a default-file block with a download button
 * when lastUploaded is negative and showDownloadButton is true, and finally a file input for a
 * replacement. _jspService resolves the bean's name into imgName with nested:define, derives icon
 * size flags from that name, and then walks the nested logic and write tags in template order.
 * Each tag handler is borrowed from one of eight pools that _jspInit creates and _jspDestroy
 * releases, so initialisation must come before any request. Every helper returns true when a tag
 * ends with SKIP_PAGE, and each caller returns at once, which carries that signal back up to
 * _jspService.
 */
package com.ixdaria.cbs.system.config.accounts.client.customFiles;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.JspFactory;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.BodyTag;
import jakarta.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.TagHandlerPool;

/**
 * HttpJspBase routes servlet initialisation to _jspInit, each request to _jspService and removal
 * from service to _jspDestroy. The two Jasper interfaces let the runtime ask this page which
 * dependencies and imports it declares.
 */
public final class customFile_jsp extends HttpJspBase
        implements JspSourceDependent,
                                                                                                               JspSourceImports {

    /**
     * Shared by all instances of the page. It supplies a fresh page context for each request in
     * _jspService, and the JSP application context from which the expression factory is taken.
     */
    private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

    /**
     * Nothing in this class assigns the field, so getDependants hands the runtime a null map.
     */
    private static java.util.Map<String, java.lang.Long> _jspx_dependants;

    /**
     * Package imports reported through getPackageImports. They are filled once by the static block
     * and not changed again in this class.
     */
    private static final java.util.Set<String> _jspx_imports_packages;

    /**
     * Single-class imports reported through getClassImports, filled in the same static block as
     * the package set.
     */
    private static final java.util.Set<String> _jspx_imports_classes;

    static {
        // Both sets are filled during class initialisation, before any instance exists, so each
        // instance's getters return contents that are already complete.
        _jspx_imports_packages = new java.util.HashSet<>();
        _jspx_imports_packages.add("jakarta.servlet");
        _jspx_imports_packages.add("jakarta.servlet.http");
        _jspx_imports_packages.add("java.io");
        _jspx_imports_packages.add("jakarta.servlet.jsp");
        _jspx_imports_classes = new java.util.HashSet<>();
        _jspx_imports_classes.add("com.ixdaria.atl.jsp.IConstant");
        _jspx_imports_classes.add("com.ixdaria.cbs.Resource");
    }

    /**
     * Handlers for nested:define with id, property and type set. Only the imgName lookup at the
     * start of _jspService borrows from this pool.
     */
    private TagHandlerPool _jspx_tagPool_nested_define_type_property_id;

    /**
     * Serves every nested:equal handler: the showName test in _jspService and the icon,
     * showPreview and showDownloadButton tests in the helpers. A handler comes back here only
     * after a normal end.
     */
    private TagHandlerPool _jspx_tagPool_nested_equal_value_property;

    /**
     * Serves every nested:write handler, the most numerous tag on the page. Each helper borrows
     * one, sets only its property, and hands it back after doEndTag.
     */
    private TagHandlerPool _jspx_tagPool_nested_write_property;

    /**
     * Serves both greaterThan tests: width > 0 inside the name block and lastUploaded > 0 at top
     * level.
     */
    private TagHandlerPool _jspx_tagPool_nested_greaterThan_value_property;

    /**
     * Serves every bean:message handler. Only the key is ever set, so each message is looked up
     * with the tag's own default bundle and locale handling.
     */
    private TagHandlerPool _jspx_tagPool_bean_message_key;

    /**
     * Serves the two showPreview != "true" tests, which write the no-preview placeholder instead
     * of a thumbnail.
     */
    private TagHandlerPool _jspx_tagPool_nested_notEqual_value_property;

    /**
     * Serves only the top-level lastUploaded < 0 test that guards the default-file block.
     */
    private TagHandlerPool _jspx_tagPool_nested_lessThan_value_property;

    /**
     * Serves only the file input written at the very end of the page.
     */
    private TagHandlerPool _jspx_tagPool_nested_file_styleClass_property;

    /**
     * Built lazily by _jsp_getExpressionFactory. The field is volatile so that a thread seeing the
     * non-null value outside the lock also sees a fully built factory.
     */
    private volatile jakarta.el.ExpressionFactory _el_expressionfactory;

    /**
     * Built lazily by _jsp_getInstanceManager, with the same volatile publication. Every
     * releaseTag call in this class reads it through that getter.
     */
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    public java.util.Map<String, java.lang.Long> getDependants() {
        return _jspx_dependants;
    }

    public java.util.Set<String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public java.util.Set<String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * Double-checked initialisation. The unlocked null test keeps the common path free of locking.
     * The second test inside synchronized(this) stops two threads that both saw null from each
     * storing a factory. The factory comes from the servlet context's JSP application context, so
     * it belongs to the web application rather than to this page instance.
     */
    public jakarta.el.ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = jspFactory
                            .getJspApplicationContext(getServletConfig().getServletContext())
                            .getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    /**
     * Uses the same double-checked pattern as the expression factory. The instance manager is
     * taken from the servlet config, and releaseTag uses it to dispose of tag handlers that were
     * not handed back to their pool.
     */
    public org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory
                            .getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    /**
     * Runs during servlet initialisation through HttpJspBase and must finish before the first
     * request. Every tag lookup in this class calls get on one of these fields, and a pool that
     * was never created would make that call throw.
     */
    public void _jspInit() {
        _jspx_tagPool_nested_define_type_property_id = TagHandlerPool
                .getTagHandlerPool(getServletConfig());
        _jspx_tagPool_nested_equal_value_property = TagHandlerPool
                .getTagHandlerPool(getServletConfig());
        _jspx_tagPool_nested_write_property = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_nested_greaterThan_value_property = TagHandlerPool
                .getTagHandlerPool(getServletConfig());
        _jspx_tagPool_bean_message_key = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_nested_notEqual_value_property = TagHandlerPool
                .getTagHandlerPool(getServletConfig());
        _jspx_tagPool_nested_lessThan_value_property = TagHandlerPool
                .getTagHandlerPool(getServletConfig());
        _jspx_tagPool_nested_file_styleClass_property = TagHandlerPool
                .getTagHandlerPool(getServletConfig());
    }

    /**
     * Releases the handlers held by each of the eight pools when the servlet leaves service. It
     * dereferences every field without a null check, so it relies on _jspInit having run.
     */
    public void _jspDestroy() {
        _jspx_tagPool_nested_define_type_property_id.release();
        _jspx_tagPool_nested_equal_value_property.release();
        _jspx_tagPool_nested_write_property.release();
        _jspx_tagPool_nested_greaterThan_value_property.release();
        _jspx_tagPool_bean_message_key.release();
        _jspx_tagPool_nested_notEqual_value_property.release();
        _jspx_tagPool_nested_lessThan_value_property.release();
        _jspx_tagPool_nested_file_styleClass_property.release();
    }

    /**
     * Handles one request and writes four sections in a fixed order: the name and size block, the
     * uploaded-file block, the default-file block and the file input. When any helper returns
     * true, a tag has ended with SKIP_PAGE, and the method returns so that nothing later is
     * written. The finally block still releases the page context in that case.
     */
    public void _jspService(final jakarta.servlet.http.HttpServletRequest request,
                            final jakarta.servlet.http.HttpServletResponse response)
            throws java.io.IOException, jakarta.servlet.ServletException {

        // The method check applies only outside error dispatches. When the container runs this
        // page while handling an error, any request method is allowed through.
        if (!jakarta.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
            final java.lang.String _jspx_method = request.getMethod();
            // Only GET, POST and HEAD pass. For example, a DELETE request gets a 405 response with
            // the message below. It returns before any page context is created, so nothing of the
            // page is written and the finally block never runs.
            if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method)
                    && !"HEAD".equals(_jspx_method)) {
                response.sendError(
                        HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
                return;
            }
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
            // The content type is set before the page context exists, so the writer obtained from
            // that context encodes its output as UTF-8.
            response.setContentType("text/html; charset=utf-8");
            // Arguments, in order: no error page URL, a session is needed, an 8192-character
            // buffer, and auto-flush on. With auto-flush on, a full buffer is sent to the client
            // instead of raising an overflow, which matters for the catch block's flush-or-clear
            // choice.
            pageContext = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

			// Template line breaks are written unchanged. They wait in the buffer and are dropped
			// by clearBuffer if a failure occurs before the response is committed.
			out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
			out.write('\r');
			out.write('\n');
			out.write('\r');
			out.write('\n');
			//  nested:define
			org.apache.struts.taglib.nested.bean.NestedDefineTag _jspx_th_nested_define_0 = (org.apache.struts.taglib.nested.bean.NestedDefineTag) _jspx_tagPool_nested_define_type_property_id
					.get(org.apache.struts.taglib.nested.bean.NestedDefineTag.class);
			// Every tag in this class follows the same pattern. The flag starts false and becomes
			// true only once the handler has gone back to its pool through reuse, and the finally
			// block passes it to releaseTag. A handler abandoned by SKIP_PAGE or by an exception
			// is therefore released through the instance manager instead of being pooled.
			boolean _jspx_th_nested_define_0_reused = false;
			try {
				_jspx_th_nested_define_0.setPageContext(_jspx_page_context);
				// A top-level tag, so it has no parent. With id, property and type set, it stores
				// the current nested bean's name property as a String attribute called imgName.
				_jspx_th_nested_define_0.setParent(null);
				_jspx_th_nested_define_0.setId("imgName");
				_jspx_th_nested_define_0.setProperty("name");
				_jspx_th_nested_define_0.setType("java.lang.String");
				int int_th_nested_define_0 = _jspx_th_nested_define_0.doStartTag();
				// The define tag stores its attribute when it ends, which is why imgName is read
				// only after doEndTag. On SKIP_PAGE the method returns before reuse, and the
				// finally block releases the handler instead.
				if (_jspx_th_nested_define_0.doEndTag() == Tag.SKIP_PAGE) {
					return;
				}
				_jspx_tagPool_nested_define_type_property_id.reuse(_jspx_th_nested_define_0);
				_jspx_th_nested_define_0_reused = true;
			} finally {
				org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_define_0, _jsp_getInstanceManager(), _jspx_th_nested_define_0_reused);
			}
			java.lang.String imgName = null;
			// findAttribute searches the page, request, session and application scopes in that
			// order and returns null when none holds the name. The cast expects the name property
			// to be a String, matching the type given to the define tag.
			imgName = (java.lang.String) _jspx_page_context.findAttribute("imgName");
			out.write('\r');
			out.write('\n');
			// Icon files list the pixel sizes they contain instead of width x height
			int isIcon = 0;
			// The flags are only ever 0 or 1 and are set only in the icon branch. While isIcon
			// stays 0, the size text is built from the width and height properties instead.
			int show256 = 0;
			int show128 = 0;
			int show48 = 0;
			int show32 = 0;
			int show16 = 0;
			// toast.ico is excluded by name, so it falls through to width x height output even
			// though it ends in .ico. The test needs imgName to be non-null: a null makes endsWith
			// throw, and the outer catch passes that to handlePageException.
			if (!"toast.ico".equals(imgName) && (imgName.endsWith(".ico") || imgName.endsWith(".icns"))) {
				isIcon = 1;
				// The 16 size is set for every icon. That is why each later size is written with a
				// leading comma: the list can never start with a comma.
				show16 = 1;
				// Worked cases: GenericJavaApp.icns gives 16, 32 and 128, and favicon.ico gives 16
				// and 32. icon.ico skips all three branches and gives only 16. app.ico reaches the
				// last branch and gives all five sizes. The prefix tests are case-sensitive, so
				// Favicon.ico also gets all five.
				if (imgName.startsWith("GenericJavaApp")) {
					show128 = 1;
					show32 = 1;
				} else if (imgName.startsWith("favicon")) {
					show32 = 1;
				} else if (!imgName.startsWith("icon")) {
					show48 = 1;
					show32 = 1;
					show256 = 1;
					show128 = 1;
				}
			}
			out.write("\r\n\r\n");
			//  nested:equal
			org.apache.struts.taglib.nested.logic.NestedEqualTag _jspx_th_nested_equal_0 = (org.apache.struts.taglib.nested.logic.NestedEqualTag) _jspx_tagPool_nested_equal_value_property
					.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
			boolean _jspx_th_nested_equal_0_reused = false;
			try {
				_jspx_th_nested_equal_0.setPageContext(_jspx_page_context);
				_jspx_th_nested_equal_0.setParent(null);
				// The showName property must equal true. If it does not, the whole name block is
				// skipped, including the name, the size text and the trailing line break.
				_jspx_th_nested_equal_0.setProperty("showName");
				_jspx_th_nested_equal_0.setValue("true");
				int int_th_nested_equal_0 = _jspx_th_nested_equal_0.doStartTag();
				// The body runs once and repeats only while doAfterBody returns EVAL_BODY_AGAIN.
				// Any other result leaves the loop before doEndTag is called.
				if (int_th_nested_equal_0 != Tag.SKIP_BODY) {
					do {
						out.write('\r');
						out.write('\n');
						// Writes the entry's name. A true result means the page was skipped, so
						// _jspService returns without writing the rest of the block or calling
						// doEndTag on the enclosing tag.
						if (_jspx_meth_nested_write_0(_jspx_th_nested_equal_0, _jspx_page_context))
							return;
						out.write('\r');
						out.write('\n');
						//  nested:greaterThan
						org.apache.struts.taglib.nested.logic.NestedGreaterThanTag _jspx_th_nested_greaterThan_0 = (org.apache.struts.taglib.nested.logic.NestedGreaterThanTag) _jspx_tagPool_nested_greaterThan_value_property
								.get(org.apache.struts.taglib.nested.logic.NestedGreaterThanTag.class);
						boolean _jspx_th_nested_greaterThan_0_reused = false;
						try {
							_jspx_th_nested_greaterThan_0.setPageContext(_jspx_page_context);
							// The parent is the enclosing equal tag, which mirrors the template's
							// nesting. As a result, the width test is reached only when showName
							// matched.
							_jspx_th_nested_greaterThan_0.setParent(_jspx_th_nested_equal_0);
							_jspx_th_nested_greaterThan_0.setProperty("width");
							// Only a width above 0 shows the bracketed details. An entry whose
							// width is 0 shows just its name followed by the line break, and for
							// icons this hides the size list as well.
							_jspx_th_nested_greaterThan_0.setValue("0");
							int int_th_nested_greaterThan_0 = _jspx_th_nested_greaterThan_0
									.doStartTag();
							if (int_th_nested_greaterThan_0 != Tag.SKIP_BODY) {
								do {
									out.write("\r\n&nbsp;");
									// Opens the details. A non-icon entry 640 wide and 480 high
									// comes out as its name, then the open bracket, 640 x 480, the
									// pixel label, the dpi label and the close bracket.
									if (_jspx_meth_bean_message_0(_jspx_th_nested_greaterThan_0,
												_jspx_page_context))
										return;
									out.write("\r\n\r\n");
									// For icons the width and height properties are never read,
									// and the flags alone decide the list. For example,
									// favicon.ico renders 16 x 16 followed by , 32 x 32.
									if (isIcon != 0) {
									  out.write("\r\n    ");
									  if (show16 != 0) {
										  out.write("\r\n        16&nbsp;x&nbsp;16\r\n    ");
									  }
									  out.write("\r\n    ");
									  if (show32 != 0) {
										 out.write("\r\n        , 32&nbsp;x&nbsp;32\r\n    ");
									  }
									  out.write("\r\n    ");
									  if (show48 != 0) {
										 out.write("\r\n        , 48&nbsp;x&nbsp;48\r\n    ");
									  }
									  out.write("\r\n    ");
									  if (show128 != 0) {
										 out.write("\r\n        , 128&nbsp;x&nbsp;128\r\n    ");
									  }
									  out.write("\r\n    ");
									  if (show256 != 0) {
										 out.write("\r\n        , 256&nbsp;x&nbsp;256\r\n    ");
									  }
									  out.write('\r');
									  out.write('\n');
									} else {
										out.write("\r\n    ");
										// Width, then height, of the current entry, joined by a
										// non-breaking x. A 0 from either helper's return check
										// never stops output: only SKIP_PAGE does.
										if (_jspx_meth_nested_write_1(_jspx_th_nested_greaterThan_0,
													_jspx_page_context)) {
											return;
										}
										out.write("&nbsp;x&nbsp;");
										if (_jspx_meth_nested_write_2(_jspx_th_nested_greaterThan_0,
													_jspx_page_context)) {
											return;
										}
										out.write('\r');
										out.write('\n');
									}
									out.write("\r\n&nbsp;");
									// The unit label follows the size text in both branches, so
									// icons and plain images end their size with the same label.
									if (_jspx_meth_bean_message_1(_jspx_th_nested_greaterThan_0,
												_jspx_page_context))
										return;
									out.write('\r');
									out.write('\n');
									out.write('\r');
									out.write('\n');
									// Adds the truecolour-plus-alpha note only when the bean's
									// icon property is true. This is tested separately from the
									// isIcon flag derived from the name, so the two can disagree.
									if (_jspx_meth_nested_equal_1(_jspx_th_nested_greaterThan_0,
												_jspx_page_context))
										return;
									out.write('\r');
									out.write('\n');
									out.write('\r');
									out.write('\n');
									// dpi.label is a nested property path: the write tag reads the
									// dpi property and then that object's label.
									if (_jspx_meth_nested_write_3(_jspx_th_nested_greaterThan_0,
												_jspx_page_context))
										return;
									out.write('\r');
									out.write('\n');
									if (_jspx_meth_bean_message_3(_jspx_th_nested_greaterThan_0,
												_jspx_page_context))
										return;
									out.write('\r');
									out.write('\n');
									int evalDoAfterBody = _jspx_th_nested_greaterThan_0
											.doAfterBody();
									if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
										break;
								} while (true);
							}
							if (_jspx_th_nested_greaterThan_0.doEndTag() == Tag.SKIP_PAGE) {
								return;
							}
							_jspx_tagPool_nested_greaterThan_value_property
									.reuse(_jspx_th_nested_greaterThan_0);
							_jspx_th_nested_greaterThan_0_reused = true;
						} finally {
							org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(
									_jspx_th_nested_greaterThan_0, _jsp_getInstanceManager(),
									_jspx_th_nested_greaterThan_0_reused);
						}
						// The break closes the name block. It is written whenever showName
						// matched, whether or not the width test passed.
						out.write("\r\n<br/>\r\n");
						int evalDoAfterBody = _jspx_th_nested_equal_0.doAfterBody();
						if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
							break;
					} while (true);
				}
				if (_jspx_th_nested_equal_0.doEndTag() == Tag.SKIP_PAGE) {
					return;
				}
				_jspx_tagPool_nested_equal_value_property.reuse(_jspx_th_nested_equal_0);
				_jspx_th_nested_equal_0_reused = true;
			} finally {
				org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_equal_0, _jsp_getInstanceManager(),
						_jspx_th_nested_equal_0_reused);
			}
			// The two top-level tests on lastUploaded exclude each other. A positive value writes
			// the uploaded-file block, a negative value may write the default-file block, and
			// exactly 0 writes neither, leaving only the file input.
			out.write("\r\n\r\n");
			if (_jspx_meth_nested_greaterThan_1(_jspx_page_context))
				return;
			out.write("\r\n\r\n");
			if (_jspx_meth_nested_lessThan_1(_jspx_page_context))
				return;
			out.write('\r');
			out.write('\n');
			// The file input does not depend on any of the earlier tests. It is written for every
			// entry that reaches this point.
			if (_jspx_meth_nested_file_0(_jspx_page_context))
				return;
		} catch (java.lang.Throwable t) {
			// SkipPageException marks a deliberate stop and is swallowed without any error
			// handling. Any other throwable is treated as a page error.
			if (!(t instanceof jakarta.servlet.jsp.SkipPageException)) {
				out = _jspx_out;
				// A writer with a zero buffer size holds nothing back, so there is nothing to
				// flush or discard.
				if (out != null && out.getBufferSize() != 0)
					try {
						// Output that is already committed cannot be withdrawn, so the rest is
						// flushed. Otherwise the partial markup is cleared, so an error response
						// starts from an empty body. An IOException here is ignored, so the
						// original throwable is the one reported.
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (java.io.IOException e) {
					}
				// The page context is null only when getPageContext itself failed. In that case
				// the throwable is wrapped in a ServletException; otherwise the page context's own
				// error handling takes over.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			// Runs after every return inside the try, including those caused by SKIP_PAGE, so the
			// page context always goes back to the factory once it has been requested.
			jspFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Writes the current bean's name inside the showName block. The parent argument is cast to Tag
	 * because setParent takes a classic tag. The method returns true only when the write tag ended
	 * with SKIP_PAGE, and in that case the handler is disposed of rather than pooled.
	 */
	private boolean _jspx_meth_nested_write_0(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_0, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_0 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_0_reused = false;
		try {
			_jspx_th_nested_write_0.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_0.setParent((Tag) _jspx_th_nested_equal_0);
			_jspx_th_nested_write_0.setProperty("name");
			int int_th_nested_write_0 = _jspx_th_nested_write_0.doStartTag();
			if (_jspx_th_nested_write_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_0);
			_jspx_th_nested_write_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_0, _jsp_getInstanceManager(),
					_jspx_th_nested_write_0_reused);
		}
		return false;
	}

	/**
	 * Writes the open-bracket message that starts the bracketed details. The character itself
	 * comes from the message resources, not from this class, so changing the bundle changes the
	 * bracket.
	 */
	private boolean _jspx_meth_bean_message_0(jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_0,
			PageContext _jspx_page_context) throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_0 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_0_reused = false;
		try {
			_jspx_th_bean_message_0.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_0.setParent((Tag) _jspx_th_nested_greaterThan_0);
			_jspx_th_bean_message_0.setKey("GLOBAL.Label.OpenRoundBracket");
			int int_th_bean_message_0 = _jspx_th_bean_message_0.doStartTag();
			if (_jspx_th_bean_message_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_0);
			_jspx_th_bean_message_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_0, _jsp_getInstanceManager(),
					_jspx_th_bean_message_0_reused);
		}
		return false;
	}

	/**
	 * Writes the width property as the first number of a plain image's size. It is reached only
	 * for entries where isIcon is 0.
	 */
	private boolean _jspx_meth_nested_write_1(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_0, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_1 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_1_reused = false;
		try {
			_jspx_th_nested_write_1.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_1.setParent((Tag) _jspx_th_nested_greaterThan_0);
			_jspx_th_nested_write_1.setProperty("width");
			int int_th_nested_write_1 = _jspx_th_nested_write_1.doStartTag();
			if (_jspx_th_nested_write_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_1);
			_jspx_th_nested_write_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_1, _jsp_getInstanceManager(),
					_jspx_th_nested_write_1_reused);
		}
		return false;
	}

	/**
	 * Writes the height property after the x separator. Together with the width helper it yields
	 * text such as 800&nbsp;x&nbsp;600 for an 800 by 600 image.
	 */
	private boolean _jspx_meth_nested_write_2(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_0, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_2 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_2_reused = false;
		try {
			_jspx_th_nested_write_2.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_2.setParent((Tag) _jspx_th_nested_greaterThan_0);
			_jspx_th_nested_write_2.setProperty("height");
			int int_th_nested_write_2 = _jspx_th_nested_write_2.doStartTag();
			if (_jspx_th_nested_write_2.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_2);
			_jspx_th_nested_write_2_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_2, _jsp_getInstanceManager(),
					_jspx_th_nested_write_2_reused);
		}
		return false;
	}

	/**
	 * Writes the pixel unit label that both size branches share. Its parent is the width test, so
	 * the label is written only when width is above 0.
	 */
	private boolean _jspx_meth_bean_message_1(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_0, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_1 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_1_reused = false;
		try {
			_jspx_th_bean_message_1.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_1.setParent((Tag) _jspx_th_nested_greaterThan_0);
			_jspx_th_bean_message_1.setKey("jsp.system.config.sysUser.customFiles.Pixel");
			int int_th_bean_message_1 = _jspx_th_bean_message_1.doStartTag();
			if (_jspx_th_bean_message_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_1);
			_jspx_th_bean_message_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_1, _jsp_getInstanceManager(),
					_jspx_th_bean_message_1_reused);
		}
		return false;
	}

	/**
	 * Tests whether the bean's icon property equals true and, if so, writes a non-breaking dash
	 * followed by the truecolour-plus-alpha message. If the inner message helper signals a skip,
	 * this returns true from inside the loop before doEndTag, and the finally block releases the
	 * handler.
	 */
	private boolean _jspx_meth_nested_equal_1(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_0, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:equal
		org.apache.struts.taglib.nested.logic.NestedEqualTag _jspx_th_nested_equal_1 = (org.apache.struts.taglib.nested.logic.NestedEqualTag) _jspx_tagPool_nested_equal_value_property
				.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
		boolean _jspx_th_nested_equal_1_reused = false;
		try {
			_jspx_th_nested_equal_1.setPageContext(_jspx_page_context);
			_jspx_th_nested_equal_1.setParent((Tag) _jspx_th_nested_greaterThan_0);
			_jspx_th_nested_equal_1.setProperty("icon");
			_jspx_th_nested_equal_1.setValue("true");
			int int_th_nested_equal_1 = _jspx_th_nested_equal_1.doStartTag();
			if (int_th_nested_equal_1 != Tag.SKIP_BODY) {
				do {
					out.write("\r\n&nbsp;-&nbsp;");
					if (_jspx_meth_bean_message_2(_jspx_th_nested_equal_1, _jspx_page_context))
						return true;
					out.write('\r');
					out.write('\n');
					int evalDoAfterBody = _jspx_th_nested_equal_1.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_nested_equal_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_equal_value_property.reuse(_jspx_th_nested_equal_1);
			_jspx_th_nested_equal_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_equal_1, _jsp_getInstanceManager(),
					_jspx_th_nested_equal_1_reused);
		}
		return false;
	}

	/**
	 * Writes the truecolour-plus-alpha text. Its parent is the icon test, so it never appears for
	 * entries whose icon property is not true.
	 */
	private boolean _jspx_meth_bean_message_2(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_2 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_2_reused = false;
		try {
			_jspx_th_bean_message_2.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_2.setParent((Tag) _jspx_th_nested_equal_1);
			_jspx_th_bean_message_2.setKey(
					"jsp.system.config.sysUser.customFiles.TruecolorPlusAlpha");
			int int_th_bean_message_2 = _jspx_th_bean_message_2.doStartTag();
			if (_jspx_th_bean_message_2.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_2);
			_jspx_th_bean_message_2_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_2, _jsp_getInstanceManager(),
					_jspx_th_bean_message_2_reused);
		}
		return false;
	}

	/**
	 * Writes the label of the bean's dpi object between the unit label and the close bracket.
	 * Because the property is a dotted path, the dpi property is read first.
	 */
	private boolean _jspx_meth_nested_write_3(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_0, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_3 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_3_reused = false;
		try {
			_jspx_th_nested_write_3.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_3.setParent((Tag) _jspx_th_nested_greaterThan_0);
			_jspx_th_nested_write_3.setProperty("dpi.label");
			int int_th_nested_write_3 = _jspx_th_nested_write_3.doStartTag();
			if (_jspx_th_nested_write_3.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_3);
			_jspx_th_nested_write_3_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_3, _jsp_getInstanceManager(),
					_jspx_th_nested_write_3_reused);
		}
		return false;
	}

	/**
	 * Writes the close-bracket message that ends the details opened by the open-bracket helper.
	 * Both sit inside the same width test, so the brackets are always written as a pair.
	 */
	private boolean _jspx_meth_bean_message_3(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_0, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_3 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_3_reused = false;
		try {
			_jspx_th_bean_message_3.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_3.setParent((Tag) _jspx_th_nested_greaterThan_0);
			_jspx_th_bean_message_3.setKey("GLOBAL.Label.CloseRoundBracket");
			int int_th_bean_message_3 = _jspx_th_bean_message_3.doStartTag();
			if (_jspx_th_bean_message_3.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_3);
			_jspx_th_bean_message_3_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_3, _jsp_getInstanceManager(),
					_jspx_th_bean_message_3_reused);
		}
		return false;
	}

	/**
	 * Writes the uploaded-file block when lastUploaded is above 0. The block contains a preview or
	 * placeholder, a text line with the upload time and size, and a download button. For example,
	 * lastUploaded 5 writes the block, while 0 or -1 skips its body entirely. Any helper returning
	 * true makes this return true at once.
	 */
	private boolean _jspx_meth_nested_greaterThan_1(jakarta.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:greaterThan
		org.apache.struts.taglib.nested.logic.NestedGreaterThanTag _jspx_th_nested_greaterThan_1 = (org.apache.struts.taglib.nested.logic.NestedGreaterThanTag) _jspx_tagPool_nested_greaterThan_value_property
				.get(org.apache.struts.taglib.nested.logic.NestedGreaterThanTag.class);
		boolean _jspx_th_nested_greaterThan_1_reused = false;
		try {
			_jspx_th_nested_greaterThan_1.setPageContext(_jspx_page_context);
			_jspx_th_nested_greaterThan_1.setParent(null);
			_jspx_th_nested_greaterThan_1.setProperty("lastUploaded");
			_jspx_th_nested_greaterThan_1.setValue("0");
			int int_th_nested_greaterThan_1 = _jspx_th_nested_greaterThan_1.doStartTag();
			if (int_th_nested_greaterThan_1 != Tag.SKIP_BODY) {
				do {
					out.write('\r');
					out.write('\n');
					// The preview and placeholder tests below use the same property and value with
					// opposite conditions, so only one of them writes its markup.
					if (_jspx_meth_nested_equal_2(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					out.write('\r');
					out.write('\n');
					if (_jspx_meth_nested_notEqual_1(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					// The text line is assembled from messages and properties in this order: open
					// bracket, uploaded-at label, the display time, a comma, the size label, a
					// colon, the display size and the close bracket.
					out.write("\r\n&nbsp;\r\n<div class=\"cbs-imageText\">");
					if (_jspx_meth_bean_message_4(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					if (_jspx_meth_bean_message_5(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					out.write("&nbsp;");
					if (_jspx_meth_nested_write_4(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					out.write(",&nbsp;");
					if (_jspx_meth_bean_message_6(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					if (_jspx_meth_bean_message_7(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					out.write("&nbsp;");
					if (_jspx_meth_nested_write_5(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					if (_jspx_meth_bean_message_8(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					// The button's name comes from downloadName and its title from the Download
					// message. The click handler navigates to downloadLink, which is therefore
					// written inside a single-quoted script string within a double-quoted
					// attribute.
					out.write("</div>\r\n&nbsp;\r\n<input class=\"cbs-round-dl_button\" type=\"button\" name=\"");
					if (_jspx_meth_nested_write_6(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					out.write("\" title=\"");
					if (_jspx_meth_bean_message_9(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					out.write("\" onClick=\"location.href='");
					if (_jspx_meth_nested_write_7(_jspx_th_nested_greaterThan_1, _jspx_page_context))
						return true;
					out.write("';\"/>\r\n<br/><br/>\r\n");
					int evalDoAfterBody = _jspx_th_nested_greaterThan_1.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_nested_greaterThan_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_greaterThan_value_property.reuse(_jspx_th_nested_greaterThan_1);
			_jspx_th_nested_greaterThan_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_greaterThan_1, _jsp_getInstanceManager(),
					_jspx_th_nested_greaterThan_1_reused);
		}
		return false;
	}

	/**
	 * Writes a clickable thumbnail when showPreview equals true. The markup has a label wrapping
	 * the preview image, a radio input, and an overlay label that repeats the same image.
	 */
	private boolean _jspx_meth_nested_equal_2(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:equal
		org.apache.struts.taglib.nested.logic.NestedEqualTag _jspx_th_nested_equal_2 = (org.apache.struts.taglib.nested.logic.NestedEqualTag) _jspx_tagPool_nested_equal_value_property
				.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
		boolean _jspx_th_nested_equal_2_reused = false;
		try {
			_jspx_th_nested_equal_2.setPageContext(_jspx_page_context);
			_jspx_th_nested_equal_2.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_nested_equal_2.setProperty("showPreview");
			_jspx_th_nested_equal_2.setValue("true");
			int int_th_nested_equal_2 = _jspx_th_nested_equal_2.doStartTag();
			if (int_th_nested_equal_2 != Tag.SKIP_BODY) {
				do {
					// The label's for attribute and the radio's id both come from the id property,
					// so clicking the thumbnail selects this entry's radio. All radios share the
					// name customImage, so at most one of them on the page is checked.
					out.write("\r\n<ul class=\"cbs-thumbnail_bg\">\r\n\t<li>\r\n    \t<label for=\"");
					if (_jspx_meth_nested_write_8(_jspx_th_nested_equal_2, _jspx_page_context))
						return true;
					out.write("\"><div class=\"cbs-thumbnail\" align=\"center\"><span><img src=\"");
					if (_jspx_meth_nested_write_9(_jspx_th_nested_equal_2, _jspx_page_context))
						return true;
					out.write("\"/></span></div></label>\r\n\t\t<input type=\"radio\" id=\"");
					if (_jspx_meth_nested_write_10(_jspx_th_nested_equal_2, _jspx_page_context))
						return true;
					// The overlay's label points at an element whose id is close. It shows the
					// same previewImgSrc as the thumbnail.
					out.write("\" name=\"customImage\"/>\r\n\t\t<div class=\"cbs-overlay\"><label for=\"close\"><img src=\"");
					if (_jspx_meth_nested_write_11(_jspx_th_nested_equal_2, _jspx_page_context))
						return true;
					out.write("\"/></label></div>\r\n    </li>\r\n</ul>\r\n");
					int evalDoAfterBody = _jspx_th_nested_equal_2.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_nested_equal_2.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_equal_value_property.reuse(_jspx_th_nested_equal_2);
			_jspx_th_nested_equal_2_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_equal_2, _jsp_getInstanceManager(),
					_jspx_th_nested_equal_2_reused);
		}
		return false;
	}

	/**
	 * Writes the id property into the thumbnail label's for attribute. It must produce the same
	 * text as the radio's id helper, or clicking the thumbnail stops selecting the radio.
	 */
	private boolean _jspx_meth_nested_write_8(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_2, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_8 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_8_reused = false;
		try {
			_jspx_th_nested_write_8.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_8.setParent((Tag) _jspx_th_nested_equal_2);
			_jspx_th_nested_write_8.setProperty("id");
			int int_th_nested_write_8 = _jspx_th_nested_write_8.doStartTag();
			if (_jspx_th_nested_write_8.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_8);
			_jspx_th_nested_write_8_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_8, _jsp_getInstanceManager(),
					_jspx_th_nested_write_8_reused);
		}
		return false;
	}

	/**
	 * Writes previewImgSrc into the thumbnail's img src, directly inside a double-quoted
	 * attribute.
	 */
	private boolean _jspx_meth_nested_write_9(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_2, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_9 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_9_reused = false;
		try {
			_jspx_th_nested_write_9.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_9.setParent((Tag) _jspx_th_nested_equal_2);
			_jspx_th_nested_write_9.setProperty("previewImgSrc");
			int int_th_nested_write_9 = _jspx_th_nested_write_9.doStartTag();
			if (_jspx_th_nested_write_9.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_9);
			_jspx_th_nested_write_9_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_9, _jsp_getInstanceManager(),
					_jspx_th_nested_write_9_reused);
		}
		return false;
	}

	/**
	 * Writes the id property again, this time as the radio input's id, which the thumbnail label
	 * targets.
	 */
	private boolean _jspx_meth_nested_write_10(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_2, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_10 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_10_reused = false;
		try {
			_jspx_th_nested_write_10.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_10.setParent((Tag) _jspx_th_nested_equal_2);
			_jspx_th_nested_write_10.setProperty("id");
			int int_th_nested_write_10 = _jspx_th_nested_write_10.doStartTag();
			if (_jspx_th_nested_write_10.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_10);
			_jspx_th_nested_write_10_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_10, _jsp_getInstanceManager(),
					_jspx_th_nested_write_10_reused);
		}
		return false;
	}

	/**
	 * Writes previewImgSrc a second time, for the overlay image, so the thumbnail and the overlay
	 * always show the same source.
	 */
	private boolean _jspx_meth_nested_write_11(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_2, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_11 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_11_reused = false;
		try {
			_jspx_th_nested_write_11.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_11.setParent((Tag) _jspx_th_nested_equal_2);
			_jspx_th_nested_write_11.setProperty("previewImgSrc");
			int int_th_nested_write_11 = _jspx_th_nested_write_11.doStartTag();
			if (_jspx_th_nested_write_11.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_11);
			_jspx_th_nested_write_11_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_11, _jsp_getInstanceManager(),
					_jspx_th_nested_write_11_reused);
		}
		return false;
	}

	/**
	 * The counterpart of the showPreview equal test, with the same property and value. When the
	 * value is anything other than true, it writes a box with the no-preview message using the
	 * same outer thumbnail classes, so the layout stays the same.
	 */
	private boolean _jspx_meth_nested_notEqual_1(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:notEqual
		org.apache.struts.taglib.nested.logic.NestedNotEqualTag _jspx_th_nested_notEqual_1 = (org.apache.struts.taglib.nested.logic.NestedNotEqualTag) _jspx_tagPool_nested_notEqual_value_property
				.get(org.apache.struts.taglib.nested.logic.NestedNotEqualTag.class);
		boolean _jspx_th_nested_notEqual_1_reused = false;
		try {
			_jspx_th_nested_notEqual_1.setPageContext(_jspx_page_context);
			_jspx_th_nested_notEqual_1.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_nested_notEqual_1.setProperty("showPreview");
			_jspx_th_nested_notEqual_1.setValue("true");
			int int_th_nested_notEqual_1 = _jspx_th_nested_notEqual_1.doStartTag();
			if (int_th_nested_notEqual_1 != Tag.SKIP_BODY) {
				do {
					out.write("\r\n<div class=\"cbs-thumbnail_bg\">\r\n\t<div class=\"cbs-thumbnail\" align=\"center\">\r\n\t\t<span>");
					if (_jspx_meth_bean_message_10(_jspx_th_nested_notEqual_1, _jspx_page_context))
						return true;
					out.write("</span>\r\n\t</div>\r\n</div>\r\n");
					int evalDoAfterBody = _jspx_th_nested_notEqual_1.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_nested_notEqual_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_notEqual_value_property.reuse(_jspx_th_nested_notEqual_1);
			_jspx_th_nested_notEqual_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_notEqual_1, _jsp_getInstanceManager(),
					_jspx_th_nested_notEqual_1_reused);
		}
		return false;
	}

	/**
	 * Writes the no-preview message inside the placeholder span of the uploaded-file block.
	 */
	private boolean _jspx_meth_bean_message_10(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_notEqual_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_10 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_10_reused = false;
		try {
			_jspx_th_bean_message_10.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_10.setParent((Tag) _jspx_th_nested_notEqual_1);
			_jspx_th_bean_message_10.setKey("jsp.system.config.sysUser.customFiles.NoPreview");
			int int_th_bean_message_10 = _jspx_th_bean_message_10.doStartTag();
			if (_jspx_th_bean_message_10.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_10);
			_jspx_th_bean_message_10_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_10, _jsp_getInstanceManager(),
					_jspx_th_bean_message_10_reused);
		}
		return false;
	}

	/**
	 * Writes the open bracket that starts the upload text line inside the cbs-imageText div.
	 */
	private boolean _jspx_meth_bean_message_4(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_4 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_4_reused = false;
		try {
			_jspx_th_bean_message_4.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_4.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_bean_message_4.setKey("GLOBAL.Label.OpenRoundBracket");
			int int_th_bean_message_4 = _jspx_th_bean_message_4.doStartTag();
			if (_jspx_th_bean_message_4.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_4);
			_jspx_th_bean_message_4_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_4, _jsp_getInstanceManager(),
					_jspx_th_bean_message_4_reused);
		}
		return false;
	}

	/**
	 * Writes the uploaded-at label that comes right after the open bracket, with no space written
	 * between them by this class.
	 */
	private boolean _jspx_meth_bean_message_5(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_5 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_5_reused = false;
		try {
			_jspx_th_bean_message_5.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_5.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_bean_message_5.setKey("jsp.system.config.sysUser.customFiles.UploadedAt");
			int int_th_bean_message_5 = _jspx_th_bean_message_5.doStartTag();
			if (_jspx_th_bean_message_5.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_5);
			_jspx_th_bean_message_5_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_5, _jsp_getInstanceManager(),
					_jspx_th_bean_message_5_reused);
		}
		return false;
	}

	/**
	 * Writes displayLastUploaded, the form of the upload time meant for display. The raw
	 * lastUploaded value is used only by the above-zero test.
	 */
	private boolean _jspx_meth_nested_write_4(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_4 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_4_reused = false;
		try {
			_jspx_th_nested_write_4.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_4.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_nested_write_4.setProperty("displayLastUploaded");
			int int_th_nested_write_4 = _jspx_th_nested_write_4.doStartTag();
			if (_jspx_th_nested_write_4.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_4);
			_jspx_th_nested_write_4_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_4, _jsp_getInstanceManager(),
					_jspx_th_nested_write_4_reused);
		}
		return false;
	}

	/**
	 * Writes the size label after the comma. The colon that follows comes from a separate message.
	 */
	private boolean _jspx_meth_bean_message_6(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_6 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_6_reused = false;
		try {
			_jspx_th_bean_message_6.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_6.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_bean_message_6.setKey("jsp.system.config.sysUser.customFiles.Size");
			int int_th_bean_message_6 = _jspx_th_bean_message_6.doStartTag();
			if (_jspx_th_bean_message_6.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_6);
			_jspx_th_bean_message_6_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_6, _jsp_getInstanceManager(),
					_jspx_th_bean_message_6_reused);
		}
		return false;
	}

	/**
	 * Writes the colon message placed between the size label and the displayed size.
	 */
	private boolean _jspx_meth_bean_message_7(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_7 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_7_reused = false;
		try {
			_jspx_th_bean_message_7.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_7.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_bean_message_7.setKey("GLOBAL.Label.Colon");
			int int_th_bean_message_7 = _jspx_th_bean_message_7.doStartTag();
			if (_jspx_th_bean_message_7.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_7);
			_jspx_th_bean_message_7_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_7, _jsp_getInstanceManager(),
					_jspx_th_bean_message_7_reused);
		}
		return false;
	}

	/**
	 * Writes displaySize, the display form of the file size, just before the close bracket.
	 */
	private boolean _jspx_meth_nested_write_5(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_5 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_5_reused = false;
		try {
			_jspx_th_nested_write_5.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_5.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_nested_write_5.setProperty("displaySize");
			int int_th_nested_write_5 = _jspx_th_nested_write_5.doStartTag();
			if (_jspx_th_nested_write_5.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_5);
			_jspx_th_nested_write_5_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_5, _jsp_getInstanceManager(),
					_jspx_th_nested_write_5_reused);
		}
		return false;
	}

	/**
	 * Writes the close bracket that ends the upload text line before the div closes.
	 */
	private boolean _jspx_meth_bean_message_8(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_8 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_8_reused = false;
		try {
			_jspx_th_bean_message_8.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_8.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_bean_message_8.setKey("GLOBAL.Label.CloseRoundBracket");
			int int_th_bean_message_8 = _jspx_th_bean_message_8.doStartTag();
			if (_jspx_th_bean_message_8.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_8);
			_jspx_th_bean_message_8_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_8, _jsp_getInstanceManager(),
					_jspx_th_bean_message_8_reused);
		}
		return false;
	}

	/**
	 * Writes downloadName into the button's name attribute in the uploaded-file block.
	 */
	private boolean _jspx_meth_nested_write_6(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_6 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_6_reused = false;
		try {
			_jspx_th_nested_write_6.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_6.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_nested_write_6.setProperty("downloadName");
			int int_th_nested_write_6 = _jspx_th_nested_write_6.doStartTag();
			if (_jspx_th_nested_write_6.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_6);
			_jspx_th_nested_write_6_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_6, _jsp_getInstanceManager(),
					_jspx_th_nested_write_6_reused);
		}
		return false;
	}

	/**
	 * Writes the Download message into the button's title attribute, which is the button's only
	 * visible hint since it is given no value attribute.
	 */
	private boolean _jspx_meth_bean_message_9(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_9 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_9_reused = false;
		try {
			_jspx_th_bean_message_9.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_9.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_bean_message_9.setKey("jsp.system.config.sysUser.customFiles.Download");
			int int_th_bean_message_9 = _jspx_th_bean_message_9.doStartTag();
			if (_jspx_th_bean_message_9.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_9);
			_jspx_th_bean_message_9_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_9, _jsp_getInstanceManager(),
					_jspx_th_bean_message_9_reused);
		}
		return false;
	}

	/**
	 * Writes downloadLink into the click handler, so pressing the button sends the browser to that
	 * location.
	 */
	private boolean _jspx_meth_nested_write_7(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_greaterThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_7 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_7_reused = false;
		try {
			_jspx_th_nested_write_7.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_7.setParent((Tag) _jspx_th_nested_greaterThan_1);
			_jspx_th_nested_write_7.setProperty("downloadLink");
			int int_th_nested_write_7 = _jspx_th_nested_write_7.doStartTag();
			if (_jspx_th_nested_write_7.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_7);
			_jspx_th_nested_write_7_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_7, _jsp_getInstanceManager(),
					_jspx_th_nested_write_7_reused);
		}
		return false;
	}

	/**
	 * Guards the default-file block with lastUploaded below 0. Its body only delegates to the
	 * showDownloadButton test, so it writes nothing beyond line breaks unless that test also
	 * passes.
	 */
	private boolean _jspx_meth_nested_lessThan_1(jakarta.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:lessThan
		org.apache.struts.taglib.nested.logic.NestedLessThanTag _jspx_th_nested_lessThan_1 = (org.apache.struts.taglib.nested.logic.NestedLessThanTag) _jspx_tagPool_nested_lessThan_value_property
				.get(org.apache.struts.taglib.nested.logic.NestedLessThanTag.class);
		boolean _jspx_th_nested_lessThan_1_reused = false;
		try {
			_jspx_th_nested_lessThan_1.setPageContext(_jspx_page_context);
			_jspx_th_nested_lessThan_1.setParent(null);
			_jspx_th_nested_lessThan_1.setProperty("lastUploaded");
			_jspx_th_nested_lessThan_1.setValue("0");
			int int_th_nested_lessThan_1 = _jspx_th_nested_lessThan_1.doStartTag();
			if (int_th_nested_lessThan_1 != Tag.SKIP_BODY) {
				do {
					out.write('\r');
					out.write('\n');
					if (_jspx_meth_nested_equal_3(_jspx_th_nested_lessThan_1, _jspx_page_context))
						return true;
					out.write('\r');
					out.write('\n');
					int evalDoAfterBody = _jspx_th_nested_lessThan_1.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_nested_lessThan_1.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_lessThan_value_property.reuse(_jspx_th_nested_lessThan_1);
			_jspx_th_nested_lessThan_1_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_lessThan_1, _jsp_getInstanceManager(),
					_jspx_th_nested_lessThan_1_reused);
		}
		return false;
	}

	/**
	 * Writes the default-file block when showDownloadButton equals true. It shows a preview or
	 * placeholder, a text line with only the default-file label in brackets (no time or size), and
	 * the same download button markup as the uploaded block, built from downloadName and
	 * downloadLink.
	 */
	private boolean _jspx_meth_nested_equal_3(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_lessThan_1, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:equal
		org.apache.struts.taglib.nested.logic.NestedEqualTag _jspx_th_nested_equal_3 = (org.apache.struts.taglib.nested.logic.NestedEqualTag) _jspx_tagPool_nested_equal_value_property
				.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
		boolean _jspx_th_nested_equal_3_reused = false;
		try {
			_jspx_th_nested_equal_3.setPageContext(_jspx_page_context);
			_jspx_th_nested_equal_3.setParent((Tag) _jspx_th_nested_lessThan_1);
			_jspx_th_nested_equal_3.setProperty("showDownloadButton");
			_jspx_th_nested_equal_3.setValue("true");
			int int_th_nested_equal_3 = _jspx_th_nested_equal_3.doStartTag();
			if (int_th_nested_equal_3 != Tag.SKIP_BODY) {
				do {
					out.write('\r');
					out.write('\n');
					// The same pair of opposite showPreview tests as in the uploaded block:
					// exactly one of them writes a thumbnail or a placeholder.
					if (_jspx_meth_nested_equal_4(_jspx_th_nested_equal_3, _jspx_page_context))
						return true;
					out.write('\r');
					out.write('\n');
					if (_jspx_meth_nested_notEqual_2(_jspx_th_nested_equal_3, _jspx_page_context))
						return true;
					out.write("\r\n&nbsp;\r\n<div class=\"cbs-defaultImageText\">");
					if (_jspx_meth_bean_message_11(_jspx_th_nested_equal_3, _jspx_page_context))
						return true;
					if (_jspx_meth_bean_message_12(_jspx_th_nested_equal_3, _jspx_page_context))
						return true;
					if (_jspx_meth_bean_message_13(_jspx_th_nested_equal_3, _jspx_page_context))
						return true;
					out.write("</div>\r\n&nbsp;\r\n<input class=\"cbs-round-dl_button\" type=\"button\" name=\"");
					if (_jspx_meth_nested_write_13(_jspx_th_nested_equal_3, _jspx_page_context))
						return true;
					out.write("\" title=\"");
					if (_jspx_meth_bean_message_14(_jspx_th_nested_equal_3, _jspx_page_context))
						return true;
					out.write("\" onClick=\"location.href='");
					if (_jspx_meth_nested_write_14(_jspx_th_nested_equal_3, _jspx_page_context))
						return true;
					out.write("';\"/>\r\n<br/><br/>\r\n");
					int evalDoAfterBody = _jspx_th_nested_equal_3.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_nested_equal_3.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_equal_value_property.reuse(_jspx_th_nested_equal_3);
			_jspx_th_nested_equal_3_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_equal_3, _jsp_getInstanceManager(),
					_jspx_th_nested_equal_3_reused);
		}
		return false;
	}

	/**
	 * The same thumbnail markup as the uploaded block's preview, but its parent is the
	 * showDownloadButton test. Its four write helpers fill the label, image, radio and overlay in
	 * the same order.
	 */
	private boolean _jspx_meth_nested_equal_4(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_3, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:equal
		org.apache.struts.taglib.nested.logic.NestedEqualTag _jspx_th_nested_equal_4 = (org.apache.struts.taglib.nested.logic.NestedEqualTag) _jspx_tagPool_nested_equal_value_property
				.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
		boolean _jspx_th_nested_equal_4_reused = false;
		try {
			_jspx_th_nested_equal_4.setPageContext(_jspx_page_context);
			_jspx_th_nested_equal_4.setParent((Tag) _jspx_th_nested_equal_3);
			_jspx_th_nested_equal_4.setProperty("showPreview");
			_jspx_th_nested_equal_4.setValue("true");
			int int_th_nested_equal_4 = _jspx_th_nested_equal_4.doStartTag();
			if (int_th_nested_equal_4 != Tag.SKIP_BODY) {
				do {
					out.write("\r\n<ul class=\"cbs-thumbnail_bg\">\r\n\t<li>\r\n    \t<label for=\"");
					if (_jspx_meth_nested_write_15(_jspx_th_nested_equal_4, _jspx_page_context))
						return true;
					out.write("\"><div class=\"cbs-thumbnail\" align=\"center\"><span><img src=\"");
					if (_jspx_meth_nested_write_16(_jspx_th_nested_equal_4, _jspx_page_context))
						return true;
					out.write("\"/></span></div></label>\r\n\t\t<input type=\"radio\" id=\"");
					if (_jspx_meth_nested_write_17(_jspx_th_nested_equal_4, _jspx_page_context))
						return true;
					out.write("\" name=\"customImage\"/>\r\n\t\t<div class=\"cbs-overlay\"><label for=\"close\"><img src=\"");
					if (_jspx_meth_nested_write_18(_jspx_th_nested_equal_4, _jspx_page_context))
						return true;
					out.write("\"/></label></div>\r\n    </li>\r\n</ul>\r\n");
					int evalDoAfterBody = _jspx_th_nested_equal_4.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_nested_equal_4.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_equal_value_property.reuse(_jspx_th_nested_equal_4);
			_jspx_th_nested_equal_4_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_equal_4, _jsp_getInstanceManager(),
					_jspx_th_nested_equal_4_reused);
		}
		return false;
	}

	/**
	 * Writes the id property as the label's for attribute in the default-file thumbnail. It must
	 * match the radio id written by the next id helper.
	 */
	private boolean _jspx_meth_nested_write_15(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_4, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_15 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_15_reused = false;
		try {
			_jspx_th_nested_write_15.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_15.setParent((Tag) _jspx_th_nested_equal_4);
			_jspx_th_nested_write_15.setProperty("id");
			int int_th_nested_write_15 = _jspx_th_nested_write_15.doStartTag();
			if (_jspx_th_nested_write_15.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_15);
			_jspx_th_nested_write_15_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_15, _jsp_getInstanceManager(),
					_jspx_th_nested_write_15_reused);
		}
		return false;
	}

	/**
	 * Writes previewImgSrc as the thumbnail image source in the default-file block.
	 */
	private boolean _jspx_meth_nested_write_16(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_4, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_16 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_16_reused = false;
		try {
			_jspx_th_nested_write_16.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_16.setParent((Tag) _jspx_th_nested_equal_4);
			_jspx_th_nested_write_16.setProperty("previewImgSrc");
			int int_th_nested_write_16 = _jspx_th_nested_write_16.doStartTag();
			if (_jspx_th_nested_write_16.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_16);
			_jspx_th_nested_write_16_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_16, _jsp_getInstanceManager(),
					_jspx_th_nested_write_16_reused);
		}
		return false;
	}

	/**
	 * Writes the id property as the radio's id, so clicking the default-file thumbnail selects the
	 * radio that shares the customImage group.
	 */
	private boolean _jspx_meth_nested_write_17(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_4, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_17 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_17_reused = false;
		try {
			_jspx_th_nested_write_17.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_17.setParent((Tag) _jspx_th_nested_equal_4);
			_jspx_th_nested_write_17.setProperty("id");
			int int_th_nested_write_17 = _jspx_th_nested_write_17.doStartTag();
			if (_jspx_th_nested_write_17.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_17);
			_jspx_th_nested_write_17_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_17, _jsp_getInstanceManager(),
					_jspx_th_nested_write_17_reused);
		}
		return false;
	}

	/**
	 * Writes previewImgSrc for the overlay image in the default-file block, repeating the
	 * thumbnail's source.
	 */
	private boolean _jspx_meth_nested_write_18(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_4, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_18 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_18_reused = false;
		try {
			_jspx_th_nested_write_18.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_18.setParent((Tag) _jspx_th_nested_equal_4);
			_jspx_th_nested_write_18.setProperty("previewImgSrc");
			int int_th_nested_write_18 = _jspx_th_nested_write_18.doStartTag();
			if (_jspx_th_nested_write_18.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_18);
			_jspx_th_nested_write_18_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_18, _jsp_getInstanceManager(),
					_jspx_th_nested_write_18_reused);
		}
		return false;
	}

	/**
	 * Writes the no-preview placeholder in the default-file block when showPreview is anything
	 * other than true, which is the complement of the thumbnail test above it.
	 */
	private boolean _jspx_meth_nested_notEqual_2(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_3, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:notEqual
		org.apache.struts.taglib.nested.logic.NestedNotEqualTag _jspx_th_nested_notEqual_2 = (org.apache.struts.taglib.nested.logic.NestedNotEqualTag) _jspx_tagPool_nested_notEqual_value_property
				.get(org.apache.struts.taglib.nested.logic.NestedNotEqualTag.class);
		boolean _jspx_th_nested_notEqual_2_reused = false;
		try {
			_jspx_th_nested_notEqual_2.setPageContext(_jspx_page_context);
			_jspx_th_nested_notEqual_2.setParent((Tag) _jspx_th_nested_equal_3);
			_jspx_th_nested_notEqual_2.setProperty("showPreview");
			_jspx_th_nested_notEqual_2.setValue("true");
			int int_th_nested_notEqual_2 = _jspx_th_nested_notEqual_2.doStartTag();
			if (int_th_nested_notEqual_2 != Tag.SKIP_BODY) {
				do {
					out.write("\r\n<div class=\"cbs-thumbnail_bg\">\r\n\t<div class=\"cbs-thumbnail\" align=\"center\">\r\n\t\t<span>");
					if (_jspx_meth_bean_message_15(_jspx_th_nested_notEqual_2, _jspx_page_context))
						return true;
					out.write("</span>\r\n\t</div>\r\n</div>\r\n");
					int evalDoAfterBody = _jspx_th_nested_notEqual_2.doAfterBody();
					if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_nested_notEqual_2.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_notEqual_value_property.reuse(_jspx_th_nested_notEqual_2);
			_jspx_th_nested_notEqual_2_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_notEqual_2, _jsp_getInstanceManager(),
					_jspx_th_nested_notEqual_2_reused);
		}
		return false;
	}

	/**
	 * Writes the no-preview message inside the default-file placeholder span.
	 */
	private boolean _jspx_meth_bean_message_15(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_notEqual_2, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_15 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_15_reused = false;
		try {
			_jspx_th_bean_message_15.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_15.setParent((Tag) _jspx_th_nested_notEqual_2);
			_jspx_th_bean_message_15.setKey("jsp.system.config.sysUser.customFiles.NoPreview");
			int int_th_bean_message_15 = _jspx_th_bean_message_15.doStartTag();
			if (_jspx_th_bean_message_15.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_15);
			_jspx_th_bean_message_15_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_15, _jsp_getInstanceManager(),
					_jspx_th_bean_message_15_reused);
		}
		return false;
	}

	/**
	 * Writes the open bracket that starts the cbs-defaultImageText line.
	 */
	private boolean _jspx_meth_bean_message_11(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_3, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_11 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_11_reused = false;
		try {
			_jspx_th_bean_message_11.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_11.setParent((Tag) _jspx_th_nested_equal_3);
			_jspx_th_bean_message_11.setKey("GLOBAL.Label.OpenRoundBracket");
			int int_th_bean_message_11 = _jspx_th_bean_message_11.doStartTag();
			if (_jspx_th_bean_message_11.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_11);
			_jspx_th_bean_message_11_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_11, _jsp_getInstanceManager(),
					_jspx_th_bean_message_11_reused);
		}
		return false;
	}

	/**
	 * Writes the default-file label between the brackets, which is the only content of this text
	 * line.
	 */
	private boolean _jspx_meth_bean_message_12(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_3, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_12 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_12_reused = false;
		try {
			_jspx_th_bean_message_12.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_12.setParent((Tag) _jspx_th_nested_equal_3);
			_jspx_th_bean_message_12.setKey("jsp.system.config.sysUser.customFiles.DefaultFile");
			int int_th_bean_message_12 = _jspx_th_bean_message_12.doStartTag();
			if (_jspx_th_bean_message_12.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_12);
			_jspx_th_bean_message_12_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_12, _jsp_getInstanceManager(),
					_jspx_th_bean_message_12_reused);
		}
		return false;
	}

	/**
	 * Writes the close bracket that ends the default-file text line.
	 */
	private boolean _jspx_meth_bean_message_13(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_3, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_13 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_13_reused = false;
		try {
			_jspx_th_bean_message_13.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_13.setParent((Tag) _jspx_th_nested_equal_3);
			_jspx_th_bean_message_13.setKey("GLOBAL.Label.CloseRoundBracket");
			int int_th_bean_message_13 = _jspx_th_bean_message_13.doStartTag();
			if (_jspx_th_bean_message_13.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_13);
			_jspx_th_bean_message_13_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_13, _jsp_getInstanceManager(),
					_jspx_th_bean_message_13_reused);
		}
		return false;
	}

	/**
	 * Writes downloadName into the default-file button's name attribute, the same property the
	 * uploaded block uses.
	 */
	private boolean _jspx_meth_nested_write_13(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_3, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_13 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_13_reused = false;
		try {
			_jspx_th_nested_write_13.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_13.setParent((Tag) _jspx_th_nested_equal_3);
			_jspx_th_nested_write_13.setProperty("downloadName");
			int int_th_nested_write_13 = _jspx_th_nested_write_13.doStartTag();
			if (_jspx_th_nested_write_13.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_13);
			_jspx_th_nested_write_13_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_13, _jsp_getInstanceManager(),
					_jspx_th_nested_write_13_reused);
		}
		return false;
	}

	/**
	 * Writes the Download message into the default-file button's title.
	 */
	private boolean _jspx_meth_bean_message_14(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_3, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_14 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		boolean _jspx_th_bean_message_14_reused = false;
		try {
			_jspx_th_bean_message_14.setPageContext(_jspx_page_context);
			_jspx_th_bean_message_14.setParent((Tag) _jspx_th_nested_equal_3);
			_jspx_th_bean_message_14.setKey("jsp.system.config.sysUser.customFiles.Download");
			int int_th_bean_message_14 = _jspx_th_bean_message_14.doStartTag();
			if (_jspx_th_bean_message_14.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_14);
			_jspx_th_bean_message_14_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_14, _jsp_getInstanceManager(),
					_jspx_th_bean_message_14_reused);
		}
		return false;
	}

	/**
	 * Writes downloadLink into the default-file button's click handler, inside the single-quoted
	 * location string.
	 */
	private boolean _jspx_meth_nested_write_14(
			jakarta.servlet.jsp.tagext.JspTag _jspx_th_nested_equal_3, PageContext _jspx_page_context)
					throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:write
		org.apache.struts.taglib.nested.bean.NestedWriteTag _jspx_th_nested_write_14 = (org.apache.struts.taglib.nested.bean.NestedWriteTag) _jspx_tagPool_nested_write_property
				.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
		boolean _jspx_th_nested_write_14_reused = false;
		try {
			_jspx_th_nested_write_14.setPageContext(_jspx_page_context);
			_jspx_th_nested_write_14.setParent((Tag) _jspx_th_nested_equal_3);
			_jspx_th_nested_write_14.setProperty("downloadLink");
			int int_th_nested_write_14 = _jspx_th_nested_write_14.doStartTag();
			if (_jspx_th_nested_write_14.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_write_property.reuse(_jspx_th_nested_write_14);
			_jspx_th_nested_write_14_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_write_14, _jsp_getInstanceManager(),
					_jspx_th_nested_write_14_reused);
		}
		return false;
	}

	/**
	 * Writes a file input bound to the fileContent property with the input_txt style class. It has
	 * no parent because it sits at top level. For a chosen file to be sent, the form around it
	 * must use multipart encoding.
	 */
	private boolean _jspx_meth_nested_file_0(jakarta.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		jakarta.servlet.jsp.PageContext pageContext = _jspx_page_context;
		jakarta.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		//  nested:file
		org.apache.struts.taglib.nested.html.NestedFileTag _jspx_th_nested_file_0 = (org.apache.struts.taglib.nested.html.NestedFileTag) _jspx_tagPool_nested_file_styleClass_property
				.get(org.apache.struts.taglib.nested.html.NestedFileTag.class);
		boolean _jspx_th_nested_file_0_reused = false;
		try {
			_jspx_th_nested_file_0.setPageContext(_jspx_page_context);
			_jspx_th_nested_file_0.setParent(null);
			_jspx_th_nested_file_0.setProperty("fileContent");
			_jspx_th_nested_file_0.setStyleClass("input_txt");
			int int_th_nested_file_0 = _jspx_th_nested_file_0.doStartTag();
			if (_jspx_th_nested_file_0.doEndTag() == Tag.SKIP_PAGE) {
				return true;
			}
			_jspx_tagPool_nested_file_styleClass_property.reuse(_jspx_th_nested_file_0);
			_jspx_th_nested_file_0_reused = true;
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_nested_file_0, _jsp_getInstanceManager(),
					_jspx_th_nested_file_0_reused);
		}
		return false;
	}
}
