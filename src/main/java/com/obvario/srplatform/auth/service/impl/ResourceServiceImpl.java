/*
 * Spring service giving Resource the generic service behavior inherited from
 * BaseGenericServiceImpl, with no methods of its own.
 */
package com.obvario.srplatform.auth.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.srplatform.auth.domain.Resource;
import com.obvario.srplatform.auth.service.ResourceService;

import org.springframework.stereotype.Service;

@Service
public class ResourceServiceImpl extends BaseGenericServiceImpl<Resource> implements ResourceService {
}
