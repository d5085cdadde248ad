package com.ixmetra.module.common.controller;

import io.micronaut.context.AbstractExecutableMethodsDefinition;
import io.micronaut.core.annotation.AnnotationMetadata;
import com.ixmetra.module.common.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.reflect.ReflectionUtils;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.annotation.AnnotationMetadataHierarchy;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.lang.reflect.Method;
import java.util.Collections;

@Generated
final class $TestController$Definition$Exec extends AbstractExecutableMethodsDefinition {
    private static final AbstractExecutableMethodsDefinition.MethodReference[] $METHODS_REFERENCES;
    static {
        $METHODS_REFERENCES = new AbstractExecutableMethodsDefinition.MethodReference[] {new AbstractExecutableMethodsDefinition.MethodReference(TestController.class, new AnnotationMetadataHierarchy(new AnnotationMetadata[] {$TestController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", AnnotationUtil.mapOf("consumes", new String[] {"application/json"}, "value", "/save")), AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.Consumes", AnnotationUtil.mapOf("value", new String[] {"application/json"}), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.mapOf("value", "/save"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/save")), AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.Consumes", AnnotationUtil.mapOf("value", new String[] {"application/json"}), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.mapOf("value", "/save"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/save")), AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", AnnotationUtil.mapOf("consumes", new String[] {"application/json"}, "value", "/save")), AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf(new Object[] {"io.micronaut.http.annotation.HttpMethodMapping"}), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf(new Object[] {"io.micronaut.http.annotation.HttpMethodMapping"}), "io.micronaut.http.annotation.Consumes", Collections.EMPTY_LIST, "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf(new Object[] {"io.micronaut.http.annotation.Get"}), "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)}), "search", Argument.STRING, null, false, false)};
    }

    public $TestController$Definition$Exec() {
        super($METHODS_REFERENCES);
    }

    @Override
    protected final Object dispatch(int methodIndex, Object target, Object[] arguments) {
        try {
            switch (methodIndex) {
                case 0:
                    return ((TestController) target).search();
                default:
                    throw unknownDispatchAtIndexException(methodIndex);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    protected final Method getTargetMethodByIndex(int methodIndex) {
        switch (methodIndex) {
            case 0:
                return ReflectionUtils.getRequiredMethod(TestController.class, "search");
            default:
                throw unknownDispatchAtIndexException(methodIndex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
