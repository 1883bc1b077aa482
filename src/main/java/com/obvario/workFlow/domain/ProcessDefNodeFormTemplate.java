/*
 * Persists one form-field rule of a process template node in WF_PROCESS_NODE_DEF_FORM_TEMP, linked
 * to its ProcessDefNodeTemplate through a lazily loaded many-to-one on PROCES_NODE_ID. Hibernate
 * fills the 36-character key with a uuid.hex string on insert. The dynamic insert and update
 * settings make it write only non-null columns on insert and only changed columns on update. Most
 * methods just read and write the mapped columns, while the methods ending in CN turn stored codes
 * into display text, either through WorkFlowEnum.getCN or a fixed yes/no mapping. No creation time
 * is stored, so the create-time pair does nothing.
 */
package com.obvario.workFlow.domain;

import com.obvario.core.model.GpcBaseObject;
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

import org.hibernate.annotations.GenericGenerator;

/**
 * 流程模板表单对象
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_PROCESS_NODE_DEF_FORM_TEMP")
public class ProcessDefNodeFormTemplate implements GpcBaseObject {

    /**
     * 主键ID
     */
    @Id
    @Column(name = "FORM_ID", length = 36)
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
    private String objId;

    /**
     * 流程模板节点
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PROCES_NODE_ID")
    private ProcessDefNodeTemplate processDefNode;

    /**
     * 属性类型
     */
    @Column(name = "FROM_PRO_TYPE")
    private String formPropertyType;

    /**
     * 流程节点编号
     */
    @Column(name = "PROCESS_NODE_NO")
    private long processNodeNo;

    /**
     * 属性名称
     */
    @Column(name = "FROM_PRO_NAME")
    private String formPropertyName;

    /**
     * 属性编号
     */
    @Column(name = "FROM_PRO_NO")
    private long formPropertyNo;

    /**
     * 操作符
     */
    @Column(name = "FROM_PRO_OPERATE")
    private String formPropertyOperate;

    /**
     * 表单字段设置的规则简述
     */
    @Column(name = "FROM_PRO_RULE")
    private String formPropertyRule;

    /**
     * 办理结果
     */
    @Column(name = "DISPOSE_RESULT")
    private String disposeResult;

    /**
     * 审批结果
     */
    @Column(name = "AUDIT_RESULT")
    private String auditResult;

    /**
     * 是否可以收回
     */
    @Column(name = "IS_TAKE_BACK")
    private Boolean isTakeBack = true;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public ProcessDefNodeTemplate getProcessDefNode() {
        return processDefNode;
    }

    public void setProcessDefNode(ProcessDefNodeTemplate processDefNode) {
        this.processDefNode = processDefNode;
    }

    public String getFormPropertyType() {
        return formPropertyType;
    }

    public void setFormPropertyType(String formPropertyType) {
        this.formPropertyType = formPropertyType;
    }

    /**
     * processNodeNo is a primitive long, so an unset value reads as 0 and, being non-null, is
     * still included in dynamic inserts.
     */
    public long getProcessNodeNo() {
        return processNodeNo;
    }

    public void setProcessNodeNo(long processNodeNo) {
        this.processNodeNo = processNodeNo;
    }

    public String getFormPropertyName() {
        return formPropertyName;
    }

    public void setFormPropertyName(String formPropertyName) {
        this.formPropertyName = formPropertyName;
    }

    /**
     * Like processNodeNo, formPropertyNo is primitive and defaults to 0 rather than null.
     */
    public long getFormPropertyNo() {
        return formPropertyNo;
    }

    public void setFormPropertyNo(long formPropertyNo) {
        this.formPropertyNo = formPropertyNo;
    }

    public String getFormPropertyOperate() {
        return formPropertyOperate;
    }

    public void setFormPropertyOperate(String formPropertyOperate) {
        this.formPropertyOperate = formPropertyOperate;
    }

    public String getFormPropertyRule() {
        return formPropertyRule;
    }

    public void setFormPropertyRule(String formPropertyRule) {
        this.formPropertyRule = formPropertyRule;
    }

    /**
     * No field or column backs a creation time here, so this returns null whatever was passed to
     * setCreateTime.
     */
    public Date getCreateTime() {
        return null;
    }

    /**
     * Accepts and discards the value; nothing is stored or persisted.
     */
    public void setCreateTime(Date createTime) {
    }

    /**
     * 属性类型的中文名称
     */
    public String getFormPropertyTypeCN() {
        // Looks up the display name under the processDefNodeForm.formPropertyType key with the raw
        // stored code; what comes back for an unknown or null code is decided by
        // WorkFlowEnum.getCN.
        return WorkFlowEnum.getCN("processDefNodeForm.formPropertyType",formPropertyType);
    }

    /**
     * 操作符的中文名称
     */
    public String getFormPropertyOperateCN() {
        // Same lookup as getFormPropertyTypeCN, keyed by processDefNodeForm.formPropertyOperate
        // and the stored operator code.
        return WorkFlowEnum.getCN("processDefNodeForm.formPropertyOperate",formPropertyOperate);
    }

    public String getDisposeResult() {
        return disposeResult;
    }

    public void setDisposeResult(String disposeResult) {
        this.disposeResult = disposeResult;
    }

    public String getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public Boolean getIsTakeBack() {
        return isTakeBack;
    }

    public void setIsTakeBack(Boolean isTakeBack) {
        this.isTakeBack = isTakeBack;
    }

    /**
     * Three-way mapping: null gives an empty string, true gives 是 and false gives 否. A new
     * instance starts with isTakeBack true, so it shows 是 until it is set otherwise or loaded with
     * a different column value.
     */
    public String getIsTakeBackCN() {
        if (isTakeBack == null) {
            return "";
        } else if (isTakeBack) {
            return "是";
        }
        return "否";
    }
}
