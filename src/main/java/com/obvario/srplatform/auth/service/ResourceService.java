package com.obvario.srplatform.auth.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.srplatform.auth.domain.Resource;

/**
 * 资源服务
 */
public interface ResourceService extends BaseGenericService<Resource> {
}
