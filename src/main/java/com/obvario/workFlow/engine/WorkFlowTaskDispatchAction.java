/*
 * Collects to-do task extension adapters and forwards task lists to them for creating, delegating,
 * cancelling and finishing tasks. Each call rebuilds the adapter list from an optional bean name
 * plus a comma-separated list of bean names read from the message resource under
 * "waitpTaskExtendAdapterImplNames". Every adapter receives the same task list, in that order.
 */
package com.obvario.workFlow.engine;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.context.FrameMessageResource;
import com.obvario.workFlow.adapter.WaitpTaskExtendAdapter;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.WaitpTaskModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办任务操作分配器
 */
public class WorkFlowTaskDispatchAction {
	/**
	 * Only static methods are used, and the private constructor blocks creating instances.
	 */
	private WorkFlowTaskDispatchAction(){
	}
	
	/**
	 * 获取待办任务扩充适配器实例
	 * 
	 * @param adapterName
	 * @return
	 */
	private static List<WaitpTaskExtendAdapter> getWaitpTaskExtendAdapters(String adapterName){
		List<WaitpTaskExtendAdapter> waitpTaskExtendAdapters = new ArrayList<WaitpTaskExtendAdapter>(0);
		
		// The adapter named by the caller comes first; a name that cannot be resolved, through an
		// exception or a null bean, fails the whole call instead of being skipped.
		if(adapterName!=null && !"".equals(adapterName)){
			WaitpTaskExtendAdapter adapter = null;
			try{
				adapter = (WaitpTaskExtendAdapter)FrameBeanFactory.getBean(adapterName);
			}catch (Exception e) {
				throw new WorkFlowException("获取待办任务扩展服务异常,[adapterName="+adapterName+"]获取不到待办任务扩展适配器实例！");
			}
			if(adapter != null){
				waitpTaskExtendAdapters.add(adapter);
			}else{
				throw new WorkFlowException("获取待办任务扩展服务异常,[adapterName="+adapterName+"]获取不到待办任务扩展适配器实例！");
			}
		}

		FrameMessageResource messages = (FrameMessageResource)FrameBeanFactory.getBean("frameMessageResource");
		if(messages!=null){
			String waitpTaskExtendAdapterImplNames = messages.getMessage("waitpTaskExtendAdapterImplNames");
			// A missing or empty value, or "undefined" in any letter case, means there are no
			// configured adapters.
			if(waitpTaskExtendAdapterImplNames!=null && !"".equals(waitpTaskExtendAdapterImplNames) && !"UNDEFINED".equals(waitpTaskExtendAdapterImplNames.toUpperCase())){
				// Names are split on commas without trimming and empty pieces are skipped, so
				// "a,,b" looks up "a" and "b"; a name that is also passed as adapterName is added
				// twice and so is called twice.
				String[] waitpTaskExtendAdapterImplNameArray = waitpTaskExtendAdapterImplNames.split(",");
				for(String waitpTaskExtendAdapterImplName : waitpTaskExtendAdapterImplNameArray){
					if(waitpTaskExtendAdapterImplName!=null && !"".equals(waitpTaskExtendAdapterImplName)){
						WaitpTaskExtendAdapter adapter = null;
						try{
							adapter = (WaitpTaskExtendAdapter)FrameBeanFactory.getBean(waitpTaskExtendAdapterImplName);
						}catch (Exception e) {
							throw new WorkFlowException("获取待办任务扩展服务异常,[adapterName="+waitpTaskExtendAdapterImplName+"]获取不到待办任务扩展适配器实例！");
						}
						if(adapter != null){
							waitpTaskExtendAdapters.add(adapter);
						}else{
							throw new WorkFlowException("获取待办任务扩展服务异常,[adapterName="+waitpTaskExtendAdapterImplName+"]获取不到待办任务扩展适配器实例！");
						}
					}
				}
			}
		}
		
		return waitpTaskExtendAdapters;
	}
	
	/**
	 * 创建待办任务
	 * 
	 * @param nodes
	 * @param adapterName
	 */
	protected static void createTask(List<WaitpTaskModel> nodes,String adapterName){
		// If an adapter throws, the adapters after it in the list are not called for these nodes.
		for(WaitpTaskExtendAdapter waitpTaskExtendAdapter : getWaitpTaskExtendAdapters(adapterName)){
			waitpTaskExtendAdapter.createTask(nodes);
		}
	}
	
	/**
	 * 代理任务
	 * 
	 * @param nodes
	 * @param adapterName
	 */
	protected static void proxyTask(List<WaitpTaskModel> nodes,String adapterName){
		for(WaitpTaskExtendAdapter waitpTaskExtendAdapter : getWaitpTaskExtendAdapters(adapterName)){
			waitpTaskExtendAdapter.proxyTask(nodes);
		}
	}
	
	/**
	 * 任务作废
	 * 
	 * @param nodes
	 * @param adapterName
	 */
	protected static void cancelTask(List<WaitpTaskModel> nodes,String adapterName){
		for(WaitpTaskExtendAdapter waitpTaskExtendAdapter : getWaitpTaskExtendAdapters(adapterName)){
			waitpTaskExtendAdapter.cancelTask(nodes);
		}
	}
	
	/**
	 * 任务办结
	 * 
	 * @param nodes
	 * @param adapterName
	 */
	protected static void finshTask(List<WaitpTaskModel> nodes,String adapterName){
		for(WaitpTaskExtendAdapter waitpTaskExtendAdapter : getWaitpTaskExtendAdapters(adapterName)){
			waitpTaskExtendAdapter.finshTask(nodes);
		}
	}
}
