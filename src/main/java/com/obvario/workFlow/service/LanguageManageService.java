/*
 * Declares language-record operations on the generic service: save one record, list a user's
 * records, and delete by an array of identifiers.
 */
package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.LanguageManage;

import java.util.List;

/**
 * 语言管理类
 */
public interface LanguageManageService extends
		BaseGenericService<LanguageManage> {

	public void saveLanguage(LanguageManage lm);

	public List<LanguageManage> getAllByUserId(String userId);

	public void deleteByIds(String[] objIds);

}
