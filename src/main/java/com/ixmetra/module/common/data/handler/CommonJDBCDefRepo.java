package com.ixmetra.module.common.data.handler;

import com.ixmetra.module.jdbc.handler.JDBCTransactionDefRepo;

import jakarta.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

@Singleton
public class CommonJDBCDefRepo extends JDBCTransactionDefRepo {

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

	public CommonJDBCDefRepo() {
		super.loadTransactionDef(insertTransactionDefRepo);
		super.loadTransactionDef(updateTransactionDefRepo);
		super.loadTransactionDef(selectTransactionDefRepo);
		super.loadTransactionDef(deleteTransactionDefRepo);
	}

	private void buildInsertDef() {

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

	}

	private void buildUpdateDef() {
		updateTransactionDefRepo.put(40200, new StringBuffer().append("update tls_form_data set ")
				.append("FDT_OID_OWNER").append("=?, ")// 0
				.append("FDT_CDE_TEM_VER").append("=?, ")// 1
				.append("FDT_CDE_TEMPLT").append("=?, ")// 2
				.append("FDT_CDE_STATUS").append("=?, ")// 3
				.append("FDT_TSP_REC_UPDATE").append("=?, ")// 4
				.append("FDT_UID_REC_UPDATE").append("=? ")// 5
				.append("where ").append("FDT_OID_FORM").append("=? ").append("and ")// add optimistic locking
				.append("FDT_TSP_REC_UPDATE").append("=?").toString());


		updateTransactionDefRepo.put(40201,
				new StringBuffer().append("update TLS_FORM_JSON set ")
						.append("app_id_json_id").append("=?, ")// 0
						.append("app_id_form_id").append("=?, ")// 1
						.append("app_txt_json_payload").append("=? ")// 2
						.append(",")
						.append("app_id_sequence_id").append("=?, ")// 3
						.append("app_cde_status").append("=?, ")// 4
						.append("app_uid_created_by").append("=?, ")// 5
						.append("app_uid_updated_by").append("=?, ")// 6

						.append("app_tsp_created").append("=?, ")// 7
						.append("app_tsp_updated").append("=? ")// 8

						.append("where ").append("app_id_json_id").append("=?").toString());


	}

	private void buildSelectDef() {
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

		selectTransactionDefRepo.put(40303,
				new StringBuffer().append("select ").append("app_id_json_id").append(", ")// 0
						.append("app_id_form_id").append(", ")// 1
						.append("app_txt_json_payload").append(", ")// 2
						.append("app_id_sequence_id").append(", ")// 3
						.append("app_cde_status").append(", ")// 4
						.append("app_uid_created_by").append(", ")// 5
						.append("app_uid_updated_by").append(", ")// 6
						.append("app_tsp_created").append(", ")// 7
						.append("app_tsp_updated")// 8

						.append(" from TLS_FORM_JSON where ").append("app_id_json_id").append(" =?")
						.toString());


		selectTransactionDefRepo.put(40304, new StringBuffer().append("select ")
				.append("app_id_json_id").append(", ")// 0
				.append("app_id_form_id").append(", ")// 1
				.append("app_txt_json_payload").append(", ")// 2
				.append("app_id_sequence_id").append(", ")// 3
				.append("app_cde_status").append(", ")// 4
				.append("app_uid_created_by").append(", ")// 5
				.append("app_uid_updated_by").append(", ")// 6
				.append("app_tsp_created").append(", ")// 7
				.append("app_tsp_updated")// 8

				.append(" from TLS_FORM_JSON where ").append("app_id_form_id").append(" =?")
				.toString());


		selectTransactionDefRepo.put(40305,
				new StringBuffer().append("select * from tls_form_json where ")
						.append("app_cde_status").append(" =?").toString());

		selectTransactionDefRepo.put(40306,
				new StringBuffer().append("select * from tls_form_links where ")
						.append("fdl_id_json").append(" =?").toString());
		selectTransactionDefRepo.put(40307,
				new StringBuffer().append("select * from tls_form_idemp where ")
						.append("fid_id_form").append(" =?").toString());
	}

	private void buildDeleteDef() {


		deleteTransactionDefRepo.put(40400,
				new StringBuffer().append("delete from TLS_FORM_JSON where ").append("FJS_ID_FORM_ID")
						.append("=?").toString());
	}

}
