/*
 * Maps one node of a workflow process definition onto WF_PROCESS_NODE_DEFINE: its owning
 * definition, position, type, department, role, start/middle/end sign, linked resource, audit type
 * and to-do display flag. The *CN getters turn stored codes and flags into Chinese display labels,
 * either inline or through WorkFlowEnum.getCN. Dynamic insert and update make Hibernate write only
 * non-null or changed columns.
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
 * 节点定义
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_PROCESS_NODE_DEFINE")
public class ProcessDefNode implements GpcBaseObject {

    /**
     * The primary key is a 32-character hexadecimal UUID that Hibernate generates on save; the
     * column allows 36 characters.
     */
    @Id
    @Column(name = "NODE_ID",length=36)
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
    private String objId;

    /**
     * The owning definition is optional and loaded lazily, up to 15 at a time. updatable = false
     * keeps PROCES_DEF_ID fixed after the row is inserted.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = true)
    @JoinColumn(name = "PROCES_DEF_ID", updatable = false)
    @BatchSize(size = 15)
    private ProcessDefine processDefine;

    @Column(name = "NODE_SORT")
    private Integer nodeSort;

    @Column(name = "NODE_NAME")
    private String nodesName;

    /**
     * 节点类型
     */
    @Column(name = "NODE_TYPE")
    private String nodeType;

    /**
     * 所属部门
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "DEPT_ID")
    private Department department;

    @Column(name = "NODE_DESCRIPTION")
    private String nodeDes;

    /**
     * The role is optional and lazily loaded in batches of 15.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = true)
    @JoinColumn(name = "ROLE_ID")
    @BatchSize(size = 15)
    private Role role;

    /**
     * 该节点是起始、结束、中间节点
     */
    @Column(name = "NODE_SIGN")
    private Character nodeSign;

    /**
     * 关联资源链接 
     */
    @Column(name = "RES_LINK")
    private String resLink;
    
    /**
     * 审核方式
     */
    @Column(name = "AUDIT_TYPE")
    private String auditType = WorkFlowEnum.AUDIT_TYPE_CONVENTIONAL;
    
    /**
     * 该节点是否显示待办
     */
    @Column(name = "IS_SHOW_TODO")
    private Boolean isShowTodo = true;
    
    /**
     * 附加扩展参数传递URL
     */
    @Column(name = "EXTEND_PARAM_URL")
    private String extendParamUrl;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public ProcessDefine getProcessDefine() {
        return processDefine;
    }

    public void setProcessDefine(ProcessDefine processDefine) {
        this.processDefine = processDefine;
    }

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

    @Override
    public String toString() {
        // Requires processDefine to be set; with a null definition this throws
        // NullPointerException. For example, nodesName 审批 with nodeSort 2 gives the definition
        // name followed by 的节点:审批(第2个).
        return this.processDefine.getProcessDefName() + "的节点:"
                + this.nodesName + "(第" + this.nodeSort + "个)";
    }

    /**
     * No creation time is kept for nodes: the getter always yields null, and the setter discards
     * its argument.
     */
    @Override
    public Date getCreateTime() {
        return null;
    }

    @Override
    public void setCreateTime(Date createTime) {

    }

    public String getNodeSignCN() {
        // nodeSign + "" turns the Character into text, so a null sign becomes "null", matches none
        // of the four codes and leaves the empty label. For example, '2' gives 结束节点, and codes
        // outside 0 to 3 also give "".
        String nodeSignCNString = "";
        if ("0".equals(this.nodeSign + "")) {
            nodeSignCNString = "起始节点";
        }
        if ("1".equals(this.nodeSign + "")) {
            nodeSignCNString = "中间节点";
        }
        if ("2".equals(this.nodeSign + "")) {
            nodeSignCNString = "结束节点";
        }
        if ("3".equals(this.nodeSign + "")) {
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

    public String getNodeTypeCN() {
        // The raw nodeType, including null, is passed to WorkFlowEnum.getCN under the
        // processDefNode.nodeType key.
        return WorkFlowEnum.getCN("processDefNode.nodeType", this.getNodeType());
    }

    public String getIsShowTodoCN() {
    	// Three-way label: null gives "", true gives 是 and false gives 否. New nodes default to
    	// true.
    	if(isShowTodo == null){
    		return "";
    	}
    	if(isShowTodo){
    		return "是";
    	}else{
    		return "否";
    	}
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

	public String getAuditType() {
		return auditType;
	}

	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}
	
	public String getAuditTypeCN() {
		// A null or empty audit type returns "" before any lookup; any other value is looked up
		// under AUDIT_TYPE_ENUM. New nodes start with the conventional audit type.
		if(this.auditType == null || "".equals(this.auditType)){
			return "";
		}
		return WorkFlowEnum.getCN("AUDIT_TYPE_ENUM", this.auditType);
	}
    
    
}
