package com.obvario.srplatform.sysconfig.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.srplatform.sysconfig.domain.SysConfigItemValue;

/**
 * 系统配置管理
 */
public interface SysConfigManager extends BaseManager<SysConfigItemValue> {

	/**
	 * 配置项(按编码)的值；没有时为null
	 */
	Object getSysConfigItemValueByItemCode(String itemCode);
}
