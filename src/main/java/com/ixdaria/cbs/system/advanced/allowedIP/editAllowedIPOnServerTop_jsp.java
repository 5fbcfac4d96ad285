/*
 * Renders the upper part of the allowed-IP edit dialog as a servlet: an inline validateInput
 * script, a heading, and labelled From and To text inputs bound to allowedIPOnServerBean.from and
 * allowedIPOnServerBean.to. _jspInit creates one tag pool per tag type, and _jspDestroy releases
 * them. For each request, _jspService opens a page context and runs a nested root tag, then a
 * nested property tag inside it, then five helper methods; each helper borrows a tag, runs it and
 * hands it back. The expression factory and instance manager are built lazily on first use and
 * shared by every request to this instance.
 */
package com.ixdaria.cbs.system.advanced.allowedIP;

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
import org.apache.struts.taglib.nested.NestedPropertyTag;
import org.apache.struts.taglib.nested.NestedRootTag;
import org.apache.struts.taglib.nested.html.NestedTextTag;
import org.apache.tomcat.InstanceManager;

public final class editAllowedIPOnServerTop_jsp extends HttpJspBase implements JspSourceDependent, JspSourceImports
{
	/**
	 * Every request takes its PageContext from this factory and gives it back in the finally block
	 * of _jspService.
	 */
	private static final JspFactory JSP_FACTORY;
	
	static
	{
		JSP_FACTORY = JspFactory.getDefaultFactory();
	}
	
	private static Map<String, Long> dependants;
	
	/**
	 * Both sets are filled by the static block at the end of the class and exposed through
	 * getPackageImports and getClassImports.
	 */
	private static final Set<String> packageImports;
	
	private static final Set<String> classImports;
	
	/**
	 * Each pool hands out and takes back handlers of one tag type, so handlers are reused across
	 * requests. All four pools are created in _jspInit, which must run before _jspService, and
	 * released in _jspDestroy.
	 */
	private TagHandlerPool nestedRootTagPool;
	
	private TagHandlerPool nestedPropertyTagPool;
	
	private TagHandlerPool messageTagPool;
	
	private TagHandlerPool nestedTextTagPool;
	
	/**
	 * volatile lets the double-checked initialization in the accessors publish a fully built
	 * object; without it, another thread could see a non-null reference to an incomplete object.
	 */
	private volatile ExpressionFactory expressionFactory;
	
	private volatile InstanceManager instanceManager;
	
	public Map<String, Long> getDependants()
	{
		return dependants;
	}
	
	public Set<String> getPackageImports()
	{
		return packageImports;
	}
	
	public Set<String> getClassImports()
	{
		return classImports;
	}
	
	/**
	 * The unlocked check serves the common already-built case; the recheck under the lock stops
	 * two first requests from both building the factory.
	 */
	public ExpressionFactory _jsp_getExpressionFactory()
	{
		if (expressionFactory == null)
		{
			synchronized (this)
			{
				if (expressionFactory == null)
				{
					expressionFactory = JSP_FACTORY.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
				}
			}
		}
		return expressionFactory;
	}
	
	/**
	 * Same lazy pattern; releaseTag uses this instance manager to dispose of tag handlers that are
	 * not returned to a pool.
	 */
	public InstanceManager _jsp_getInstanceManager()
	{
		if (instanceManager == null)
		{
			synchronized (this)
			{
				if (instanceManager == null)
				{
					instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
				}
			}
		}
		return instanceManager;
	}
	
	public void _jspInit()
	{	
		// pool for <nested:root> tags
		nestedRootTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		
		// pool for <nested:nest> property tags
		nestedPropertyTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		
		// pool for <bean:message> tags
		messageTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		
		// pool for <nested:text> tags
		nestedTextTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
	}
	
	public void _jspDestroy()
	{
		nestedRootTagPool.release();
		nestedPropertyTagPool.release();
		messageTagPool.release();
		nestedTextTagPool.release();
	}
	
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		String method = request.getMethod();
		// Anything but GET, POST or HEAD gets a 405, except an error dispatch. That exception lets
		// the page still render while handling an error raised by a request of another method.
		if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method) && !DispatcherType.ERROR.equals(request.getDispatcherType()))
		{
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
			return;
		}
		
		PageContext pageContext = null;
		JspWriter out = null;
		JspWriter _jspx_out = null;
		
		try
		{
			// Set before the page context opens its writer, so the output is encoded as UTF-8.
			response.setContentType("text/html; charset=utf-8");
			
			// No error page URL, a session is required, and the buffer is 8192 bytes with
			// autoflush on.
			pageContext = JSP_FACTORY.getPageContext(this, request, response, null, true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			// out is swapped for body buffers inside tags, so _jspx_out keeps the top-level writer
			// for the error handler.
			_jspx_out = out;
			out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
			
			// Roots nested property paths at the bean stored under EditTabsBeanRoot; every inner
			// tag resolves its property relative to it.
			NestedRootTag _jspx_th_nested_005froot_005f0 = (NestedRootTag) nestedRootTagPool.get(NestedRootTag.class);
			boolean _jspx_th_nested_005froot_005f0_reused = false;
			try
			{
				_jspx_th_nested_005froot_005f0.setPageContext(pageContext);
				_jspx_th_nested_005froot_005f0.setParent(null);
				_jspx_th_nested_005froot_005f0.setName("EditTabsBeanRoot");
				int _jspx_meth_nested_005froot_005f0_eval = _jspx_th_nested_005froot_005f0.doStartTag();
				if (_jspx_meth_nested_005froot_005f0_eval != Tag.SKIP_BODY)
				{
					// A result of 1 is EVAL_BODY_INCLUDE and writes straight to out. Any other
					// non-skip result pushes a BodyContent buffer, which the matching check after
					// the loop pops, so both checks must use the same condition.
					if (_jspx_meth_nested_005froot_005f0_eval != 1)
					{
						out = JspRuntimeLibrary.startBufferedBody(pageContext, _jspx_th_nested_005froot_005f0);
					}
					do
					{
						out.write('\r');
						out.write('\n');
						// An including page can set EditTabsBeanNest to move the form under a
						// nested property. When it is absent, "." keeps the root bean itself, so
						// allowedIPOnServerBean.from resolves directly against it.
						String nest = (String) request.getAttribute("EditTabsBeanNest");
						if (nest == null)
							nest = ".";
						// validateInput stops at the first failure: From must be filled and pass
						// validateIP, then To the same way. It reads the inputs by the ids from
						// and to, which are the styleId values set on the text tags, so the two
						// must change together.
						out.write(
								"\r\n<script type=\"text/javascript\">\r\nfunction validateInput() {\r\n\tif (!validateField(\"allowedIPOnServerBean.from\", EMPTY_FROM_IP_ADDRESS)) {\r\n\t\treturn false;\r\n\t}\r\n\tif (!validateIP($(\"#from\").val())) {\r\n\t\treturn false;\r\n\t}\r\n\tif (!validateField(\"allowedIPOnServerBean.to\", EMPTY_TO_IP_ADDRESS)) {\r\n\t\treturn false;\r\n\t}\r\n\tif (!validateIP($(\"#to\").val())) {\r\n\t\treturn false;\r\n\t}\r\n\treturn true;\r\n}\r\n</script>\r\n");
						NestedPropertyTag _jspx_th_nested_005fproperty_005f0 = (NestedPropertyTag) nestedPropertyTagPool.get(NestedPropertyTag.class);
						boolean _jspx_th_nested_005fproperty_005f0_reused = false;
						try
						{
							_jspx_th_nested_005fproperty_005f0.setPageContext(pageContext);
							_jspx_th_nested_005fproperty_005f0.setParent(_jspx_th_nested_005froot_005f0);
							_jspx_th_nested_005fproperty_005f0.setProperty(nest);
							int _jspx_meth_nested_005fproperty_005f0_eval = _jspx_th_nested_005fproperty_005f0.doStartTag();
							if (_jspx_meth_nested_005fproperty_005f0_eval != Tag.SKIP_BODY)
							{
								if (_jspx_meth_nested_005fproperty_005f0_eval != 1)
								{
									out = JspRuntimeLibrary.startBufferedBody(pageContext, _jspx_th_nested_005fproperty_005f0);
								}
								do
								{
									out.write("\r\n<div class=\"cbs-tab-body\">\r\n\t<div style=\"margin-left:5px;\">\r\n\t\t<h2>");
									// Each helper returns true only when its tag asked to skip the
									// rest of the page. Returning here stops rendering, while the
									// finally blocks still release both enclosing tags.
									if (_jspx_meth_bean_005fmessage_005f0(_jspx_th_nested_005fproperty_005f0, pageContext))
										return;
									out.write("</h2>\r\n\t</div>\r\n\t<div class=\"cbs-main_container\">\r\n\t\t");
									if (_jspx_meth_bean_005fmessage_005f1(_jspx_th_nested_005fproperty_005f0, pageContext))
										return;
									out.write("\r\n\t\t<br>\r\n\t\t");
									if (_jspx_meth_nested_005ftext_005f0(_jspx_th_nested_005fproperty_005f0, pageContext))
										return;
									out.write("\r\n\t\t<div class=\"cbs-break\"></div>\r\n\t\t");
									if (_jspx_meth_bean_005fmessage_005f2(_jspx_th_nested_005fproperty_005f0, pageContext))
										return;
									out.write("\r\n\t\t<br>\r\n\t\t");
									if (_jspx_meth_nested_005ftext_005f1(_jspx_th_nested_005fproperty_005f0, pageContext))
										return;
									out.write("\r\n\t</div>\r\n</div>\r\n");
									int evalDoAfterBody = _jspx_th_nested_005fproperty_005f0.doAfterBody();
									if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
										break;
								}
								while (true);
								if (_jspx_meth_nested_005fproperty_005f0_eval != 1)
									out = pageContext.popBody();
							}
							// After SKIP_PAGE, the reuse step below is never reached, so the
							// finally block passes false and releaseTag disposes of the handler
							// instead of pooling it; the same happens on an exception.
							if (_jspx_th_nested_005fproperty_005f0.doEndTag() == Tag.SKIP_PAGE)
								return;
							
							nestedPropertyTagPool.reuse(_jspx_th_nested_005fproperty_005f0);
							_jspx_th_nested_005fproperty_005f0_reused = true;
						}
						finally
						{
							JspRuntimeLibrary.releaseTag(_jspx_th_nested_005fproperty_005f0, _jsp_getInstanceManager(),
									_jspx_th_nested_005fproperty_005f0_reused);
						}
						
						out.write(13);
						out.write(10);
						int evalDoAfterBody = _jspx_th_nested_005froot_005f0.doAfterBody();
						if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
							break;
					}
					while (true);
					if (_jspx_meth_nested_005froot_005f0_eval != 1)
						out = pageContext.popBody();
				}
				if (_jspx_th_nested_005froot_005f0.doEndTag() == Tag.SKIP_PAGE)
					return;
				
				nestedRootTagPool.reuse(_jspx_th_nested_005froot_005f0);
				_jspx_th_nested_005froot_005f0_reused = true;
			}
			finally
			{
				JspRuntimeLibrary.releaseTag(_jspx_th_nested_005froot_005f0, _jsp_getInstanceManager(),
						_jspx_th_nested_005froot_005f0_reused);
			}
		}
		catch (Throwable t)
		{
			// SkipPageException is a deliberate stop and ends the request quietly; any other
			// Throwable goes through page error handling.
			if (!(t instanceof SkipPageException))
			{
				out = _jspx_out;
				// If part of the response was already sent, the buffer is flushed so the sent
				// output stays consistent; otherwise it is cleared so error output starts empty.
				// An IOException here is ignored so the original error is the one reported.
				if (out != null && out.getBufferSize() != 0)
					try
					{
						if (response.isCommitted())
						{
							out.flush();
						}
						else
						{
							out.clearBuffer();
						}
					}
					catch (IOException e)
					{}
				// A null page context means getPageContext itself failed, so the error is wrapped
				// in a ServletException for the container.
				if (pageContext != null)
					pageContext.handlePageException(t);
				else
					throw new ServletException(t);
			}
			
		}
		finally
		{
			// Runs on every path, including early returns after SKIP_PAGE, so the page context
			// always goes back to the factory.
			JSP_FACTORY.releasePageContext(pageContext);
		}
		
	}
	
	// <bean:message> for the page title
	private boolean _jspx_meth_bean_005fmessage_005f0(JspTag _jspx_th_nested_005fproperty_005f0, PageContext pageContext) throws Throwable
	{
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		// Borrowed from the shared message pool; the key set below selects the resource message
		// that the tag writes to the current out.
		MessageTag _jspx_th_bean_005fmessage_005f0 = (MessageTag) messageTagPool.get(MessageTag.class);
		boolean _jspx_th_bean_005fmessage_005f0_reused = false;
		try
		{
			_jspx_th_bean_005fmessage_005f0.setPageContext(pageContext);
			_jspx_th_bean_005fmessage_005f0.setParent((Tag) _jspx_th_nested_005fproperty_005f0);
			_jspx_th_bean_005fmessage_005f0.setKey("jsp.system.advanced.runtimeOptions.ipAllowed.Title");
			// The tag has no body, so only doEndTag decides whether the page continues.
			int _jspx_meth_bean_005fmessage_005f0_eval = _jspx_th_bean_005fmessage_005f0.doStartTag();
			if (_jspx_th_bean_005fmessage_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			
			messageTagPool.reuse(_jspx_th_bean_005fmessage_005f0);
			_jspx_th_bean_005fmessage_005f0_reused = true;
		}
		finally
		{
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f0, _jsp_getInstanceManager(), _jspx_th_bean_005fmessage_005f0_reused);
		}
		
		return false;
	}
	
	// <bean:message> for the "From" label
	private boolean _jspx_meth_bean_005fmessage_005f1(JspTag _jspx_th_nested_005fproperty_005f0, PageContext pageContext) throws Throwable
	{
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		MessageTag _jspx_th_bean_005fmessage_005f1 = (MessageTag) messageTagPool.get(MessageTag.class);
		boolean _jspx_th_bean_005fmessage_005f1_reused = false;
		try
		{
			_jspx_th_bean_005fmessage_005f1.setPageContext(pageContext);
			_jspx_th_bean_005fmessage_005f1.setParent((Tag) _jspx_th_nested_005fproperty_005f0);
			_jspx_th_bean_005fmessage_005f1.setKey("jsp.system.advanced.runtimeOptions.ipAllowed.From");
			int _jspx_meth_bean_005fmessage_005f1_eval = _jspx_th_bean_005fmessage_005f1.doStartTag();
			if (_jspx_th_bean_005fmessage_005f1.doEndTag() == Tag.SKIP_PAGE)
				return true;
			
			messageTagPool.reuse(_jspx_th_bean_005fmessage_005f1);
			_jspx_th_bean_005fmessage_005f1_reused = true;
		}
		finally
		{
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f1, _jsp_getInstanceManager(), _jspx_th_bean_005fmessage_005f1_reused);
		}
		
		return false;
	}
	
	// <nested:text> input for the "From" address
	private boolean _jspx_meth_nested_005ftext_005f0(JspTag _jspx_th_nested_005fproperty_005f0, PageContext pageContext) throws Throwable
	{
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		NestedTextTag _jspx_th_nested_005ftext_005f0 = (NestedTextTag) nestedTextTagPool.get(NestedTextTag.class);
		boolean _jspx_th_nested_005ftext_005f0_reused = false;
		try
		{
			_jspx_th_nested_005ftext_005f0.setPageContext(pageContext);
			_jspx_th_nested_005ftext_005f0.setParent((Tag) _jspx_th_nested_005fproperty_005f0);
			// styleId becomes the input's id attribute, which validateInput reads as #from.
			_jspx_th_nested_005ftext_005f0.setStyleId("from");
			// The path is relative to the enclosing property tag, so with nest "." it reads and
			// submits the from value of getAllowedIPOnServerBean.
			_jspx_th_nested_005ftext_005f0.setProperty("allowedIPOnServerBean.from");
			int _jspx_meth_nested_005ftext_005f0_eval = _jspx_th_nested_005ftext_005f0.doStartTag();
			if (_jspx_th_nested_005ftext_005f0.doEndTag() == Tag.SKIP_PAGE)
				return true;
			
			nestedTextTagPool.reuse(_jspx_th_nested_005ftext_005f0);
			_jspx_th_nested_005ftext_005f0_reused = true;
		}
		finally
		{
			// Runs even on the early true return, so a handler that was not put back is released
			// through the instance manager.
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_005ftext_005f0, _jsp_getInstanceManager(), _jspx_th_nested_005ftext_005f0_reused);
		}
		
		return false;
	}
	
	// <bean:message> for the "To" label
	private boolean _jspx_meth_bean_005fmessage_005f2(JspTag _jspx_th_nested_005fproperty_005f0, PageContext pageContext) throws Throwable
	{
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		MessageTag _jspx_th_bean_005fmessage_005f2 = (MessageTag) messageTagPool.get(MessageTag.class);
		boolean _jspx_th_bean_005fmessage_005f2_reused = false;
		try
		{
			_jspx_th_bean_005fmessage_005f2.setPageContext(pageContext);
			_jspx_th_bean_005fmessage_005f2.setParent((Tag) _jspx_th_nested_005fproperty_005f0);
			_jspx_th_bean_005fmessage_005f2.setKey("jsp.system.advanced.runtimeOptions.ipAllowed.To");
			int _jspx_meth_bean_005fmessage_005f2_eval = _jspx_th_bean_005fmessage_005f2.doStartTag();
			if (_jspx_th_bean_005fmessage_005f2.doEndTag() == Tag.SKIP_PAGE)
				return true;
			
			messageTagPool.reuse(_jspx_th_bean_005fmessage_005f2);
			_jspx_th_bean_005fmessage_005f2_reused = true;
		}
		finally
		{
			JspRuntimeLibrary.releaseTag(_jspx_th_bean_005fmessage_005f2, _jsp_getInstanceManager(), _jspx_th_bean_005fmessage_005f2_reused);
		}
		
		return false;
	}
	
	// <nested:text> input for the "To" address
	private boolean _jspx_meth_nested_005ftext_005f1(JspTag _jspx_th_nested_005fproperty_005f0, PageContext pageContext) throws Throwable
	{
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		NestedTextTag _jspx_th_nested_005ftext_005f1 = (NestedTextTag) nestedTextTagPool.get(NestedTextTag.class);
		boolean _jspx_th_nested_005ftext_005f1_reused = false;
		try
		{
			_jspx_th_nested_005ftext_005f1.setPageContext(pageContext);
			_jspx_th_nested_005ftext_005f1.setParent((Tag) _jspx_th_nested_005fproperty_005f0);
			// Counterpart of the From input; validateInput reads it as #to.
			_jspx_th_nested_005ftext_005f1.setStyleId("to");
			_jspx_th_nested_005ftext_005f1.setProperty("allowedIPOnServerBean.to");
			int _jspx_meth_nested_005ftext_005f1_eval = _jspx_th_nested_005ftext_005f1.doStartTag();
			if (_jspx_th_nested_005ftext_005f1.doEndTag() == Tag.SKIP_PAGE)
				return true;
			
			nestedTextTagPool.reuse(_jspx_th_nested_005ftext_005f1);
			_jspx_th_nested_005ftext_005f1_reused = true;
		}
		finally
		{
			JspRuntimeLibrary.releaseTag(_jspx_th_nested_005ftext_005f1, _jsp_getInstanceManager(), _jspx_th_nested_005ftext_005f1_reused);
		}
		
		return false;
	}
	
	static
	{
		// Runs at class initialization despite its position; the final sets are assigned exactly
		// once here.
		packageImports = new HashSet<String>();
		packageImports.add("jakarta.servlet");
		packageImports.add("jakarta.servlet.http");
		packageImports.add("jakarta.servlet.jsp");
		classImports = new HashSet<String>();
		classImports.add("com.ixdaria.atl.jsp.IConstant");
	}
}
