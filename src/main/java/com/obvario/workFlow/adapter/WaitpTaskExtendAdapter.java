package com.obvario.workFlow.adapter;

import com.obvario.workFlow.model.WaitpTaskModel;

import java.util.List;

/**
 *
 * <p>Title: com.obvario.workFlow.adapter.WaitpTaskExtendAdapter</p>
 * <p>Description: 待办任务扩展适配器接口<br />
 * 此适配器接口，主要是处理待办任务扩展。<br />
 * 及需要设置相同的待办任务信息到另一个数据表存储时，所需要实现此接口。<br />
 * </p>
 *
 *
 */
public interface WaitpTaskExtendAdapter {

	/**
	 * 创建待办任务。<br />
	 * 即流程实例运行至节点时，会在该节点每个用户授权待办信息，这需要写入到存储中，同时放在用户的待办任务列表中。<br />
	 *
	 * @param nodes 待办任务模型
	 */
	void createTask(List<WaitpTaskModel> nodes);

	/**
	 * 创建代理待办任务<br />
	 * 即某用户在接受到待办任务后，在待办任务未处理前，该用户委托了另一个用户<br />
	 * 代办此待办任务，即形成两笔相同的待办任务给不同的用户办理而存在的。<br />
	 *
	 * @param nodes 待办任务模型
	 */
	void proxyTask(List<WaitpTaskModel> nodes);

	/**
	 * 取消待办任务列表中已处理的待办<br />
	 * 即其它用户处理了改待办任务，该待办任务已转化成已办，而在待办任务列表中应该被去除。<br />
	 *
	 * @param nodes 待办任务模型
	 */
	public void cancelTask(List<WaitpTaskModel> nodes);

	/**
	 * 将待办信息转为已办信息<br />
	 * 即流程实例运行时，当前待办节点信息应该转为已办节点，即应该从待办节点表中删除，<br />
	 * 写入到已办节点数据表中。<br />
	 *
	 * @param nodes 待办任务模型
	 */
	void finshTask(List<WaitpTaskModel> nodes);

}
