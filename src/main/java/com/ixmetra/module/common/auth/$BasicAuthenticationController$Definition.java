package com.ixmetra.module.common.auth;

import com.ixmetra.module.common.cache.UserProfileCache;
import com.ixmetra.module.util.core.ModuleAPIHandler;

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

/**
 * BeanDefinition for {@link com.ixmetra.module.common.auth.BasicAuthenticationController}.
 *
 * @generated
 */
@Generated
class $BasicAuthenticationController$Definition extends AbstractInitializableBeanDefinition<BasicAuthenticationController> implements BeanFactory<BasicAuthenticationController> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS;

  static {
    $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(BasicAuthenticationController.class, "<init>", new Argument[] {Argument.of(BasicAuthenticationUtil.class, "authorizeUser"),
      Argument.of(BasicAuthorizationImpl.class, "authorization"),
      Argument.of(ModuleAPIHandler.class, "moduleAPIHandler")
        },
      null, false);

    $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[] {
      new AbstractInitializableBeanDefinition.FieldReference(BasicAuthenticationController.class, Argument.of(UserProfileCache.class, "userProfileCache", new DefaultAnnotationMetadata(AnnotationUtil.internMapOf("javax.inject.Inject", Collections.EMPTY_MAP
            ), Collections.EMPTY_MAP, Collections.EMPTY_MAP, AnnotationUtil.internMapOf("javax.inject.Inject", Collections.EMPTY_MAP
            ), Collections.EMPTY_MAP, false, true), null), false)
    };
  }

  @Override
  public BasicAuthenticationController build(BeanResolutionContext $beanResolutionContext, BeanContext $beanContext,
      BeanDefinition<BasicAuthenticationController> $beanDefinition) {
    return (BasicAuthenticationController) injectBean($beanResolutionContext, $beanContext, new BasicAuthenticationController((BasicAuthenticationUtil) super.getBeanForConstructorArgument($beanResolutionContext, $beanContext, 0, null),(BasicAuthorizationImpl) super.getBeanForConstructorArgument($beanResolutionContext, $beanContext, 1, null),(ModuleAPIHandler) super.getBeanForConstructorArgument($beanResolutionContext, $beanContext, 2, null)));
  }

  @Override
  protected Object injectBean(BeanResolutionContext $beanResolutionContext, BeanContext $beanContext,
      Object bean) {
    ((BasicAuthenticationController)bean).userProfileCache = (UserProfileCache)super.getBeanForField($beanResolutionContext, $beanContext, 0, null);
    return super.injectBean($beanResolutionContext, $beanContext, bean);
  }

  public $BasicAuthenticationController$Definition() {
    this(BasicAuthenticationController.class, $CONSTRUCTOR);
  }

  protected $BasicAuthenticationController$Definition(Class beanType,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $BasicAuthenticationController$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, new $BasicAuthenticationController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
  }
}
