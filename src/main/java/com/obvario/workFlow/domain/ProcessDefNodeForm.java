/*
 * Maps one form property of a workflow node definition onto WF_PROCESS_NODE_DEFINE_FORM, linked to
 * its ProcessDefNode through PROCES_NODE_ID. Besides the persisted type, order numbers, name,
 * operation, rule, handling result, audit result and take-back flag, it carries two transient
 * values, isShowAuditButton and onSubmit, that exist only on the object. The *CN getters turn
 * codes into display labels through WorkFlowEnum.getCN or inline Chinese text.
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
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_PROCESS_NODE_DEFINE_FORM")
public class ProcessDefNodeForm implements GpcBaseObject {

	/**
	 * Uses the same 32-character UUID generation as ProcessDefNode, stored under FORM_ID.
	 */
	@Id
	@Column(name = "FORM_ID",length=36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * The owning node is loaded lazily. Unlike ProcessDefNode's link to its definition, this
	 * foreign key can still be changed by an update.
	 */
	@ManyToOne(fetch= FetchType.LAZY)
	@JoinColumn(name = "PROCES_NODE_ID")
	private  ProcessDefNode processDefNode;

	@Column(name="FROM_PRO_TYPE")
	private String formPropertyType;//属性类别
	
	/**
	 * As a primitive long this field can't hold null. An object that is never given a value stores
	 * 0, and because 0 is not null, dynamic insert still writes it.
	 */
	@Column(name="PROCESS_NODE_NO")
	private long processNodeNo;//有先后序列

	@Column(name="FROM_PRO_NAME")
	private String formPropertyName;//流程表单属性名称

	/**
	 * Like processNodeNo, this field defaults to 0 and is always included on insert.
	 */
	@Column(name="FROM_PRO_NO")
	private long formPropertyNo;

	@Column(name="FROM_PRO_OPERATE") 
	private String formPropertyOperate;
 
	@Column(name="FROM_PRO_RULE")	
	private String formPropertyRule;

	/**
	 * 节点办理结果
	 */
	@Column(name="DISPOSE_RESULT")
	private String disposeResult;
	
	/**
	 * 是否显示审核按钮
	 */
	@Transient
	private Boolean isShowAuditButton = true;
	
	/**
	 * 流程表单属性为审核变量时，输入框的onchange事件
	 */
	@Transient
	private String onSubmit;
	
	/**
	 * 审核结果(isShowAuditButton = true时，为审核按钮的value值，为false时，为审核控件的值)
	 */
	@Column(name="AUDIT_RESULT")
	private String auditResult;
	
	/**
	 * 是否显示撤回按钮
	 */
	@Column(name="IS_TAKE_BACK")
	private Boolean isTakeBack = true;
	
	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public ProcessDefNode getProcessDefNode() {
		return processDefNode;
	}

	public void setProcessDefNode(ProcessDefNode processDefNode) {
		this.processDefNode = processDefNode;
	}

	public String getFormPropertyType() {
		return formPropertyType;
	}

	public void setFormPropertyType(String formPropertyType) {
		this.formPropertyType = formPropertyType;
	}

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
	
	@Override
	public Date getCreateTime() {
		return null;
	}
	
	@Override
	public void setCreateTime(Date createTime) {

	}
	
	/**
	 * Both label getters pass the raw code, possibly null, to WorkFlowEnum.getCN, each under its
	 * own key.
	 */
	public String getFormPropertyTypeCN() {
		return WorkFlowEnum.getCN("processDefNodeForm.formPropertyType", this.formPropertyType);
	}
	
	public String getFormPropertyOperateCN() {
		return WorkFlowEnum.getCN("processDefNodeForm.formPropertyOperate", this.formPropertyOperate);
	}

	/**
	 * Transient, so the value is never stored: every object, including one loaded from the
	 * database, starts at true until a caller changes it.
	 */
	public Boolean getIsShowAuditButton() {
		return isShowAuditButton;
	}

	public void setIsShowAuditButton(Boolean isShowAuditButton) {
		this.isShowAuditButton = isShowAuditButton;
	}

	/**
	 * onSubmit is also transient and starts as null on each object; it is not read back from the
	 * table.
	 */
	public String getOnSubmit() {
		return onSubmit;
	}

	public void setOnSubmit(String onSubmit) {
		this.onSubmit = onSubmit;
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
	
	public String getIsTakeBackCN() {
    	// Same three-way label as ProcessDefNode.getIsShowTodoCN: null gives "", true gives 是 and
    	// false gives 否. New objects default to true, and dynamic insert then writes that value.
    	if(isTakeBack == null){
    		return "";
    	}
    	if(isTakeBack){
    		return "是";
    	}else{
    		return "否";
    	}
    }

}
