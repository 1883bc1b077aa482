/*
 * Implements the language-record service by passing each call straight to the injected language
 * DAO, with no checks or transformation of its own.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.dao.LanguageManageDao;
import com.obvario.workFlow.domain.LanguageManage;
import com.obvario.workFlow.service.LanguageManageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class LanguageManageServiceImpl extends
		BaseGenericServiceImpl<LanguageManage> implements LanguageManageService {

	/**
	 * The qualifier binds this field to the bean named languageManageDaoHibernate, so renaming
	 * that bean breaks injection.
	 */
	@Autowired
	@Qualifier("languageManageDaoHibernate")
	private LanguageManageDao languageManageDao;
	
	@Override
	public void saveLanguage(LanguageManage lm) {
		languageManageDao.save(lm);
	}

	@Override
	public List<LanguageManage> getAllByUserId(String userId) {
		return languageManageDao.getAllByUserId(userId);
	}

	/**
	 * Hands the whole ID array to the DAO in a single call instead of looping here.
	 */
	@Override
	public void deleteByIds(String[] objIds) {
		languageManageDao.deleteByIds(objIds);
	}

}
