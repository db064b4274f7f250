// Replacement for the maker's commons library class
// at.iaik.commons.webapp.filter.AuthenticationRoleFilter (not served by any registry): lets only
// authenticated users pass and answers the container's role checks from their RoleContainer.
package at.iaik.commons.webapp.filter;

import at.iaik.commons.data.RoleContainer;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Lets a request pass when the session holds authentication data (a {@link RoleContainer} under
 * {@link #USER_AUTH_DATA_ID}) or when {@link #provideDummyAuthenticationData()} gives some, which
 * is then stored there. The request is passed on wrapped: isUserInRole asks the RoleContainer,
 * getRemoteUser and getUserPrincipal give its text. Otherwise the requested URL is stored under
 * {@link #STORED_REQUEST_URL_ID} and the browser is sent to the login page.
 * <p>
 * Init-params (a value starting with "/" is relative to the context path): loginPage,
 * errorPage, sessionLostPage, authenticatedPage (the page after login).
 */
public abstract class AuthenticationRoleFilter implements Filter {

	/**
	 * Session attribute of the authentication data of the logged-in user.
	 */
	public static final String USER_AUTH_DATA_ID = "at.iaik.commons.webapp.filter.USER_AUTH_DATA";

	/**
	 * Session attribute of the URL requested before login.
	 */
	public static final String STORED_REQUEST_URL_ID = "at.iaik.commons.webapp.filter.STORED_REQUEST_URL";

	/**
	 * Session attribute of authentication data awaiting a role selection.
	 */
	public static final String TMP_USER_AUTH_DATA_ID = "at.iaik.commons.webapp.filter.TMP_USER_AUTH_DATA";

	private static String errorPage;
	private static String sessionLostPage;
	private static String authenticatedPage;
	private static String loginPage;

	/**
	 * @return authentication data to use when the session has none (e.g. for tests), or null
	 */
	public abstract RoleContainer provideDummyAuthenticationData();

	public void init(FilterConfig config) throws ServletException {
		errorPage = config.getInitParameter("errorPage");
		sessionLostPage = config.getInitParameter("sessionLostPage");
		authenticatedPage = config.getInitParameter("authenticatedPage");
		loginPage = config.getInitParameter("loginPage");
		if (loginPage == null) {
			throw new ServletException("Init-param loginPage is missing.");
		}
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpSession session = request.getSession(false);
		Object authData = session == null ? null : session.getAttribute(USER_AUTH_DATA_ID);
		if (!(authData instanceof RoleContainer)) {
			authData = provideDummyAuthenticationData();
			if (authData != null) {
				request.getSession().setAttribute(USER_AUTH_DATA_ID, authData);
			}
		}
		if (authData != null) {
			if (request.getCharacterEncoding() == null) request.setCharacterEncoding("UTF-8");
			chain.doFilter(new RoleRequest(request, (RoleContainer) authData), resp);
			return;
		}
		StringBuffer url = request.getRequestURL();
		if (request.getQueryString() != null) {
			url.append('?').append(request.getQueryString());
		}
		request.getSession().setAttribute(STORED_REQUEST_URL_ID, url.toString());
		((HttpServletResponse) resp).sendRedirect(resolve(request, loginPage));
	}

	public void destroy() {
	}

	/**
	 * @return the error page (init-param errorPage)
	 */
	public static String getErrorPage() {
		return errorPage;
	}

	/**
	 * @return the page shown when the session was lost (init-param sessionLostPage)
	 */
	public static String getSessionLostPage() {
		return sessionLostPage;
	}

	/**
	 * @return the page after login (init-param authenticatedPage)
	 */
	public static String getAuthenticatedPage() {
		return authenticatedPage;
	}

	private static String resolve(HttpServletRequest request, String page) {
		return page.startsWith("/") ? request.getContextPath() + page : page;
	}

	/**
	 * The request as seen by the application: the user and roles come from the RoleContainer.
	 */
	private static final class RoleRequest extends HttpServletRequestWrapper {

		private final RoleContainer roles;

		RoleRequest(HttpServletRequest request, RoleContainer roles) {
			super(request);
			this.roles = roles;
		}

		@Override
		public boolean isUserInRole(String role) {
			return roles.hasRole(role);
		}

		@Override
		public String getRemoteUser() {
			return String.valueOf(roles);
		}

		@Override
		public Principal getUserPrincipal() {
			return () -> String.valueOf(roles);
		}
	}
}
