/*
 * Spring service that passes the three lookups straight to LeaveDao. On save, it persists the
 * leave and then builds a NodeParam from it and the logged-in user to push the leave's workflow
 * instance on.
 */
package com.obvario.leave.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.leave.dao.LeaveDao;
import com.obvario.leave.domain.Leave;
import com.obvario.leave.domain.UserInfo;
import com.obvario.leave.service.LeaveService;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.WorkFlowAPI;
import com.obvario.workFlow.engine.WorkFlowEngine;
import com.obvario.workFlow.model.NodeParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 类描述：请假服务实现类
 */
@Service
public class LeaveServiceImpl extends BaseGenericServiceImpl<Leave>  implements LeaveService {
	//注入请假DAO的接口
	@Autowired(required=true)
	@Qualifier("leaveDaoHibernate")
	private LeaveDao leaveDao;

	public UserInfo getUserInfo(String userId)throws Exception{
		return leaveDao.getUserInfo(userId);
	}
	
	public Leave getLeaveInfo(String leaveId)throws Exception{
		return leaveDao.getLeaveInfo(leaveId);
	}
	
	public List<Leave>  getMyLeaveInfoList(String leavePersonId)throws Exception{
		return leaveDao.getLeaveInfoList(leavePersonId);
	}
	
	public void saveLeaveInfo(Leave leave) throws Exception {
		leaveDao.saveLeaveInfo(leave);
		// Reading after the save lets this count, and leave.getObjId() below, reflect the stored
		// leave. The count feeds the business name.
		List<Leave> list = leaveDao.getLeaveInfoList(leave.getLeavePersonId());
		NodeParam nodeParam = new NodeParam();
		User user = AuthenticationHelper.getCurrentUser(true);
		UserInfo userInfo = leaveDao.getUserInfo(user.getObjId());
		// Name and company come from the logged-in user, not from leavePersonId. For example,
		// employee Wang with three stored leaves gives "Wang请假申请3".
		nodeParam.setBizName(user.getEmp().getName()+"请假申请"+list.size());
		nodeParam.setBizId(leave.getObjId());
		nodeParam.setRequestStr("&objId="+leave.getObjId());
		// This is the company organization from the DAO join, and it is null when the user has no
		// match there.
		nodeParam.getParam().put("oneLevelCompanyId", userInfo.getOrgId());
		nodeParam.setBizType("Leave");
		WorkFlowAPI.changeWorkFlowInstance(nodeParam,  WorkFlowEngine.ProcessInstanceEnum.NEXT_NODE);
	}
}
