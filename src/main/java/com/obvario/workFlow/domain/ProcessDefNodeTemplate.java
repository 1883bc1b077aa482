/*
 * Persists one node of a process template in WF_PROCESS_NODE_DEFINE_TEMP, with its position, sign,
 * type, audit settings and the department and role it is assigned to. The owning
 * ProcessDefineTemplate is joined through PROCES_DEF_ID, which is not updatable, so the parent is
 * fixed once the row is inserted. Department and role load lazily, with role proxies initialized
 * in batches of up to 15. ProcessDefNodeFormTemplate rows point back to a node through their
 * PROCES_NODE_ID column. Getters ending in CN translate stored codes into Chinese labels for
 * display, and toString builds a short name-and-position label.
 */
package com.obvario.workFlow.domain;

import com.obvario.core.model.GpcBaseObject;
import com.obvario.srplatform.auth.domain.Department;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.workFlow.common.WorkFlowEnum;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.GenericGenerator;

/**
 * 流程模板节点表
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_PROCESS_NODE_DEFINE_TEMP")
public class ProcessDefNodeTemplate implements GpcBaseObject {

    /**
     * 主键ID
     */
    @Id
    @Column(name = "NODE_ID", length = 36)
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
    private String objId;


    /**
     * 流程对象
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = true)
    @JoinColumn(name = "PROCES_DEF_ID", updatable = false)
    private ProcessDefineTemplate processDefine;


    /**
     * 流程节点编号
     */
    @Column(name = "NODE_SORT")
    private Integer nodeSort;

    /**
     * 节点名称
     */
    @Column(name = "NODE_NAME")
    private String nodesName;

    /**
     * 节点类型
     */
    @Column(name = "NODE_TYPE")
    private String nodeType;

    /**
     * 责任部门
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "DEPT_ID")
    private Department department;


    /**
     * 节点描述
     */
    @Column(name = "NODE_DESCRIPTION")
    private String nodeDes;

    /**
     * 角色对象
     */
    @ManyToOne(fetch = FetchType.LAZY,optional = true)
    @JoinColumn(name = "ROLE_ID")
    @BatchSize(size=15)
    private Role role;

    /**
     * 节点标记(0:起始节点;1:中间节点;2:结束节点;3:独立节点)
     */
    @Column(name = "NODE_SIGN")
    private Character nodeSign;

    /**
     * 节点的执行url(Action)
     */
    @Column(name = "RES_LINK")
    private String resLink;

    /**
     * 流程审批类型
     */
    @Column(name = "AUDIT_TYPE")
    private String auditType = WorkFlowEnum.AUDIT_TYPE_CONVENTIONAL;

    /**
     * 是否显示在待办
     */
    @Column(name = "IS_SHOW_TODO")
    private Boolean isShowTodo=true;
    
    /**
     * 扩展参数URL
     */
    @Column(name = "EXTEND_PARAM_URL")
    private String extendParamUrl;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public ProcessDefineTemplate getProcessDefine() {
        return processDefine;
    }

    /**
     * Because the join column is marked updatable = false, a parent changed on an already
     * persisted node is not written by later updates; set it before the first save.
     */
    public void setProcessDefine(ProcessDefineTemplate processDefine) {
        this.processDefine = processDefine;
    }

    /**
     * nodeSort is an Integer and may be null; toString then prints it as the text null.
     */
    public Integer getNodeSort() {
        return nodeSort;
    }

    public void setNodeSort(Integer nodeSort) {
        this.nodeSort = nodeSort;
    }

    public String getNodeDes() {
        return nodeDes;
    }

    public void setNodeDes(String nodeDes) {
        this.nodeDes = nodeDes;
    }

    public Character getNodeSign() {
        return nodeSign;
    }

    public void setNodeSign(Character nodeSign) {
        this.nodeSign = nodeSign;
    }

    public String getResLink() {
        return resLink;
    }

    public void setResLink(String resLink) {
        this.resLink = resLink;
    }

    public String getNodesName() {
        return nodesName;
    }

    public void setNodesName(String nodesName) {
        this.nodesName = nodesName;
    }


    /**
     * No creation time is kept for template nodes; this always returns null.
     */
    public Date getCreateTime() {
        return null;
    }

    /**
     * Discards its argument; nothing is stored.
     */
    public void setCreateTime(Date createTime) {
    }

    /**
     * Concatenating nodeSign with an empty string turns a Character into its one-character text
     * and null into the text null, so each equals check works without a null test. Only one of the
     * four codes can match. For example '2' yields 结束节点, while null or any other character leaves
     * the empty string.
     */
    public String getNodeSignCN() {
        String nodeSignCNString = "";
        if ("0".equals(nodeSign + "")) {
            nodeSignCNString = "起始节点";
        }

        if ("1".equals(nodeSign + "")) {
            nodeSignCNString = "中间节点";
        }

        if ("2".equals(nodeSign + "")) {
            nodeSignCNString = "结束节点";
        }

        if ("3".equals(nodeSign + "")) {
            nodeSignCNString = "独立节点";
        }

        return nodeSignCNString;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * Goes through getNodeType() rather than the field and looks the code up under
     * processDefNode.nodeType; the result for unknown or null codes depends on WorkFlowEnum.getCN.
     */
    public String getNodeTypeCN() {
        return WorkFlowEnum.getCN("processDefNode.nodeType", getNodeType());
    }


    /**
     * null gives an empty string, true gives 是 and false gives 否; new nodes start with isShowTodo
     * true, so they show 是 until changed.
     */
    public String getIsShowTodoCN() {
        if(isShowTodo==null){
            return "";
        }else if(isShowTodo){
            return "是";
        }
        return "否";
    }

    public Boolean getIsShowTodo() {
        return isShowTodo;
    }

    public void setIsShowTodo(Boolean isShowTodo) {
        this.isShowTodo = isShowTodo;
    }
    public String getExtendParamUrl() {
        return extendParamUrl;
    }

    public void setExtendParamUrl(String extendParamUrl) {
        this.extendParamUrl = extendParamUrl;
    }

    @Override
    public String toString() {
        // For name 审批 and sort 2 this yields [审批][第2]个; a null name or sort is appended as the
        // text null.
        return new StringBuilder("[").append(this.getNodesName()).append("][第").append(this.getNodeSort()).append("]个").toString();
    }

    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    /**
     * A null or empty audit type returns an empty string without any lookup; otherwise the code is
     * translated under AUDIT_TYPE_ENUM. New nodes default to WorkFlowEnum.AUDIT_TYPE_CONVENTIONAL,
     * so they get a label unless the type is cleared.
     */
    public String getAuditTypeCN() {
        if (auditType == null || "".equals(auditType)) {
            return "";
        }
        return WorkFlowEnum.getCN("AUDIT_TYPE_ENUM", auditType);
    }
}
