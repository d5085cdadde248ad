/*
 * Builds the SQL text for the form data, form JSON and sync-operation tables once per instance and
 * registers each statement with the parent repository under an integer transaction id. Instance
 * initializer blocks fill four maps, one per statement kind, with keys grouped as 401xx inserts,
 * 402xx updates, 403xx selects and 404xx delete. The constructor then passes each map to
 * loadTransactionDef. Every statement uses positional ? placeholders, so callers must supply
 * parameters in the order of the trailing index comments.
 */
package com.ixmetra.module.common.data.handler;

import com.ixmetra.module.jdbc.handler.JDBCTransactionDefRepo;

import jakarta.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

@Singleton
public class CommonJDBCDefRepo extends JDBCTransactionDefRepo {

	/**
	 * Shared by selects 40308 and 40309 so both return the same eight columns in the same order,
	 * from operation id at 0 to error text at 7, including host (5) and worker (6), which insert
	 * 40102 never sets.
	 */
	private static final String SYNC_OPERATION_COLUMNS = "SOP_OID_OPERATION, SOP_ID_FORM, SOP_CDE_OP_TYPE, "
			+ "SOP_CDE_STATUS, SOP_NUM_RETRY, SOP_NME_HOST, SOP_ID_WORKER, SOP_TXT_ERROR";

	/**
	 * Each map is declared before its initializer block because Java runs field initializers and
	 * instance blocks in textual order; a block placed above its field would call put on a null
	 * map.
	 */
	private Map<Integer, String> insertTransactionDefRepo = new HashMap<>();
	{
		buildInsertDef();
	}
	private Map<Integer, String> updateTransactionDefRepo = new HashMap<>();
	{
		buildUpdateDef();
	}
	private Map<Integer, String> selectTransactionDefRepo = new HashMap<>();
	{
		buildSelectDef();
	}

	private Map<Integer, String> deleteTransactionDefRepo = new HashMap<>();
	{
		buildDeleteDef();
	}

	/**
	 * This body runs only after all four initializer blocks have finished, so each map is complete
	 * when it is handed over; the ids are distinct across the four maps.
	 */
	public CommonJDBCDefRepo() {
		super.loadTransactionDef(insertTransactionDefRepo);
		super.loadTransactionDef(updateTransactionDefRepo);
		super.loadTransactionDef(selectTransactionDefRepo);
		super.loadTransactionDef(deleteTransactionDefRepo);
	}

	private void buildInsertDef() {

		// Nine columns take nine placeholders, so both audit timestamps and both user ids come
		// from the caller.
		insertTransactionDefRepo.put(40100,
				new StringBuffer().append("insert into tls_form_data ").append("(")
						.append("FDT_OID_FORM").append(", ")// 0
						.append("FDT_OID_OWNER").append(", ")// 1
						.append("FDT_CDE_TEM_VER").append(", ")// 2
						.append("FDT_CDE_TEMPLT").append(", ")// 3
						.append("FDT_CDE_STATUS").append(", ")// 4
						.append("FDT_TSP_REC_CREATE").append(", ")// 5
						.append("FDT_TSP_REC_UPDATE").append(", ")// 6
						.append("FDT_UID_REC_CREATE").append(", ")// 7
						.append("FDT_UID_REC_UPDATE")// 8
						.append(") ").append("values (").append("?,").append("?,").append("?,")
						.append("?,").append("?,").append("?,").append("?,").append("?,").append("?")
						.append(")").toString());

		insertTransactionDefRepo.put(40101,
				new StringBuffer().append("insert into TLS_FORM_JSON ").append("(")
						.append("FJS_ID_JSON_ID").append(", ")// 0
						.append("FJS_ID_FORM_ID").append(", ")// 1
						.append("FJS_TXT_JSON_PAYLOAD").append(", ")// 2
						.append("FJS_ID_SEQUENCE_ID").append(", ")// 3
						.append("FJS_CDE_STATUS").append(", ")// 4
						.append("FJS_UID_CREATED_BY").append(", ")// 5
						.append("FJS_UID_UPDATED_BY").append(", ")// 6
						.append("FJS_TSP_CREATED").append(", ")// 7
						.append("FJS_TSP_UPDATED")// 8
						.append(") ").append("values (").append("?,").append("?,").append("?,")
						.append("?,").append("?,").append("?,").append("?,").append("?,").append("?")
						.append(")").toString());

		// Seven placeholders cover nine columns because the database fills the two timestamp
		// columns with CURRENT_TIMESTAMP, so callers pass indexes 0 to 6 only.
		insertTransactionDefRepo.put(40102,
				new StringBuffer().append("insert into tls_sync_operation ").append("(")
						.append("SOP_OID_OPERATION").append(", ")// 0
						.append("SOP_ID_FORM").append(", ")// 1
						.append("SOP_CDE_OP_TYPE").append(", ")// 2
						.append("SOP_CDE_STATUS").append(", ")// 3
						.append("SOP_NUM_RETRY").append(", ")// 4
						.append("SOP_UID_REC_CREATE").append(", ")// 5
						.append("SOP_UID_REC_UPDATE").append(", ")// 6
						.append("SOP_TSP_REC_CREATE").append(", ")
						.append("SOP_TSP_REC_UPDATE")
						.append(") ").append("values (").append("?,").append("?,").append("?,")
						.append("?,").append("?,").append("?,").append("?,")
						.append("CURRENT_TIMESTAMP, CURRENT_TIMESTAMP").append(")").toString());

	}

	private void buildUpdateDef() {
		// Takes eight parameters: the six SET values (0-5), then the form id as 6 and the
		// previously read FDT_TSP_REC_UPDATE as 7; if another writer has changed that timestamp,
		// the WHERE matches no row.
		updateTransactionDefRepo.put(40200, new StringBuffer().append("update tls_form_data set ")
				.append("FDT_OID_OWNER").append("=?, ")// 0
				.append("FDT_CDE_TEM_VER").append("=?, ")// 1
				.append("FDT_CDE_TEMPLT").append("=?, ")// 2
				.append("FDT_CDE_STATUS").append("=?, ")// 3
				.append("FDT_TSP_REC_UPDATE").append("=?, ")// 4
				.append("FDT_UID_REC_UPDATE").append("=? ")// 5
				.append("where ").append("FDT_OID_FORM").append("=? ").append("and ")// add optimistic locking
				.append("FDT_TSP_REC_UPDATE").append("=?").toString());


		// Takes ten parameters: the nine SET values in the order marked 0-8, then the JSON id
		// again for the WHERE, so the id appears twice in the parameter list.
		updateTransactionDefRepo.put(40201,
				new StringBuffer().append("update TLS_FORM_JSON set ")
						.append("FJS_ID_JSON_ID").append("=?, ")// 0
						.append("FJS_ID_FORM_ID").append("=?, ")// 1
						.append("FJS_TXT_JSON_PAYLOAD").append("=? ")// 2
						.append(",")
						.append("FJS_ID_SEQUENCE_ID").append("=?, ")// 3
						.append("FJS_CDE_STATUS").append("=?, ")// 4
						.append("FJS_UID_CREATED_BY").append("=?, ")// 5
						.append("FJS_UID_UPDATED_BY").append("=?, ")// 6

						.append("FJS_TSP_CREATED").append("=?, ")// 7
						.append("FJS_TSP_UPDATED").append("=? ")// 8

						.append("where ").append("FJS_ID_JSON_ID").append("=?").toString());

		// Takes three parameters, host, worker id, then operation id, and the database sets the
		// update timestamp. Once a non-null worker id is stored, 40308 no longer picks the row,
		// because it requires SOP_ID_WORKER to be null.
		updateTransactionDefRepo.put(40202, new StringBuffer().append("update tls_sync_operation set ")
				.append("SOP_NME_HOST").append("=?, ")// 0
				.append("SOP_ID_WORKER").append("=?, ")// 1
				.append("SOP_TSP_REC_UPDATE").append("=CURRENT_TIMESTAMP ")
				.append("where ").append("SOP_OID_OPERATION").append("=?").toString());// 2

		// Same three-parameter shape as 40202, but it records status and error text for one
		// operation.
		updateTransactionDefRepo.put(40203, new StringBuffer().append("update tls_sync_operation set ")
				.append("SOP_CDE_STATUS").append("=?, ")// 0
				.append("SOP_TXT_ERROR").append("=?, ")// 1
				.append("SOP_TSP_REC_UPDATE").append("=CURRENT_TIMESTAMP ")
				.append("where ").append("SOP_OID_OPERATION").append("=?").toString());// 2

	}

	private void buildSelectDef() {
		// Loads one form row by id and returns its columns in the same 0-8 order as insert 40100.
		selectTransactionDefRepo.put(40301,
				new StringBuffer().append("select ")
						.append("FDT_OID_FORM").append(", ")// 0
						.append("FDT_OID_OWNER").append(", ")// 1
						.append("FDT_CDE_TEM_VER").append(", ")// 2
						.append("FDT_CDE_TEMPLT").append(", ")// 3
						.append("FDT_CDE_STATUS").append(", ")// 4
						.append("FDT_TSP_REC_CREATE").append(", ")// 5
						.append("FDT_TSP_REC_UPDATE").append(", ")// 6
						.append("FDT_UID_REC_CREATE").append(", ")// 7
						.append("FDT_UID_REC_UPDATE")// 8

						.append(" from tls_form_data where ").append("FDT_OID_FORM")
						.append(" =?").toString());

		// Same columns as 40301 but filtered by status, so it can return many rows.
		selectTransactionDefRepo.put(40302,
				new StringBuffer().append("select ")
						.append("FDT_OID_FORM").append(", ")// 0
						.append("FDT_OID_OWNER").append(", ")// 1
						.append("FDT_CDE_TEM_VER").append(", ")// 2
						.append("FDT_CDE_TEMPLT").append(", ")// 3
						.append("FDT_CDE_STATUS").append(", ")// 4
						.append("FDT_TSP_REC_CREATE").append(", ")// 5
						.append("FDT_TSP_REC_UPDATE").append(", ")// 6
						.append("FDT_UID_REC_CREATE").append(", ")// 7
						.append("FDT_UID_REC_UPDATE")// 8

						.append(" from tls_form_data where ").append("FDT_CDE_STATUS").append(" =?")
						.toString());

		// 40303 and 40304 return the JSON columns in the order of insert 40101; 40303 filters by
		// JSON id, while 40304 filters by form id and can return several rows.
		selectTransactionDefRepo.put(40303,
				new StringBuffer().append("select ").append("FJS_ID_JSON_ID").append(", ")// 0
						.append("FJS_ID_FORM_ID").append(", ")// 1
						.append("FJS_TXT_JSON_PAYLOAD").append(", ")// 2
						.append("FJS_ID_SEQUENCE_ID").append(", ")// 3
						.append("FJS_CDE_STATUS").append(", ")// 4
						.append("FJS_UID_CREATED_BY").append(", ")// 5
						.append("FJS_UID_UPDATED_BY").append(", ")// 6
						.append("FJS_TSP_CREATED").append(", ")// 7
						.append("FJS_TSP_UPDATED")// 8

						.append(" from TLS_FORM_JSON where ").append("FJS_ID_JSON_ID").append(" =?")
						.toString());


		selectTransactionDefRepo.put(40304, new StringBuffer().append("select ")
				.append("FJS_ID_JSON_ID").append(", ")// 0
				.append("FJS_ID_FORM_ID").append(", ")// 1
				.append("FJS_TXT_JSON_PAYLOAD").append(", ")// 2
				.append("FJS_ID_SEQUENCE_ID").append(", ")// 3
				.append("FJS_CDE_STATUS").append(", ")// 4
				.append("FJS_UID_CREATED_BY").append(", ")// 5
				.append("FJS_UID_UPDATED_BY").append(", ")// 6
				.append("FJS_TSP_CREATED").append(", ")// 7
				.append("FJS_TSP_UPDATED")// 8

				.append(" from TLS_FORM_JSON where ").append("FJS_ID_FORM_ID").append(" =?")
				.toString());


		// Statements 40305 to 40307 use select *, so their column order is whatever the table
		// defines, not an order fixed here.
		selectTransactionDefRepo.put(40305,
				new StringBuffer().append("select * from tls_form_json where ")
						.append("FJS_CDE_STATUS").append(" =?").toString());

		selectTransactionDefRepo.put(40306,
				new StringBuffer().append("select * from tls_form_links where ")
						.append("fdl_id_json").append(" =?").toString());
		selectTransactionDefRepo.put(40307,
				new StringBuffer().append("select * from tls_form_idemp where ")
						.append("fid_id_form").append(" =?").toString());

		// Picks the oldest row by creation time that has the given status and no worker, limited
		// to one row. FOR UPDATE locks that row until the transaction ends, so a caller can assign
		// it with 40202 in the same transaction before another transaction can lock it.
		selectTransactionDefRepo.put(40308,
				new StringBuffer().append("select ").append(SYNC_OPERATION_COLUMNS)
						.append(" from tls_sync_operation where ").append("SOP_CDE_STATUS").append(" =? and ")
						.append("SOP_ID_WORKER").append(" is null order by ").append("SOP_TSP_REC_CREATE")
						.append(" fetch first 1 rows only for update").toString());

		// Takes status, then worker id, and returns every operation in that status held by that
		// worker.
		selectTransactionDefRepo.put(40309,
				new StringBuffer().append("select ").append(SYNC_OPERATION_COLUMNS)
						.append(" from tls_sync_operation where ").append("SOP_CDE_STATUS").append(" =? and ")
						.append("SOP_ID_WORKER").append(" =?").toString());
	}

	private void buildDeleteDef() {


		// Takes one parameter, the form id, and removes every JSON row linked to that form.
		deleteTransactionDefRepo.put(40400,
				new StringBuffer().append("delete from TLS_FORM_JSON where ").append("FJS_ID_FORM_ID")
						.append("=?").toString());
	}

}
