/*
 * Tests that the filter stops a request when the webapp root's license.xml is expired or absent.
 * Each test writes or omits that file in a temporary folder. request() then builds a mocked config
 * and request whose real path is that folder, and runs the filter once. The checks cover the
 * session attributes set and that neither chain nor response is touched.
 */
package com.software.pack.lisn;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ACLFilterTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private HttpSession session = mock(HttpSession.class);
	private HttpServletResponse resp = mock(HttpServletResponse.class);
	private FilterChain chain = mock(FilterChain.class);

	private void request() throws Exception {
		FilterConfig config = mock(FilterConfig.class);
		when(config.getInitParameter("loginUrl")).thenReturn("/login.jsp");
		when(config.getInitParameter("doLoginUrl")).thenReturn("/doLogin");
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getSession()).thenReturn(session);
		when(req.getRequestURI()).thenReturn("/pack/");
		when(req.getContextPath()).thenReturn("/pack");
		// Maps the webapp root to the temporary folder where each test writes or omits
		// license.xml.
		when(req.getRealPath("/")).thenReturn(root.getRoot().getPath() + File.separator);
		ACLFilter filter = new ACLFilter();
		filter.init(config);
		filter.doFilter(req, resp, chain);
	}

	@Test
	public void expiredLicenseLetsNothingThrough() throws Exception {
		Files.write(root.newFile("license.xml").toPath(),
				"<license><expiration>2000-01-31</expiration></license>".getBytes("UTF-8"));
		request();
		// 2000-01-31 is before today, so the stored status is 0.
		verify(session).setAttribute("lic", 0);
		verify(session).setAttribute("licdate", "2000-01-31");
		verifyNoInteractions(chain, resp);
	}

	@Test
	public void missingLicenseLetsNothingThrough() throws Exception {
		// No license.xml is written here, so the filter is expected to fail with ServletException.
		assertThrows(ServletException.class, this::request);
		verify(session, never()).setAttribute(anyString(), any());
		verifyNoInteractions(chain, resp);
	}
}
