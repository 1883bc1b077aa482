/*
 * Spring component giving the User entity the generic manager behavior inherited from
 * BaseManagerImpl, with nothing added.
 */
package com.obvario.srplatform.auth.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.srplatform.auth.manager.UserManager;

import org.springframework.stereotype.Component;

@Component
public class UserManagerImpl extends BaseManagerImpl<User> implements UserManager {
}
