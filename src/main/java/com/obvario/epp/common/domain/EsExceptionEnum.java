/*
 * Message keys for business exceptions. Each constant's value equals its own name, so the same
 * text serves as the bundle key and is readable in logs.
 */
package com.obvario.epp.common.domain;

/**
 * 业务异常的消息键(文字在 messages.properties 的 epp 段)
 */
public class EsExceptionEnum {

	/**
	 * These are keys, not texts: the text is resolved from them before an EsException is built,
	 * because that exception carries the finished message.
	 */
	public static final String GET_PROJECT_PLAN_ID_IS_ERROR = "GET_PROJECT_PLAN_ID_IS_ERROR";

	public static final String WAITPROC_WORK_TASK_CODE_IS_REQUIRED = "WAITPROC_WORK_TASK_CODE_IS_REQUIRED";

	public static final String GET_PROJECT_PLAN_IS_ERROR = "GET_PROJECT_PLAN_IS_ERROR";

	public static final String GET_PROJECT_PLAN_PARAMS_IS_NOT_ONLY = "GET_PROJECT_PLAN_PARAMS_IS_NOT_ONLY";

	public static final String GET_PROJECT_PLAN_PARAMS_IS_ERROR = "GET_PROJECT_PLAN_PARAMS_IS_ERROR";

	public static final String RESET_PROJECT_PLAN_IS_ERROR = "RESET_PROJECT_PLAN_IS_ERROR";

	public static final String INSERT_WORK_TASK_PARAMS_ERROR = "INSERT_WORK_TASK_PARAMS_ERROR";

	public static final String FINISH_PLAN_IS_ERROR = "FINISH_PLAN_IS_ERROR";

	public static final String NO_SETUP_PROJECT_MONITOR_PERSON = "NO_SETUP_PROJECT_MONITOR_PERSON";

	public static final String ES_PROJECT_PLAN_INVALID_STATUS = "ES_PROJECT_PLAN_INVALID_STATUS";

	public static final String PROJPLAN_NOT_START = "PROJPLAN_NOT_START";

	public static final String PROJPLAN_NOT_END = "PROJPLAN_NOT_END";

}
