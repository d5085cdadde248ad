/*
 * Tests ASyncHandler, which uses directories under messageServers as its request and response
 * queues. Submitting a request writes a JSON message into the request queue and moves the form's
 * status. checkforASyncResponse reads answer files from the response queue, stores the payload
 * across several response rows and sets the status from the answer's success flag. Both queues are
 * emptied and the DAO is fetched again before each test, so a test only sees its own messages.
 */
package com.ixmetra.module.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.finastra.liq.module.data.request.RequestData;
import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.core.model.UserInfo;
import com.ixmetra.module.common.dao.CommonDataDAO;
import com.ixmetra.module.common.dao.CommonDataDAOTest;
import com.ixmetra.module.common.data.model.FormData;
import com.ixmetra.module.common.data.model.FormJsonResponse;
import com.ixmetra.module.common.factory.DataAccessObjectFactory;

import io.micronaut.test.extensions.junit5.annotation.MicronautTest;

import jakarta.inject.Inject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

@MicronautTest
class ASyncHandlerTest {

    static final ObjectMapper MAPPER = new ObjectMapper();

    @Inject
    ASyncHandler handler;

    @Inject
    DataAccessObjectFactory dataAccessObjectFactory;

    CommonDataDAO dao;

    @BeforeEach
    void emptyQueues() throws Exception {
        dao = (CommonDataDAO) dataAccessObjectFactory.getDataAccessObject("USER1", CommonDataDAO.class);
        // listFiles returns null when the directory does not exist yet, so that case becomes an
        // empty array.
        for (String queue : new String[] {handler.requestQueue, handler.responseQueue}) {
            File[] messages = Paths.get(handler.messageServers, queue).toFile().listFiles();
            for (File message : messages == null ? new File[0] : messages) {
                message.delete();
            }
        }
    }

    /**
     * Fills every request field that the submitted message is expected to carry. The asserts below
     * show which message field each one lands in; for example, the type "actionOnData" comes out
     * upper-cased as requestType.
     */
    Request request(FormData form) {
        RequestData.Header header = new RequestData.Header();
        header.setFormId(form.getId());
        RequestData requestData = new RequestData();
        requestData.setHeader(header);
        Request request = new Request();
        request.setUserInfo(UserInfo.builder().userId("USER1").build());
        request.setType("actionOnData");
        request.setDataClassName("Deal");
        request.setOwnerClassname("Facility");
        request.setKey("alias");
        request.setValue("DEAL-1");
        request.setActionCode("APPROVE");
        request.setToken("Bearer abc");
        request.setBody("{\"x\":1}");
        request.setRequestData(requestData);
        return request;
    }

    /**
     * Reads through a new FormData that has only the id set, so the status comes from the store
     * and not from the form object the handler was given.
     */
    String status(FormData form) throws Exception {
        FormData read = new FormData();
        read.setId(form.getId());
        return dao.getFormDataById(read).getStatus();
    }

    /**
     * Drops one answer file into the response queue. The payload is a JSON document embedded as a
     * string value inside the message.
     */
    void answer(FormData form, String success, String payload) throws Exception {
        Path queue = Files.createDirectories(Paths.get(handler.messageServers, handler.responseQueue));
        String json = MAPPER.writeValueAsString(Map.of("formId", form.getId(), "userId", "USER1",
                "jsonPayload", "{\"response\":{\"success\":\"" + success + "\",\"data\":\"" + payload + "\"}}"));
        Files.writeString(queue.resolve("00000000000000000001-answer.json"), json);
    }

    @Test
    void aSubmittedRequestLandsOnTheRequestQueueAndTheFormIsInProgress() throws Exception {
        FormData form = CommonDataDAOTest.storedForm(dao);
        handler.submitASyncRequest(request(form), form);

        Path queue = Paths.get(handler.messageServers, handler.requestQueue);
        try (Stream<Path> messages = Files.list(queue)) {
            // The queues were emptied before the test, so the first file found is the only
            // message.
            JsonNode sent = MAPPER.readTree(messages.findFirst().get().toFile());
            assertEquals(form.getId(), sent.get("formId").asText());
            assertEquals("USER1", sent.get("userId").asText());
            assertEquals("ACTIONONDATA", sent.get("requestType").asText());
            assertEquals("Deal", sent.get("dataClassName").asText());
            assertEquals("Facility", sent.get("ownerClassName").asText());
            assertEquals("alias", sent.get("keyAttribute").asText());
            assertEquals("DEAL-1", sent.get("keyValue").asText());
            assertEquals("APPROVE", sent.get("actionCode").asText());
            assertEquals("Bearer abc", sent.get("jwtToken").asText());
            assertEquals("{\"x\":1}", sent.get("jsonPayload").asText());
        }
        assertEquals("SYIP", status(form));
    }

    @Test
    void aRefusedSubmitLeavesTheFormAsItWas() throws Exception {
        FormData form = CommonDataDAOTest.storedForm(dao);
        // An unknown messageSystem value keeps the submit from going through. The field belongs to
        // the injected handler, so it is restored in finally.
        String system = handler.messageSystem;
        handler.messageSystem = "no such system";
        try {
            handler.submitASyncRequest(request(form), form);
        } finally {
            handler.messageSystem = system;
        }
        // The submit above is not expected to throw, and the form keeps its saved status.
        assertEquals("NEW", status(form));
    }

    @Test
    void aSuccessfulAnswerIsStoredInPiecesAndCompletesTheForm() throws Exception {
        FormData form = CommonDataDAOTest.storedForm(dao);
        // The stored message is 38 characters of wrapper, then 9000 characters of data, then 3
        // closing characters, 9041 in all. It must come back whole when the response rows are
        // joined in listed order, and it is spread over 3 rows.
        String payload = "x".repeat(9000);
        answer(form, "true", payload);
        handler.checkforASyncResponse();

        assertEquals("SYCO", status(form));
        String stored = dao.selectFormJsonResponsebyFormId(form.getId()).stream()
                .map(FormJsonResponse::getJsonPayload).collect(Collectors.joining());
        assertEquals("{\"response\":{\"success\":\"true\",\"data\":\"" + payload + "\"}}", stored);
        assertEquals(3, dao.selectFormJsonResponsebyFormId(form.getId()).size());
    }

    @Test
    void anUnsuccessfulAnswerEndsTheFormInError() throws Exception {
        FormData form = CommonDataDAOTest.storedForm(dao);
        answer(form, "false", "refused");
        handler.checkforASyncResponse();
        // A success flag of "false" leaves the form at SYCE instead of SYCO.
        assertEquals("SYCE", status(form));
    }
}
