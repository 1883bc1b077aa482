package com.obvario.signin;

import com.obvario.srplatform.auth.domain.User;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.context.SecurityContextHolder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * STAND-IN for the platform's sign-in service (Acegi / Spring Security), which is not rebuilt.
 * GET /login shows a form that takes the user name of a seeded user (no password); POST /login
 * signs that user in (see SignIn) and keeps it in the HTTP session; /logout signs out. For every
 * other request the signed-in User is put into SecurityContextHolder and cleared afterwards;
 * without one the request is sent to /login.
 */
public class SignInFilter implements Filter {

	private static final String SESSION_USER = SignInFilter.class.getName() + ".USER";

	private WebApplicationContext context;

	public void init(FilterConfig filterConfig) throws ServletException {
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(filterConfig.getServletContext());
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
		if ("/login".equals(path)) {
			if ("POST".equals(request.getMethod())) {
				String userName = request.getParameter("userName");
				User user = userName == null ? null : SignIn.load(context, userName.trim());
				if (user != null) {
					request.getSession().setAttribute(SESSION_USER, user);
					response.sendRedirect(request.getContextPath() + "/");
					return;
				}
				showLogin(response, "未知用户：" + userName);
			} else {
				showLogin(response, null);
			}
			return;
		}
		if ("/logout".equals(path)) {
			HttpSession session = request.getSession(false);
			if (session != null) {
				session.invalidate();
			}
			response.sendRedirect(request.getContextPath() + "/login");
			return;
		}
		HttpSession session = request.getSession(false);
		User user = session == null ? null : (User) session.getAttribute(SESSION_USER);
		if (user == null) {
			response.sendRedirect(request.getContextPath() + "/login");
			return;
		}
		SignIn.putInContext(user);
		try {
			chain.doFilter(req, res);
		} finally {
			SecurityContextHolder.clearContext();
		}
	}

	private void showLogin(HttpServletResponse response, String message) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>登录</title></head><body>");
		out.println("<h1>登录</h1>");
		if (message != null) {
			out.println("<p>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</p>");
		}
		out.println("<form method=\"post\" action=\"login\">");
		out.println("<label>用户名 <input type=\"text\" name=\"userName\"></label> <button type=\"submit\">登录</button>");
		out.println("</form>");
		out.println("<p>示例用户：applicant, approver1, approver2, approver3, pm, admin</p>");
		out.println("</body></html>");
	}

	public void destroy() {
	}
}
