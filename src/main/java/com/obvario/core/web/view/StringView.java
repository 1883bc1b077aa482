/*
 * Writes the model entry string as plain UTF-8 text and ignores every other entry. A missing or
 * null entry gives an empty body.
 */
package com.obvario.core.web.view;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * 视图stringView：把模型中键"string"的值作为文本写出
 */
public class StringView extends AbstractView {

	public StringView() {
		setContentType("text/plain;charset=UTF-8");
	}

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// This is set before getWriter so that the writer uses UTF-8.
		response.setContentType(getContentType());
		Object string = model.get("string");
		response.getWriter().write(string == null ? "" : string.toString());
	}
}
