package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.dao.ProcessInstanceDao;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.manager.ProcessInstanceManager;
import com.obvario.workFlow.model.NodeParam;
import com.obvario.workFlow.service.ProcessInstanceService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 说明 : 流程实例ServiceImpl层
 */
@Service
public class ProcessInstanceServiceImpl extends BaseGenericServiceImpl<ProcessInstance> implements ProcessInstanceService {

	/**
	 * The DAO is called directly for read queries, bypassing the manager.
	 */
	@Autowired(required = true)
	@Qualifier("processInstanceDaoHibernate")
	private ProcessInstanceDao processInstanceDaoHibernate;

	@Autowired(required = true)
	@Qualifier("processInstanceManagerImpl")
	private ProcessInstanceManager processInstanceManager;

	@Override
	public List<Map<String, Object>> getTodo(String processType, String userId,
			String deptId, String companyId) throws Exception {
		return processInstanceDaoHibernate.getTodo(processType, userId, deptId, companyId);
	}
	
	@Override
	public void saveChangeWorkFlowInstance(List<NodeParam> nodeParams) throws Exception {
		this.processInstanceManager.changeWorkFlowInstance(nodeParams);
	}
	
	@Override
	public void saveChangeWorkFlowInstance(NodeParam nodeParam) throws Exception {
		this.processInstanceManager.changeWorkFlowInstance(nodeParam);
	}
	
	
	@Override
	public void saveTakeBackProcess(NodeParam nodeParam) throws Exception {
		this.processInstanceManager.takeBackProcess(nodeParam);
	}
	
	
	/**
	 * Each parameter is taken back in turn with its own manager call; an exception stops the loop,
	 * so later entries are not processed.
	 */
	@Override
	public void saveTakeBackProcess(List<NodeParam> nodeParams) throws Exception {
		for(NodeParam nodeParam : nodeParams) {
			this.processInstanceManager.takeBackProcess(nodeParam);
		}
		
	}
	@Override
	public boolean isTakeBackProcessInstanceNode(String bizType, String bizId, String userId) {
		return this.processInstanceManager.isTakeBackProcessInstanceNode(bizType, bizId, userId);
	}
	@Override
	public ProcessInstance getProcessInstance(String bizType, String bizId) {
		return this.processInstanceDaoHibernate.getProcessInstance(bizType, bizId);
	}
}
