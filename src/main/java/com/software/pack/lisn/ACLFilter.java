/*
 * Gates each request on a license and a logged-in session. The first request of a session parses
 * license.xml under the web root and caches its status and expiration in the session. Then a
 * request without "userinfo" is redirected to the login page, unless it targets the login pages,
 * /js or /image.jsp.
 */
package com.software.pack.lisn;

import com.software.pack.lic.LicenseInfo;
import com.software.pack.lic.LicenseParser;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * Session filter
 */
public class ACLFilter implements Filter {
	private String loginUrl;
	private String doLoginUrl;
	
	private LicenseInfo lic=null;

	/**
	 * Held on the filter instance rather than the session, so later requests keep the value from
	 * the most recent parse.
	 */
	private int licStatus=0;	// 1 when the license is valid.

	public void init(FilterConfig config) throws ServletException {
		loginUrl = config.getInitParameter("loginUrl");
		doLoginUrl = config.getInitParameter("doLoginUrl");
	}

	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		
		Object user=request.getSession().getAttribute("userinfo");
		
		String requestUrl = request.getRequestURI();
		String contextPath = request.getContextPath();

		// Any exception here, including from parsing or the chain, goes to the container.
		try{
			// Handle licensing
			Object st=request.getSession().getAttribute("lic");
			// The "lic" attribute marks that this session has already parsed the license, so the
			// file is read once per session.
			if (st==null) {
			    LicenseParser parser=new LicenseParser(request.getRealPath("/")+"license.xml");
			    parser.parse();
			    lic=parser.getLic();
			    licStatus=parser.getLicenseStatus();
				request.getSession().setAttribute("lic",licStatus);
				request.getSession().setAttribute("licdate",lic.getExpiration());
			}
	
			// Strip the context path
			if (requestUrl.startsWith(contextPath)) {
				// With context "/app", the URI "/app/js/a.js" becomes "/js/a.js", which is exempt
				// from the redirect.
				requestUrl = requestUrl.substring(contextPath.length());
			}

			// Redirect for login
			if ((licStatus==1) && (loginUrl != null) && (user==null) && !loginUrl.equals(requestUrl) && !doLoginUrl.equals(requestUrl) && !requestUrl.startsWith("/js") && !requestUrl.equals("/image.jsp")) {
				((HttpServletResponse) resp).sendRedirect(request.getContextPath() + loginUrl);
			} else if (licStatus==1) {
				// This is reached only with status 1; with any other status the filter neither
				// redirects nor passes the request on.
				chain.doFilter(req, resp);
			}
		}catch(Exception e){
			throw new ServletException(e);
		}
	}

	public void destroy() {
	}
}
