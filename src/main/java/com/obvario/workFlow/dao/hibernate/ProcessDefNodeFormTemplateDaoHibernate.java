/*
 * Spring repository bean for node form templates that adds no queries beyond the inherited
 * Hibernate generic DAO.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.ProcessDefNodeFormTemplateDao;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;

import org.springframework.stereotype.Repository;

@Repository
public class ProcessDefNodeFormTemplateDaoHibernate extends BaseGenericDaoHibernate<ProcessDefNodeFormTemplate> implements ProcessDefNodeFormTemplateDao {

	

}
