/*
 * Tests JDBCDataHandler against the context's database, which is H2 judging by the data source
 * used below. Statements are chosen by a numeric id and fed a positional parameter list. save and
 * delete return the number of rows affected, and select returns each row as a list of column
 * values in column order. Every step opens a transaction with doBegin and ends with commit or
 * rollback.
 */
package com.ixmetra.module.jdbc.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.finastra.liq.module.util.exception.ModuleException;
import com.ixmetra.module.common.data.model.FormData;

import io.micronaut.context.ApplicationContext;
import io.micronaut.test.extensions.junit5.annotation.MicronautTest;

import jakarta.inject.Inject;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;

import org.junit.jupiter.api.Test;

@MicronautTest
class JDBCDataHandlerTest {

    @Inject
    ApplicationContext context;

    JDBCDataHandler begun() throws Exception {
        JDBCDataHandler handler = context.getBean(JDBCDataHandler.class);
        handler.doBegin();
        return handler;
    }

    @Test
    void formDataAndItsJsonAreSavedSelectedUpdatedAndDeleted() throws Exception {
        String formId = new FormData().getId();
        String jsonId = new FormData().getId();
        // A status built from the new id matches only this run's row, so the select keyed by
        // status can expect exactly one row.
        String status = "S" + formId.substring(0, 8);
        // Carries milliseconds, and the value must read back equal, so the fraction survives the
        // round trip.
        Timestamp created = Timestamp.valueOf("2026-01-02 03:04:05.123");
        JDBCDataHandler handler = begun();
        assertEquals(1, handler.save(40100, Arrays.asList(formId, "OWNER", "1", "T1", status, created, created, "U1", "U1")));
        assertEquals(1, handler.save(40101, Arrays.asList(jsonId, formId, "{}", "1", "NEW", "U1", "U1", created, created)));
        handler.commit();

        handler = begun();
        List<Object> form = handler.select(40301, Arrays.asList(formId)).get(0);
        assertEquals(Arrays.asList(formId, "OWNER", "1", "T1", status, created, created, "U1", "U1"), form);
        assertEquals(1, handler.select(40302, Arrays.asList(status)).size());
        // The seventh column read back is what the update's last parameter must match. An old
        // timestamp makes the update affect 0 rows, and the value just read makes it affect 1.
        Object readUpdate = form.get(6);
        assertEquals(0, handler.save(40200, Arrays.asList("OWNER", "2", "T1", status, created, "U2", formId,
                Timestamp.valueOf("2000-01-01 00:00:00"))));
        assertEquals(1, handler.save(40200, Arrays.asList("OWNER", "2", "T1", status, created, "U2", formId, readUpdate)));

        assertEquals(1, handler.save(40201, Arrays.asList(jsonId, formId, "{\"a\":1}", "1", "DONE", "U1", "U2", created,
                created, jsonId)));
        assertEquals("{\"a\":1}", handler.select(40303, Arrays.asList(jsonId)).get(0).get(2));
        assertEquals(jsonId, handler.select(40304, Arrays.asList(formId)).get(0).get(0));
        assertTrue(handler.select(40305, Arrays.asList("DONE")).stream().anyMatch(row -> row.contains(jsonId)));
        assertEquals(0, handler.select(40306, Arrays.asList(jsonId)).size());
        assertEquals(0, handler.select(40307, Arrays.asList(formId)).size());
        // This delete is keyed by the form id. After the commit the form row is still there with
        // version "2", while its JSON row is gone.
        assertEquals(1, handler.delete(40400, Arrays.asList(formId)));
        handler.commit();

        handler = begun();
        assertEquals("2", handler.select(40301, Arrays.asList(formId)).get(0).get(2));
        assertEquals(0, handler.select(40304, Arrays.asList(formId)).size());
        handler.commit();
    }

    @Test
    void aRolledBackSaveLeavesNothing() throws Exception {
        String formId = new FormData().getId();
        JDBCDataHandler handler = begun();
        // The nullable columns take nulls here. The row is visible inside its own transaction, and
        // after rollback it is gone.
        handler.save(40100, Arrays.asList(formId, null, null, null, "NEW", null, null, "U1", "U1"));
        assertEquals(1, handler.select(40301, Arrays.asList(formId)).size());
        handler.rollback();

        handler = begun();
        assertEquals(0, handler.select(40301, Arrays.asList(formId)).size());
        handler.commit();
    }

    /** A module's own statements: one over columns and parameters of other types, one that fails. */
    JDBCTransactionDefRepo ownStatements = new JDBCTransactionDefRepo() {
        {
            // Registers two statements for this handler only: one that casts its parameters to
            // other column types, and one that names a missing table.
            loadTransactionDef(Map.of(1, "select cast(? as bigint), ?, cast(? as double precision), ?",
                    2, "select * from no_such_table"));
        }
    };

    @Test
    void columnsAndParametersOfOtherTypesKeepTheirPlace() throws Exception {
        JDBCDataHandler handler = new JDBCDataHandler(context.getBean(JDBCAdaptor.class), ownStatements);
        handler.doBegin();
        // Long, Boolean, Double and String values come back with the same types and in the same
        // positions.
        assertEquals(Arrays.asList(7L, true, 2.5, "last"), handler.select(1, Arrays.asList(7L, true, 2.5, "last")).get(0));
        handler.commit();
    }

    @Test
    void databaseFailuresReachTheCaller() throws Exception {
        JDBCDataHandler handler = new JDBCDataHandler(context.getBean(JDBCAdaptor.class), ownStatements);
        handler.doBegin();
        // A failing select reaches the caller as ModuleException. After the rollback, commit fails
        // the same way.
        assertThrows(ModuleException.class, () -> handler.select(2, Arrays.asList()));
        handler.rollback();
        assertThrows(ModuleException.class, handler::commit);

        JdbcDataSource down = new JdbcDataSource();
        // IFEXISTS=TRUE stops H2 from creating a database that is not there, so opening the
        // connection in doBegin fails.
        down.setURL("jdbc:h2:./no-such-database;IFEXISTS=TRUE");
        assertThrows(ModuleException.class, new JDBCDataHandler(new JDBCAdaptor(down), ownStatements)::doBegin);
    }
}
