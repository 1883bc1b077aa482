package com.obvario.workFlow.domain;

/*******************************************************************************************************
 * 模块名称：工作流程
 * 功能描述：节点运行时状态枚举类 
 ******************************************************************************************************/
public class NodeStatusEnum {
	/**
	 * 处理中的节点
	 */
	public static final String DOING = "0";
	/**
	 * 完成的节点
	 */
	public static final String DONE = "1";
	/**
	 * 待处理节点
	 */
	public static final String TODO = "2";
	/**
	 * 撤销的节点
	 */
	public static final String CANCEL = "3";
	/**
	 * 资源节点
	 */
	public static final String RESOURCE = "4";
}
