/*
 * Data access for node form template entities through inherited generic operations only.
 */
package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;

public interface ProcessDefNodeFormTemplateDao extends BaseGenericDao<ProcessDefNodeFormTemplate> {

}
