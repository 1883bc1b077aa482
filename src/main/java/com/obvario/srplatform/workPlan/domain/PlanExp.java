/*
 * Evaluates a Spring Expression Language rule against a business object, whose properties the
 * expression names directly.
 */
package com.obvario.srplatform.workPlan.domain;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 计划规则表达式(Spring 表达式语言),以业务对象为根对象求值,
 * 如 "workflowAuditStatus == 'Y'"
 */
public class PlanExp {

	private static final ExpressionParser PARSER = new SpelExpressionParser();

	/**
	 * 规则对业务对象成立时为 true
	 */
	public static boolean checkRule(String expression, Object bizObject) throws Exception {
		Boolean result = PARSER.parseExpression(expression).getValue(new StandardEvaluationContext(bizObject), Boolean.class);
		// A null result counts as false, and an expression that cannot be parsed or evaluated
		// throws instead.
		return Boolean.TRUE.equals(result);
	}

}
