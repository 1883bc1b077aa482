package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.ProcessDefNodeForm;

import java.util.List;

/**
 * Data access for node forms. Results are ordered by formPropertyNo. The two getAll overloads
 * differ in what their first argument identifies: a definition node or an instance node.
 */
public interface ProcessDefNodeFormDao extends BaseGenericDao<ProcessDefNodeForm> {
    /**
     * @description 查询流程节点所有表单并排序
     * @param processDefNodeId
     * @return
     */
    List<ProcessDefNodeForm> getAllByFormPropertyType(String processDefNodeId, String formPropertyType,
            String formPropertyOperate);
    
    /**
     * @description 查询流程节点所有表单并排序
     * @param bizType
     * @param bizId
     * @return
     */
    List<ProcessDefNodeForm> getAll(String bizType, int nodeNo, String bizId);
    
    /**
     * Runs the given statement as native SQL through an update and returns nothing.
     */
    void executeSql(String sql);
    
    /**
     * @description 获取流程实例节点所有表单并排序
     * @param processInstanceNodeId
     * @return
     */
    List<ProcessDefNodeForm> getAll(String processInstanceNodeId, String formPropertyType,
            String formPropertyOperate);

    /**
     * @description 根据流程定义节点id获取所有表单并排序
     * @param processDefNodeId
     * @return
     */
	List<ProcessDefNodeForm> getAllByProcessDefNodeId(String processDefNodeId);
}
