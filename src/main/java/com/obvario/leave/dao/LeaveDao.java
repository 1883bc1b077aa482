package com.obvario.leave.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.leave.domain.Leave;
import com.obvario.leave.domain.UserInfo;

import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;

public interface LeaveDao extends BaseGenericDao<Leave> {
	HibernateTemplate getHibernateTemplate() ;
	/**
	 * 根据申请人员id获取用户信息
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public UserInfo getUserInfo(String userId)throws Exception;
	
	/**
	 * 根据请假信息id获取请假信息
	 * @param leaveId
	 * @return
	 * @throws Exception
	 */
	public Leave getLeaveInfo(String leaveId)throws Exception;
	
	/**
	 * 获取该用户请假信息
	 * @param leavePersonId
	 * @return
	 * @throws Exception
	 */
	public List<Leave>  getLeaveInfoList(String leavePersonId)throws Exception;
		
	/**
	 * 保存请假信息到数据库
	 * @param leave
	 * @throws Exception
	 */
	public void saveLeaveInfo(Leave leave) throws Exception ;
}
