/*
 * Runs after a child workflow instance ends. It loads the business entity named in the node
 * parameters, attaches the current user, and passes it to ProjectPlanManager.finishPlan together
 * with a reflective handle to this same method and its argument.
 */
package com.obvario.workFlow.common;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.epp.project.manager.ProjectPlanManager;
import com.obvario.leave.dao.LeaveDao;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.plugin.wflow.domain.WorkFlowModel;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.model.NodeParam;

public class WorkFlowEndAfterProcess   {

	/**
	 * 流程走完处理 所需方法
	 * 
	 * @param np
	 *            节点参数，含bizId和className
	 * @throws Exception
	 */

	public void processInsEndAfterProcess(NodeParam np)throws Exception {
		User user=AuthenticationHelper.getCurrentUser(true); 
		System.out.println("<-----------------子工作流程:"+np.getBizName()+"结束，开始进行子流程对应的工作计划节点处理------------------------->");
		// np's param map must hold bizId and className. className must be a loadable, fully
		// qualified entity class implementing WorkFlowModel; otherwise Class.forName or the cast
		// throws, and the exception propagates.
		String bizId=np.getParam().get("bizId"); 
		String objClassName=np.getParam().get("className"); 
		LeaveDao leaveDao=(LeaveDao)FrameBeanFactory.getBean("leaveDaoHibernate");
		ProjectPlanManager projectPlanManager=(ProjectPlanManager)FrameBeanFactory.getBean("projectPlanManagerImpl");
		WorkFlowModel obj=(WorkFlowModel) leaveDao.getHibernateTemplate().get(Class.forName(objClassName), bizId);
		obj.setUser(user);
		projectPlanManager.finishPlan(obj,this.getClass().getMethod("processInsEndAfterProcess",
				new Class[] {  NodeParam.class }),new Object[]{np},new Object());

	}

}
