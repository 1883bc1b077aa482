/*
 * Deletes a process definition template together with its node templates and their node form
 * templates through native SQL. It also loads node form templates by node template id, and node
 * templates by definition id, through HQL. Each method does its work inside a HibernateTemplate
 * callback, so the statements in one call share that callback's Session.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.ProcessDefineTemplateDao;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.domain.ProcessDefineTemplate;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

/**
 * 流程节点模板定义 Dao Hibernate 实现
 */
@Repository
public class ProcessDefineTemplateDaoHibernate extends
		BaseGenericDaoHibernate<ProcessDefineTemplate> implements
		ProcessDefineTemplateDao {

	/**
	 * Three native deletes run on one session in child-to-parent order: node form templates, then
	 * node templates, then the definition itself. The same objId is bound to each statement.
	 */
	@Override
	public void removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(
			final String objId) {
		this.getHibernateTemplate().execute(new HibernateCallback<Object>() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The subquery finds node templates by definition id, so this delete has to run
				// before the node templates are removed; run later, it would match nothing.
				StringBuffer sql = new StringBuffer();
				sql.append(" DELETE WF_PROCESS_NODE_DEF_FORM_TEMP WHERE  PROCES_NODE_ID in ");
				sql.append(" (SELECT NODE_ID FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ? ) ");
				session.createSQLQuery(sql.toString()).setString(0, objId)
						.executeUpdate();
				sql = new StringBuffer();
				sql.append(" DELETE WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ? ");
				session.createSQLQuery(sql.toString()).setString(0, objId)
						.executeUpdate();
				sql = new StringBuffer();
				sql.append(" DELETE WF_PROCESS_DEFINE_TEMPLATE WHERE PROCESS_DEF_ID = ? ");
				session.createSQLQuery(sql.toString()).setString(0, objId)
						.executeUpdate();
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ProcessDefNodeFormTemplate> getAllProcessDefNodeFormTemplateByProcessDeflineNodeTemplateId(
			final String processDefNodeTemplateId) {
		return (List) this.getHibernateTemplate().execute(new HibernateCallback(){
			@SuppressWarnings("rawtypes")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The positional parameter is compared with the id of the form template's
				// processDefNode association; an id with no forms gives an empty list.
				String hql	=	" from ProcessDefNodeFormTemplate where processDefNode.objId = ? ";
				return session.createQuery(hql).setString(0, processDefNodeTemplateId).list();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ProcessDefNodeTemplate> getAllByProcessDefId(final String defId) {
		return (List) this.getHibernateTemplate().execute(new HibernateCallback(){
			@SuppressWarnings("rawtypes")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Matches node templates whose processDefine association has the given id; a
				// definition with no nodes gives an empty list.
				String hql = "from ProcessDefNodeTemplate where processDefine.objId = ? ";
				return session.createQuery(hql).setString(0, defId).list();
			}
		});
	}

}
