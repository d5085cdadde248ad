/*
 * Checks CommonDataDAO and DataHandlerFactory inside a running Micronaut context. Forms and their
 * JSON pieces are saved, read back joined, updated and deleted, and lookups of missing rows are
 * checked for the ModuleException code each one throws. Handler pooling per user is checked one
 * call at a time and then from several threads. storedForm is the shared setup that the async
 * handler tests also use, and onThreads runs one task on several threads and reports the first
 * failure.
 */
package com.ixmetra.module.common.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.finastra.liq.module.util.exception.ModuleException;
import com.ixmetra.module.common.data.handler.IDataHandler;
import com.ixmetra.module.common.data.model.FormData;
import com.ixmetra.module.common.data.model.FormIdemp;
import com.ixmetra.module.common.data.model.FormJson;
import com.ixmetra.module.common.data.model.FormJsonResponse;
import com.ixmetra.module.common.factory.DataAccessObjectFactory;
import com.ixmetra.module.common.factory.DataHandlerFactory;

import io.micronaut.test.extensions.junit5.annotation.MicronautTest;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

@MicronautTest
public class CommonDataDAOTest {

    @Inject
    DataAccessObjectFactory dataAccessObjectFactory;

    @Inject
    DataHandlerFactory dataHandlerFactory;

    /**
     * Each test asks the factory for a DAO bound to a user id; the factory returns a general type,
     * so the result is cast.
     */
    CommonDataDAO dao(String userId) throws ModuleException {
        return (CommonDataDAO) dataAccessObjectFactory.getDataAccessObject(userId, CommonDataDAO.class);
    }

    /**
     * Saves the form row first, then one JSON row per payload pointing at the form's id, and
     * commits once at the end. With no payloads only the form row is written.
     */
    public static FormData storedForm(CommonDataDAO dao, String... payloads) throws ModuleException {
        FormData form = new FormData();
        form.setStatus("NEW");
        form.setAppId("APP");
        form.setTemplateId("T1");
        dao.saveFormData(form);
        for (int i = 0; i < payloads.length; i++) {
            FormJson json = new FormJson();
            json.setFormId(form.getId());
            // Sequence ids are strings counted from 1 in argument order, so the first payload gets
            // "1".
            json.setSeqId(String.valueOf(i + 1));
            json.setJsonPayload(payloads[i]);
            dao.saveFormJson(json);
        }
        dao.commit();
        return form;
    }

    @Test
    void formWithItsJsonIsStoredReadAndUpdated() throws Exception {
        CommonDataDAO dao = dao("USER1");
        // Five fragments that only form valid JSON when read back joined in sequence order.
        String[] pieces = {"{\"deal\":", "\"DEAL-1\",", "\"amount\":", "1000000,", "\"currency\":\"EUR\"}"};
        FormData form = storedForm(dao, pieces);

        FormData read = null;
        // Reads the same form ten times and expects the same joined text each time, so repeated
        // reads do not pile up pieces.
        for (int i = 0; i < 10; i++) {
            read = dao.getFormDataWithAssociations(form.getId());
            assertEquals(String.join("", pieces), read.getJSONPayload());
        }
        assertEquals("NEW", read.getStatus());
        assertEquals("T1", read.getTemplateId());
        // The created user is the user id the DAO was obtained with, not a field the test set.
        assertEquals("USER1", read.getCreatedUser());

        Date firstUpdate = read.getUpdatedTsp();
        // Waits more than a second so the updated timestamp after the save can differ from
        // firstUpdate, which the assertion below requires.
        Thread.sleep(1100);
        read.setStatus("SYIP");
        dao.saveFormData(read);
        dao.commit();
        FormData updated = dao.getFormDataById(form);
        assertEquals("SYIP", updated.getStatus());
        assertNotEquals(firstUpdate, updated.getUpdatedTsp());

        // The JSON rows go before the form row, and both deletes are committed together.
        // Afterwards the lookups throw with codes 307 and 100 instead of returning empty results.
        dao.deleteFormJsonByFormId(form.getId());
        dao.deleteFormDataByFormId(updated);
        dao.commit();
        assertEquals("307", assertThrows(ModuleException.class, () -> dao.getFormJsonsbyFormId(form.getId())).getCode());
        assertEquals("100", assertThrows(ModuleException.class, () -> dao.getFormDataById(form)).getCode());
    }

    @Test
    void aStaleUpdateIsRefused() throws Exception {
        CommonDataDAO dao = dao("USER1");
        FormData form = storedForm(dao);
        // Same id as the stored form, but its updated timestamp is the epoch, so it does not match
        // the stored row and the save must be refused. The rollback then ends the failed
        // transaction.
        FormData stale = new FormData();
        stale.setId(form.getId());
        stale.setState("SAVED");
        stale.setUpdatedTsp(new Date(0));
        assertThrows(ModuleException.class, () -> dao.saveFormData(stale));
        dao.rollback();
    }

    @Test
    void formIdempIsFoundByFormIdAndByKey() throws Exception {
        CommonDataDAO dao = dao("USER1");
        FormIdemp idemp = new FormIdemp();
        // Each new FormIdemp carries its own id, so the etag and form id built from it are unique
        // to this run.
        idemp.setEtag("etag-" + idemp.getId());
        idemp.setFormId("form-" + idemp.getId());
        idemp.setOwnerId("OWNER");
        idemp.setOwnerTsp("2026-01-01");
        idemp.setOwnerType("Deal");
        // saveFormIdemp hands back the very instance it was given.
        assertSame(idemp, dao.saveFormIdemp(idemp));
        dao.commit();

        assertEquals(idemp.getId(), dao.getByFormId(idemp.getFormId()).getId());
        FormIdemp byKey = dao.getByIdemKey(idemp.getEtag());
        assertEquals(idemp.getFormId(), byKey.getFormId());
        assertEquals("Deal", byKey.getOwnerType());
        // An unknown key yields null here, while the form lookups throw.
        assertEquals(null, dao.getByIdemKey("no such key"));
    }

    @Test
    void jsonResponsesAreListedInOrderAndDeleted() throws Exception {
        CommonDataDAO dao = dao("USER1");
        // A fresh FormData only supplies a unique id; no form row is stored for it.
        String formId = new FormData().getId();
        // Eleven rows make the order visible: as strings "11" sorts before "2", so finding piece2
        // at index 1 and piece11 at index 10 shows the rows come back in numeric sequence order.
        for (int seq = 1; seq <= 11; seq++) {
            FormJsonResponse response = new FormJsonResponse();
            response.setFormId(formId);
            response.setSeqId(String.valueOf(seq));
            response.setJsonPayload("piece" + seq);
            dao.saveFormJsonResponse(response);
        }
        dao.commit();
        List<FormJsonResponse> responses = dao.selectFormJsonResponsebyFormId(formId);
        assertEquals(11, responses.size());
        assertEquals("piece2", responses.get(1).getJsonPayload());
        assertEquals("piece11", responses.get(10).getJsonPayload());

        dao.deleteForJsonResponsebyFormId(formId);
        dao.commit();
        // Once the rows are deleted, listing them throws with code 309 rather than returning an
        // empty list.
        assertEquals("309", assertThrows(ModuleException.class, () -> dao.selectFormJsonResponsebyFormId(formId)).getCode());
    }

    @Test
    void unknownIdsGiveTheDaoErrors() throws Exception {
        CommonDataDAO dao = dao("USER1");
        FormData unknown = new FormData();
        // A FormData that was never saved gives a different error code for each kind of lookup.
        assertEquals("100", assertThrows(ModuleException.class, () -> dao.getFormDataById(unknown)).getCode());
        assertEquals("306", assertThrows(ModuleException.class, () -> dao.getFormJsonByJsonId(unknown.getId())).getCode());
        assertEquals("307", assertThrows(ModuleException.class, () -> dao.getFormJsonsbyFormId(unknown.getId())).getCode());
    }

    @Test
    void aReleasedDataHandlerIsReusedAndABusyOneIsNot() throws Exception {
        // Two fetches without a release give two distinct handlers. After first is released, the
        // next fetch returns that same instance.
        IDataHandler first = dataHandlerFactory.getDataHandler("USER2");
        IDataHandler second = dataHandlerFactory.getDataHandler("USER2");
        assertNotSame(first, second);
        DataHandlerFactory.releaseDataHandler("USER2", first);
        assertSame(first, dataHandlerFactory.getDataHandler("USER2"));
    }

    /** Runs the task on several threads at once; fails with the first failure. */
    static void onThreads(int threads, Callable<Void> task) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(threads);
        try {
            // invokeAll starts every copy and waits for all of them. get then rethrows a copy's
            // failure wrapped in ExecutionException, so an assertion failing on a worker thread
            // fails the test.
            for (Future<Void> run : pool.invokeAll(Collections.nCopies(threads, task))) {
                run.get();
            }
        } finally {
            // Stops the pool even when a task failed, so no threads outlive the test.
            pool.shutdownNow();
        }
    }

    @Test
    void concurrentFetchesNeverHandOneHandlerToTwoCallers() throws Exception {
        // held contains the handlers that threads have out at this moment. add returns false if
        // another thread already holds the same handler, which makes the assertion fail. The test
        // runs 8 threads of 300 fetches each.
        Set<IDataHandler> held = ConcurrentHashMap.newKeySet();
        onThreads(8, () -> {
            for (int j = 0; j < 300; j++) {
                IDataHandler handler = dataHandlerFactory.getDataHandler("USER3");
                assertTrue(held.add(handler));
                held.remove(handler);
                // Every release of a handler that was just fetched must report true.
                assertTrue(DataHandlerFactory.releaseDataHandler("USER3", handler));
            }
            return null;
        });
    }

    @Test
    void twoThreadsOnOneConnectionEachGetTheRowsTheyAskFor() throws Exception {
        // Both threads share one handler for USER4 and run the same select. Each result's fourth
        // column must be this form's id, so the threads do not receive each other's rows.
        FormData form = storedForm(dao("USER1"));
        IDataHandler handler = dataHandlerFactory.getDataHandler("USER4");
        onThreads(2, () -> {
            for (int j = 0; j < 300; j++) {
                List<Object> rows = handler.select(45120, new ArrayList<>(List.of(form.getId())));
                assertEquals(form.getId(), ((List<?>) rows.get(0)).get(3));
            }
            return null;
        });
    }
}
