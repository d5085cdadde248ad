package com.ixmetra.module.common.auth;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.DefaultScope;
import io.micronaut.context.annotation.Executable;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import com.ixmetra.module.common.AnnotationUtil;
import io.micronaut.core.annotation.EntryPoint;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.bind.annotation.Bindable;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Header;
import io.micronaut.http.annotation.HttpMethodMapping;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.UriMapping;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;
import io.micronaut.scheduling.annotation.ExecuteOn;

import jakarta.inject.Singleton;

import java.util.Collections;

/**
 * Reference for $BasicAuthenticationController$Definition.
 *
 * @generated
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $BasicAuthenticationController$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA;

  static {
    DefaultAnnotationMetadata.registerAnnotationType(loadExecuteOnClass());

    DefaultAnnotationMetadata.registerAnnotationDefaults(loadControllerClass(), AnnotationUtil.mapOf("consumes",
        new String[] {MediaType.APPLICATION_JSON}, "produces", new String[] {MediaType.APPLICATION_JSON}, "value", "/"));

    DefaultAnnotationMetadata.registerAnnotationDefaults(loadUriMappingClass(), AnnotationUtil.mapOf("uris", new String[] {"/"}, "value", "/"));

    DefaultAnnotationMetadata.registerAnnotationDefaults(loadBeanClass(), AnnotationUtil.mapOf("typed", ArrayUtils.EMPTY_OBJECT_ARRAY));

    DefaultAnnotationMetadata.registerAnnotationType(loadDefaultScopeClass());

    DefaultAnnotationMetadata.registerAnnotationDefaults(loadPostClass(), AnnotationUtil.mapOf("consumes", ArrayUtils.EMPTY_OBJECT_ARRAY, "processes",
        ArrayUtils.EMPTY_OBJECT_ARRAY, "produces", ArrayUtils.EMPTY_OBJECT_ARRAY, "single", Boolean.valueOf(false), "uri", "/", "uris", new String[] {"/"}, "value", "/"));

    DefaultAnnotationMetadata.registerAnnotationDefaults(loadHttpMethodMappingClass(), AnnotationUtil.mapOf("uris", new String[] {"/"}, "value", "/"));

    DefaultAnnotationMetadata.registerAnnotationDefaults(loadExecutableClass(), AnnotationUtil.mapOf("processOnStartup", Boolean.valueOf(false)));

    DefaultAnnotationMetadata.registerAnnotationType(loadEntryPointClass());

    DefaultAnnotationMetadata.registerAnnotationDefaults(loadConsumesClass(), AnnotationUtil.mapOf("single", Boolean.valueOf(false), "value", new String[] {MediaType.APPLICATION_JSON}));

    DefaultAnnotationMetadata.registerAnnotationDefaults(loadProducesClass(), AnnotationUtil.mapOf("single", Boolean.valueOf(false), "value", new String[] {MediaType.APPLICATION_JSON}));

    DefaultAnnotationMetadata.registerAnnotationType(loadBodyClass());

    DefaultAnnotationMetadata.registerAnnotationType(loadBindableClass());

    DefaultAnnotationMetadata.registerAnnotationType(loadHeaderClass());

    DefaultAnnotationMetadata.registerAnnotationType(loadPathVariableClass());

    DefaultAnnotationMetadata.registerRepeatableAnnotations(AnnotationUtil.mapOf("io.micronaut.http.annotation.Header", "io.micronaut.http.annotation.Headers"));

    $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
        AnnotationUtil.mapOf(
            "io.micronaut.http.annotation.Controller", AnnotationUtil.mapOf(
                "value", "/authenticate"
            ),
            "io.micronaut.scheduling.annotation.ExecuteOn", AnnotationUtil.mapOf(
                "value", "io"
            ),
            "jakarta.inject.Singleton", Collections.EMPTY_MAP
        ), AnnotationUtil.mapOf(
            "io.micronaut.context.annotation.Bean", Collections.EMPTY_MAP,
            "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.mapOf(
                "value", loadSingletonClass()
            )
            ,
            "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf(
                "value", "/authenticate"
            )
        ), AnnotationUtil.mapOf(
            "io.micronaut.context.annotation.Bean", Collections.EMPTY_MAP,
            "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.mapOf(
                "value", loadSingletonClass()
            )
            ,
            "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf(
                "value", "/authenticate"
            )
        ), AnnotationUtil.mapOf(
            "io.micronaut.http.annotation.Controller", AnnotationUtil.mapOf(
                "value", "/authenticate"
            ),
            "io.micronaut.scheduling.annotation.ExecuteOn", AnnotationUtil.mapOf(
                "value", "io"
            ),
            "jakarta.inject.Singleton", Collections.EMPTY_MAP
        ), AnnotationUtil.mapOf(
            "io.micronaut.context.annotation.Bean", AnnotationUtil.internListOf(
                "io.micronaut.http.annotation.Controller"
            ),
            "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.internListOf(
                "io.micronaut.http.annotation.Controller"
            ),
            "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST
        ), false, true);
  }

  static AnnotationClassValue loadExecuteOnClass() {
    try {
      return new AnnotationClassValue(ExecuteOn.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.scheduling.annotation.ExecuteOn");
    }
  }

  static AnnotationClassValue loadControllerClass() {
    try {
      return new AnnotationClassValue(Controller.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Controller");
    }
  }

  static AnnotationClassValue loadUriMappingClass() {
    try {
      return new AnnotationClassValue(UriMapping.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.UriMapping");
    }
  }

  static AnnotationClassValue loadBeanClass() {
    try {
      return new AnnotationClassValue(Bean.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.context.annotation.Bean");
    }
  }

  static AnnotationClassValue loadDefaultScopeClass() {
    try {
      return new AnnotationClassValue(DefaultScope.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.context.annotation.DefaultScope");
    }
  }

  static AnnotationClassValue loadPostClass() {
    try {
      return new AnnotationClassValue(Post.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Post");
    }
  }

  static AnnotationClassValue loadHttpMethodMappingClass() {
    try {
      return new AnnotationClassValue(HttpMethodMapping.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.HttpMethodMapping");
    }
  }

  static AnnotationClassValue loadExecutableClass() {
    try {
      return new AnnotationClassValue(Executable.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.context.annotation.Executable");
    }
  }

  static AnnotationClassValue loadEntryPointClass() {
    try {
      return new AnnotationClassValue(EntryPoint.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.core.annotation.EntryPoint");
    }
  }

  static AnnotationClassValue loadConsumesClass() {
    try {
      return new AnnotationClassValue(Consumes.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Consumes");
    }
  }

  static AnnotationClassValue loadProducesClass() {
    try {
      return new AnnotationClassValue(Produces.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Produces");
    }
  }

  static AnnotationClassValue loadBodyClass() {
    try {
      return new AnnotationClassValue(Body.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Body");
    }
  }

  static AnnotationClassValue loadBindableClass() {
    try {
      return new AnnotationClassValue(Bindable.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.core.bind.annotation.Bindable");
    }
  }

  static AnnotationClassValue loadHeaderClass() {
    try {
      return new AnnotationClassValue(Header.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Header");
    }
  }

  static AnnotationClassValue loadPathVariableClass() {
    try {
      return new AnnotationClassValue(PathVariable.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.PathVariable");
    }
  }

  static AnnotationClassValue loadSingletonClass() {
    try {
      return new AnnotationClassValue(Singleton.class);
    } catch(Throwable e) {
      return new AnnotationClassValue("jakarta.inject.Singleton");
    }
  }

  public $BasicAuthenticationController$Definition$Reference() {
    super("com.ixmetra.module.common.auth.BasicAuthenticationController", "com.ixmetra.module.common.auth.$BasicAuthenticationController$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
  }

  @Override
  public BeanDefinition load() {
    return new $BasicAuthenticationController$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $BasicAuthenticationController$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return BasicAuthenticationController.class;
  }
}
