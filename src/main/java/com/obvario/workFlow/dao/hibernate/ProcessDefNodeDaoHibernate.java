/*
 * Hibernate implementation for process definition nodes. It deletes one node together with its
 * form rows through two native SQL statements, and lists the nodes of one definition, chosen by
 * business type and id, in node order.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.ProcessDefNodeDao;
import com.obvario.workFlow.domain.ProcessDefNode;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class ProcessDefNodeDaoHibernate extends BaseGenericDaoHibernate<ProcessDefNode> implements ProcessDefNodeDao {

	public void removeProcessDefNodeCascadeRemoveProcessDefNodeForm(final String objId) {
		getHibernateTemplate().execute( new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Form rows keyed by this node id are removed before the node row itself, and both
				// statements run in the same session callback.
				String sql = "DELETE WF_PROCESS_NODE_DEFINE_FORM WHERE PROCES_NODE_ID = ? ";
				session.createSQLQuery(sql).setString(0, objId).executeUpdate();
				sql = "DELETE WF_PROCESS_NODE_DEFINE WHERE NODE_ID = ? ";
				session.createSQLQuery(sql).setString(0, objId).executeUpdate();
				return 0;
			}
		});
	}

	public List<ProcessDefNode> getAllByBizTypeAndBizId(String bizType, String bizId) {
		// The filter goes through processDefine, so only nodes of the definition matching both
		// bizType and bizId come back, sorted by nodeSort ascending.
		String hql = " from ProcessDefNode where processDefine.bizType = ? and processDefine.bizId = ? order by nodeSort ";
		return findbyHql(hql, new Object[] { bizType, bizId });
	}
	
}
