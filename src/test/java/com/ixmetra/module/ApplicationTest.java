/*
 * Starts the application under Micronaut test support and checks two things. First, the
 * controllers resolve from the context and the router matches their routes. Second, a GET to the
 * test save endpoint prints a form row that the test stored beforehand through the DAO factory,
 * with standard output captured around the HTTP call.
 */
package com.ixmetra.module;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmetra.module.common.dao.CommonDataDAO;
import com.ixmetra.module.common.data.model.FormData;
import com.ixmetra.module.common.factory.DataAccessObjectFactory;

import com.ixmetra.module.common.auth.BasicAuthenticationController;
import com.ixmetra.module.common.controller.SyncOperationAllocationController;
import com.ixmetra.module.common.controller.TestController;

import io.micronaut.context.ApplicationContext;
import io.micronaut.http.HttpMethod;
import io.micronaut.http.client.HttpClient;
import io.micronaut.http.client.annotation.Client;
import io.micronaut.test.extensions.junit5.annotation.MicronautTest;
import io.micronaut.web.router.Router;

import jakarta.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

@MicronautTest
class ApplicationTest {

    @Inject
    ApplicationContext context;

    @Inject
    Router router;

    @Inject
    DataAccessObjectFactory dataAccessObjectFactory;

    @Inject
    @Client("/")
    HttpClient client;

    @Test
    void theCommittedBeanDefinitionsBuildTheControllersAndTheirRoutes() {
        context.getBean(BasicAuthenticationController.class);
        context.getBean(TestController.class);
        context.getBean(SyncOperationAllocationController.class);
        // Only whether some route matches each method and concrete path is asserted, not which
        // controller method it reaches.
        assertTrue(router.find(HttpMethod.POST, "/authenticate/APP", null).findAny().isPresent());
        assertTrue(router.find(HttpMethod.POST, "/authenticate/getuserprofile/APP", null).findAny().isPresent());
        assertTrue(router.find(HttpMethod.GET, "/test/save", null).findAny().isPresent());
        assertTrue(router.find(HttpMethod.GET, "/allocator/T1/APP/host1/w1", null).findAny().isPresent());
    }

    @Test
    void testSavePrintsTheStoredFormOfItsId() throws Exception {
        CommonDataDAO dao = (CommonDataDAO) dataAccessObjectFactory.getDataAccessObject("SME", CommonDataDAO.class);
        // Deleting first lets the test rerun, starting from no row with this ID.
        dao.deleteFormDataByFormID("57fc3b819d9c24850e97a81");
        FormData form = new FormData();
        form.setId("57fc3b819d9c24850e97a81");
        form.setStatus("SYCO");
        dao.saveFormData(form);
        // Committed before the request so the row is stored by the time the endpoint runs.
        dao.commit();

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for an in-memory stream with autoflush so whatever the
        // endpoint prints is captured, and the finally block restores it even if the request
        // fails.
        System.setOut(new PrintStream(printed, true));
        try {
            client.toBlocking().exchange("/test/save");
        } finally {
            System.setOut(out);
        }
        // The expected text is the ID, an empty field, then the status, comma-separated; the
        // captured output doubles as the failure message.
        assertTrue(printed.toString().contains("57fc3b819d9c24850e97a81, , SYCO"), printed.toString());
    }
}
