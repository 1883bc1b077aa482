package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.ProcessDefineTemplate;
import com.obvario.workFlow.model.CopyProcessDefineTemplate;

/**
 * 流程定义模板服务类
 */
public interface ProcessDefineTemplateService extends
		BaseGenericService<ProcessDefineTemplate> {

	/**
	 * 删除流程定义模板以及流程定义模板下所有节点模板与表单关联模板
	 * 
	 * @param objId
	 *            流程定义模板ID
	 */
	public void removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(
			String objId);

	/**
	 * 复制父级流程定义模板
	 * 
	 * @param copyProcessDefineTemplate
	 *            复制流程定义模板对象
	 */
	public void copyProcessDefineTemp(
			CopyProcessDefineTemplate copyProcessDefineTemplate);

	/**
	 * 设置流程定义模板有效性
	 * 
	 * @param objId
	 *            流程定义模板ID
	 * @param effective
	 *            是否有效（<li> true:有效</li><li> false:无效）</li>
	 */
	public void resetProcessDefineTempEffective(String objId, boolean effective);

	/**
	 * 验证流程定义模板是否有效
	 * 
	 * @param objId
	 *            流程定义模板ID
	 */
	public void saveValidateProcessDefineTemplate(String objId);
	
}
