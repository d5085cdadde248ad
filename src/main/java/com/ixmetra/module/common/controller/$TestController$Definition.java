package com.ixmetra.module.common.controller;

import com.ixmetra.module.common.factory.DataHandlerFactory;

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
class $TestController$Definition extends AbstractInitializableBeanDefinition<TestController> implements BeanFactory<TestController> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference CONSTRUCTOR;
    private static final AbstractInitializableBeanDefinition.FieldReference[] INJECTION_FIELDS;
    static {
        INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[] {new AbstractInitializableBeanDefinition.FieldReference(TestController.class, Argument.of(DataHandlerFactory.class, "dataHandlerFactory", new DefaultAnnotationMetadata(AnnotationUtil.internMapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, AnnotationUtil.internMapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), false)};
        CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(TestController.class, "<init>", null, null, false);
    }

    @Override
    public TestController build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<TestController> beanDefinition) {
        return (TestController)injectBean(resolutionContext, beanContext, new TestController());
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object beanInstance) {
        ((TestController)beanInstance).dataHandlerFactory = (DataHandlerFactory)super.getBeanForField(resolutionContext, beanContext, 0, null);
        return super.injectBean(resolutionContext, beanContext, beanInstance);
    }

    public $TestController$Definition() {
        this(TestController.class, CONSTRUCTOR);
    }

    protected $TestController$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $TestController$Definition$Reference.$ANNOTATION_METADATA, null, INJECTION_FIELDS, null, new $TestController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
    }
}
