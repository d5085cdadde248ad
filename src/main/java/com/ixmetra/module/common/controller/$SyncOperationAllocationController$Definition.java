package com.ixmetra.module.common.controller;

import com.ixmetra.module.sync.handler.SyncOperationManager;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import com.ixmetra.module.common.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Optional;

@Generated
class $SyncOperationAllocationController$Definition extends AbstractInitializableBeanDefinition<SyncOperationAllocationController> implements BeanFactory<SyncOperationAllocationController> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference CONSTRUCTOR;
    private static final AbstractInitializableBeanDefinition.FieldReference[] INJECTION_FIELDS;
    static {
        INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[] {new AbstractInitializableBeanDefinition.FieldReference(SyncOperationAllocationController.class, Argument.of(SyncOperationManager.class, "syncOperationManager", new DefaultAnnotationMetadata(AnnotationUtil.internMapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, AnnotationUtil.internMapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), false)};
        CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(SyncOperationAllocationController.class, "<init>", null, null, false);
    }

    @Override
    public SyncOperationAllocationController build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<SyncOperationAllocationController> beanDefinition) {
        return (SyncOperationAllocationController)injectBean(resolutionContext, beanContext, new SyncOperationAllocationController());
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object beanInstance) {
        ((SyncOperationAllocationController)beanInstance).syncOperationManager = (SyncOperationManager)super.getBeanForField(resolutionContext, beanContext, 0, null);
        return super.injectBean(resolutionContext, beanContext, beanInstance);
    }

    public $SyncOperationAllocationController$Definition() {
        this(SyncOperationAllocationController.class, CONSTRUCTOR);
    }

    protected $SyncOperationAllocationController$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $SyncOperationAllocationController$Definition$Reference.$ANNOTATION_METADATA, null, INJECTION_FIELDS, null, new $SyncOperationAllocationController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
    }
}
