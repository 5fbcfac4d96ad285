/*
 * A servlet filter that marks every request body as UTF-8 and then passes the request down the
 * chain unchanged. init and destroy do nothing, so it holds no state.
 */
package com.ixdaria.rdr.www;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class EncodingFilter implements Filter
{
	public void destroy()
	{

	}

	public void doFilter(ServletRequest servletrequest, ServletResponse servletresponse, FilterChain filterchain) throws IOException, ServletException
	{
		// These casts throw ClassCastException if the container sends a request or response that
		// is not HTTP.
		HttpServletRequest request = (HttpServletRequest) servletrequest;
		HttpServletResponse response = (HttpServletResponse) servletresponse;
		// This must run before anything reads parameters or the body, since the servlet API
		// ignores the encoding once reading has begun.
		servletrequest.setCharacterEncoding("utf-8");
		filterchain.doFilter(request, response);
		return;
	}

	public void init(FilterConfig filterconfig) 
	{

	}
}
