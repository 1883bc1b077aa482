package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.LanguageManage;

import java.util.List;

/**
 * Data access for language certificates, listed by the creating user and deleted in batches by id.
 */
public interface LanguageManageDao  extends BaseGenericDao<LanguageManage> {

	/**
	 * @description 获取用户的所有语言证书
	 * @param userId
	 * @return
	 */
	List<LanguageManage> getAllByUserId(String userId);
	
	/**
	 * @description 批量删除语言证书
	 * @param ids
	 */
	void deleteByIds(String[] ids);
}
