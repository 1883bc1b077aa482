/*
 * Hibernate implementation for node templates of a process definition template. It deletes one
 * node template and its form templates in two native steps, lists all node templates of a
 * definition, and finds the one with the highest sort value.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.ProcessDefNodeTemplateDao;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class ProcessDefNodeTemplateDaoHibernate extends BaseGenericDaoHibernate<ProcessDefNodeTemplate> implements ProcessDefNodeTemplateDao {

	public void removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(final String objId) {
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				// Form template rows keyed by the node id are deleted before the node template
				// row, and both deletes run within one session callback.
				sql.append("DELETE WF_PROCESS_NODE_DEF_FORM_TEMP WHERE PROCES_NODE_ID = ? ");
				session.createSQLQuery(sql.toString()).setString(0, objId).executeUpdate();
				sql = new StringBuffer();
				sql.append("DELETE WF_PROCESS_NODE_DEFINE_TEMP WHERE NODE_ID = ? ");
				session.createSQLQuery(sql.toString()).setString(0, objId).executeUpdate();
				return 0;
			}
		});
	}

	public List<ProcessDefNodeTemplate> getAllByProcessDefId(String defId) {
		// There is no order by clause, so the order of the returned templates is not fixed.
		String hql = "from ProcessDefNodeTemplate where processDefine.objId = ? ";
		return findbyHql(hql, new Object[] { defId });
	}

	/**
	 * Loads every template of the definition sorted by nodeSort descending and keeps the first;
	 * for example, sorts 1, 2 and 3 yield the node with 3. It returns null when the definition has
	 * no node templates.
	 */
	public ProcessDefNodeTemplate getLastNodeByProcessDefId(String defId) {
		ProcessDefNodeTemplate processDefNodeTemplate = null;
		String hql = "from ProcessDefNodeTemplate where processDefine.objId = ?  order by nodeSort desc";
		List<ProcessDefNodeTemplate> li = findbyHql(hql, new Object[] { defId });
		if(!li.isEmpty()){
			processDefNodeTemplate = li.get(0);
		}
		return processDefNodeTemplate;
	}
	
}
