package com.ixmetra.module;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmetra.module.common.auth.BasicAuthenticationController;
import com.ixmetra.module.common.controller.SyncOperationAllocationController;
import com.ixmetra.module.common.controller.TestController;

import io.micronaut.context.ApplicationContext;
import io.micronaut.http.HttpMethod;
import io.micronaut.test.extensions.junit5.annotation.MicronautTest;
import io.micronaut.web.router.Router;

import jakarta.inject.Inject;

import org.junit.jupiter.api.Test;

@MicronautTest
class ApplicationTest {

    @Inject
    ApplicationContext context;

    @Inject
    Router router;

    @Test
    void theCommittedBeanDefinitionsBuildTheControllersAndTheirRoutes() {
        context.getBean(BasicAuthenticationController.class);
        context.getBean(TestController.class);
        context.getBean(SyncOperationAllocationController.class);
        assertTrue(router.find(HttpMethod.POST, "/authenticate/APP", null).findAny().isPresent());
        assertTrue(router.find(HttpMethod.POST, "/authenticate/getuserprofile/APP", null).findAny().isPresent());
        assertTrue(router.find(HttpMethod.GET, "/test/save", null).findAny().isPresent());
        assertTrue(router.find(HttpMethod.GET, "/allocator/T1/APP/host1/w1", null).findAny().isPresent());
    }
}
