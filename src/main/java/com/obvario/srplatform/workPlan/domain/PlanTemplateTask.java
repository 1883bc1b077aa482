/*
 * Hibernate entity for one task of a plan template, stored in ECP_BASE_PLAN_TEMPLATE_TASK. Tasks
 * form a tree through the parent reference and the subPlanTemplateTasks collection, both mapped on
 * PARENT_ID. The path, level and isLeaf values are stored columns that callers maintain; nothing
 * in this class derives them. The prePlan and backPlan references chain tasks into a sequence.
 * Most references are lazy proxies loaded in batches, and the only computed value is the auto-end
 * label, which is resolved through the enum service each time it is read.
 */
package com.obvario.srplatform.workPlan.domain;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.model.GpcBaseObject;
import com.obvario.core.model.IPropertyCUserTime;
import com.obvario.core.model.OrderProperty;
import com.obvario.core.service.EnumService;
import com.obvario.core.tree.BaseTree;
import com.obvario.core.tree.TreeProperty;
import com.obvario.srplatform.auth.domain.Employee;
import com.obvario.srplatform.auth.domain.Resource;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * dynamicInsert and dynamicUpdate make Hibernate write only non-null columns on insert and only
 * changed columns on update. As a result, an isLeaf left null on a new task is omitted from the
 * INSERT, and the column's database default applies.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "ECP_BASE_PLAN_TEMPLATE_TASK")
@OrderProperty(property = "code", flag = "false")
@TreeProperty(topIcon = "_treelogo.gif", nodeIcon = "_treelogo.gif", title = "模版明细")
public class PlanTemplateTask implements GpcBaseObject,
        BaseTree<PlanTemplateTask>, IPropertyCUserTime
{

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid.hex generator fills this in on save, so new tasks are saved with objId left
     * null. Property access means Hibernate reads and writes the id through getObjId and setObjId,
     * not the field.
     */
    @Id
    @AccessType("property")
    @Column(name = "TASK_ID", length = 36)
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
    private String objId;

    /**
     * Lazy link to the owning template. BatchSize 20 lets Hibernate initialize up to 20 of these
     * proxies in one query when many tasks are walked.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @BatchSize(size = 20)
    @JoinColumn(name = "TEMPLATE_ID")
    private PlanTemplate planTemplate;

    /**
     * The template code is kept as its own column, and nothing in this class keeps it in step with
     * planTemplate, so callers set both.
     */
    @Column(name = "TEMPLATE_CODE")
    private String codeTemplate;
    // 任务编号
    @Column(name = "TASK_NO")
    private String code;

    // 任务代码
    @Column(name = "TASK_CODE")
    private String taskCode;

    @Column(name = "TASK_NAME")
    private String name;

    @Column(name = "TASK_TYPE")
    private String taskType;

    @Column(name = "TASK_TYPE_VALUE")
    private String taskTypeValue;

    /**
     * Lazy, batch-loaded link to a resource, separate from resourceView, which uses its own
     * RES_VIEW_ID column.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @BatchSize(size = 20)
    @JoinColumn(name = "RES_ID")
    private Resource resource;

    @Column(name = "DURATION")
    private BigDecimal duration;

    /**
     * Single-character flag. Its display text comes from getIsAutoEndCN, which uses this value as
     * the lookup value.
     */
    @Column(name = "IS_AUTO_END")
    private Character isAutoEnd;

    /**
     * Not persisted. It is overwritten on every getIsAutoEndCN call, so a value given to
     * setIsAutoEndCN lasts only until the next read.
     */
    @Transient
    private String isAutoEndCN;

    /**
     * Parent in the task tree. PARENT_ID is written from this side, because the
     * subPlanTemplateTasks mapping of the same column is declared not updatable.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @BatchSize(size = 20)
    @JoinColumn(name = "PARENT_ID")
    private PlanTemplateTask parent;

    // 前序任务
    @ManyToOne(fetch = FetchType.LAZY)
    @BatchSize(size = 20)
    @JoinColumn(name = "PRE_TASK")
    private PlanTemplateTask prePlan;
    // 后序任务
    @ManyToOne(fetch = FetchType.LAZY)
    @BatchSize(size = 20)
    @JoinColumn(name = "BACK_TASK")
    private PlanTemplateTask backPlan;

    /**
     * Lazy, batch-loaded role reference stored in ROLE_ID.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @BatchSize(size = 20)
    @JoinColumn(name = "ROLE_ID")
    private Role role;

    @Column(name = "RULES")
    private String rule;
    
    /**
     * The business rule is held by id and name as plain strings, not as an association. Nothing
     * here loads or checks it, so the two values must be set together by the caller.
     */
    @Column(name = "BIZ_RULES_ID")
    private String bizRuleId;
    
    @Column(name = "BIZ_RULES_NAME")
    private String bizRuleName;

    /**
     * Icon name kept as plain text. It is separate from the fixed icons declared in the class's
     * tree annotation.
     */
    @Column(name = "SYS_ICON")
    private String sysicon;
    // 服务类名
    @Column(name = "SERVICE_CLASS")
    private String serviceClassName;
    // 服务方法名
    @Column(name = "SERVICE_METHOD")
    private String serviceMethodName;
    // 启动规则方法
    @Column(name = "STARTRULE_METHOD")
    private String startRuleMethod;
    // 结束规则方法
    @Column(name = "ENDRULE_METHOD")
    private String endRuleMethod;

    // 描述
    @Column(name = "MEMO")
    private String memo;
    // 是否最底层
    @Column(name = "IS_LEAF", columnDefinition = "default '1'")
    private Boolean isLeaf;
    // 层次路径
    @Column(name = "TREE_PATH")
    private String path;
    // 层次结构
    @Column(name = "TREE_LEVEL")
    private Short level;

    /**
     * Optional, lazy creator reference. updatable=false means only the value present at insert is
     * stored, and later changes are ignored on update.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = true)
    @JoinColumn(name = "CREATE_USER", updatable = false)
    @BatchSize(size = 15)
    private User createUser;

    /**
     * Like createUser, this column is written only at insert, so changing createTime on a saved
     * task has no effect in the database.
     */
    @Column(name = "CREATE_TIME", updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createTime;
    // 子结点

    @LazyCollection(LazyCollectionOption.EXTRA)
    @OneToMany()
    @Cascade({CascadeType.DELETE_ORPHAN})
    @JoinColumn(name = "PARENT_ID", updatable = false)
    private Set<PlanTemplateTask> subPlanTemplateTasks = new HashSet<PlanTemplateTask>(
            0);
    
    /**
     * Lazy view resource. resViewUrl is stored independently, so the two can disagree unless
     * callers set both.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @BatchSize(size = 20)
    @JoinColumn(name = "RES_VIEW_ID")
    private Resource resourceView;
    
    @Column(name="RES_VIEW_URL")
    private String resViewUrl;

    /**
     * The sub-process template is referenced only by its id string, so it is neither loaded nor
     * checked against an existing template here.
     */
    @Column(name = "SUB_PROCESSE_TEMPLATE_ID")
    private String subProcesseTemplateId;
    
    public String getObjId()
    {
        return objId;
    }

    public void setObjId(String objId)
    {
        this.objId = objId;
    }

    public PlanTemplate getPlanTemplate()
    {
        return planTemplate;
    }

    public void setPlanTemplate(PlanTemplate planTemplate)
    {
        this.planTemplate = planTemplate;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Resource getResource()
    {
        return resource;
    }

    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    /**
     * Returns a lazy proxy. Reading its fields for the first time needs an open Hibernate session,
     * or a LazyInitializationException is thrown.
     */
    public PlanTemplateTask getParent()
    {
        return parent;
    }

    public void setParent(PlanTemplateTask parent)
    {
        this.parent = parent;
    }

    /**
     * Same lazy loading as getParent. The predecessor is another task of this entity type, stored
     * in PRE_TASK.
     */
    public PlanTemplateTask getPrePlan()
    {
        return prePlan;
    }

    public void setPrePlan(PlanTemplateTask prePlan)
    {
        this.prePlan = prePlan;
    }

    public Role getRole()
    {
        return role;
    }

    public void setRole(Role role)
    {
        this.role = role;
    }

    public String getRule()
    {
        return rule;
    }

    public void setRule(String rule)
    {
        this.rule = rule;
    }

    public String getMemo()
    {
        return memo;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public Boolean getIsLeaf()
    {
        return isLeaf;
    }

    public void setIsLeaf(Boolean isLeaf)
    {
        this.isLeaf = isLeaf;
    }

    public BigDecimal getDuration()
    {
        return duration;
    }

    public void setDuration(BigDecimal duration)
    {
        this.duration = duration;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public Short getLevel()
    {
        return level;
    }

    public void setLevel(Short level)
    {
        this.level = level;
    }

    public User getCreateUser()
    {
        return createUser;
    }

    public void setCreateUser(User createUser)
    {
        this.createUser = createUser;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    /**
     * Returns the live mapped set. With EXTRA laziness, size() and contains() can run as SQL
     * without loading the children. Removing a task from the set deletes that task's row, because
     * of DELETE_ORPHAN.
     */
    public Set<PlanTemplateTask> getSubPlanTemplateTasks()
    {
        return subPlanTemplateTasks;
    }

    /**
     * On a persistent task, change the contents of the existing set rather than passing a new one.
     * Hibernate tracks orphan deletion through the original collection instance.
     */
    public void setSubPlanTemplateTasks(
            Set<PlanTemplateTask> subPlanTemplateTasks)
    {
        this.subPlanTemplateTasks = subPlanTemplateTasks;
    }

    public Character getIsAutoEnd()
    {
        return isAutoEnd;
    }

    public void setIsAutoEnd(Character isAutoEnd)
    {
        this.isAutoEnd = isAutoEnd;
    }

    /**
     * Fetches the enumServiceImpl bean from FrameBeanFactory on every call. It asks for the
     * description of isAutoEnd under the key srplatform.auth.makesure and caches the result in the
     * transient field only as a side effect.
     */
    public String getIsAutoEndCN()
    {
        isAutoEndCN = ((EnumService) FrameBeanFactory
                .getBean("enumServiceImpl")).getDescByValue(
                "srplatform.auth.makesure", this.isAutoEnd);
        return isAutoEndCN;

    }

    public void setIsAutoEndCN(String isAutoEndCN)
    {
        this.isAutoEndCN = isAutoEndCN;
    }

    public Employee getCreateEmployee()
    {
        return null;
    }

    public void setCreateEmployee(Employee employee)
    {
    }

    public Set<PlanTemplateTask> getChildren()
    {
        return null;
    }

    public String getTaskCode()
    {
        return taskCode;
    }

    public void setTaskCode(String taskCode)
    {
        this.taskCode = taskCode;
    }

    public String getSysicon()
    {
        return sysicon;
    }

    public void setSysicon(String sysicon)
    {
        this.sysicon = sysicon;
    }

    public String getServiceClassName()
    {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName)
    {
        this.serviceClassName = serviceClassName;
    }

    public String getServiceMethodName()
    {
        return serviceMethodName;
    }

    public void setServiceMethodName(String serviceMethodName)
    {
        this.serviceMethodName = serviceMethodName;
    }

    public String getStartRuleMethod()
    {
        return startRuleMethod;
    }

    public void setStartRuleMethod(String startRuleMethod)
    {
        this.startRuleMethod = startRuleMethod;
    }

    public String getEndRuleMethod()
    {
        return endRuleMethod;
    }

    public void setEndRuleMethod(String endRuleMethod)
    {
        this.endRuleMethod = endRuleMethod;
    }

    /**
     * Successor task, stored in BACK_TASK. Like prePlan, it is a lazy proxy of the same entity
     * type.
     */
    public PlanTemplateTask getBackPlan()
    {
        return backPlan;
    }

    public void setBackPlan(PlanTemplateTask backPlan)
    {
        this.backPlan = backPlan;
    }

    public String getCodeTemplate()
    {
        return codeTemplate;
    }

    public void setCodeTemplate(String codeTemplate)
    {
        this.codeTemplate = codeTemplate;
    }

    public String getBizRuleId()
    {
        return bizRuleId;
    }

    public void setBizRuleId(String bizRuleId)
    {
        this.bizRuleId = bizRuleId;
    }

    public String getBizRuleName()
    {
        return bizRuleName;
    }

    public void setBizRuleName(String bizRuleName)
    {
        this.bizRuleName = bizRuleName;
    }

    public Resource getResourceView()
    {
        return resourceView;
    }

    public void setResourceView(Resource resourceView)
    {
        this.resourceView = resourceView;
    }

    public String getResViewUrl()
    {
        return resViewUrl;
    }

    public void setResViewUrl(String resViewUrl)
    {
        this.resViewUrl = resViewUrl;
    }

    public String getTaskType()
    {
        return taskType;
    }

    public void setTaskType(String taskType)
    {
        this.taskType = taskType;
    }

    public String getTaskTypeValue()
    {
        return taskTypeValue;
    }

    public void setTaskTypeValue(String taskTypeValue)
    {
        this.taskTypeValue = taskTypeValue;
    }

    public String getSubProcesseTemplateId()
    {
        return subProcesseTemplateId;
    }

    public void setSubProcesseTemplateId(String subProcesseTemplateId)
    {
        this.subProcesseTemplateId = subProcesseTemplateId;
    }

}
