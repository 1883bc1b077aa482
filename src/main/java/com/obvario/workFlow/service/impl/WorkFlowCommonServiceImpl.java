/*
 * Spring service that finds the current user's company and department, gathers that user's pending
 * process tasks across every configured task type, and renders an organization subtree as a
 * DHtmlTree string. getWaitpTasks resolves the user through AuthenticationHelper and looks up
 * company and department ids through workFlowCommonDao. It then calls
 * processInstanceDaoHibernate.getTodo once per enum entry and joins the results. getOwnerOrgTree
 * chooses a root organization id, loads its subtree through organizationDao and passes it to
 * DHtmlTreeUtils.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.service.EnumService;
import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.core.tree.DHtmlTree;
import com.obvario.core.utils.DHtmlTreeUtils;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.dao.OrganizationDao;
import com.obvario.srplatform.auth.domain.Organization;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.dao.ProcessInstanceDao;
import com.obvario.workFlow.dao.WorkFlowCommonDao;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.service.WorkFlowCommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class WorkFlowCommonServiceImpl extends BaseGenericServiceImpl<ProcessInstanceNode> implements
		WorkFlowCommonService {

	@Autowired(required = true)
	@Qualifier(value = "workFlowCommonDaoHibernate")
	private WorkFlowCommonDao workFlowCommonDao;

	@Autowired(required = true)
	@Qualifier(value = "processInstanceDaoHibernate")
	private ProcessInstanceDao processInstanceDaoHibernate;

	@Autowired(required = true)
	@Qualifier(value = "organizationDaoHibernate")
	private OrganizationDao organizationDao;

	/**
	 * Passes straight through to the DAO, so a missing user yields whatever the DAO returns.
	 */
	public String getThisCompanyIdByUserId(String userId) {
		return workFlowCommonDao.getThisCompanyIdByUserId(userId);
	}

	public String getThisDeptIdByUserId(String userId) {
		return workFlowCommonDao.getThisDeptIdByUserId(userId);
	}

	public List<Map<String, Object>> getWaitpTasks() {
		User user = AuthenticationHelper.getCurrentUser();
		String companyId = workFlowCommonDao.getThisCompanyIdByUserId(user
				.getObjId());
		String deptId = workFlowCommonDao.getThisDeptIdByUserId(user.getObjId());
		// A company id is required, but the department id is not checked, so a null deptId can
		// reach getTodo.
		if (null == companyId || "".equals(companyId)) {
			throw new WorkFlowException("当前用户没有公司ID");
		}
		List<Map<String, Object>> waitpTaskList = new ArrayList<Map<String, Object>>();
		// The enum service is fetched by bean name on each call rather than injected.
		EnumService enumService = (EnumService) FrameBeanFactory.getBean("enumServiceImpl");
		List<String> list = enumService.getEnum(WorkFlowEnum.WORK_FLOW_WAITP_TASK_TYPE);
		for (String entry : list) {
			// Entries are read as "code:name" and only the part before the first colon is used,
			// e.g. "A1:Approve" gives "A1"; an entry without a colon is used whole.
			String[] codeAndName = entry.split(":");
			waitpTaskList.addAll(processInstanceDaoHibernate.getTodo(
					codeAndName[0], user.getObjId(), deptId, companyId));
		}
		// Results follow enum order, and an empty enum list gives an empty list.
		return waitpTaskList;
	}

	public String getOwnerOrgTree(DHtmlTree dhtmlTree) throws Exception {
		List nodeList = new ArrayList();
		Organization org = null;
		AuthenticationHelper.getCurrentUser(true);
		String roleOrgId = null;
		// A null, empty or "0" id means the caller wants the top level, so the root comes from the
		// PURCHASE_CENTER_COMPANY_ID message and the tree name is set only in that branch.
		if(dhtmlTree.getId() != null && !dhtmlTree.getId().equals("") && !dhtmlTree.getId().equals("0")){
			roleOrgId = dhtmlTree.getId();
		}else{
			roleOrgId = messageSource.getMessage("PURCHASE_CENTER_COMPANY_ID");
			org = organizationDao.get(roleOrgId);
			if(org == null) throw new WorkFlowException("[PURCHASE_CENTER_COMPANY_ID="+roleOrgId+"]获取采购中心机构异常！");
			dhtmlTree.setTreeName(org.getName());
		}
		nodeList.add(organizationDao.getSubOrgById(roleOrgId));
		// The id is replaced only after roleOrgId was taken, so the subtree lookup still uses the
		// requested id.
		if ("listTop".equals(dhtmlTree.getAction())) {
			dhtmlTree.setId("0");
		}
		return DHtmlTreeUtils.getTree(dhtmlTree, nodeList, null, null);
	}
}
