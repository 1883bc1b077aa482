/*
 * Hibernate-backed History DAO registered as a Spring repository; all behavior comes from the
 * inherited generic base class.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.HistoryDao;
import com.obvario.workFlow.domain.History;

import org.springframework.stereotype.Repository;

@Repository
public class HistoryDaoHibernate extends BaseGenericDaoHibernate<History> implements HistoryDao {


}
