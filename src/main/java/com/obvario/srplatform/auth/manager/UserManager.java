package com.obvario.srplatform.auth.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.srplatform.auth.domain.User;

/**
 * 用户管理
 */
public interface UserManager extends BaseManager<User> {
}
