/*
 * Reads and writes workflow data through Hibernate: process instances keyed by business id, type
 * and version, process definitions keyed by business type and id, and definition templates copied
 * into new definitions. getTodo and getUsersByProcessDefNode build native SQL with positional
 * parameters to list a user's pending nodes or the users who may handle a definition node.
 * isTakeBackProcessInstanceNode and getPreProcessInstanceNode use the same join over node
 * relations to find nodes that follow ones the user executed. Most queries run inside
 * HibernateTemplate callbacks. A missing required row or argument is reported as
 * WorkFlowException, and the class keeps no state of its own.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.core.utils.HqlResultConvertUtils;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.dao.ProcessInstanceDao;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.domain.ProcessDefineTemplate;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.NodeParam;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository, so it is created and injected by the container; save and
 * findbyHql come from the generic base DAO.
 */
@Repository
public class ProcessInstanceDaoHibernate extends BaseGenericDaoHibernate<ProcessInstance> implements ProcessInstanceDao {

  @Override
  public ProcessInstance selectProcess(String bizId, String bizType,Integer version) throws WorkFlowException{
    //根据用户和单据id,查询单据是否存在流程实例
    List<ProcessInstance> processInstances = selectProcessByDocIdAndBizType(bizId, bizType,version);
    ProcessInstance processInstance = null;
    // The helper never returns null, so in practice only the size check decides between returning
    // and throwing.
    if(processInstances!=null&&processInstances.size()>0){
      processInstance = processInstances.get(0);
    }else{
      throw new WorkFlowException("获取流程实例出错："+"没有业务类型为"+bizType+",文档ID为"+bizId+"的流程实例！");
    }
    return processInstance;

  }
  
  /**
   * Always returns a list, never null: an empty result or a null from the base query both become
   * an empty ArrayList, which lets callers test size directly.
   */
  private List<ProcessInstance> selectProcessByDocIdAndBizType(String bizId, String bizType,Integer version){
    // The three positional parameters are bound in array order, so the array below must stay
    // bizId, bizType, version.
    String hql = "from ProcessInstance p where p.bizId=? and p.bizType=? and p.version=?";
    List<ProcessInstance> processInstanceList = (List<ProcessInstance>) this.findbyHql(hql,new Object[]{bizId,bizType,version});
    if(processInstanceList!=null&&processInstanceList.size()>0){
      return processInstanceList;
    }
    return new ArrayList<ProcessInstance>();
  }

  /*** 
  * @param bizType   业务类型编码
  * @return
  */
  @SuppressWarnings("unchecked")
  @Override
  public ProcessDefine selectDefProcessByBizType(String bizType, String bizId) throws WorkFlowException{
    String hql = "from ProcessDefine p where p.bizType=? and p.bizId = ? ";
    // findHql returns null only for an empty HQL string, which cannot happen here, but the null
    // check also covers it.
    List<ProcessDefine> tempList = (List<ProcessDefine>)this.findHql(hql,bizType,bizId);
    ProcessDefine tempDef = null;
    if(tempList!=null&&tempList.size()>0){
      tempDef = tempList.get(0);
    }else{
      throw new WorkFlowException("获取流程定义出错：没有业务类型为"+bizType+",且BIZ_ID为["+bizId+"]的流程定义！");
    }
    return tempDef;

  }
  
  /*---------------------------------------流程用的代办--------------------------------------------*/
  @Override
  public List<Map<String, Object>> getTodo(final String processType,final String userId, final String deptId, final String companyId) {
    return (List<Map<String, Object>>)this.getHibernateTemplate().execute(new HibernateCallback() {
      @Override
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sql = new StringBuffer();
        // With a non-empty deptId the list ends up holding ten values (processType, userId,
        // userId, companyId, deptId, then the same five again for the subquery); without one it
        // holds eight.
        List<String> params = new ArrayList<String>();
        sql.append(" SELECT ");
        sql.append(" processInstanceNode.NODE_INS_ID ");//待办主键ID
        sql.append(" ,processInstanceNode.NODE_INS_SORT ");
        sql.append(" ,processInstanceNode.PROCESS_TYPE ");//流程类别
        sql.append(" ,processInstanceNode.NODE_INS_NAME ");//待办名称
        sql.append(" ,processInstanceNode.RES_LINK ");//资源地址
        sql.append(" ,processInstanceNode.REQUEST_STR ");//参数
        sql.append(" ,processInstanceNode.START_TIME ");//待办时间
        sql.append(" ,processInstance.DOCUMENT_NAME ");//文档名称
        sql.append(" ,processInstance.DOCUMENT_ID ");//文档id
        sql.append(" ,processInstance.RELATING_ID ");//关联id
        sql.append(" ,processDefine.BIZ_TYPE ");//业务类型
        sql.append(" FROM ");
        sql.append(" WF_PROCESS_NODE_INS processInstanceNode,WF_PROCESS_INS processInstance,WF_PROCESS_DEFINE processDefine ");
        sql.append(" WHERE ");
        sql.append(" processInstanceNode.PROCESS_INS_ID = processInstance.PROCESS_INS_ID ");
        sql.append(" AND processInstance.PROCESS_DEF_ID = processDefine.PROCESS_DEF_ID ");
        // STATUS '0' and IS_SHOW_TODO '1' restrict the result to nodes still pending that are
        // flagged to appear as to-do items.
        sql.append(" AND processInstanceNode.STATUS = '0' ");
        sql.append(" AND processInstanceNode.IS_SHOW_TODO = '1' ");//显示待办
        sql.append(" AND processInstanceNode.PROCESS_TYPE = ? ");//流程类别过滤
        params.add(processType);
        // The outer OR has two branches: nodes of instances with no RELATING_ID, matched directly,
        // and nodes of related instances, of which the subquery keeps only one per RELATING_ID.
        sql.append(" AND ((( ");
        // A node with an explicit executor matches only that user. A node without one matches
        // anyone holding its role, provided the node's company equals companyId.
        sql.append(" ( processInstanceNode.EXCETE_USER_ID IS NOT NULL "); //优先处理人ID不为空
        sql.append(" AND processInstanceNode.EXCETE_USER_ID = ? ");
        params.add(userId);
        sql.append(" ) OR ( ");
        sql.append(" processInstanceNode.EXCETE_USER_ID IS NULL ");
        sql.append(" AND processInstanceNode.ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = ? ) ");
        params.add(userId);
        sql.append(" AND processInstanceNode.COMPANY_ID = ? ");
        params.add(companyId);
        // The department filter is added only for a non-empty deptId. A node with DEPT_ID NULL
        // then matches any department; with no deptId, departments are not checked at all.
        if(deptId!=null&&!"".equals(deptId)){
          sql.append(" AND (( ");
          sql.append(" processInstanceNode.DEPT_ID = ? ");
          params.add(deptId);
          sql.append(" AND processInstanceNode.DEPT_ID IS NOT NULL ");
          sql.append("  ) OR ( ");
          sql.append(" processInstanceNode.DEPT_ID IS NULL ");
          sql.append("  ) )  ");
        }
        sql.append(" )) ");
        sql.append(" AND processInstance.RELATING_ID IS NULL ");//没有关联id的
        sql.append(" ) OR ( ");
        sql.append(" processInstanceNode.NODE_INS_ID in (   ");
        // row_number() restarts at 1 for each RELATING_ID and is ordered by the Oracle rownum
        // pseudo-column. With r=1, one node per group survives. Example: three qualifying nodes
        // sharing RELATING_ID R1 get r = 1, 2, 3, and only the row that comes back first appears,
        // not one chosen by a business field.
        sql.append("  select insNode.ID from(  SELECT instanceNode.NODE_INS_ID as ID,row_number() over(partition by  instance.RELATING_ID order by rownum) as r ");
        sql.append(" FROM WF_PROCESS_NODE_INS instanceNode, WF_PROCESS_INS instance WHERE instanceNode.PROCESS_INS_ID = instance.PROCESS_INS_ID ");
        sql.append(" AND instance.RELATING_ID IS NOT NULL ");
        sql.append(" AND instanceNode.STATUS = '0' ");
        sql.append(" AND instanceNode.IS_SHOW_TODO = '1' ");//显示待办
        // The subquery repeats the outer assignment and company filters, so its parameters are
        // appended again in the same order.
        sql.append(" AND instanceNode.PROCESS_TYPE = ? ");//流程类别过滤
        params.add(processType);
        sql.append(" AND ( ");
        sql.append(" ( ");
        sql.append(" instanceNode.EXCETE_USER_ID IS NOT NULL ");
        sql.append(" AND instanceNode.EXCETE_USER_ID  = ? ");
        params.add(userId);
        sql.append(" ) OR ( ");
        sql.append(" instanceNode.EXCETE_USER_ID IS NULL ");
        sql.append(" AND instanceNode.ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = ? ) ");
        params.add(userId);
        sql.append(" AND instanceNode.COMPANY_ID = ? ");
        params.add(companyId);
        if(deptId!=null&&!"".equals(deptId)){
          sql.append(" AND (( ");
          sql.append(" instanceNode.DEPT_ID = ? ");
          params.add(deptId);
          sql.append(" AND instanceNode.DEPT_ID IS NOT NULL ");
          sql.append("  ) OR ( ");
          sql.append(" instanceNode.DEPT_ID IS NULL ");
          sql.append("  ) )  ");
        }
        sql.append(" ) ");
        sql.append(" ) ");
        sql.append(" ) insNode where r=1  ");
        sql.append(" ) ");
        sql.append(" )) ");
        sql.append(" ORDER BY processInstanceNode.START_TIME DESC ");
        SQLQuery query = session.createSQLQuery(sql.toString());
        // Parameters are bound by position in the order they were appended, so a new placeholder
        // must have its value added at the same point in the build. The subquery repeats
        // processType, userId and companyId.
        for(int i = 0;i<params.size();i++){
          query.setString(i, params.get(i));
        }
        // The limit is applied after the ORDER BY, so these are the 20 most recent START_TIME
        // rows.
        List objects = query.setMaxResults(20).list();
        // An empty result returns an empty list without calling the converter.
        if (objects.isEmpty()) {
          return new ArrayList<Map<String,Object>>(0);
        }
        // Names are matched by position to the eleven SELECT columns above, so adding or
        // reordering a column requires the same change here.
        String[] queryColumns = new String[]{"objId",
                             "nodeNo",
                             "processType",
                             "nodeName",
                             "resLink",
                             "requestStr",
                             "startDate",
                             "processInst.docName",
                             "processInst.bizId",
                             "processInst.relatingId",
                             "processInst.processDef.bizType"};
        return HqlResultConvertUtils.hqlResultConvert(objects, queryColumns, null, ProcessInstanceNode.class, new Map<?, ?> []{new HashMap<Object, Object>()});
      }
    });
  }
  
  /**
   * 判断是否已经启动了流程
   */
  @Override
  public boolean isProcessStarted(String bizId, String bizType,Integer version) {
    // Returns true exactly when at least one instance exists for the id, type and version; unlike
    // selectProcess it never throws when none is found.
    boolean result = false;
    List<ProcessInstance> processInstances = selectProcessByDocIdAndBizType(bizId, bizType,version);
    if(processInstances!=null&&processInstances.size()>0){
      if(processInstances.size()>=1){
        result = true;
      }
    }else{
      result = false;
    }
    return result;
  }
  
  /**
   * 利用hql 语句进行查询
   */
  private Object findHql(final String hql,final Object... values){
    return this.getHibernateTemplate().execute(new HibernateCallback(){
      @SuppressWarnings("rawtypes")
      public Object doInHibernate(Session session)
          throws HibernateException {
        if(hql!=null&&!"".equals(hql)){
          Query query = session.createQuery(hql);
          if(values != null && values.length >0){
            for(int i = 0;i<values.length; i++){
              query.setParameter( i, values[i]);
            }
          } 
          List list = query.list();
          return list;
        }
        return null;
      }
    });
  }

  @Override
  public Set<User> getUsersByProcessDefNode(final ProcessDefNode processDefNode,final NodeParam param,final Role role) {
    return (Set<User>)this.getHibernateTemplate().execute(new HibernateCallback() {
      @Override
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        String companyId = "";
        String deptId = "";
        String roleId="";
        if(processDefNode.getRole()!=null){
          roleId=processDefNode.getRole().getObjId();
        }
        // An explicit role argument overrides the role stored on the definition node.
        if(role!=null){
          roleId=role.getObjId();
        }
        if(processDefNode.getDepartment()!=null){
          deptId = processDefNode.getDepartment().getObjId();
        }
        // The company id comes from the param map key for the node's level. Concatenating with ""
        // turns a missing key into the string "null", which the check below rejects. Example: a
        // level-two node with no twoLevelCompanyId yields "null" and throws. A node type matching
        // none of the three levels leaves companyId as "" and also throws.
        if(processDefNode.getNodeType().equals(WorkFlowEnum.PROCESS_DEF_NODE_TYPE_LEVEL_ONE)){
          companyId = param.getParam().get("oneLevelCompanyId")+"";
        }
        if(processDefNode.getNodeType().equals(WorkFlowEnum.PROCESS_DEF_NODE_TYPE_LEVEL_TWO)){
          companyId = param.getParam().get("twoLevelCompanyId")+"";
        }
        if(processDefNode.getNodeType().equals(WorkFlowEnum.PROCESS_DEF_NODE_TYPE_LEVEL_THREE)){
          companyId = param.getParam().get("threeLevelCompanyId")+"";
        }
        if(companyId!=null&&!"".equals(companyId)&&!"null".equals(companyId)){
        StringBuffer sql = new StringBuffer();
        List<String> params = new ArrayList<String>();
        // Because of the join with AUTH_USER_ROLE, a user holding several roles produces one row
        // per role when no role filter is added; the rows are gathered into a Set before
        // returning.
        sql.append(" SELECT user.* ");
        sql.append(" FROM ");
        sql.append(" AUTH_USER user,AUTH_ORG_EMPLOYEE emp,AUTH_USER_ROLE userRole ");
        sql.append(" WHERE ");
        sql.append(" user.EMP_ID = emp.EMP_ID ");
        sql.append(" and emp.EMP_COMPANY_ID = ? ");
        params.add(companyId);
        sql.append(" and user.USR_ID = userRole.USR_ID ");
        if(roleId!=null&&!"".equals(roleId)){
          sql.append(" and userRole.ROL_ID = ? ");
          params.add(roleId);
        }
        if(deptId!=null&&!"".equals(deptId)){
          sql.append(" and emp.EMP_DEPARTMENT_ID = ? ");
          // Binds the same value as deptId, read again from the node's department.
          params.add(processDefNode.getDepartment().getObjId());
        }
        SQLQuery query = session.createSQLQuery(sql.toString());
        for(int i = 0;i<params.size();i++){
          query.setString(i, params.get(i));
        }
        List<User> users = query.addEntity(User.class).list();
        return new HashSet<User>(users);
        }else{
          // Raised inside the callback, so it propagates out of execute. The message names the
          // definition, the bizType and the company level that was needed.
          throw new WorkFlowException(processDefNode.getProcessDefine().getProcessDefName()+"[bizType="+param.getBizType()+"]获取公司ID异常,需要"+processDefNode.getNodeTypeCN()+"公司ID");
        }
      }
    });
  }

  @Override
  public boolean isTakeBackProcessInstanceNode(final String bizType,final String bizId,final String userId) {
    if(bizType==null||"".equals(bizType)){
      throw new WorkFlowException("验证是否可收回流程实例节点失败,bizType不能为空...");
    }
    if(bizId==null||"".equals(bizId)){
      throw new WorkFlowException("验证是否可收回流程实例节点失败,bizId不能为空...");
    }
    if(userId==null||"".equals(userId)){
      throw new WorkFlowException("验证是否可收回流程实例节点失败,userId不能为空...");
    }
    return (Boolean)this.getHibernateTemplate().execute(new HibernateCallback() {
      @Override
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT ");
        sql.append(" processInstanceNode.NODE_INS_ID,processInstanceNode.IS_DISPOSE ");
        sql.append(" FROM ");
        sql.append(" WF_PROCESS_NODE_INS processInstanceNode,WF_PROCESS_NODE_INS preProcessInstanceNode,WF_PROCESS_INS processInstance,WF_PROCESS_NODE_INS_RELATION processInstanceNodeRelation ");
        sql.append(" WHERE ");
        sql.append(" processInstanceNode.PROCESS_INS_ID = processInstance.PROCESS_INS_ID ");
        sql.append(" and processInstance.DOCUMENT_ID = ? ");
        sql.append(" and processInstance.BIZ_TYPE = ? ");
        sql.append(" and processInstanceNode.STATUS = '0' ");
        sql.append(" and processInstanceNode.NODE_INS_ID = processInstanceNodeRelation.THIS_NODE_INS_ID ");
        sql.append(" and preProcessInstanceNode.NODE_INS_ID = processInstanceNodeRelation.PRE_NODE_INS_ID ");
        sql.append(" and preProcessInstanceNode.EXCETE_USER_ID = ? ");
        // Index 0 binds DOCUMENT_ID to bizId and index 1 binds BIZ_TYPE to bizType, the reverse of
        // the method's parameter order.
        List<Object[]> objects = session.createSQLQuery(sql.toString())
            .setString(0, bizId).setString(1, bizType).setString(2, userId).list();
        boolean result = true;
        for(Object[] object : objects){
          if(result){
            // Concatenating with "" turns a null IS_DISPOSE into "null", so a null counts as not
            // disposed. Once one row sets false, later rows cannot set it back.
            if((object[1]+"").equals("1")){
              result = false;
            }
          }
        }
        if(objects.isEmpty()){
          result = false;
        }
        return result;
      }
    });
  }

  @Override
  public List<ProcessInstanceNode> getPreProcessInstanceNode(final String bizType, final String bizId, final String userId) {
    if(bizType==null||"".equals(bizType)){
      throw new WorkFlowException("验证是否可收回流程实例节点失败,bizType不能为空...");
    }
    if(bizId==null||"".equals(bizId)){
      throw new WorkFlowException("验证是否可收回流程实例节点失败,bizId不能为空...");
    }
    if(userId==null||"".equals(userId)){
      throw new WorkFlowException("验证是否可收回流程实例节点失败,userId不能为空...");
    }
    return (List<ProcessInstanceNode>)this.getHibernateTemplate().execute(new HibernateCallback() {
      @Override
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT ");
        sql.append(" preProcessInstanceNode.* ");
        sql.append(" FROM ");
        sql.append(" WF_PROCESS_NODE_INS processInstanceNode,WF_PROCESS_NODE_INS preProcessInstanceNode,WF_PROCESS_INS processInstance,WF_PROCESS_NODE_INS_RELATION processInstanceNodeRelation ");
        sql.append(" WHERE ");
        sql.append(" processInstanceNode.PROCESS_INS_ID = processInstance.PROCESS_INS_ID ");
        sql.append(" and processInstance.DOCUMENT_ID = ? ");
        sql.append(" and processInstance.BIZ_TYPE = ? ");
        sql.append(" and processInstanceNode.STATUS = '0' ");
        sql.append(" and processInstanceNode.NODE_INS_ID = processInstanceNodeRelation.THIS_NODE_INS_ID ");
        sql.append(" and preProcessInstanceNode.NODE_INS_ID = processInstanceNodeRelation.PRE_NODE_INS_ID ");
        sql.append(" and preProcessInstanceNode.EXCETE_USER_ID = ? ");
        sql.append(" and processInstanceNode.IS_DISPOSE = '0' ");
        List<ProcessInstanceNode> objects = session.createSQLQuery(sql.toString())
            .addEntity(ProcessInstanceNode.class)
            .setString(0, bizId).setString(1, bizType).setString(2, userId).list();
        return objects;
      }
    });
  }

  @Override
  public void copyProcessDefineTemplate(String bizType, String bizId, String processInstanceName) {
    List<ProcessDefineTemplate> processDefineTemplates = getAllProcessDefineTemplateByBizType(bizType);
    if(processDefineTemplates.isEmpty()){
      throw new WorkFlowException("流程定义模版没有[bizType="+bizType+"]的流程模版。");
    }
    for(ProcessDefineTemplate pdt : processDefineTemplates){
      if(!pdt.getEffective()){
        throw new WorkFlowException("[bizType="+bizType+"]的流程模版还没有通过生效验证.");
      }
    }
    for(ProcessDefineTemplate pdt : processDefineTemplates){
      // Forms are not added to any collection on their node, so they are gathered here and saved
      // in a second call after their definition.
      List<ProcessDefNodeForm> processDefNodeForms = new ArrayList<ProcessDefNodeForm>();
      ProcessDefine pd = new ProcessDefine();
      pd.setCreateTime(pdt.getCreateTime());
      pd.setCreateUser(pdt.getCreateUser());
      pd.setBizId(bizId);
      pd.setBizType(pdt.getBizType());
      pd.setProcessDefName(pdt.getProcessDefName());
      pd.setStatus(pdt.getStatus());
      pd.setProcessType(pdt.getProcessType());
      // Every definition copied in one call receives the same processInstanceName argument.
      pd.setProcessInstanceName(processInstanceName);
      pd.setDisposeResultEnum(pdt.getDisposeResultEnum());
      pd.setWaitpTaskAdapter(pdt.getWaitpTaskAdapter());
      List<ProcessDefNodeTemplate> processDefNodeTemplates = getAllByProcessDefId(pdt.getObjId());
      for(ProcessDefNodeTemplate pdnt : processDefNodeTemplates){
        ProcessDefNode pdn = new ProcessDefNode();
        pdn.setProcessDefine(pd);
        pdn.setNodeSort(pdnt.getNodeSort());
        pdn.setNodesName(pdnt.getNodesName());
        pdn.setNodeType(pdnt.getNodeType());
        // Department and role are set to the same objects the template refers to; only the node's
        // own fields are new.
        pdn.setDepartment(pdnt.getDepartment());
        pdn.setNodeDes(pdnt.getNodeDes());
        pdn.setRole(pdnt.getRole());
        pdn.setNodeSign(pdnt.getNodeSign());
        pdn.setResLink(pdnt.getResLink());
        pdn.setIsShowTodo(pdnt.getIsShowTodo());
        pdn.setExtendParamUrl(pdnt.getExtendParamUrl());
        pdn.setAuditType(pdnt.getAuditType());
        // A node becomes part of the definition only through this node set; nothing else passes it
        // to save.
        pd.getDefNodeSet().add(pdn);
        List<ProcessDefNodeFormTemplate> processDefNodeFormTemplates = getAllProcessDefNodeFormTemplateByProcessDeflineNodeTemplateId(pdnt.getObjId());
        for(ProcessDefNodeFormTemplate pdnft : processDefNodeFormTemplates){
          ProcessDefNodeForm pdnf = new ProcessDefNodeForm();
          pdnf.setProcessDefNode(pdn);
          pdnf.setFormPropertyType(pdnft.getFormPropertyType());
          pdnf.setProcessNodeNo(pdnft.getProcessNodeNo());
          pdnf.setFormPropertyName(pdnft.getFormPropertyName());
          pdnf.setFormPropertyNo(pdnft.getFormPropertyNo());
          pdnf.setFormPropertyOperate(pdnft.getFormPropertyOperate());
          pdnf.setFormPropertyRule(pdnft.getFormPropertyRule());
          pdnf.setDisposeResult(pdnft.getDisposeResult());
          pdnf.setAuditResult(pdnft.getAuditResult());
          pdnf.setIsTakeBack(pdnft.getIsTakeBack());
          processDefNodeForms.add(pdnf);
        }
      }
      save(pd,ProcessDefine.class);
      save(processDefNodeForms,ProcessDefNodeForm.class);
    }
  }

  private List<ProcessDefineTemplate> getAllProcessDefineTemplateByBizType(final String bizType) {
    return (List<ProcessDefineTemplate>)this.getHibernateTemplate().execute(new HibernateCallback() {
      @Override
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        // Only templates with status '0' are returned, so templates in any other status count as
        // absent and make copyProcessDefineTemplate throw.
        String hql = "from ProcessDefineTemplate where status = ? and bizType = ? ";
        List<ProcessDefineTemplate> processDefineTemplate = session.createQuery(hql).setString(0, "0").setString(1, bizType).list();
       
        return processDefineTemplate;
      }
    });
  }
  
  private List<ProcessDefNodeFormTemplate> getAllProcessDefNodeFormTemplateByProcessDeflineNodeTemplateId(final String processDefNodeTemplateId) {
    return (List<ProcessDefNodeFormTemplate>)this.getHibernateTemplate().execute(new HibernateCallback() {
      @Override
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        // Forms are matched by the objId of the owning node template, reached through the property
        // named processDefNode.
        String hql = " from ProcessDefNodeFormTemplate where processDefNode.objId = ? ";
        List<ProcessDefNodeFormTemplate> processDefNodeFormTemplates = session.createQuery(hql)
            .setString(0, processDefNodeTemplateId).list();
        return processDefNodeFormTemplates;
      }
    });
  }

  private List<ProcessDefNodeTemplate> getAllByProcessDefId(final String defId) {
    return (List<ProcessDefNodeTemplate>)this.getHibernateTemplate().execute(new HibernateCallback() {
      @Override
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        String hql = "from ProcessDefNodeTemplate where processDefine.objId = ? ";
        return session.createQuery(hql).setString(0, defId).list();
      }
    });
  }
  
  @Override
  public ProcessInstance getProcessInstance(String bizType, String bizId) {
    try {
      return selectProcess(bizId, bizType,1);
    } catch (Exception e) {
      throw new WorkFlowException("获取流程实例异常!",e);
    }
  }
  
}
