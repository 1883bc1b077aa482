/*
 * A generic CRUD controller for one entity type T. At startup it works out the entity class from
 * the subclass's generic superclass and looks up a service bean by naming convention; the handlers
 * then go through that service. list calls prePage, onList and endPage in that order. The columns
 * parameter sets both the query projection and the keys of the converted rows. View names come
 * from the entity's simple name and from the last package segment that is not web or controller.
 * Subclasses change behaviour by overriding onSave, makeQueryColumns, getEnumColumns, prePage or
 * endPage.
 */
package com.obvario.core.web.controller;

import com.obvario.core.context.FrameMessageResource;
import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.dao.hibernate.query.QueryProjections;
import com.obvario.core.dao.hibernate.query.QueryWebUtils;
import com.obvario.core.service.BaseGenericService;
import com.obvario.core.utils.HqlResultConvertUtils;
import com.obvario.core.utils.Page;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;

/**
 * 实体T的基础控制器。请求参数method选择处理方法：
 * init（列表页）、list（JSON数据：columns、alias、start、limit、qo_<属性>）、toCreateOrUpdate（表单，objId）、
 * save（按实体属性名绑定表单）、remove（objId，可逗号分隔）。
 * baseGenericService按命名约定取Bean "<t>ServiceImpl"（t为实体简单类名首字母小写），没有时为null。
 */
public abstract class AnnotationMultiController<T> implements ApplicationContextAware {

	@Autowired(required = true)
	@Qualifier("frameMessageResource")
	protected FrameMessageResource messageSource;

	/**
	 * This is set only in setApplicationContext and stays null when no bean of the expected name
	 * exists. init, and toCreateOrUpdate without an objId, are the only handlers that never touch
	 * it.
	 */
	protected BaseGenericService<T> baseGenericService;

	@SuppressWarnings("unchecked")
	public void setApplicationContext(ApplicationContext applicationContext) {
		String name = getPersistClass().getSimpleName();
		// For example, entity class WorkPlan gives the bean name workPlanServiceImpl.
		name = Character.toLowerCase(name.charAt(0)) + name.substring(1) + "ServiceImpl";
		if (applicationContext.containsBean(name)) {
			baseGenericService = (BaseGenericService<T>) applicationContext.getBean(name);
		}
	}

	/**
	 * 表单日期按"yyyy-MM-dd"绑定，空值为null
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// The true argument makes an empty field bind as null instead of failing to parse. A new
		// formatter is made on each call, so binders never share one SimpleDateFormat.
		binder.registerCustomEditor(Date.class, new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd"), true));
	}

	/**
	 * 列表页，默认视图"<模块目录>/<实体类名>List"
	 */
	@RequestMapping(params = "method=init")
	public ModelAndView init(HttpServletRequest request) throws Exception {
		// For example, a controller in package a.b.leave.web.controller with entity Leave renders
		// the view leave/LeaveList.
		return new ModelAndView(getViewFolder() + "/" + getPersistClass().getSimpleName() + "List");
	}

	/**
	 * 列表数据，jsonView：rows、total
	 */
	@RequestMapping(params = "method=list")
	public ModelAndView list(HttpServletRequest request) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		// onList runs the query and endPage copies the result into the model. Overriding either
		// one changes the JSON that the client receives.
		endPage(model, onList(request), request);
		return new ModelAndView("jsonView", model);
	}

	/**
	 * 新增或修改表单，默认视图"<模块目录>/<实体类名>Form"，模型键为实体类名首字母小写
	 */
	@RequestMapping(params = "method=toCreateOrUpdate")
	public ModelAndView toCreateOrUpdate(HttpServletRequest request) throws Exception {
		String objId = request.getParameter("objId");
		// A missing or empty objId means create, using the no-argument constructor, so T must have
		// one. Any other value loads the entity through the service.
		T entity = objId != null && !"".equals(objId) ? baseGenericService.get(objId) : getPersistClass().newInstance();
		String name = getPersistClass().getSimpleName();
		// The model key is the simple name with its first letter lowered; Leave becomes leave.
		return new ModelAndView(getViewFolder() + "/" + name + "Form",
				Character.toLowerCase(name.charAt(0)) + name.substring(1), entity);
	}

	/**
	 * 保存按实体属性名绑定的表单，jsonView：success=true
	 */
	@RequestMapping(params = "method=save")
	public ModelAndView save(T command, SessionStatus sessionStatus) throws Exception {
		BeanWrapper bean = new BeanWrapperImpl(command);
		// A create form posts objId as an empty string. Resetting it to null lets the generated-id
		// entity be saved as new rather than with an empty id. Entities without a writable objId
		// are left untouched.
		if (bean.isWritableProperty("objId") && "".equals(bean.getPropertyValue("objId"))) {
			bean.setPropertyValue("objId", null);
		}
		onSave(command);
		// This ends the controller's session-attribute handling, so any form object stored there
		// is cleared.
		sessionStatus.setComplete();
		return new ModelAndView("jsonView", "success", Boolean.TRUE);
	}

	/**
	 * 删除objId（可逗号分隔）的实体，jsonView：success=true
	 */
	@RequestMapping(params = "method=remove")
	public ModelAndView remove(HttpServletRequest request) throws Exception {
		// A value of a,b removes two entities, one service call each, with no trimming around the
		// commas. A missing objId parameter throws NullPointerException before anything is
		// removed.
		for (String objId : request.getParameter("objId").split(",")) {
			baseGenericService.remove(objId, getPersistClass());
		}
		return new ModelAndView("jsonView", "success", Boolean.TRUE);
	}

	/**
	 * save calls this override point after the objId reset. By default it only saves through the
	 * service.
	 */
	protected void onSave(T command) throws Exception {
		baseGenericService.save(command);
	}

	/**
	 * 按请求查询一页数据，行为以请求的列（或别名）为键的Map
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Page<T> onList(HttpServletRequest request) throws Exception {
		// The columns are read again inside initQueryColums. Both reads go through
		// makeQueryColumns, so the projection order and the key order used for conversion always
		// match.
		String queryColumns = makeQueryColumns(request);
		QueryObject query = QueryWebUtils.getQuery(request, getPersistClass());
		initQueryColums(request, query);
		Page page = prePage(request);
		// Raw Page types are used because after conversion the rows are maps, not T. start and
		// pageSize pass straight from prePage, and pageSize 0 means no paging.
		Page pageData = baseGenericService.findByQuery(query, true, page.getStart(), page.getPageSize());
		String alias = request.getParameter("alias");
		// The row keys come from alias when that parameter is present, otherwise from the column
		// paths. getEnumColumns is passed as the only element of the map array.
		pageData.setData(HqlResultConvertUtils.hqlResultConvert(pageData.getData(), queryColumns.split(","),
				alias != null ? alias.split(",") : null, query.getEntityClass(), new Map[] { getEnumColumns() }));
		return pageData;
	}

	/**
	 * 请求参数columns：逗号分隔的属性路径
	 */
	protected String makeQueryColumns(HttpServletRequest request) {
		return request.getParameter("columns");
	}

	/**
	 * 把请求的列按顺序设为查询的投影
	 */
	protected void initQueryColums(HttpServletRequest request, QueryObject query) {
		if (query.getQueryProjections() == null) {
			query.setQueryProjections(new QueryProjections());
		}
		// This replaces any earlier projection properties with the requested columns, in request
		// order. A missing columns parameter throws NullPointerException here.
		query.getQueryProjections().setProperty(makeQueryColumns(request).split(","));
	}

	/**
	 * 请求参数start（起始行，默认0）、limit（每页行数，没有时不分页）
	 */
	@SuppressWarnings("rawtypes")
	protected Page prePage(HttpServletRequest request) {
		String start = request.getParameter("start");
		String limit = request.getParameter("limit");
		Page page = new Page();
		// For example, start=20&limit=10 gives start 20 and page size 10. A missing limit gives 0,
		// which means no paging. A non-numeric value throws NumberFormatException.
		page.setStart(start != null && !"".equals(start) ? Integer.parseInt(start) : 0);
		page.setPageSize(limit != null && !"".equals(limit) ? Integer.parseInt(limit) : 0);
		return page;
	}

	/**
	 * 把一页数据放入jsonView的模型：rows、total
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void endPage(Map model, Page page, HttpServletRequest request) {
		model.put("rows", page.getData());
		model.put("total", page.getTotal());
	}

	/**
	 * 列到数据字典键的映射，供行转换翻译代码；默认为空
	 */
	@SuppressWarnings("rawtypes")
	protected Map getEnumColumns() {
		// A new empty map is made on each call, so rows get no code translation unless a subclass
		// overrides this.
		return new HashMap();
	}

	/**
	 * 实体类T，沿类层次向上找（跳过CGLIB等子类）
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> getPersistClass() {
		Class<?> type = getClass();
		// The loop climbs from the runtime class to the class declared as extending
		// AnnotationMultiController<X>. This skips proxy subclasses that carry no type arguments.
		// If no class matches, getSuperclass eventually returns null and the loop throws
		// NullPointerException.
		while (!(type.getGenericSuperclass() instanceof ParameterizedType)
				|| ((ParameterizedType) type.getGenericSuperclass()).getRawType() != AnnotationMultiController.class) {
			type = type.getSuperclass();
		}
		// The argument is cast straight to Class, so the subclass must bind T to a concrete class,
		// not to a type variable or a parameterized type.
		Type argument = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
		return (Class<T>) argument;
	}

	/**
	 * 视图目录：控制器包名去掉末尾的controller、web后的最后一段，如workFlow、leave、workPlan
	 */
	private String getViewFolder() {
		String[] packages = getClass().getPackage().getName().split("\\.");
		int i = packages.length - 1;
		// For example, package com.x.leave.web.controller gives leave: controller is skipped, then
		// web is skipped, then leave stops the loop.
		while (packages[i].equals("controller") || packages[i].equals("web")) {
			i--;
		}
		return packages[i];
	}
}
