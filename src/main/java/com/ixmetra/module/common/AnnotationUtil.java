package com.ixmetra.module.common;

import java.util.List;
import java.util.Map;

/**
 * Micronaut's {@link io.micronaut.core.annotation.AnnotationUtil} with raw results, for the bean definitions
 * committed as source: they were written from compiled classes, whose maps have no type arguments.
 */
@SuppressWarnings("rawtypes")
public final class AnnotationUtil {

    private AnnotationUtil() {
    }

    public static Map mapOf(Object... values) {
        return io.micronaut.core.annotation.AnnotationUtil.mapOf(values);
    }

    public static Map internMapOf(Object... values) {
        return io.micronaut.core.annotation.AnnotationUtil.internMapOf(values);
    }

    public static List internListOf(Object... values) {
        return io.micronaut.core.annotation.AnnotationUtil.internListOf(values);
    }
}
