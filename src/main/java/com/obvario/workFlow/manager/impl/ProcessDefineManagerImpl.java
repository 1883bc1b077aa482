/*
 * Spring component that implements the process definition manager by forwarding both calls to the
 * processDefineDaoHibernate bean. That bean performs the cascading delete and the lookup by
 * business type and id.
 */
package com.obvario.workFlow.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.workFlow.dao.ProcessDefineDao;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.manager.ProcessDefineManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ProcessDefineManagerImpl extends BaseManagerImpl<ProcessDefine>
		implements ProcessDefineManager {

	@Autowired(required = true)
	@Qualifier("processDefineDaoHibernate")
	private ProcessDefineDao processDefineDaoHibernate;

	public void removeProcessDefineCascadeDelNodeCascadeDelNodeForm(
			String processDefinedId) {
		this.processDefineDaoHibernate
				.removeProcessDefineCascadeDelNodeCascadeDelNodeForm(processDefinedId);
	}

	/**
	 * The arguments are forwarded as type then id, and whatever the DAO returns, including the
	 * result for no match, is passed back as is.
	 */
	public ProcessDefine getProcessDefIneByBizTypeAndBizId(String srcBizType,
			String srcBizId) {
		return this.processDefineDaoHibernate.getProcessDefIneByBizTypeAndBizId(srcBizType,srcBizId);
	}
}
