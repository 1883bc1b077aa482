/*
 * Loads sysinfo.properties from the classpath once, when the class initializes, and exposes its
 * useProjectPlan setting through a single shared instance.
 */
package com.obvario.srplatform.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统开关，读自类路径下的sysinfo.properties
 */
public class SysInfo {

	private static final SysInfo instance = new SysInfo();

	/**
	 * 是否启用项目计划(过程控制)
	 */
	private String useProjectPlan;

	private SysInfo() {
		Properties properties = new Properties();
		InputStream in = SysInfo.class.getResourceAsStream("/sysinfo.properties");
		try {
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// This fails class initialization, so the class cannot be used afterwards in that
			// class loader.
			throw new IllegalStateException("sysinfo.properties", e);
		}
		useProjectPlan = properties.getProperty("useProjectPlan");
	}

	public static SysInfo getInstance() {
		return instance;
	}

	public String getUseProjectPlan() {
		return useProjectPlan;
	}
}
