package com.ixmetra.module.common.controller;

import static com.ixmetra.module.common.AnnotationUtil.internListOf;
import static com.ixmetra.module.common.AnnotationUtil.mapOf;

import io.micronaut.context.AbstractExecutableMethodsDefinition;
import io.micronaut.context.AbstractExecutableMethodsDefinition.MethodReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.reflect.ReflectionUtils;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.annotation.AnnotationMetadataHierarchy;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * $SyncOperationAllocationController$Definition$Exec - A compile time definition of methods for the {@link
 * SyncOperationAllocationController} class.
 *
 */
@Generated
final class $SyncOperationAllocationController$Definition$Exec
    extends AbstractExecutableMethodsDefinition {
  /**
   * Construct the definition.
   */
  public $SyncOperationAllocationController$Definition$Exec() {
    super((new MethodReference[] {
      new MethodReference(SyncOperationAllocationController.class, (new AnnotationMetadataHierarchy((new AnnotationMetadata[] {
        ((AnnotationMetadata) $SyncOperationAllocationController$Definition$Reference.$ANNOTATION_METADATA),
        new DefaultAnnotationMetadata(mapOf("io.micronaut.http.annotation.Get", mapOf("consumes", new String[] {
          "application/json"
        }, "value", "/{tenantId}/{appId}/{host}/{workerId}")), mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.Consumes", mapOf("value", new String[] {
          "application/json"
        }), "io.micronaut.http.annotation.HttpMethodMapping", mapOf("value", "/{tenantId}/{appId}/{host}/{workerId}"), "io.micronaut.http.annotation.UriMapping", mapOf("value", "/{tenantId}/{appId}/{host}/{workerId}")), mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.Consumes", mapOf("value", new String[] {
          "application/json"
        }), "io.micronaut.http.annotation.HttpMethodMapping", mapOf("value", "/{tenantId}/{appId}/{host}/{workerId}"), "io.micronaut.http.annotation.UriMapping", mapOf("value", "/{tenantId}/{appId}/{host}/{workerId}")), mapOf("io.micronaut.http.annotation.Get", mapOf("consumes", new String[] {
          "application/json"
        }, "value", "/{tenantId}/{appId}/{host}/{workerId}")), mapOf("io.micronaut.context.annotation.Executable", internListOf(new Object[] {
          "io.micronaut.http.annotation.HttpMethodMapping"
        }), "io.micronaut.core.annotation.EntryPoint", internListOf(new Object[] {
          "io.micronaut.http.annotation.HttpMethodMapping"
        }), "io.micronaut.http.annotation.Consumes", Collections.EMPTY_LIST, "io.micronaut.http.annotation.HttpMethodMapping", internListOf(new Object[] {
          "io.micronaut.http.annotation.Get"
        }), "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)
      }))), "allocateSyncOperation", Argument.STRING, new Argument[] {
        Argument.of(String.class, "tenantId", new DefaultAnnotationMetadata(mapOf("io.micronaut.http.annotation.PathVariable", mapOf("name", "tenantId", "value", "tenantId")), mapOf("io.micronaut.core.bind.annotation.Bindable", mapOf("value", "tenantId")), mapOf("io.micronaut.core.bind.annotation.Bindable", mapOf("value", "tenantId")), mapOf("io.micronaut.http.annotation.PathVariable", mapOf("name", "tenantId", "value", "tenantId")), mapOf("io.micronaut.core.bind.annotation.Bindable", internListOf(new Object[] {
          "io.micronaut.http.annotation.PathVariable"
        })), false, true), (Argument[]) null),
        Argument.of(String.class, "appId", new DefaultAnnotationMetadata(mapOf("io.micronaut.http.annotation.PathVariable", mapOf("name", "appId", "value", "appId")), mapOf("io.micronaut.core.bind.annotation.Bindable", mapOf("value", "appId")), mapOf("io.micronaut.core.bind.annotation.Bindable", mapOf("value", "appId")), mapOf("io.micronaut.http.annotation.PathVariable", mapOf("name", "appId", "value", "appId")), mapOf("io.micronaut.core.bind.annotation.Bindable", internListOf(new Object[] {
          "io.micronaut.http.annotation.PathVariable"
        })), false, true), (Argument[]) null),
        Argument.of(String.class, "host", new DefaultAnnotationMetadata(mapOf("io.micronaut.http.annotation.PathVariable", mapOf("name", "host", "value", "host")), mapOf("io.micronaut.core.bind.annotation.Bindable", mapOf("value", "host")), mapOf("io.micronaut.core.bind.annotation.Bindable", mapOf("value", "host")), mapOf("io.micronaut.http.annotation.PathVariable", mapOf("name", "host", "value", "host")), mapOf("io.micronaut.core.bind.annotation.Bindable", internListOf(new Object[] {
          "io.micronaut.http.annotation.PathVariable"
        })), false, true), (Argument[]) null),
        Argument.of(String.class, "workerId", new DefaultAnnotationMetadata(mapOf("io.micronaut.http.annotation.PathVariable", mapOf("name", "workerId", "value", "workerId")), mapOf("io.micronaut.core.bind.annotation.Bindable", mapOf("value", "workerId")), mapOf("io.micronaut.core.bind.annotation.Bindable", mapOf("value", "workerId")), mapOf("io.micronaut.http.annotation.PathVariable", mapOf("name", "workerId", "value", "workerId")), mapOf("io.micronaut.core.bind.annotation.Bindable", internListOf(new Object[] {
          "io.micronaut.http.annotation.PathVariable"
        })), false, true), (Argument[]) null)
      }, false, false)
    }));
  }

  @Override
  protected final Object dispatch(int methodIndex, Object target, Object[] arguments) {
    try {
      switch (methodIndex) {
        case 0: 
            return ((SyncOperationAllocationController)target).allocateSyncOperation(((String)arguments[0]), ((String)arguments[1]), ((String)arguments[2]), ((String)arguments[3]));
        default: 
            throw this.unknownDispatchAtIndexException(methodIndex);
    }
    } catch (Throwable e) {
        throw rethrow(e);
    }
  }

  @Override
  protected final Method getTargetMethodByIndex(int i) {
    switch (i) {
      case 0: 
          return ReflectionUtils.getRequiredMethod(SyncOperationAllocationController.class, "allocateSyncOperation", String.class, String.class, String.class, String.class);
      default: 
          throw this.unknownDispatchAtIndexException(i);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
    throw (T) thrown;
  }
}
