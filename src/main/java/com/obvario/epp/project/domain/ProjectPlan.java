/*
 * Hibernate entity for one node of a project's plan tree. Each node links lazily to its project,
 * template, resources, role, employee and to three other nodes: parent, preceding and return-to.
 * Processing, use and sub-process progress are held as short status code strings. Rule and service
 * classes are stored only as names, and the class itself never resolves them. The tree exists in
 * memory only through the transient children set. Outside the path, level and parent columns,
 * nothing records it.
 */
package com.obvario.epp.project.domain;

import com.obvario.core.model.GpcBaseObject;
import com.obvario.core.tree.BaseTree;
import com.obvario.srplatform.auth.domain.Employee;
import com.obvario.srplatform.auth.domain.Resource;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;

import java.util.Date;
import java.util.LinkedHashSet;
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.GenericGenerator;

/**
 * 项目计划节点,由计划模板任务复制而来
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "ECP_PROJECT_PLAN")
public class ProjectPlan implements GpcBaseObject, BaseTree<ProjectPlan> {

	private static final long serialVersionUID = 1L;

	/**
	 * 插入时由模板任务id加盐MD5得到
	 */
	@Id
	@Column(name = "TASK_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 所属项目
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "PROJECT_ID")
	private Project project;

	/**
	 * 业务规则(系统配置值)ID
	 */
	@Column(name = "BIZ_RULES_ID")
	private String bizRuleId;

	/**
	 * 业务规则名称
	 */
	@Column(name = "BIZ_RULES_NAME")
	private String bizRuleName;

	/**
	 * 计划模板
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "TEMPLATE_ID")
	private PlanTemplate planTemplate;

	/**
	 * 任务编号,如 1、1-2、1-2-3
	 */
	@Column(name = "TASK_NO")
	private String code;

	/**
	 * 任务名称
	 */
	@Column(name = "TASK_NAME")
	private String name;

	/**
	 * 关联资源
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "RES_ID")
	private Resource resource;

	/**
	 * 资源URL
	 */
	@Column(name = "RES_URL")
	private String url;

	/**
	 * 查看资源
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "RES_VIEW_ID")
	private Resource resourceView;

	/**
	 * 查看资源URL
	 */
	@Column(name = "RES_VIEW_URL")
	private String resViewUrl;

	/**
	 * 启动规则表达式
	 */
	@Column(name = "RULES")
	private String rule;

	/**
	 * 前序任务
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "PRE_TASK")
	private ProjectPlan prePlan;

	/**
	 * 退回任务
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "BACK_TASK")
	private ProjectPlan backPlan;

	/**
	 * 上级任务
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "PARENT_ID")
	private ProjectPlan parent;

	/**
	 * 执行角色
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "ROLE_ID")
	private Role role;

	/**
	 * 执行人员
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@BatchSize(size = 20)
	@JoinColumn(name = "EMP_ID")
	private Employee employee;

	/**
	 * 计划开始日期
	 */
	@Column(name = "PLAN_START_DATE")
	private Date planStartDate;

	/**
	 * 计划结束日期
	 */
	@Column(name = "PLAN_END_DATE")
	private Date planEndDate;

	/**
	 * 实际开始日期
	 */
	@Column(name = "START_DATE")
	private Date startDate;

	/**
	 * 实际结束日期
	 */
	@Column(name = "END_DATE")
	private Date endDate;

	/**
	 * 是否自动结束('1'自动)
	 */
	@Column(name = "IS_AUTO_END")
	private Character isAutoEnd;

	/**
	 * 是否叶子节点
	 */
	@Column(name = "IS_LEAF")
	private Boolean isLeaf;

	/**
	 * 层次路径(上级id以#连接)
	 */
	@Column(name = "TREE_PATH")
	private String path;

	/**
	 * 层次
	 */
	@Column(name = "TREE_LEVEL")
	private Short level;

	/**
	 * 处理状态:00未开始,01进行中,02已完成
	 */
	@Column(name = "PROCESS_STATUS")
	private String status;

	/**
	 * 使用状态:01启用,02跳过,00停用
	 */
	@Column(name = "USE_STATUS")
	private String useStatus;

	/**
	 * 任务代码
	 */
	@Column(name = "TASK_CODE")
	private String taskCode;

	/**
	 * 创建人
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "CREATE_USER", updatable = false)
	@BatchSize(size = 15)
	private User createUser;

	/**
	 * 创建时间
	 */
	@Column(name = "CREATE_TIME", updatable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createTime;

	/**
	 * 图标
	 */
	@Column(name = "SYS_ICON")
	private String sysicon;

	/**
	 * 服务类名
	 */
	@Column(name = "SERVICE_CLASS")
	private String serviceClassName;

	/**
	 * 服务方法名
	 */
	@Column(name = "SERVICE_METHOD")
	private String serviceMethodName;

	/**
	 * 启动规则类(ProjectPlanDesion 实现类全名)
	 */
	@Column(name = "STARTRULE_METHOD")
	private String startRuleMethod;

	/**
	 * 结束规则类
	 */
	@Column(name = "ENDRULE_METHOD")
	private String endRuleMethod;

	/**
	 * 业务ID
	 */
	@Column(name = "BIZ_ID")
	private String bizId;

	/**
	 * 模板编号
	 */
	@Column(name = "TEMPLATE_CODE")
	private String codeTemplate;

	/**
	 * 任务类型(01流程)
	 */
	@Column(name = "TASK_TYPE")
	private String taskType;

	/**
	 * 任务类型值
	 */
	@Column(name = "TASK_TYPE_VALUE")
	private String taskTypeValue;

	/**
	 * 子流程模板ID
	 */
	@Column(name = "SUB_PROCESSE_TEMPLATE_ID")
	private String subProcesseTemplateId;

	/**
	 * 子流程状态:0未启动,1进行中,2已完成
	 */
	@Column(name = "SUB_PROCESSE_STATUS")
	private String subProcesseStatus;

	/**
	 * 子流程实例ID
	 */
	@Column(name = "SUB_PROCESSE_ID")
	private String subProcesseId;

	/**
	 * 下级节点,只用于组装树,不持久化
	 */
	@Transient
	private Set<ProjectPlan> children = new LinkedHashSet<ProjectPlan>();

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	/**
	 * This is lazy: until it is touched inside a session, it returns an unloaded proxy, which
	 * JsonView leaves out.
	 */
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public String getBizRuleId() {
		return bizRuleId;
	}

	public void setBizRuleId(String bizRuleId) {
		this.bizRuleId = bizRuleId;
	}

	public String getBizRuleName() {
		return bizRuleName;
	}

	public void setBizRuleName(String bizRuleName) {
		this.bizRuleName = bizRuleName;
	}

	public PlanTemplate getPlanTemplate() {
		return planTemplate;
	}

	public void setPlanTemplate(PlanTemplate planTemplate) {
		this.planTemplate = planTemplate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The resource and its URL are separate columns; setting one does not change the other. The
	 * same holds for resourceView and resViewUrl.
	 */
	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Resource getResourceView() {
		return resourceView;
	}

	public void setResourceView(Resource resourceView) {
		this.resourceView = resourceView;
	}

	public String getResViewUrl() {
		return resViewUrl;
	}

	public void setResViewUrl(String resViewUrl) {
		this.resViewUrl = resViewUrl;
	}

	/**
	 * The rule expression is stored as plain text and is not evaluated in this class.
	 */
	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	/**
	 * prePlan, backPlan and parent may each point to a different node. Only parent forms the tree
	 * that path and level describe.
	 */
	public ProjectPlan getPrePlan() {
		return prePlan;
	}

	public void setPrePlan(ProjectPlan prePlan) {
		this.prePlan = prePlan;
	}

	public ProjectPlan getBackPlan() {
		return backPlan;
	}

	public void setBackPlan(ProjectPlan backPlan) {
		this.backPlan = backPlan;
	}

	public ProjectPlan getParent() {
		return parent;
	}

	public void setParent(ProjectPlan parent) {
		this.parent = parent;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	/**
	 * The planned dates are independent of the actual startDate and endDate; nothing here checks
	 * their order.
	 */
	public Date getPlanStartDate() {
		return planStartDate;
	}

	public void setPlanStartDate(Date planStartDate) {
		this.planStartDate = planStartDate;
	}

	public Date getPlanEndDate() {
		return planEndDate;
	}

	public void setPlanEndDate(Date planEndDate) {
		this.planEndDate = planEndDate;
	}

	/**
	 * startDate has only a setter and endDate only a getter. So JSON output shows endDate but not
	 * startDate, and form binding can set startDate but not endDate.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * The value is a Character, while ProjPlanStatusEnum.PLAN_AUTO is the String "1". Character
	 * '1' and that constant are therefore never equal by equals; one side must be converted first.
	 */
	public Character getIsAutoEnd() {
		return isAutoEnd;
	}

	public void setIsAutoEnd(Character isAutoEnd) {
		this.isAutoEnd = isAutoEnd;
	}

	/**
	 * This is a Boolean wrapper, so an unset column reads as null rather than false.
	 */
	public Boolean getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(Boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getPath() {
		return path;
	}

	/**
	 * path, level and parent must be changed together when a node moves. No setter here recomputes
	 * the others.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public Short getLevel() {
		return level;
	}

	public void setLevel(Short level) {
		this.level = level;
	}

	/**
	 * Process and use status are two-digit strings such as 00 or 01, compared as text. The same
	 * code means different things in the two fields: 02 is completed for status but skipped for
	 * useStatus.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	/**
	 * CREATE_USER and CREATE_TIME are insert-only columns, so changing them on a loaded node has
	 * no effect on update.
	 */
	public User getCreateUser() {
		return createUser;
	}

	public void setCreateUser(User createUser) {
		this.createUser = createUser;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getSysicon() {
		return sysicon;
	}

	public void setSysicon(String sysicon) {
		this.sysicon = sysicon;
	}

	/**
	 * The service class and method names are plain strings; nothing in this class checks that they
	 * resolve.
	 */
	public String getServiceClassName() {
		return serviceClassName;
	}

	public void setServiceClassName(String serviceClassName) {
		this.serviceClassName = serviceClassName;
	}

	public String getServiceMethodName() {
		return serviceMethodName;
	}

	public void setServiceMethodName(String serviceMethodName) {
		this.serviceMethodName = serviceMethodName;
	}

	/**
	 * This holds the fully qualified name of a ProjectPlanDesion implementation, which needs a
	 * public no-argument constructor.
	 */
	public String getStartRuleMethod() {
		return startRuleMethod;
	}

	public void setStartRuleMethod(String startRuleMethod) {
		this.startRuleMethod = startRuleMethod;
	}

	public String getEndRuleMethod() {
		return endRuleMethod;
	}

	public void setEndRuleMethod(String endRuleMethod) {
		this.endRuleMethod = endRuleMethod;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getCodeTemplate() {
		return codeTemplate;
	}

	public void setCodeTemplate(String codeTemplate) {
		this.codeTemplate = codeTemplate;
	}

	/**
	 * A task type of 01 marks a workflow node, which is the case that the sub-process template,
	 * status and instance id columns describe.
	 */
	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskTypeValue() {
		return taskTypeValue;
	}

	public void setTaskTypeValue(String taskTypeValue) {
		this.taskTypeValue = taskTypeValue;
	}

	public String getSubProcesseTemplateId() {
		return subProcesseTemplateId;
	}

	public void setSubProcesseTemplateId(String subProcesseTemplateId) {
		this.subProcesseTemplateId = subProcesseTemplateId;
	}

	public String getSubProcesseStatus() {
		return subProcesseStatus;
	}

	/**
	 * Sub-process status uses one-digit codes 0, 1 and 2, unlike the two-digit process status.
	 */
	public void setSubProcesseStatus(String subProcesseStatus) {
		this.subProcesseStatus = subProcesseStatus;
	}

	/**
	 * There is no getter for the sub-process instance id, so JSON output of a node omits it.
	 */
	public void setSubProcesseId(String subProcesseId) {
		this.subProcesseId = subProcesseId;
	}

	/**
	 * Returns the live set, not a copy, and callers fill it to build the tree. It is transient, so
	 * it starts empty after every load, and LinkedHashSet keeps insertion order. The class defines
	 * no equals or hashCode, so duplicates are judged by object identity.
	 */
	public Set<ProjectPlan> getChildren() {
		return children;
	}

}
