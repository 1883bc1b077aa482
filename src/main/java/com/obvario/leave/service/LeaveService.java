/*
 * Service contract the leave controller calls: three lookups by id, and a save that in
 * LeaveServiceImpl also moves the workflow forward.
 */
package com.obvario.leave.service;

import com.obvario.leave.domain.Leave;
import com.obvario.leave.domain.UserInfo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 请假服务层接口
 */
@Service
public interface LeaveService   {
	
	public UserInfo getUserInfo(String userId)throws Exception;
	
	public Leave getLeaveInfo(String leaveId)throws Exception;
	
	public List<Leave>  getMyLeaveInfoList(String leavePersonId)throws Exception;
	
	public void saveLeaveInfo(Leave leave) throws Exception ;
}
