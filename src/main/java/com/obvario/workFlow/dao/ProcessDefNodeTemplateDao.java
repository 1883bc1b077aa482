package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;

import java.util.List;

/**
 * Data access for node templates. Deleting a node removes its form templates too. The last node is
 * the one with the highest nodeSort.
 */
public interface ProcessDefNodeTemplateDao extends BaseGenericDao<ProcessDefNodeTemplate> {
    /**
     * @description 删除流程节点模板级联删除流程节点表单
     * @param objId
     */
    void removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(String objId);

    /**
     * @description 获取流程模板所有节点
     * @param defId
     * @return
     */
    List<ProcessDefNodeTemplate> getAllByProcessDefId(String defId);
    
    /**
     * @description 获取流程模板最后一个节点
     * @param defId
     * @return
     */
    ProcessDefNodeTemplate getLastNodeByProcessDefId(String defId);
}
