/*
 * Declares data access for process definition templates: a delete that cascades through node
 * templates and their form templates, plus sorted lookups of form templates and node templates.
 */
package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.domain.ProcessDefineTemplate;

import java.util.List;

public interface ProcessDefineTemplateDao extends BaseGenericDao<ProcessDefineTemplate> {

    /**
     * @description 删除流程模板级联删除流程节点模板级联删除流程节点表单模板
     * @param objId
     */
    void removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(String objId);
    
    /**
     * @description 获取当前节点定义的所有表单并排序
     * @param processDefNodeTemplateId
     * @return
     */
    List<ProcessDefNodeFormTemplate> getAllProcessDefNodeFormTemplateByProcessDeflineNodeTemplateId(String processDefNodeTemplateId);

    /**
     * Returns node templates, not definition templates, for the given definition id.
     */
    List<ProcessDefNodeTemplate> getAllByProcessDefId(String defId);

}
