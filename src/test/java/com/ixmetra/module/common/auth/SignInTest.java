package com.ixmetra.module.common.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.protobuf.model.request.RequestData;
import com.finastra.liq.protobuf.model.userinfo.UserInfo;
import com.finastra.liq.standin.CoreApiServer;
import com.ixmetra.module.common.cache.UserProfileCache;
import com.ixmetra.module.util.core.ModuleAPIHandler;

import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.HttpStatus;
import io.micronaut.http.MutableHttpRequest;
import io.micronaut.http.client.HttpClient;
import io.micronaut.http.client.annotation.Client;
import io.micronaut.http.client.exceptions.HttpClientResponseException;
import io.micronaut.test.extensions.junit5.annotation.MicronautTest;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sign-in against the core API and identity provider stand-in, as a module's front end and controllers use it. */
@MicronautTest
public class SignInTest {

    /**
     * Stays null until startedCoreApi runs, and bearer needs it set.
     */
    static CoreApiServer coreApi;

    @Inject
    @Client("/")
    HttpClient client;

    @Inject
    BasicAuthenticationUtil authenticationUtil;

    @Inject
    BasicAuthorizationImpl authorization;

    @Inject
    UserProfileCache userProfileCache;

    @Inject
    ModuleAPIHandler moduleAPIHandler;

    @BeforeAll
    static void startCoreApi() throws Exception {
        coreApi = startedCoreApi();
    }

    /** The stand-in on the port that the tests' settings name, started once for all test classes. */
    public static synchronized CoreApiServer startedCoreApi() throws Exception {
        // The null check under the class lock stops a second test class calling this from its own
        // BeforeAll from starting another server on the same port.
        if (coreApi == null) {
            coreApi = new CoreApiServer(18090).start();
        }
        return coreApi;
    }

    public static String bearer(String loginId) throws Exception {
        // A positive second argument gives a usable token; the rejection test passes -60 and
        // expects refusal.
        return "Bearer " + coreApi.token(loginId, 600);
    }

    HttpResponse<UserInfo> post(String uri, String authorization) {
        // The content type and the accepted type are both protobuf, so the client encodes
        // RequestData and decodes the answer as UserInfo; the header's app ID matches the APP path
        // segment.
        MutableHttpRequest<RequestData> request = HttpRequest.POST(uri, RequestData.newBuilder()
                .setHeader(RequestData.Header.newBuilder().setAppId("APP")).build())
                .contentType("application/x-protobuf").accept("application/x-protobuf");
        // With null no Authorization header is sent at all, which the rejection test expects to
        // answer 400.
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        return client.toBlocking().exchange(request, UserInfo.class);
    }

    UserInfo signIn(String loginId) throws Exception {
        return post("/authenticate/APP", bearer(loginId)).body();
    }

    @Test
    void authenticateAnswersTheProfileOfTheTokensUser() throws Exception {
        UserInfo profile = signIn("jsmith");
        // The login ID comes back upper-cased as the user ID.
        assertEquals("JSMITH", profile.getUserId());
        assertEquals("John", profile.getFirstName());
        assertEquals("john.smith@example.com", profile.getLoginEmail());
        assertEquals("en_US", profile.getLocale());
        assertTrue(profile.getSessionId().length() > 0);
        // A second user's sign-in must get a different session ID.
        assertNotEquals(profile.getSessionId(), signIn("mdupont").getSessionId());

        assertEquals("MDUPONT", signIn("mdupont").getUserId());
        assertEquals("EUR", signIn("mdupont").getDefaultCurrency());
    }

    /** Two users sign in at once, 100 times each: each answer must be its own user's profile. */
    @Test
    void concurrentSignInsEachGetTheirOwnProfile() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            List<Future<UserInfo>> answers = new ArrayList<>();
            // Even indexes use one login and odd indexes the other, so the expected user ID for
            // answer i follows from i alone. Eight threads interleave the 200 calls to catch a
            // profile crossing into another user's request.
            for (int i = 0; i < 200; i++) {
                String loginId = i % 2 == 0 ? "jsmith" : "mdupont";
                answers.add(pool.submit(() -> signIn(loginId)));
            }
            for (int i = 0; i < 200; i++) {
                assertEquals(i % 2 == 0 ? "JSMITH" : "MDUPONT", answers.get(i).get().getUserId());
            }
        } finally {
            // shutdownNow in finally stops the pool even when an assertion fails midway.
            pool.shutdownNow();
        }
    }

    @Test
    void getUserProfileAnswersTheSameProfile() throws Exception {
        UserInfo signedIn = signIn("jsmith");
        UserInfo profile = post("/authenticate/getuserprofile/APP", bearer("jsmith")).body();
        assertEquals(signedIn.getUserId(), profile.getUserId());
        // Equal last-logon timestamps require the profile fetch not to change the value recorded
        // at sign-in.
        assertEquals(signedIn.getLastLogonTsp(), profile.getLastLogonTsp());
        assertEquals("NYC", profile.getBranch());
    }

    @Test
    void rejectedTokensAndUnknownUsersGetNoProfile() throws Exception {
        String[] token = coreApi.token("jsmith", 600).split("\\.");
        String[] other = coreApi.token("mdupont", 600).split("\\.");
        for (String rejected : new String[] {"Bearer " + coreApi.token("jsmith", -60),
                "Bearer " + token[0] + "." + other[1] + "." + token[2], bearer("nobody")}) {
            HttpClientResponseException refused = assertThrows(HttpClientResponseException.class,
                    () -> post("/authenticate/APP", rejected));
            // Each refusal surfaces as 404 from the endpoint, while a request with no header gives
            // 400.
            assertEquals(HttpStatus.NOT_FOUND, refused.getStatus());
        }
        assertEquals(HttpStatus.BAD_REQUEST, assertThrows(HttpClientResponseException.class,
                () -> post("/authenticate/APP", null)).getStatus());
        // Called directly, the utility throws ModuleException with code 300 for an unknown user
        // instead of answering an HTTP status.
        assertEquals("300", assertThrows(ModuleException.class,
                () -> authenticationUtil.validateTokenAndloginToLIQ(bearer("nobody"), "APP")).getCode());
    }

    @Test
    void theUtilitySignsInFetchesTheProfileAndSignsOut() throws Exception {
        // Signs in over HTTP first so the user has a session before the utility's calls.
        signIn("mdupont");
        assertEquals("Marie", authenticationUtil.validateTokenAndloginToLIQ(bearer("mdupont"), "APP").getFirstName());
        assertEquals("MDUPONT", authenticationUtil.validateAndFetchProfileForToken(bearer("mdupont"), "APP").getUserId());

        String answer = authenticationUtil.validateTokenAndlogoutFromLIQ(bearer("mdupont"), "APP");
        assertTrue(answer.contains("\"success\":\"true\""), answer);
        // After sign-out the cache holds no entry under the lower-case login ID, and the heartbeat
        // for the upper-case user ID answers false.
        assertNull(userProfileCache.getCache().getIfPresent("mdupont"));
        assertEquals("false", heartbeat("MDUPONT"));
    }

    String heartbeat(String user) throws Exception {
        Request request = new Request();
        request.setUser(user);
        request.setToken(bearer(user));
        // The answer is read at response.success as the text true or false.
        return moduleAPIHandler.invokeAPI(request, "heartbeat").body().at("/response/success").asText();
    }

    @Test
    void anExpiredProfileIsSignedOutOfLoanIq() throws Exception {
        signIn("jsmith");
        assertEquals("true", heartbeat("JSMITH"));
        // onRemove is called directly, as an eviction would call it; the heartbeat then turning
        // false shows that removal ends the user's session.
        userProfileCache.onRemove("jsmith");
        assertEquals("false", heartbeat("JSMITH"));
    }

    @Test
    void theIdentityProviderAnswersTheTokensClaims() throws Exception {
        assertEquals("mdupont", authorization.getUserId(bearer("mdupont")).get("preferred_username").asText());
    }

    @Test
    void timestampsAreShownInTheBrowsersTimeZone() {
        java.util.TimeZone system = java.util.TimeZone.getDefault();
        // The default zone is forced to UTC so the input is read as UTC on any machine: 08:00 UTC
        // plus five and a half hours gives 13:30. The finally block restores the default for other
        // tests.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2026-12-10 13:30:00", authenticationUtil.convertTimeZoneTo("2026-12-10 08:00:00", "Asia/Kolkata"));
            // Text that does not parse comes back unchanged instead of throwing.
            assertEquals("not a time", authenticationUtil.convertTimeZoneTo("not a time", "Asia/Kolkata"));
        } finally {
            java.util.TimeZone.setDefault(system);
        }
    }
}
