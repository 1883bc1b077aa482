/*
 * Evaluates the XML rule text attached to a workflow node form and turns it into whatever the
 * requested execution type needs: next node numbers, result strings, users and roles fetched
 * through a DAO bean, page flags, counter-sign settings, reflective service calls, or writes into
 * the instance node or the parameter map. Each call parses the rule under a synthetic root
 * element. It then collects elements of one tag name, first from top-level if blocks whose test
 * passes and then from top-level defaults, and interprets them per type. Tests and values use
 * {name} placeholders resolved from the NodeParam param map. No state is kept between calls; the
 * private singleton only serves as the receiver for the non-static helpers.
 */
package com.obvario.workFlow.engine;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.BeanUtil;
import com.obvario.workFlow.dao.WorkFlowCommonDao;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.NodeParam;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 表单表达式解析引擎
 */
public class WorkFlowRuleEngine {

	/**
	 * 表达式执行类型
	 */
	public enum ExpressionExecuteType{
		/**
		 * 执行服务
		 */
		EXECUTE_SERVICE,
		/**
		 * 获取下个流程节点 
		 */
		GET_NODE_NO,
		/**
		 * 设置流程实例节点参数 
		 */
		SET_NODE_PARAM,
		/**
		 * 写入流程参数
		 */
		RESET_NODE_PARAM,
		/**
		 * 执行节点操作类型
		 */
		DISPOSE_RESULT,
		/**
		 * 获取节点审核结果
		 */
		GET_NODE_AUDIT_RESULT,
		/**
		 * 获取流程节点审核人员 
		 */
		GET_NODE_AUDIT_USER,
		/**
		 * 获取流程节点查阅人员 
		 */
		GET_NODE_VIEW_USER,
		/**
		 * 获取流程节点代理人员 
		 */
		GET_NODE_PROXY_USER,
		/**
		 * 获取流程节点审核角色
		 */
		GET_NODE_AUDIT_ROLE,
		/**
		 * 获取流程节点阅读角色
		 */
		GET_NODE_VIEW_ROLE,
		/**
		 * 获取流程节点代理角色
		 */
		GET_NODE_PROXY_ROLE,
		/**
		 * 页面节点扩展信息是否显示 
		 */
		IS_SHOW_NODE_EXTEND_PARAM,
		/**
		 * 页面审核按钮是否显示 
		 */
		IS_SHOW_NODE_AUDIT_BUTTON,
		/**
		 * 页面审核表单提交表达式 
		 */
		AUDIT_FORM_ON_SUBMIT,
		/**
		 * 节点是否允许收回
		 */
		IS_TAKE_BACK,
		/**
		 * 获取节点会签[退出阅读]节点的阅读流程节点
		 */
		GET_EXIT_VIEW_NODE_NO,
		/**
		 * 获取节点会签[退出会签]节点的阅读流程节点
		 */
		GET_EXIT_COUNTER_SIGN_NODE_NO,
		/**
		 * 获取节点会签通过票权比例
		 */
		GET_PASS_POLL_RADIX,
		/**
		 * 获取节点会签执行方式
		 */
		GET_EXECUTE_TYPE,
		/**
		 * 获取节点会签是否允许自动重启
		 */
		GET_IS_AUTO_RESULT_COUNTER_SIGN,
		/**
		 * 获取节点会签是否允许节点从会签转阅读状态
		 */
		GET_IS_EXIT_NODE_TO_VIEW
	}

	/**
	 * 私有化，单例模式
	 */
	private WorkFlowRuleEngine() {}
	
	/**
	 * The single instance has no fields, so it can be shared across threads; it exists only so the
	 * static dispatcher can call the instance helpers.
	 */
	private static WorkFlowRuleEngine ruleEngine = new WorkFlowRuleEngine();
	
	/**
	 * @param node	实例节点
	 * @param nodeParam
	 * @param expressionExecuteType 执行类型
	 * @param processDefNodeForm	模板表单
	 */
	private static boolean checkParam(ProcessInstanceNode node, NodeParam nodeParam, ExpressionExecuteType expressionExecuteType, 
			ProcessDefNodeForm processDefNodeForm){

		return true;
	}

	/**
	 * Dispatches on the execution type, and the return type differs per type: Integer for node
	 * numbers, String for result, onSubmit and executeType (executeType may be null), List of
	 * User, Role (may be null), Boolean, Float, and 0 for the side-effect types. Callers must cast
	 * according to the type they passed.
	 */
	public static Object executeExpression(ProcessInstanceNode node, NodeParam nodeParam, ExpressionExecuteType expressionExecuteType,
			ProcessDefNodeForm processDefNodeForm){
		if(!checkParam(node, nodeParam, expressionExecuteType, processDefNodeForm)){
			return 0;
		}
		// The rule is parsed before dispatch, so a malformed rule fails every execution type,
		// including those that write rather than read.
		Element rootElement = ruleEngine.getExpressionDocumentRootElement(nodeParam, processDefNodeForm);
		// Comparing enum names is equivalent to comparing the constants themselves; each branch
		// below either returns or falls through to the final return 0.
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_NODE_NO.name())){
			// 获取节点流转方向
			int returnNodeNo = executeExpressionGetNodeNo(rootElement, nodeParam, processDefNodeForm, "return");
			// 0 and -1 both mean stay on the form's own node, e.g. a rule of return -1 on a form
			// whose node number is 3 yields 3.
			if(returnNodeNo==0||-1==returnNodeNo){
				// Going through StringBuilder parses the node number from its string form,
				// whatever its declared type.
				returnNodeNo = Integer.parseInt(new StringBuilder().append(processDefNodeForm.getProcessNodeNo()).toString());
			}
			return returnNodeNo;
		}
		// Unlike GET_NODE_NO there is no remapping of 0 or -1 here; a configured 0 is returned as
		// is, and only a missing entry falls back to the form's node number inside the helper.
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_EXIT_VIEW_NODE_NO.name())){
			// 获取退出节点
			return executeExpressionGetNodeNo(rootElement, nodeParam, processDefNodeForm, "exitViewNode");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_EXIT_COUNTER_SIGN_NODE_NO.name())){
			// 获取退出会签节点
			return executeExpressionGetNodeNo(rootElement, nodeParam, processDefNodeForm, "exitCounterSignNode");
		}
		// Runs the configured services and, having no return of its own, ends at the final return
		// 0.
		if(expressionExecuteType.name().equals(ExpressionExecuteType.EXECUTE_SERVICE.name())){
			// 执行表达式
			executeExpressionService(rootElement, nodeParam, "service");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.SET_NODE_PARAM.name())){
			// 设置流程实例节点参数
			executeExpressionSetNodeParam(node, rootElement, nodeParam);
		}
		// Modifies the NodeParam param map in place, so later calls with the same NodeParam see
		// the added or overwritten entries.
		if(expressionExecuteType.name().equals(ExpressionExecuteType.RESET_NODE_PARAM.name())){
			// 增补流程运行参数
			executeExpressionResetNodeParam(rootElement, nodeParam);
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.DISPOSE_RESULT.name())){
			// 获取流程节点操作类型
			return executeExpressionGetNodeOperateType(rootElement, nodeParam, "disposeResult");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_NODE_AUDIT_RESULT.name())){
			// 获取节点表单执行结果
			return executeExpressionGetNodeOperateType(rootElement, nodeParam, "auditResult");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_NODE_AUDIT_USER.name())){
			// 获取流程节点执行人员
			return executeExpressionGetNodeOpUser(rootElement, nodeParam, "setProcessNodeAuditUser");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_NODE_VIEW_USER.name())){
			// 获取流程节点阅读人员
			return executeExpressionGetNodeOpUser(rootElement, nodeParam, "setProcessNodeViewUser");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_NODE_PROXY_USER.name())){
			// 获取流程节点代理人员
			return executeExpressionGetNodeOpUser(rootElement, nodeParam, "setProcessNodeProxyUser");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_NODE_AUDIT_ROLE.name())){
			// 获取流程节点执行角色
			return executeExpressionGetNodeOpRole(rootElement, nodeParam, "setProcessNodeAuditPost");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_NODE_VIEW_ROLE.name())){
			// 获取流程节点阅读角色
			return executeExpressionGetNodeOpRole(rootElement, nodeParam, "setProcessNodeViewPost");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_NODE_PROXY_ROLE.name())){
			// 获取流程节点代理角色
			return executeExpressionGetNodeOpRole(rootElement, nodeParam, "setProcessNodeProxyPost");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.IS_SHOW_NODE_EXTEND_PARAM.name())){
			// 节点扩展信息是否可显示
			Boolean isShowNodeExtendParam = ruleEngine.executeExpressionGetNodeBooleanValue(rootElement, nodeParam, "isShowNodeExtendParam");
			// 没有配置规则默认显示
			if(isShowNodeExtendParam==null){
				isShowNodeExtendParam = true;
			}
			return isShowNodeExtendParam;
		}
		
		if(expressionExecuteType.name().equals(ExpressionExecuteType.IS_SHOW_NODE_AUDIT_BUTTON.name())){
			// 审核按钮状态
			Boolean isShowNodeAuditButton = ruleEngine.executeExpressionGetNodeBooleanValue(rootElement, nodeParam, "isShowNodeAuditButton");
			// 没有配置规则默认显示
			if(isShowNodeAuditButton==null){
				isShowNodeAuditButton = true;
			}
			return isShowNodeAuditButton;
		}
		
		if(expressionExecuteType.name().equals(ExpressionExecuteType.AUDIT_FORM_ON_SUBMIT.name())){
			// 审核表单提交表达式
			return ruleEngine.executeExpressionAuditFormOnSubmit(rootElement, nodeParam);
		}
		
		// May return null when no isTakeBack element applies; the caller must handle all three
		// values.
		if(expressionExecuteType.name().equals(ExpressionExecuteType.IS_TAKE_BACK.name())){
			// 节点是否收回
			return ruleEngine.executeExpressionIsTakeBack(rootElement, nodeParam);
		}
		
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_PASS_POLL_RADIX.name())){
			// 获取节点通过票决数
			String passPollRadix = ruleEngine.executeExpressionGetNodeParamValue(rootElement, nodeParam, "setCounterSignParam", "passPollRadix");
			// Example: passPollRadix 0.5 yields 0.5F, an unparsable text raises WorkFlowException,
			// and a missing attribute yields 0F.
			if(passPollRadix!=null&&!"".equals(passPollRadix)){
				try{
					return Float.parseFloat(passPollRadix);
				}catch (Exception e) {
					throw new WorkFlowException("<setCounterSignParam passPollRadix=''></setCounterSignParam>节点参数[passPollRadix]不是有效数值");
				}
			}else{
				return 0F;
			}
		}
		
		// Returns the raw attribute text, or null when no setCounterSignParam element carries
		// executeType.
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_EXECUTE_TYPE.name())){
			// 节点会签执行方式
			return ruleEngine.executeExpressionGetNodeParamValue(rootElement, nodeParam, "setCounterSignParam", 
					"executeType");
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_IS_AUTO_RESULT_COUNTER_SIGN.name())){
			// 是否允许自动重启
			String autoRestart = ruleEngine.executeExpressionGetNodeParamValue(rootElement, nodeParam, "setCounterSignParam", 
					"autoRestartCounterSign");
			// Boolean.parseBoolean gives true only for "true" in any letter case, so values such
			// as "yes" or "1" count as false.
			if(autoRestart!=null&&!"".equals(autoRestart)){
				return  Boolean.parseBoolean(autoRestart);
			}else{
				return false;
			}
		}
		if(expressionExecuteType.name().equals(ExpressionExecuteType.GET_IS_EXIT_NODE_TO_VIEW.name())){
			// 是否允许从会签转阅读
			String exitNodeToView = ruleEngine.executeExpressionGetNodeParamValue(rootElement, nodeParam, "setCounterSignParam", 
					"exitNodeToView");
			if(exitNodeToView!=null&&!"".equals(exitNodeToView)){
				return Boolean.parseBoolean(exitNodeToView);
			}else{
				return false;
			}
		}
		// Reached by the three side-effect types and by any type not matched above.
		return 0;
	}
	
	/**
	 * 获取表单表达式
	 * @param nodeParam
	 * @param processDefNodeForm
	 * @return
	 */
	private Element getExpressionDocumentRootElement(NodeParam nodeParam, 
			ProcessDefNodeForm processDefNodeForm) {
		Document doc=null;
		try {
			// The rule text may hold several sibling elements, for example an if block followed by
			// a return, and XML needs a single root, so it is wrapped in an expression element
			// here.
			doc = DocumentHelper.parseText(new StringBuilder()
					.append("<expression>")
					.append(processDefNodeForm.getFormPropertyRule())
					.append("</expression>").toString());
		} catch (DocumentException e) {
			// On a parse failure the raw rule goes to standard output and the stack trace to
			// standard error before the exception names the bizType, node sort and form number.
			System.out.println(processDefNodeForm.getFormPropertyRule());
			e.printStackTrace();
			throw new WorkFlowException(new StringBuilder().append("[bizType=").append(nodeParam.getBizType())
					.append("][流程节点为").append(processDefNodeForm.getProcessDefNode().getNodeSort())
					.append("][审核表单序号为").append(processDefNodeForm.getFormPropertyNo())
					.append("]的流程节点审核表单表达式解析异常，不是有效的XML文档").toString());
		}
		return doc.getRootElement();
	}
	
	/**
	 * @param rootElement
	 * @param nodeParam
	 * @param processDefNodeForm
	 * @param nodeName
	 * @return	返回下一个从实例节点逻辑编号
	 */
	private static int executeExpressionGetNodeNo(Element rootElement, NodeParam nodeParam, 
			ProcessDefNodeForm processDefNodeForm, String nodeName){ 
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, nodeName);
		// The first element with non-empty text decides; since matched if blocks come before the
		// top-level defaults, a matching condition beats the default.
		for (Element element : elements) {
			if(element!=null&&!"".equals(element.getText())){
				try{
					// Text is trimmed before parsing; anything that is not an integer raises
					// WorkFlowException identifying the form.
					return Integer.parseInt(element.getText().trim());
				}catch (NumberFormatException e) {
					throw new WorkFlowException(new StringBuilder().append("执行表达式异常，获取流程节点表达式不是有效的流程实例节点。")
							.append("[bizType=").append(nodeParam.getBizType()).append("]")
							.append("[流程节点为").append(processDefNodeForm.getProcessDefNode().getNodeSort()).append("]")
							.append("[审核表单序号为").append(processDefNodeForm.getFormPropertyNo()).append("]").toString());
				}
			}
		}
		// When no element applies, the form's own node number is used.
		return Integer.parseInt(new StringBuilder().append(processDefNodeForm.getProcessNodeNo()).toString());
	}
	
	/**
	 * 获取节点的逻辑元素集
	 * @param rootElement
	 * @param nodeParam
	 * @param nodeName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static List<Element> getLegalElements(Element rootElement, NodeParam nodeParam, String nodeName) {
		// 获取表达式元素集
		List<Element>  elements = new ArrayList<Element>();
		// 获取满足条件的表达式元素
		for (Element ifElement : (List<Element>)rootElement.elements("if")) {
			// A missing or empty test attribute evaluates to false, so that if block never
			// contributes.
			String logicExpression = ifElement.attributeValue("test");
			boolean logicExpressionResult = executeExpressionIfLogic(logicExpression, nodeParam);
			if(logicExpressionResult){
				// Only direct children of a top-level if are collected; an if nested inside
				// another if is never evaluated.
				List<Element> childElements = ifElement.elements(nodeName);
				if(childElements!=null&&!childElements.isEmpty()){
					elements.addAll(childElements);
				}
			}
		}
		// 默认的流程配置
		List<Element> childElements = rootElement.elements(nodeName);
		if(childElements!=null&&!childElements.isEmpty()){
			elements.addAll(childElements);
		}
		return elements;
	}
	
	/**
	 * 执行节点表达式
	 * @param rootElement
	 * @param nodeParam
	 * @param nodeName
	 */
	private static void executeExpressionService(Element rootElement, NodeParam nodeParam, String nodeName){ 
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, nodeName);
		// Every applicable element runs in order, not just the first one.
		for (Element element : elements) {
			String className = element.attributeValue("className");
			String methodName = element.attributeValue("methodName");
			// Elements missing either attribute are skipped without error.
			if(className!=null&&!"".equals(className)&&methodName!=null&&!"".equals(methodName)){
				// 执行表达式服务
				executeExpressionService(className, methodName, nodeParam);
			}
		}
	}
	
	/**
	 * 执行节点服务
	 * @param className	服务类
	 * @param methodName 表达式服务方法
	 */
	private static void executeExpressionService(String className, String methodName, NodeParam nodeParam){
		try {
			// The class needs a public no-argument constructor; a fresh instance is created per
			// element, so nothing carries over between service calls through instance state.
			Object service = Class.forName(className).newInstance();
			// The method must be public and take exactly one NodeParam; its return value is
			// ignored, and any exception, including one thrown inside the service, is rethrown
			// wrapped.
			Method method = service.getClass().getMethod(methodName, NodeParam.class);
			method.invoke(service, nodeParam);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WorkFlowException(new StringBuilder().append("执行表达式服务异常")
					.append("[className=").append(className).append("]").append("[methodName=").append(methodName).append("]").toString(), e);
		}
	}

	/**
	 * 设置流程实例节点参数
	 * @param node
	 * @param rootElement
	 * @param nodeParam 参数部分
	 */
	@SuppressWarnings("unchecked")
	private static void executeExpressionSetNodeParam(ProcessInstanceNode node,
			Element rootElement, NodeParam nodeParam) {
		try{
			List<Element> elements = getLegalElements(rootElement, nodeParam, "setParamValue");
			for (Element element : elements) {
				String name = element.attributeValue("name");
				String value = element.attributeValue("value");
				// Both name and value must be non-empty here, unlike resetParamValue, which
				// accepts an empty value.
				if(name!=null&&!"".equals(name)&&value!=null&&!"".equals(value)){
					// Placeholders are substituted in both the property path and the value;
					// unknown placeholders become empty text.
					name = replaceExpressionVariable(name, nodeParam.getParam());
					value = replaceExpressionVariable(value, nodeParam.getParam());
					Object bean = node;
					// The name is a dotted property path starting at the node, e.g. a.b with value
					// x calls node.setA(new instance of a's type) and then setB("x") on that new
					// instance.
					String[] pros = name.split("\\.");
					for(int i=0;i<pros.length;i++){
						if(pros.length>1){
							// Only the last segment receives the value, through a setter that
							// takes a String.
							if(i==pros.length-1){
								Method method = bean.getClass().getMethod("set"+pros[i].substring(0, 1).toUpperCase()
										+pros[i].substring(1), new Class[]{String.class});
								method.invoke(bean, value);
							}else{
								Object pObj;
								// The field must be declared in the current bean's own class and
								// its type must have a no-argument constructor; a new object
								// always replaces whatever that property held before.
								pObj = bean.getClass().getDeclaredField(pros[i]).getType().newInstance();
								Method method = bean.getClass().getMethod("set"+pros[i].substring(0, 1).toUpperCase()
										+pros[i].substring(1), new Class[]{pObj.getClass()});
								method.invoke(bean, pObj);
								bean = pObj;
							}
						}
						// A single-segment path sets a String property directly on the node.
						if(pros.length==1){
							Method method = bean.getClass().getMethod("set"+pros[i].substring(0, 1).toUpperCase()
									+pros[i].substring(1), new Class[]{String.class});
							method.invoke(bean, value);
						}
					}
				}
			}
		}catch (Exception e) {
			// Any reflective failure, such as a missing field, setter or constructor, is wrapped
			// into one WorkFlowException.
			throw new WorkFlowException("设置流程实例节点参数异常", e);
		}
	}
	
	/**
	 * 增补流程运行参数
	 * @param rootElement
	 * @param nodeParam 参数部分
	 */
	@SuppressWarnings("unchecked")
	private static void executeExpressionResetNodeParam(Element rootElement, NodeParam nodeParam){
		// An empty value is allowed and stored as empty text; substitution reads the current map,
		// so an element can use a key written by an earlier element.
		List<Element> elements = getLegalElements(rootElement, nodeParam, "resetParamValue");
		for (Element element : elements) {
			String name = element.attributeValue("name");
			String value = element.attributeValue("value");
			if(name!=null&&!"".equals(name)&&value!=null){
				name = replaceExpressionVariable(name, nodeParam.getParam());
				value = replaceExpressionVariable(value, nodeParam.getParam());
				// Later elements with the same name overwrite earlier ones, so a top-level default
				// wins over a matched if block, e.g. if-block k=1 then default k=2 leaves 2.
				nodeParam.getParam().put(name, value);
			}
		}
		
		// 获取表达式元素集
		elements = getLegalElements(rootElement, nodeParam, "resetParamService");
		for (Element element : elements) {
			String className = element.attributeValue("className");
			String methodName = element.attributeValue("methodName");
			if(className!=null&&!"".equals(className)&&methodName!=null&&!"".equals(methodName)){
				// 执行表达式服务
				executeExpressionService(className, methodName, nodeParam);
			}
		}
	}
	
	/**
	 * 获取流程节点操作类型
	 * @param rootElement
	 * @param nodeParam
	 * @param nodeName
	 * @return
	 */
	private static String executeExpressionGetNodeOperateType(Element rootElement, NodeParam nodeParam, String nodeName){
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, nodeName);
		for (Element element : elements) {
			if(element!=null&&element.getText()!=null&&!"".equals(element.getText())){
				// Returns the first non-empty text untrimmed, so surrounding whitespace is part of
				// the result.
				return element.getText();
			}
		}
		// Empty text, not null, signals that nothing is configured.
		return "";
	}
	
	/**
	 * 获取流程节点操作人员
	 * @param rootElement
	 * @param nodeParam
	 * @param nodeName
	 * @return
	 */
	private static List<User> executeExpressionGetNodeOpUser(Element rootElement, NodeParam nodeParam, String nodeName){
		List<User> users = new ArrayList<User>(0);
		Set<String> userName = new HashSet<String>(0);
		Set<String> userIds = new HashSet<String>(0);
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, nodeName);
		for (Element element : elements) {
			if(element!=null&&element.getText()!=null&&!"".equals(element.getText())){
				// Every applicable element adds names, not only the first; the split does not
				// trim, so text like a, b yields a name with a leading space.
				String[] names = element.getText().split(",");
				for (String name : names) {
					userName.add(name);
				}
			}
			if(element!=null&&element.attributeValue("param")!=null&&!"".equals(element.attributeValue("param"))){
				String nodeAuditUserParam = element.attributeValue("param");
				// The param attribute holds placeholders for comma-separated user ids; if it
				// resolves to empty text no ids are added.
				nodeAuditUserParam = replaceExpressionVariable(nodeAuditUserParam, nodeParam.getParam());
				if(nodeAuditUserParam!=null&&!"".equals(nodeAuditUserParam)){
					String[] ids = nodeAuditUserParam.split(",");
					for (String id : ids) {
						userIds.add(id);
					}
				}
			}
		}
		// The DAO is looked up from the bean factory by name on each call, even when both sets are
		// empty.
		WorkFlowCommonDao workFlowCommonDao = (WorkFlowCommonDao)FrameBeanFactory.getBean("workFlowCommonDaoHibernate");
		if(!userName.isEmpty()){
			// Users found by name come first, then those found by id; the list is not deduplicated
			// across the two queries, so a user named both ways appears twice.
			users.addAll(workFlowCommonDao.getUsersByUserNames(userName.toArray(new String[0])));
		}
		if(!userIds.isEmpty()){
			users.addAll(workFlowCommonDao.getUsersByUserIds(userIds.toArray(new String[0])));
		}
		// An empty list means no element applied.
		return users;
	}
	
	/**
	 * 获取流程节点操作角色
	 * @param rootElement
	 * @param nodeParam
	 * @param nodeName
	 * @return
	 */
	private static Role executeExpressionGetNodeOpRole(Element rootElement, NodeParam nodeParam, String nodeName){
		Role role = null;
		String roleEnName = "";
		String roleId = "";
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, nodeName);
		for (Element element : elements) {
			if(element!=null&&element.getText()!=null&&!"".equals(element.getText())
					&&"".equals(roleEnName)){
				roleEnName = element.getText().trim();
			}
			if(element!=null&&element.attributeValue("param")!=null&&!"".equals(element.attributeValue("param"))){
				// Unlike the name, each element with a param attribute overwrites the id, so the
				// last one wins; if it resolves to empty text the id lookup is skipped.
				roleId = replaceExpressionVariable(element.attributeValue("param"), nodeParam.getParam());
			}
		}
		if(!"".equals(roleEnName)){
			WorkFlowCommonDao workFlowCommonDao = (WorkFlowCommonDao)FrameBeanFactory.getBean("workFlowCommonDaoHibernate");
			role = workFlowCommonDao.getRoleByEnName(roleEnName);
			if(role==null){
				throw new WorkFlowException(new StringBuilder().append("获取执行角色异常,")
						.append("[roleEnName=").append(roleEnName).append("]系统找不到执行角色。").toString());
			}
		}
		// The id lookup runs after the name lookup, so when both are configured the role found by
		// id is returned; either lookup that finds nothing throws.
		if(!"".equals(roleId)){
			WorkFlowCommonDao workFlowCommonDao = (WorkFlowCommonDao)FrameBeanFactory.getBean("workFlowCommonDaoHibernate");
			role = workFlowCommonDao.getRoleById(roleId);
			if(role==null){
				throw new WorkFlowException(new StringBuilder().append("获取执行角色异常,")
						.append("[roleId=").append(roleId).append("]系统找不到执行角色。").toString());
			}
		}
		// Null means neither a role name nor a role id applied.
		return role;
	}
	
	/**
	 * @param rootElement	
	 * @param nodeParam		参数部分
	 * @param nodeName		节点名称
	 * @return
	 */
	private Boolean executeExpressionGetNodeBooleanValue(Element rootElement, NodeParam nodeParam, String nodeName){
		Boolean returnValue = null;
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, nodeName);
		for (Element element : elements) {
			if(element!=null&&element.getText()!=null&&!"".equals(element.getText())){
				// The first non-empty element wins, so a matched condition comes before the
				// top-level default. Any text other than "true", in any letter case, gives false.
				returnValue = Boolean.parseBoolean(element.getText().trim());
				break;
			}
		}
		return returnValue;
	}
	
	/**
	 * 执行审核表单提交表达式，获取onsubmit属性值
	 * @param rootElement	
	 * @param nodeParam		参数部分
	 * @return
	 */
	private String executeExpressionAuditFormOnSubmit(Element rootElement, NodeParam nodeParam){
		String returnValue = "";
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, "onSubmit");
		for (Element element : elements) {
			if(element!=null&&element.getText()!=null&&!"".equals(element.getText())){
				// The first non-empty element wins, as in the boolean lookup; the result is "" when
				// nothing is configured.
				returnValue = element.getText().trim();
				break;
			}
		}
		return returnValue;
	}
	
	/**
	 * @param rootElement	
	 * @param nodeParam		参数部分
	 * @return
	 */
	private Boolean executeExpressionIsTakeBack(Element rootElement, NodeParam nodeParam){
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, "isTakeBack");
		for (Element element : elements) {
			if(element!=null&&element.getText()!=null&&!"".equals(element.getText())){
				// The first non-empty element wins here, as in the other boolean lookup. Null
				// means no rule and is returned to the caller as is.
				return Boolean.parseBoolean(element.getText().trim());
			}
		}
		return null;
	}
	
	/**
	 * 获取节点参数
	 * @param rootElement
	 * @param nodeParam
	 * @param nodeName
	 * @param paramKey
	 * @return
	 */
	private String executeExpressionGetNodeParamValue(Element rootElement, NodeParam nodeParam, 
			String nodeName, String paramKey){
		// 获取表达式元素集
		List<Element>  elements = getLegalElements(rootElement, nodeParam, nodeName);
		for (Element element : elements) {
			// The first element with a non-empty value for this attribute wins; the value is
			// returned untrimmed.
			if(element!=null&&element.attributeValue(paramKey)!=null&&!"".equals(element.attributeValue(paramKey))){
				return element.attributeValue(paramKey);
			}
		}
		// Null, not empty text, signals that no element carries the attribute.
		return null;
	}
	
	/**
	 * 执行表达式条件逻辑
	 * @param expressionLogic	逻辑
	 * @param nodeParam
	 * @return
	 */
	private static boolean executeExpressionIfLogic(String expressionLogic, NodeParam nodeParam) {
		boolean isResult = false;
		// A null or empty test always evaluates to false.
		if(expressionLogic!=null&&!"".equals(expressionLogic)){
			
			//解析A_N_D并列情况
			String[] expressionLogics = expressionLogic.split("A_N_D");
			
			Boolean[] logicResult = new Boolean[expressionLogics.length];
			
			for(int i=0;i<expressionLogics.length;i++){
				// A clause containing neither == nor != keeps valid false and so fails the whole
				// test.
				String op = parseExpressionOperate(expressionLogics[i].trim());
				String leftValue = parseExpressionVariable(expressionLogics[i].trim(),nodeParam.getParam());
				// The right side is not trimmed, so "{type}==A" with type A passes while "{type}==
				// A" compares against " A" and fails.
				String rightValue = parseExpressionValue(expressionLogics[i].trim());
				if(rightValue!=null&&!"".equals(rightValue)){
					// Unknown placeholders on the right side become empty text, while on the left
					// side they throw.
					rightValue = replaceExpressionVariable(rightValue, nodeParam.getParam());
				}
				boolean valid = false;
				if("==".equals(op)&&leftValue.equals(rightValue)){
					valid = true;
				}
				if("!=".equals(op)&&!leftValue.equals(rightValue)){
					valid = true;
				}
				logicResult[i] = valid;
			}
			
			// The test passes only when the joined string form of all clause results contains no
			// false.
			if(!BeanUtil.convertArray2String(logicResult).contains("false")){
				isResult = true;
			}
		}
		return isResult;
	}
	
	/**
	 * 解析表达式变量
	 * @param expression 待解析表达式
	 * @param param 参数部分
	 * @return
	 */
	private static String parseExpressionVariable(String expression, Map<String, String> param) {
		// The left operand is the text before the first ==, or else before the first !=.
		if(expression.contains("==")){
			expression = expression.substring(0, expression.indexOf("=="));
		}
		if(expression.contains("!=")){
			expression = expression.substring(0, expression.indexOf("!="));
		}
		String variable = "";
		
		// 定义变量集
		Set<String> variables =new HashSet<String>(0);
		
		//格式化处理：变量内容只能输入数字、字母和下划线，注意变量内容不能为数字开头。
		Pattern p = Pattern.compile("\\{[A-Za-z_.]+[A-Za-z0-9_.]*}");
		Matcher m = p.matcher(expression); 
		boolean result = m.find();
		while(result) {
			// Braces are stripped and names collected into a set, so a repeated placeholder counts
			// once.
			variables.add(m.group().replaceAll("\\{", "").replaceAll("\\}", ""));
			//使用find（）方法查找第二个满足该规则的子串
		    result=m.find();
		}
		
		for (String propertyName : variables) {
			// Values are concatenated in HashSet order and literal text between placeholders is
			// dropped, e.g. {a}-{b} with a=1 and b=2 gives 12 or 21; a missing value raises an
			// exception.
			variable = new StringBuilder().append(variable).append(param.get(propertyName)).toString();
			if(param.get(propertyName)==null){
				throw new WorkFlowException(new StringBuilder().append("解析表达式值异常,参数[")
						.append(propertyName).append("=null]").toString());
			}
		}
		if(variables.isEmpty()){
			// Without placeholders the literal left text is compared as is, including any space
			// before the operator.
			variable = expression;
		}
		return variable;
	}
	
	/**
	 * 替换表达式变量
	 * @param expression 待解析表达式
	 * @param param 参数部分
	 * @return
	 */
	private static String replaceExpressionVariable(String expression, Map<String, String> param) {
		
		// 定义变量集
		Set<String> variables =new HashSet<String>(0);
		//格式化处理：变量内容只能输入数字、字母和下划线，注意变量内容不能为数字开头。
		Pattern p = Pattern.compile("\\{[A-Za-z_.]+[A-Za-z0-9_.]*}"); 
		Matcher m = p.matcher(expression); 
		boolean result = m.find();
		while(result) {
			variables.add(m.group().replaceAll("\\{", "").replaceAll("\\}", ""));
			//使用find（）方法查找第二个满足该规则的子串
		    result=m.find();
		}
		for (String propertyName : variables) {
			if(propertyName!=null&&!"".equals(propertyName)){
				Object propertyValue = param.get(propertyName);
				// An unknown placeholder is replaced by empty text and only reported on standard
				// output.
				if(propertyValue==null){
					propertyValue = "";
					System.out.println(new StringBuilder().append("解析表达式值异常,参数[")
							.append(propertyName).append("=null]").toString());
				}
				// quoteReplacement keeps $ and backslash in values literal, so they are not read
				// as group references.
				expression = expression.replaceAll(new StringBuilder().append("\\{").append(propertyName).append("\\}").toString(), 
						Matcher.quoteReplacement(propertyValue.toString()));
			}
		}
		return expression;
	}
	
	
	/**
	 * 解析表达式运算符号
	 * @param expression 待解析表达式
	 * @return
	 */
	private static String parseExpressionOperate(String expression) {
		// == is checked first, so it takes precedence when a clause contains both operators.
		if(expression.contains("==")){
			return "==";
		}
		if(expression.contains("!=")){
			return "!=";
		}
		return "";
	}
	
	/**
	 * 解析表达式运算元素
	 * @param expression 待解析表达式
	 * @return
	 */
	private static String parseExpressionValue(String expression) {
		String operate = parseExpressionOperate(expression);
		// Returns the text after the last occurrence of the operator; with no operator,
		// lastIndexOf of empty text is the string length, so the result is empty.
		return expression.substring(expression.lastIndexOf(operate)+operate.length());
	}

}
