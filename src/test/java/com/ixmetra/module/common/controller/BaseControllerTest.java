package com.ixmetra.module.common.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.core.model.UserInfo;
import com.finastra.liq.protobuf.templateadmin.model.TemplateAdminModel;
import com.ixmetra.module.common.auth.SignInTest;
import com.ixmetra.module.common.cache.UserProfileCache;
import com.ixmetra.module.util.core.ModuleAPIHandler;

import io.micrometer.core.instrument.MeterRegistry;
import io.micronaut.context.annotation.Property;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpStatus;
import io.micronaut.http.client.HttpClient;
import io.micronaut.http.client.annotation.Client;
import io.micronaut.http.client.exceptions.HttpClientResponseException;
import io.micronaut.test.extensions.junit5.annotation.MicronautTest;

import jakarta.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Module requests through BaseController and ModuleAPIHandler to the core API stand-in, with tracing on. */
@MicronautTest
@Property(name = "tracing.zipkin.enabled", value = "true")
class BaseControllerTest {

    static final ObjectMapper MAPPER = new ObjectMapper();

    @Inject
    @Client("/")
    HttpClient client;

    @Inject
    ModuleAPIHandler moduleAPIHandler;

    @Inject
    UserProfileCache userProfileCache;

    @Inject
    MeterRegistry meterRegistry;

    @BeforeAll
    static void startCoreApi() throws Exception {
        // Shares the one server with SignInTest so both classes can run in one JVM without a port
        // clash.
        SignInTest.startedCoreApi();
    }

    String get(String uri, String loginId) throws Exception {
        return client.toBlocking().retrieve(HttpRequest.GET(uri).header("Authorization", SignInTest.bearer(loginId)));
    }

    @Test
    void aCallersControllerSignsTheUserInAndQueriesTheCoreApi() throws Exception {
        String first = get("/caller/Deal/alias/DEAL-1", "jsmith");
        // The reply begins with the logging context's user ID and a 32-digit upper-case hex
        // session ID, in the order CallerController.query concatenates them.
        assertTrue(first.matches("JSMITH [0-9A-F]{32} .*"), first);
        assertTrue(first.contains("Acme Term Loan") && !first.contains("Bistro"), first);
        String second = get("/caller/Deal/alias/DEAL-2", "jsmith");
        assertTrue(second.contains("Bistro Revolver") && !second.contains("Acme"), second);
        // An alias with no match still answers 200, with success false, rather than an error
        // status.
        assertTrue(get("/caller/Deal/alias/DEAL-9", "jsmith").contains("\"success\":\"false\""));
        // Counters are looked up by the name User and two tags, the URI and the user ID;
        // Micrometer's counter returns the existing meter for the same name and tags, so these
        // read the counts the requests recorded.
        assertEquals(3.0, meterRegistry.counter("User", "/caller/Deal/alias/DEAL-1", "JSMITH").count()
                + meterRegistry.counter("User", "/caller/Deal/alias/DEAL-2", "JSMITH").count()
                + meterRegistry.counter("User", "/caller/Deal/alias/DEAL-9", "JSMITH").count());
    }

    @Test
    void theProtobufRequestCarriesTheUserAndConvertsBothWays() throws Exception {
        JsonNode request = MAPPER.readTree(get("/caller/proto", "mdupont"));
        assertEquals("MDUPONT", request.at("/header/userId").asText());
        assertEquals("APP", request.at("/header/appId").asText());

        // Constructed directly, outside the context, so the two conversions are checked on their
        // own.
        BaseController controller = new BaseController();
        assertEquals("true", controller.jsonToProtoResponse("{\"response\":{\"success\":\"true\"}}").getResponse().getSuccess());
        // The unknown JSON field is ignored rather than failing the parse.
        assertEquals("Marie", controller.jsonToProtoUserInfoResponse("{\"firstName\":\"Marie\",\"unknown\":1}").getFirstName());
    }

    @Test
    void aProfileWithoutUserIdIsRefused() throws Exception {
        // A profile with no user ID is put under the login ID so the next request uses it, and the
        // controller refuses it with 500 and the message checked below.
        userProfileCache.getCache().put("nouser", UserInfo.builder().loginId("nouser").build());
        HttpClientResponseException refused = assertThrows(HttpClientResponseException.class,
                () -> get("/caller/Deal/alias/DEAL-1", "nouser"));
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, refused.getStatus());
        assertTrue(refused.getResponse().getBody(String.class).get().contains("User Id not found."));
    }

    @Test
    void sessionsAndHeartbeatsAreAnsweredForSignedInUsersOnly() throws Exception {
        get("/caller/Deal/alias/DEAL-1", "jsmith");
        Request request = new Request();
        request.setAppId("APP");
        request.setToken(SignInTest.bearer("jsmith"));
        // Each context is checked with the same token for the signed-in user, expecting true, and
        // for an unknown user, expecting false.
        for (String context : new String[] {"heartbeat", "createSession", "checkMultipleUserLoginintoLIQ"}) {
            request.setUser("JSMITH");
            assertEquals("true", moduleAPIHandler.invokeAPI(request, context).body().at("/response/success").asText());
            request.setUser("NOBODY");
            assertEquals("false", moduleAPIHandler.invokeAPI(request, context).body().at("/response/success").asText());
        }
    }

    @Test
    void theTemplateAdminAnswersAHeldTemplateOnly() throws Exception {
        Request request = new Request();
        request.setToken(SignInTest.bearer("jsmith"));
        request.setTemplateurl("http://localhost:18090/templates");
        request.setBody("{\"header\":{\"userId\":\"JSMITH\"}}");
        request.setTenantId("T1");
        request.setTargetId("loanForm");
        TemplateAdminModel template = moduleAPIHandler.invokeTemplateAdminAPIProto(request, "templateAdmin").body();
        assertEquals("loanForm", template.getTemplateId());
        assertTrue(template.getTemplate().contains("Loan request"));

        request.setTargetId("noSuchForm");
        // An unknown target ID gives a null response rather than an empty template or an
        // exception.
        assertNull(moduleAPIHandler.invokeTemplateAdminAPIProto(request, "templateAdmin"));
    }

    @Test
    void aTracedRequestCarriesTheB3HeaderToTheCoreApi() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            get("/caller/Deal/alias/DEAL-1", "jsmith");
        } finally {
            System.setOut(out);
        }
        // B3 single-header form: trace ID, span ID, sampled flag 0 or 1, then parent span ID, each
        // ID 16 lower-case hex digits.
        assertTrue(printed.toString().matches("(?s).*POST /coreapi/queryData/Deal/Deal/alias/DEAL-1 B3: [0-9a-f]{16}-[0-9a-f]{16}-[01]-[0-9a-f]{16}\\s.*"),
                printed.toString());
        Request request = new Request();
        request.setUser("JSMITH");
        request.setToken(SignInTest.bearer("jsmith"));
        System.setOut(new PrintStream(printed, true));
        try {
            // Clearing the buffer leaves only the heartbeat's output to check.
            printed.reset();
            moduleAPIHandler.invokeAPI(request, "heartbeat");
        } finally {
            System.setOut(out);
        }
        // A direct handler call outside any HTTP request must carry no B3 header.
        assertFalse(printed.toString().contains("B3"), printed.toString());
    }
}
