/*
 * Hibernate implementation for process definitions. It runs a three-level delete of a definition,
 * its nodes and their forms, and looks up the single definition for a business type and id.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.ProcessDefineDao;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.exception.WorkFlowException;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class ProcessDefineDaoHibernate extends BaseGenericDaoHibernate<ProcessDefine> implements ProcessDefineDao {

	public void removeProcessDefineCascadeDelNodeCascadeDelNodeForm(final String objId) {
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				//流程定义节点表单信息
				String sql = "DELETE WF_PROCESS_NODE_DEFINE_FORM WHERE PROCES_NODE_ID IN ( SELECT NODE_ID FROM WF_PROCESS_NODE_DEFINE WHERE PROCES_DEF_ID = ? )";
				// Forms are found through a subquery on the node table, so this must run before
				// the node delete below. Otherwise the subquery would find no nodes and leave the
				// forms behind.
				session.createSQLQuery(sql).setString(0, objId).executeUpdate();
				//流程定义节点信息
				String hql = " delete ProcessDefNode where processDefine.objId=:objId ";
				// HQL bulk deletes act directly on the tables and do not apply entity cascades;
				// the definition row goes last, after the rows that refer to it.
				session.createQuery(hql).setString("objId", objId).executeUpdate();
				//流程定义信息
				hql = "delete ProcessDefine where objId=:objId";
				session.createQuery(hql).setString("objId", objId).executeUpdate();
				return 0;
			}
		});
	}

	public ProcessDefine getProcessDefIneByBizTypeAndBizId(String bizType,String bizId) {
		String hql = " from ProcessDefine where bizType = ? and bizId = ? ";
		List<ProcessDefine> processDefines = findbyHql(hql, new Object[] { bizType, bizId });
		// Exactly one match is returned. Several matches raise WorkFlowException, and no match
		// yields a new empty ProcessDefine rather than null, so callers must check its fields
		// instead of testing for null.
		if (!processDefines.isEmpty()) {
			if (processDefines.size() > 1) {
				throw new WorkFlowException("[bizType=" + bizType + "][bizId=" + bizId + "]查询到多个流程实例!");
			}
			return processDefines.get(0);
		}
		return new ProcessDefine();
	}
	
}
