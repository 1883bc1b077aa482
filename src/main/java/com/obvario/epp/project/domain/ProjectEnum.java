/*
 * Defines the project-category codes "01" to "04" and turns a code into its description through
 * the enum service, looked up under the "projectEnum" key.
 */
package com.obvario.epp.project.domain;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.service.EnumService;

/**
 * ProjectEnum    项目 enum
 */
public class ProjectEnum {
	
	/**
	 * 项目阶段
	 */
	public static final String PROJECTENUM = "projectEnum";
	
	/**
	 * 政府采购
	 */
	public static final String ZFCG = "01";
	
	/**
	 * 土地交易
	 */
	public static final String TDJY = "02";
	
	/**
	 * 财权交易
	 */
	public static final String CQJY = "03";
	
	/**
	 * 建筑工程
	 */
	public static final String JZGC = "04";
	
	
	public static String getCN(String code) {
		 // The service is fetched from the bean factory on every call, so the bean context must be
		 // started before getCN runs.
		 EnumService enumService = (EnumService)FrameBeanFactory.getBean("enumServiceImpl");
		 return enumService.getDescByValue(PROJECTENUM, code);
	}

}
