/*
 * Builds data access objects by reflection for a given user and wires in the injected
 * DataHandlerFactory.
 */
package com.ixmetra.module.common.factory;

import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.ixmetra.module.common.dao.BaseDataDAO;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Inject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@Factory
public class DataAccessObjectFactory {

    @Inject
    DataHandlerFactory dataHandlerFactory;

	@Bean
    public BaseDataDAO getDataAccessObject(String userId, Class<? extends BaseDataDAO> clazz) throws ModuleException{
    	BaseDataDAO newInstance=null;
		try {
            // The DAO class must declare a constructor taking the user id string; setAccessible
            // lets a non-public one be used.
            Constructor<? extends BaseDataDAO> constructor=clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            newInstance=constructor.newInstance(userId);
            // getMethod only finds a public setDataHandlerFactory, declared or inherited, and it
            // is called right after construction so the DAO is returned already wired.
            Method dataHandlerFactoryMethod= clazz.getMethod("setDataHandlerFactory", DataHandlerFactory.class);
            dataHandlerFactoryMethod.invoke(newInstance, dataHandlerFactory);
		} catch (Exception e) {
            // Any reflection or constructor failure is passed on with code "100" and the original
            // exception as cause.
            ModuleExceptionHandler.throwException("Error in Data Access Object Creation","100", e);
        }
		return newInstance;
    }
}
