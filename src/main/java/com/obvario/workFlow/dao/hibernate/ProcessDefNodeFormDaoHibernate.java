/*
 * Hibernate implementation for node form entries, the per-node form properties of a process
 * definition. Lookups filter by definition node, by business type and id with node sort, or by
 * instance node, and each query orders results by formPropertyNo. One method runs whatever native
 * SQL update the caller passes in. Every operation runs inside a HibernateTemplate callback that
 * reads final parameters captured by the anonymous class.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.dao.ProcessDefNodeFormDao;
import com.obvario.workFlow.domain.ProcessDefNodeForm;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class ProcessDefNodeFormDaoHibernate extends BaseGenericDaoHibernate<ProcessDefNodeForm> implements ProcessDefNodeFormDao {

	public List<ProcessDefNodeForm> getAllByFormPropertyType(final String processDefNodeId, final String formPropertyType, final String formPropertyOperate) {
		return (List<ProcessDefNodeForm>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// The 1=1 seed lets every optional filter start with and. A null or empty argument
				// skips its filter, so passing all three empty returns every form entry.
				hql.append(" from ProcessDefNodeForm where 1=1 ");
				if((processDefNodeId!=null && !"".equals(processDefNodeId))){
					hql.append(" and processDefNode.objId = :processDefNodeId ");
				}
				if((formPropertyType!=null && !"".equals(formPropertyType))){
					hql.append(" and formPropertyType = :formPropertyType ");
				}
				if((formPropertyOperate!=null && !"".equals(formPropertyOperate))){
					hql.append(" and formPropertyOperate = :formPropertyOperate ");
				}
				hql.append(" order by formPropertyNo ");
				Query query = session.createQuery(hql.toString());
				// Parameters are bound under the same null-or-empty tests used to build the HQL,
				// so each named placeholder present gets exactly one value; the two blocks must
				// stay in step.
				if((processDefNodeId!=null && !"".equals(processDefNodeId))){
					query.setString("processDefNodeId", processDefNodeId);
				}
				if((formPropertyType!=null && !"".equals(formPropertyType))){
					query.setString("formPropertyType", formPropertyType);
				}
				if((formPropertyOperate!=null && !"".equals(formPropertyOperate))){
					query.setString("formPropertyOperate", formPropertyOperate);
				}
				return query.list();
			}
		});		
	}

	public List<ProcessDefNodeForm> getAll(final String bizType, final int nodeNo, final String bizId) {
		return (List<ProcessDefNodeForm>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Positional parameters: 0 is the node sort number, 1 and 2 select the definition
				// by business type and id, and 3 fixes the form property type to the button
				// constant from WorkFlowEnum.
				String hql = " from ProcessDefNodeForm where processDefNode.nodeSort = ? and processDefNode.processDefine.bizType = ? and processDefNode.processDefine.bizId = ? and formPropertyType = ? order by formPropertyNo ";
				return session.createQuery(hql)
						.setInteger(0, nodeNo)
						.setString(1, bizType)
						.setString(2,bizId)
						.setString(3, WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON)
						.list();
			}
		});
	}

	/**
	 * Runs the caller's SQL text as given as an update and discards the affected row count.
	 */
	public void executeSql(final String sql) {
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				session.createSQLQuery(sql).executeUpdate();
				return 0;
			}
		});
	}

	public List<ProcessDefNodeForm> getAll(final String processInstanceNodeId, final String formPropertyType, final String formPropertyOperate) {
		return (List<ProcessDefNodeForm>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				sql.append(" SELECT ");
				sql.append(" defNodeForm.* ");
				sql.append(" FROM ");
				sql.append(" WF_PROCESS_NODE_DEFINE_FORM defNodeForm,WF_PROCESS_NODE_INS instanceNode");
				sql.append(" WHERE ");
				sql.append(" defNodeForm.PROCES_NODE_ID = instanceNode.NODE_ID ");
				// The instance node is tied to its definition node through NODE_ID, and addEntity
				// maps the selected columns back onto ProcessDefNodeForm. Unlike
				// getAllByFormPropertyType, all three arguments are always bound, so none is
				// optional.
				sql.append(" AND instanceNode.NODE_INS_ID = ? ");
				sql.append(" AND defNodeForm.FROM_PRO_TYPE = ? ");
				sql.append(" AND defNodeForm.FROM_PRO_OPERATE = ? ");
				sql.append(" ORDER BY defNodeForm.FROM_PRO_NO ");
				return session.createSQLQuery(sql.toString()).addEntity(ProcessDefNodeForm.class)
						.setString(0, processInstanceNodeId)
						.setString(1, formPropertyType)
						.setString(2, formPropertyOperate)
						.list();				
			}
		});
	}

	public List<ProcessDefNodeForm> getAllByProcessDefNodeId(String processDefNodeId) {
		// Excludes entries whose operation is startNode and sorts the rest ascending by
		// formPropertyNo.
		String hql = " from ProcessDefNodeForm where processDefNode.objId = ? and formPropertyOperate != ? order by formPropertyNo asc ";
		return findbyHql(hql, new Object[]{processDefNodeId, "startNode"});
	}
	
}
