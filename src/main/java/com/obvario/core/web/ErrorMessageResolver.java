/*
 * Turns any exception thrown by a handler into a view for the user. It logs the exception with the
 * request URI and builds a model whose message is never null. It then returns jsonView for Ajax or
 * JSON-accepting requests, and the error page for all others.
 */
package com.obvario.core.web;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.AbstractHandlerExceptionResolver;

/**
 * 处理器抛出的异常（如WorkFlowException、EsException）以可读的消息返回给用户：
 * Ajax/JSON请求得到jsonView（success=false，message），其余请求得到错误页error（message）。
 */
public class ErrorMessageResolver extends AbstractHandlerExceptionResolver {

	@Override
	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response,
			Object handler, Exception ex) {
		logger.error("Handler failed: " + request.getRequestURI(), ex);
		Map<String, Object> model = new HashMap<String, Object>();
		// An exception with no message falls back to toString, which gives at least the class
		// name.
		model.put("message", ex.getMessage() != null ? ex.getMessage() : ex.toString());
		String accept = request.getHeader("Accept");
		// Either header on its own selects JSON. A missing Accept header is checked for null, so
		// it simply does not match.
		if ("XMLHttpRequest".equals(request.getHeader("X-Requested-With"))
				|| (accept != null && accept.contains("application/json"))) {
			model.put("success", Boolean.FALSE);
			return new ModelAndView("jsonView", model);
		}
		// Only the error-page branch sets status 500. JSON replies return above and keep whatever
		// status the response already had.
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		return new ModelAndView("error", model);
	}
}
