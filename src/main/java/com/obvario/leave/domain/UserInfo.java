/*
 * Plain holder, not a persistent entity, that carries an applicant's user, employee, department
 * and organization IDs and names together. Only the name fields and orgId have getters here, so
 * the user, employee and department IDs can be set but not read back through this class.
 */
package com.obvario.leave.domain;

/**
 * 申请人信息(用户、员工、部门、公司)
 */
public class UserInfo {

	private String userId;

	private String userName;

	private String empId;

	private String empName;

	private String deptId;

	private String deptName;

	private String orgId;

	private String orgName;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
