package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.domain.ProcessInstanceNode;

import java.util.List;

/**
 * Shared user, role and organisation lookups for the workflow. Its generic type is
 * ProcessInstanceNode, yet none of its declared methods return that entity. Users can be looked up
 * by names or by ids, and roles by English name or id.
 */
public interface WorkFlowCommonDao extends BaseGenericDao<ProcessInstanceNode> {

    /**
     * @description 根据用户id获取该用户本公司id
     * @param userId
     * @return
     */
    String getThisCompanyIdByUserId(String userId);

    /**
     * @description 根据用户id获取该用户本部门id
     * @param userId
     * @return
     */

    String getThisDeptIdByUserId(String userId);

    /**
     * @description 根据用户姓名获取用户集合
     * @param userNames
     * @return
     */
    List<User> getUsersByUserNames(String[] userNames);

    /**
     * @description 根据用户id获取用户集合
     * @param userIds
     * @return
     */
    List<User> getUsersByUserIds(String[] userIds);

    /**
     * @description 根据角色英文名称获取角色
     * @param roleEnName
     * @return
     */
    Role getRoleByEnName(String roleEnName);

    /**
     * @description 根据角色id获取角色
     * @param roleId
     * @return
     */
    Role getRoleById(String roleId);

    /**
     * @description 根据用户ID获取该用户所有角色
     * @param userId
     * @return
     */
    List<Role> getAllRolesByUserId(String userId);
}
