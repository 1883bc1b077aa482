/*
 * Reads configuration values by item code through the inherited findByHql.
 */
package com.obvario.srplatform.sysconfig.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.srplatform.sysconfig.domain.SysConfigItemValue;
import com.obvario.srplatform.sysconfig.manager.SysConfigManager;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SysConfigManagerImpl extends BaseManagerImpl<SysConfigItemValue> implements SysConfigManager {

	@SuppressWarnings("rawtypes")
	public Object getSysConfigItemValueByItemCode(String itemCode) {
		List list = findByHql("select v.value from SysConfigItemValue v where v.item.code = ?", new Object[] { itemCode });
		// Returns the value of the first matching row, or null when none matches. With no order
		// by, which row comes first among several is not fixed.
		return list.isEmpty() ? null : list.get(0);
	}
}
