package com.ixmetra.module.common.controller;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import com.ixmetra.module.common.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Get;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;

@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $SyncOperationAllocationController$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;
    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(Controller.class.getName(), AnnotationUtil.mapOf("consumes", new String[] {MediaType.APPLICATION_JSON}, "produces", new String[] {MediaType.APPLICATION_JSON}, "value", "/"));
        DefaultAnnotationMetadata.registerAnnotationDefaults(Get.class.getName(), AnnotationUtil.mapOf("consumes", ArrayUtils.EMPTY_OBJECT_ARRAY, "headRoute", Boolean.valueOf(true), "processes", ArrayUtils.EMPTY_OBJECT_ARRAY, "produces", ArrayUtils.EMPTY_OBJECT_ARRAY, "single", Boolean.valueOf(false), "uri", "/", "uris", new String[] {"/"}, "value", "/"));
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata(AnnotationUtil.mapOf("io.micronaut.http.annotation.Controller", AnnotationUtil.mapOf("value", "/allocator")), AnnotationUtil.mapOf("io.micronaut.context.annotation.Bean", Collections.EMPTY_MAP, "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.mapOf("value", "jakarta.inject.Singleton"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/allocator")), AnnotationUtil.mapOf("io.micronaut.context.annotation.Bean", Collections.EMPTY_MAP, "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.mapOf("value", "jakarta.inject.Singleton"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/allocator")), AnnotationUtil.mapOf("io.micronaut.http.annotation.Controller", AnnotationUtil.mapOf("value", "/allocator")), AnnotationUtil.mapOf("io.micronaut.context.annotation.Bean", AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller"), "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller")), false, true);
    }

    public $SyncOperationAllocationController$Definition$Reference() {
        super("com.ixmetra.module.common.controller.SyncOperationAllocationController", "com.ixmetra.module.common.controller.$SyncOperationAllocationController$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new $SyncOperationAllocationController$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return $SyncOperationAllocationController$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return SyncOperationAllocationController.class;
    }
}
