/*
 * Renders the view named jsonView that the controllers and ErrorMessageResolver return. A new
 * JsonConfig and date processor are built on every render, so requests share no serializer state.
 * The whole JSON text is built in memory before it is written.
 */
package com.obvario.core.web.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;
import net.sf.json.util.CycleDetectionStrategy;
import net.sf.json.util.PropertyFilter;

import org.hibernate.Hibernate;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.view.AbstractView;

/**
 * 视图jsonView：把模型（去掉BindingResult）用json-lib写成JSON。
 * 日期写成"yyyy-MM-dd HH:mm:ss"；未加载的Hibernate代理和集合不输出，循环引用不展开。
 */
public class JsonView extends AbstractView {

	public JsonView() {
		setContentType("application/json;charset=UTF-8");
	}

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : model.entrySet()) {
			// Binding results are dropped by value type and also by key prefix, so they never
			// reach the serializer.
			if (!(entry.getValue() instanceof BindingResult) && !entry.getKey().startsWith(BindingResult.MODEL_KEY_PREFIX)) {
				data.put(entry.getKey(), entry.getValue());
			}
		}
		JsonConfig config = new JsonConfig();
		// With LENIENT a repeated reference, such as a plan's parent whose children hold the plan
		// again, is written as an empty value instead of throwing.
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		// These are the internal properties that Hibernate proxy objects expose.
		config.setExcludes(new String[] { "handler", "hibernateLazyInitializer" });
		config.setJsonPropertyFilter(new PropertyFilter() {
			public boolean apply(Object source, String name, Object value) {
				// Returning true drops the property. Values that Hibernate reports as not yet
				// loaded are skipped, so rendering never forces a lazy load.
				return value != null && !Hibernate.isInitialized(value);
			}
		});
		JsonValueProcessor dates = new JsonValueProcessor() {
			public Object processArrayValue(Object value, JsonConfig jsonConfig) {
				return format(value);
			}

			public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
				return format(value);
			}

			private Object format(Object value) {
				return value == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
			}
		};
		// Each date class gets its own registration, because json-lib looks up a processor by the
		// value's own class.
		config.registerJsonValueProcessor(Date.class, dates);
		config.registerJsonValueProcessor(java.sql.Date.class, dates);
		config.registerJsonValueProcessor(java.sql.Timestamp.class, dates);
		// The content type is set before getWriter, so the UTF-8 charset applies to the writer.
		response.setContentType(getContentType());
		response.getWriter().write(JSONObject.fromObject(data, config).toString());
	}
}
