/*
 * Builds plan template codes by joining the project type and the purchase method with an
 * underscore. A null argument becomes the text null.
 */
package com.obvario.epp.project.domain;

/**
 * 项目计划模板编号
 */
public class ProjectTemplateCodeEnum {

	/**
	 * 项目类型(projectEnum)与采购方式对应的计划模板编号,如 "01_01"
	 */
	public static String getCode(String tenderType, String buyMethod) {
		return tenderType + "_" + buyMethod;
	}

}
