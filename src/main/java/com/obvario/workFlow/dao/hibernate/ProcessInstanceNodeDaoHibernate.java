/*
 * Reads workflow process instance nodes and the business document ids tied to them. It serves a
 * user's pending work, their audit history, and the current or last node of a business record.
 * Pending lookups join node instances to process instances and keep nodes in status '0' that are
 * assigned to the user directly or, when unassigned, to one of the user's roles within the company
 * and optionally the department. History lookups use executed nodes or completed tasks instead. Id
 * lookups collapse rows into a de-duplicated String array, empty when nothing matches, while
 * single-node lookups return null or throw WorkFlowException when nothing is found.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.ProcessInstanceNodeDao;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.exception.WorkFlowException;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

/**
 * 流程实例节点 Dao Hibernate 实现
 */
@Repository
public class ProcessInstanceNodeDaoHibernate extends
		BaseGenericDaoHibernate<ProcessInstanceNode> implements
		ProcessInstanceNodeDao {

	/**
	 * Returns the first node of a running process (process status 0) for the business record whose
	 * nodeNo equals the process's currentNodeNo and whose own status is '0', or null when there is
	 * none. The argument array is bizId then bizType, to match the order of the placeholders.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public ProcessInstanceNode getCurrentPorcessInstanceNode(
			final String bizType, final String bizId) {
		String hql	=	"from ProcessInstanceNode where processInst.bizId = ? and processInst.bizType = ? and nodeNo = processInst.currentNodeNo and status = '0' and processInst.status = 0 ";
		List<ProcessInstanceNode> list	=	this.findbyHql(hql, new Object[]{bizId, bizType});
		if(!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}

	/**
	 * Builds native SQL over WF_PROCESS_NODE_INS and WF_PROCESS_INS and maps each row to a
	 * ProcessInstanceNode with addEntity, newest START_TIME first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(final String userId,
			final String deptId,final String companyId,final String relatingId) {
		return (List) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql	=	new StringBuffer();
				sql.append(" SELECT ");
				sql.append(" processInstanceNode.* ");
				sql.append(" FROM ");
				sql.append(" WF_PROCESS_NODE_INS processInstanceNode,WF_PROCESS_INS processInstance ");
				sql.append(" WHERE ");
				sql.append(" processInstanceNode.PROCESS_INS_ID = processInstance.PROCESS_INS_ID ");
				sql.append(" AND processInstanceNode.STATUS = '0' ");
				sql.append(" AND processInstance.RELATING_ID = :relatingId ");
				sql.append(" AND ( ");
				// A node with an executing user belongs only to that user; the role branch applies
				// only when EXCETE_USER_ID is null.
				sql.append(" ( processInstanceNode.EXCETE_USER_ID IS NOT NULL ");
				sql.append(" AND processInstanceNode.EXCETE_USER_ID = :userId ");
				sql.append(" ) OR ( ");
				sql.append(" processInstanceNode.EXCETE_USER_ID IS NULL ");
				// :userId appears twice in the statement, and the single setString call below
				// binds both occurrences.
				sql.append(" AND processInstanceNode.ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = :userId ) ");
				sql.append(" AND processInstanceNode.COMPANY_ID = :companyId ");
				// With a non-empty deptId, nodes in that department and nodes with no department
				// both match; with null or "" the department is not filtered at all.
				if(null!=deptId&&!"".equals(deptId)){
					sql.append(" AND (( ");
					sql.append(" processInstanceNode.DEPT_ID = :deptId ");
					sql.append(" AND processInstanceNode.DEPT_ID IS NOT NULL ");
					sql.append("  ) OR ( ");
					sql.append(" processInstanceNode.DEPT_ID IS NULL ");
					sql.append("  ) )  ");
				}
				sql.append(" ) ");
				sql.append(" ) ");
				sql.append(" ORDER BY processInstanceNode.START_TIME DESC ");
				SQLQuery query = session.createSQLQuery(sql.toString()).addEntity(ProcessInstanceNode.class);
				query.setString("relatingId", relatingId);
				query.setString("userId", userId);
				query.setString("companyId", companyId);
				// This binding repeats the test used when building the SQL, because the deptId
				// parameter exists in the statement only when that clause was appended; the two
				// checks must change together.
				if(null!=deptId&&!"".equals(deptId)){
					query.setString("deptId", deptId);
				}
				return query.list();
			}
		});
	}
	
	/**
	 * Applies the same filter as getAllCurrentPorcessInstanceNode, but returns the DOCUMENT_ID of
	 * each matching node's process instance instead of the nodes.
	 */
	@Override
	public String[] getAllCurrentPorcessInstanceBizIds(final String userId,
			final String deptId, final String companyId,final String relatingId) {
		return (String[]) this.getHibernateTemplate().execute(new HibernateCallback(){
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql	=	new StringBuffer();
				sql.append(" SELECT ");
				// DOCUMENT_ID is selected twice so that each result row comes back from Hibernate
				// as an Object[] rather than a single scalar, which the loop below reads at index
				// 0.
				sql.append(" processInstance.DOCUMENT_ID ");
				sql.append(" ,processInstance.DOCUMENT_ID ");
				sql.append(" FROM ");
				sql.append(" WF_PROCESS_NODE_INS processInstanceNode,WF_PROCESS_INS processInstance ");
				sql.append(" WHERE ");
				sql.append(" processInstanceNode.PROCESS_INS_ID = processInstance.PROCESS_INS_ID ");
				sql.append(" AND processInstanceNode.STATUS = '0' ");
				sql.append(" AND processInstance.RELATING_ID = :relatingId ");
				sql.append(" AND ( ");
				sql.append(" ( processInstanceNode.EXCETE_USER_ID IS NOT NULL ");
				sql.append(" AND processInstanceNode.EXCETE_USER_ID = :userId ");
				sql.append(" ) OR ( ");
				sql.append(" processInstanceNode.EXCETE_USER_ID IS NULL ");
				sql.append(" AND processInstanceNode.ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = :userId ) ");
				sql.append(" AND processInstanceNode.COMPANY_ID = :companyId ");
				if(null!=deptId&&!"".equals(deptId)){
					sql.append(" AND (( ");
					sql.append(" processInstanceNode.DEPT_ID = :deptId ");
					sql.append(" AND processInstanceNode.DEPT_ID IS NOT NULL ");
					sql.append("  ) OR ( ");
					sql.append(" processInstanceNode.DEPT_ID IS NULL ");
					sql.append("  ) )  ");
				}
				sql.append(" ) ");
				sql.append(" ) ");
				sql.append(" ORDER BY processInstanceNode.START_TIME DESC ");
				SQLQuery query = session.createSQLQuery(sql.toString());
				query.setString("relatingId", relatingId);
				query.setString("userId", userId);
				query.setString("companyId", companyId);
				if(null!=deptId&&!"".equals(deptId)){
					query.setString("deptId", deptId);
				}
				List<Object[]> list = query.list();
				if(!list.isEmpty()){
					// The HashSet drops duplicate ids when one document has several matching
					// nodes. Its iteration order means the START_TIME ordering is not kept in the
					// returned array.
					Set<String> ids = new HashSet<String>();
					for(Object[] object : list){
						ids.add(object[0].toString());
					}
					return ids.toArray(new String[]{});
				}
				return new String[]{}; 
			}
		});
	}

	/**
	 * Returns the document ids of process instances under relatingId that have a node in status
	 * '1' executed by the given user, de-duplicated; the result is an empty array when none match.
	 * The doubled column gives the same Object[] row shape.
	 */
	@Override
	public String[] getAllCurrentPersonAuditHistoryBizIds(final String userId,
			final String relatingId) {
		return (String[]) this.getHibernateTemplate().execute(new HibernateCallback(){
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				sql.append(" SELECT ");
				sql.append(" distinct processIns.DOCUMENT_ID,processIns.DOCUMENT_ID  ");
				sql.append(" FROM ");
				sql.append(" WF_PROCESS_NODE_INS processNode,WF_PROCESS_INS processIns ");
				sql.append(" WHERE ");
				sql.append(" processNode.PROCESS_INS_ID = processIns.PROCESS_INS_ID ");
				sql.append(" AND processIns.RELATING_ID = :relatingId ");
				sql.append(" AND processNode.STATUS = '1' ");
				sql.append(" AND processNode.EXCETE_USER_ID is not null ");
				sql.append(" AND processNode.EXCETE_USER_ID = :userId ");
				List<Object[]> list = session.createSQLQuery(sql.toString())
						.setString("relatingId", relatingId)
						.setString("userId", userId).list();
				if(!list.isEmpty()){
					Set<String> ids = new HashSet<String>();
					for(Object[] object : list){
						ids.add(object[0].toString());
					}
					return ids.toArray(new String[]{});
				}
				return new String[]{};
			}
		});
	}

	/**
	 * Finds the node at the current node number of a process in status 2 for the business record,
	 * where the node's own status is 1, taking the one with the latest endDate.
	 */
	@Override
	public ProcessInstanceNode getCurrentLastProcessInstanceNode(
			final String bizType, final String bizId) {
		return (ProcessInstanceNode) this.getHibernateTemplate().execute(new HibernateCallback(){
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer hql	=	new	StringBuffer();
				hql.append(" from ProcessInstanceNode instanceNode ");
				hql.append(" where ");
				hql.append(" instanceNode.nodeNo = instanceNode.processInst.currentNodeNo ");
				hql.append(" and instanceNode.processInst.status = 2 ");
				hql.append(" and instanceNode.status = 1 ");
				hql.append(" and instanceNode.processInst.bizType = :bizType ");
				hql.append(" and instanceNode.processInst.bizId = :bizId ");
				hql.append(" order by instanceNode.endDate desc ");
				// setMaxResults(1) limits the query to that newest node, so the list holds at most
				// one entry.
				List<ProcessInstanceNode> list = session.createQuery(hql.toString())
						.setString("bizType", bizType)
						.setString("bizId", bizId)
						.setMaxResults(1).list();
				if(!list.isEmpty()){
					return list.get(0);
				}
				// No such node means the process has not reached status 2 at its current node, and
				// the caller gets a WorkFlowException instead of null.
				throw new WorkFlowException("获取流程实例结束节点异常[bizType="+bizType+"][bizId="+bizId+"]流程没有终止！");
			}
		});
	}

	/**
	 * Follows ProcessInstanceNodeRelation from the given previous node to its following nodes. It
	 * keeps the one sitting at the current node number of a running process (status 0) with node
	 * status 0.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ProcessInstanceNode getCurrentProcessInstanceNodeByPreProcessInstanceNodeId(
			String preProcessInstanceNodeId) {
		StringBuffer hql = new StringBuffer();
		hql.append(" select relating.thisNode from ProcessInstanceNodeRelation as relating ");
		hql.append(" where relating.preNode.objId = ? ");
		hql.append(" and relating.thisNode.processInst.currentNodeNo = relating.thisNode.nodeNo ");
		hql.append(" and relating.thisNode.processInst.status = 0 ");
		hql.append(" and relating.thisNode.status = 0 ");
		List<ProcessInstanceNode> list = this.findbyHql(hql.toString(),
				new Object[] { preProcessInstanceNodeId });
		// Unlike getCurrentPorcessInstanceNode, an empty result here throws WorkFlowException;
		// when several nodes match, the first one returned is used.
		if (list.isEmpty()) {
			throw new WorkFlowException("获取流程进行中节点异常！");
		} else {
			return list.get(0);
		}
	}

	/**
	 * Collects the BIZ_IDs of completed tasks executed by the user under relatingId whose node
	 * instance has a NODE_INS_SIGN other than '0'. The column is doubled for the same Object[] row
	 * shape, and DISTINCT plus the HashSet give unique ids.
	 */
	@Override
	public String[] getAllAuditHistoryBizIds(final String userId,final String relatingId) {
		return (String[]) this.getHibernateTemplate().execute(new HibernateCallback(){
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql	=	new StringBuffer();
				sql.append(" SELECT ");
				sql.append(" distinct ");
				sql.append(" completedTask.BIZ_ID,completedTask.BIZ_ID ");
				sql.append(" FROM ");
				sql.append(" WF_COMPLETED_TASK completedTask,WF_PROCESS_NODE_INS processInstanceNode ");
				sql.append(" WHERE ");
				sql.append(" processInstanceNode.NODE_INS_ID = completedTask.NODE_ID ");
				sql.append(" AND processInstanceNode.NODE_INS_SIGN != '0' ");
				sql.append(" AND completedTask.EXECUTE_USER_ID = :userId ");
				sql.append(" AND completedTask.EXECUTE_USER_ID IS NOT NULL ");
				sql.append(" AND completedTask.RELATING_ID = :relatingId ");
				sql.append(" AND completedTask.RELATING_ID IS NOT NULL ");
				List<Object[]> list = session.createSQLQuery(sql.toString())
						.setString("userId", userId)
						.setString("relatingId", relatingId).list();
				if(!list.isEmpty()){
					Set<String> ids = new HashSet<String>();
					for(Object[] object : list){
						ids.add(object[0].toString());
					}
					return ids.toArray(new String[]{});
				}
				return new String[]{}; 
			}
		});
	}

}
