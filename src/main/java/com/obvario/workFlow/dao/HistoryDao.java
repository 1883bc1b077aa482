/*
 * Data access for History entities, using only inherited generic DAO operations.
 */
package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.History;

public interface HistoryDao extends BaseGenericDao<History>{

}
