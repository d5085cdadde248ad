/*
 * Fetches beans from the Micronaut application context by class, so callers get container-managed
 * instances without injecting each type.
 */
package com.ixmetra.module.util.core;

import io.micronaut.context.ApplicationContext;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

@Singleton
public class ModuleObjectFactory {

    @Inject
    ApplicationContext applicationContext;

	
    public Object getModuleObject(Class moduleClass) {
        return applicationContext.getBean(moduleClass);
    }

}
