/*
 * Hibernate implementation of the leave DAO. Leave rows are read with HQL through the inherited
 * HibernateTemplate and written with saveOrUpdate, while applicant details come from a native SQL
 * join across the user, employee and organization tables. Each method runs a single operation and
 * keeps no state between calls. LeaveServiceImpl uses all four, chaining a save, a list and a user
 * lookup in one save request.
 */
package com.obvario.leave.dao.impl;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.leave.dao.LeaveDao;
import com.obvario.leave.domain.Leave;
import com.obvario.leave.domain.UserInfo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class LeaveDaoHibernate extends BaseGenericDaoHibernate<Leave> implements LeaveDao {
	
	/**
	 * 根据申请人员id获取用户信息
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public UserInfo getUserInfo(String userId)throws Exception{
		// The result object is created up front, so an unknown userId yields an empty UserInfo
		// with every field null, userId included, rather than null.
		UserInfo userInfo= new UserInfo();
		StringBuffer sql = new StringBuffer();
		sql.append(" select distinct u.usr_id,                                                    ");
		sql.append("                 u.usr_name,                                                  ");
		sql.append("                 e.emp_id,                                                    ");
		sql.append("                 e.emp_name,                                                  ");
		sql.append("                 e.emp_department_id,                                         ");
		// The department name comes from a correlated subquery on emp_department_id, while the
		// joined o row is the employee's company via emp_company_id, so deptName and orgName can
		// differ.
		sql.append("                 (select t.org_name                                           ");
		sql.append("                    from auth_orgnization t                                   ");
		sql.append("                   where t.org_id = e.emp_department_id) emp_department_name, ");
		sql.append("                 o.org_id,                                                    ");
		sql.append("                 o.org_name                                                   ");
		sql.append("   from auth_orgnization o, auth_org_employee e, auth_user u                  ");
		sql.append("  where e.emp_company_id = o.org_id                                           ");
		sql.append("    and u.emp_id = e.emp_id                                                   ");
		sql.append("     and u.usr_id = ?                                                         ");
		// The userId is bound as positional parameter 0, not concatenated into the SQL. If several
		// rows match, each one overwrites the fields and the last row wins. Column 0 is never read
		// because userId is copied from the argument.
		List<Object[]> list = this.getSession().createSQLQuery(sql.toString()).setString(0, userId).list();
		for(Object[] objs:list){
			userInfo.setUserId(userId);
			userInfo.setUserName((String)objs[1]);
			userInfo.setEmpId((String)objs[2]);
			userInfo.setEmpName((String)objs[3]);
			userInfo.setDeptId((String)objs[4]);
			userInfo.setDeptName((String)objs[5]);
			userInfo.setOrgId((String)objs[6]);
			userInfo.setOrgName((String)objs[7]);
		}
		return userInfo;
	} 
	
	/**
	 * 根据请假信息id获取请假信息
	 * @param leaveId
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Leave getLeaveInfo(String leaveId)throws Exception{
		// Returns the first match, or null when no Leave has that objId.
		List<Leave> list = super.getHibernateTemplate().find(" from Leave t where t.objId=?", leaveId);
		if(list.size()>0)
			return list.get(0);
		return null;
	}
	
	/**
	 * 获取该用户请假信息
	 * @param leavePersonId
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Leave>  getLeaveInfoList(String leavePersonId)throws Exception{
		return super.getHibernateTemplate().find(" from Leave t where t.leavePersonId=?", leavePersonId);
	}
		
	/**
	 * 保存请假信息到数据库
	 * @param leave
	 * @throws Exception
	 */
	public void saveLeaveInfo(Leave leave) throws Exception {
		// Inserts or updates depending on whether the Leave already has an identifier. On insert,
		// Hibernate assigns objId to the passed object, and the service reads it right after this
		// call.
		super.getHibernateTemplate().saveOrUpdate(leave);
	}
}
