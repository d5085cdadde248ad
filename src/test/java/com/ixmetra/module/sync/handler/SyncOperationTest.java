/*
 * Tests sync operations: each is queued as a row in tls_sync_operation, given to a host and worker
 * through the HTTP allocator path, and run by SyncOperationWorker through the SyncOperation bean
 * named after its type. The table is emptied before each test, and stored reads a form's row
 * straight from the database.
 */
package com.ixmetra.module.sync.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.finastra.liq.module.util.core.model.SyncRequest;
import com.finastra.liq.module.util.core.model.SyncResponse;
import com.ixmetra.module.common.data.model.FormData;

import io.micronaut.http.client.HttpClient;
import io.micronaut.http.client.annotation.Client;
import io.micronaut.test.extensions.junit5.annotation.MicronautTest;

import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.inject.Singleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

@MicronautTest
class SyncOperationTest {

    /** A sync operation of the kind the calling module supplies. */
    @Singleton
    @Named("approve")
    static class ApproveOperation extends SyncOperation {
        /**
         * Answers every request with status SYCO for the same form id.
         */
        @Override
        public SyncResponse basicSyncOperation(SyncRequest request) {
            SyncResponse response = new SyncResponse();
            response.setFormId(request.getFormId());
            response.setStatus("SYCO");
            return response;
        }
    }

    @Inject
    SyncOperationManager manager;

    @Inject
    SyncOperationWorker worker;

    @Inject
    DataSource dataSource;

    @Inject
    @Client("/")
    HttpClient client;

    @BeforeEach
    void noOperations() throws Exception {
        try (Connection connection = dataSource.getConnection()) {
            // Removes all rows so each test only sees the operations it queues.
            connection.createStatement().executeUpdate("delete from tls_sync_operation");
        }
    }

    List<String> stored(String formId) throws Exception {
        try (Connection connection = dataSource.getConnection(); PreparedStatement select = connection.prepareStatement(
                "select SOP_CDE_STATUS, SOP_NME_HOST, SOP_ID_WORKER, SOP_TXT_ERROR from tls_sync_operation where SOP_ID_FORM = ?")) {
            select.setString(1, formId);
            ResultSet row = select.executeQuery();
            // Fails the test if no row exists for the form.
            assertTrue(row.next());
            return Arrays.asList(row.getString(1), row.getString(2), row.getString(3), row.getString(4));
        }
    }

    FormData queued(String type) throws Exception {
        FormData form = new FormData();
        form.setCreatedUser("USER1");
        manager.queueSyncOperation(form, type);
        Thread.sleep(5);
        return form;
    }

    @Test
    void aQueuedOperationIsAllocatedToTheHostAndWorkerThatAsk() throws Exception {
        FormData form = queued("approve");
        // A newly queued operation is SYAWA with no host, no worker and no error text.
        assertEquals(Arrays.asList("SYAWA", null, null, null), stored(form.getId()));

        // The path segments are T1, APP, host and worker, and the reply is OK. The row then
        // records host1 and w1, and asking again still answers OK.
        assertEquals("OK", client.toBlocking().retrieve("/allocator/T1/APP/host1/w1"));
        assertEquals(Arrays.asList("SYAWA", "host1", "w1", null), stored(form.getId()));

        assertEquals("OK", client.toBlocking().retrieve("/allocator/T1/APP/host1/w1"));
    }

    @Test
    void theWorkerProcessesWhatItIsAllocatedThroughTheOperationOfItsType() throws Exception {
        FormData approved = queued("approve");
        FormData unknown = queued("noSuchType");

        // Each call moves the work one step. After the first call the approved form is still
        // SYAWA, after the second it is SYCO, and after the third the unknown type is SYERR with
        // an error text that names the type.
        worker.processAwaitingItems();
        assertEquals("SYAWA", stored(approved.getId()).get(0));
        worker.processAwaitingItems();
        assertEquals("SYCO", stored(approved.getId()).get(0));
        worker.processAwaitingItems();
        List<String> failed = stored(unknown.getId());
        assertEquals("SYERR", failed.get(0));
        assertTrue(failed.get(3).contains("noSuchType"), failed.get(3));
    }
}
