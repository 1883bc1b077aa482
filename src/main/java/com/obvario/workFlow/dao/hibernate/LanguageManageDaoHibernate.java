/*
 * Hibernate implementation for language certificate records. It lists one user's records with the
 * newest first through HQL, and deletes records in bulk by id through native SQL in a session
 * callback.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.LanguageManageDao;
import com.obvario.workFlow.domain.LanguageManage;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class LanguageManageDaoHibernate extends BaseGenericDaoHibernate<LanguageManage> implements LanguageManageDao {

	public List<LanguageManage> getAllByUserId(String userId) {
		// Matches on the creating user's id; createTime desc puts the most recent record first.
		String hql = "from LanguageManage where createUser.objId = ? order by createTime desc ";
		return findbyHql(hql, new Object[] { userId });
	}

	public void deleteByIds(final String[] ids) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "delete from WF_LANGUAGE_EXAMINATION t where t.id in (:ids)";
				// setParameterList expands the ids array into one bound value per id inside the IN
				// list; ids is final so the anonymous callback can read it.
				session.createSQLQuery(sql).setParameterList("ids", ids).executeUpdate();	
				return null;
			}
		});		
	}
	
}
