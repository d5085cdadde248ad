/*
 * Stores and loads form records, their JSON payload rows, JSON response rows and idempotency
 * records by passing numbered statements to the insert, update, select and delete helpers
 * inherited from BaseDataDAO. Reads come back as raw rows, lists of column values, which private
 * builders map by fixed column position onto model objects. Lookups that find nothing and updates
 * that change no row are reported through ModuleExceptionHandler with codes 305 to 309. The
 * idempotency lookups and getFormDataByFormId instead return null when nothing matches.
 */
package com.ixmetra.module.common.dao;

import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.common.data.handler.IDataHandler;
import com.ixmetra.module.common.data.model.FormData;
import com.ixmetra.module.common.data.model.FormIdemp;
import com.ixmetra.module.common.data.model.FormJson;
import com.ixmetra.module.common.data.model.FormJsonResponse;
import com.ixmetra.module.common.utils.DateUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CommonDataDAO extends BaseDataDAO {

	/**
	 * Both constructors only pass their argument to BaseDataDAO. Being protected, they can be
	 * called only from subclasses or from this package.
	 */
	protected CommonDataDAO(IDataHandler dataHandler) {
		super(dataHandler);
	}

	protected CommonDataDAO(String userId) {
		super(userId);
	}

	/**
	 * Chooses insert or update from the object's own temporary flag, without querying the store.
	 * An update that matches no row is reported as a stale error by updateFormData. The instance
	 * passed in is returned.
	 */
	public FormData saveFormData(FormData formData) throws ModuleException {
		if (formData.isTemporary()) {
			insertFormData(formData);
		} else {
			updateFormData(formData);
		}
		return formData;
	}

	public FormData getFormDataById(FormData formData) throws ModuleException {
		// The id is kept before the call because formData is then reassigned to the lookup result,
		// which may be null, and the error message still needs the requested id.
		String requestedId = formData != null ? formData.getId() : null;
		formData = (FormData) findById(45120, formData);
		// A returned object with no creation timestamp is handled the same way as no object at
		// all, as not-found code 305.
		if (formData == null || formData.getCreatedTsp() == null) {
			ModuleExceptionHandler.throwException("Unable to find Form Data for Id " + requestedId, "305",
					new ModuleException("Unable to find Form Data for Id "));
		}
		return formData;
	}

	/**
	 * getFormDataById with FormJson associations
	 */
	public FormData getFormDataWithAssociations(String formId) throws ModuleException {
		// The form is loaded first, so a missing form fails with 305 before any JSON rows are
		// queried. A form that has no JSON rows then fails with 307 from getFormJsonsbyFormId.
		FormData formData = new FormData();
		formData.setId(formId);
		formData = getFormDataById(formData);
		List<FormJson> formJsonList = getFormJsonsbyFormId(formId);
		// The LinkedHashSet keeps the query's row order and drops entries that are equal under
		// FormJson.equals.
		Set<FormJson> formJsonSet = new LinkedHashSet<>();
		formJsonSet.addAll(formJsonList);
		formData.setFormJsons(formJsonSet);
		return formData;
	}

	public FormJson saveFormJson(FormJson formJson) throws ModuleException {
		insertFormJson(formJson);
		return formJson;
	}

	public FormJson getFormJsonByJsonId(String formJsonId) throws ModuleException {
		FormJson formJson = null;
		List<Object> dataList = new ArrayList<>();
		dataList.add(formJsonId);
		List<List<Object>> dataRows = select(40303, dataList);
		List<FormJson> jsons = buildFormJsonList(dataRows);
		if (jsons == null || jsons.isEmpty()) {
			ModuleExceptionHandler.throwException("Unable to find Json for Json Id " + formJsonId, "306",
					new ModuleException("Unable to find Json for Json Id "));
		} else {
			// When several rows match, only the first is returned and the rest are ignored.
			formJson = jsons.get(0);
		}
		return formJson;
	}

	public List<FormJson> getFormJsonsbyFormId(String formId) throws ModuleException {
		List<Object> dataList = new ArrayList<>();
		dataList.add(formId);
		List<List<Object>> dataRows = select(45220, dataList);
		List<FormJson> jsons = buildFormJsonList(dataRows);
		// An empty result is reported as error 307 instead of being handed back as an empty list.
		if (jsons == null || jsons.isEmpty()) {
			ModuleExceptionHandler.throwException("Unable to find Jsons for Form Id " + formId, "307",
					new ModuleException("Unable to find Jsons for Form Id "));
		}
		return jsons;
	}

	/**
	 * Returns the count from the inherited insert, but saveFormData and saveOrUpdateFormData both
	 * ignore it.
	 */
	private int insertFormData(FormData formData) throws ModuleException {
		return insert(45170, formData);
	}

	/**
	 * Uses the same statement number as deleteFormDataByFormId, but goes through deleteById
	 * instead of deleteByIdTimeStamp.
	 */
	public int deleteFormData(FormData formData) throws ModuleException {
		return deleteById(45190, formData);
	}

	/**
	 * Binds only the raw form id string, whereas deleteFormData passes the whole object.
	 */
	public int deleteFormDataByFormID(String formId) throws ModuleException {
		List<Object> dataList = new ArrayList<>();
		dataList.add(formId);
		return delete(45191, dataList);
	}

	private int updateFormData(FormData formData) throws ModuleException {
		// A zero count means no row matched the statement's conditions, and it is reported as
		// stale error 308. updateFormDataTable runs the same statement without this check.
		int updateCount = update(45180, formData);
		if (updateCount == 0) {
			ModuleExceptionHandler.throwException("Stale Error while updating FormData with Id " + formData.getId(),
					"308", new ModuleException("Stale Error while updating FormData with Id "));
		}
		return updateCount;
	}

	/**
	 * build FormJson
	 */
	private List<FormJson> buildFormJsonList(List<List<Object>> dataRows) {
		// Columns are mapped by position: 0 created time, 1 created user, 2 form id, 3 id, 4
		// payload, 5 sequence id, 6 status, 7 updated time, 8 updated user. A null column leaves
		// its field unset. The rows from selects 40303 and 45220 must follow this layout.
		List<FormJson> formJsonList = new ArrayList<>();

		for (List<Object> dataColumns : dataRows) {
			FormJson formJsonRow = new FormJson();

			if (dataColumns.get(0) != null)
				formJsonRow.setCreatedTsp(DateUtility.converterDate(dataColumns.get(0)));
			if (dataColumns.get(1) != null)
				formJsonRow.setCreatedUser(StringConverter(dataColumns.get(1)));
			if (dataColumns.get(2) != null)
				formJsonRow.setFormId(StringConverter(dataColumns.get(2)));
			if (dataColumns.get(3) != null)
				formJsonRow.setId(StringConverter(dataColumns.get(3)));
			if (dataColumns.get(4) != null)
				formJsonRow.setJsonPayload(StringConverter(dataColumns.get(4)));
			if (dataColumns.get(5) != null)
				formJsonRow.setSeqId(StringConverter(dataColumns.get(5)));
			if (dataColumns.get(6) != null)
				formJsonRow.setStatus(StringConverter(dataColumns.get(6)));
			if (dataColumns.get(7) != null)
				formJsonRow.setUpdatedTsp(DateUtility.converterDate(dataColumns.get(7)));
			if (dataColumns.get(8) != null)
				formJsonRow.setUpdatedUser(StringConverter(dataColumns.get(8)));
			formJsonList.add(formJsonRow);
		}
		return formJsonList;
	}
	
    /**
     * build FormJsonResponse
     */
    private List<FormJsonResponse> buildFormJsonResponseList(List<List<Object>> dataRows) {
		List<FormJsonResponse> formJsonResponseList = new ArrayList<>();
		// Unlike buildFormJsonList, no column is checked for null. Both times are parsed from
		// their text with this pattern.
		DateFormat timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			for (List<Object> dataColumns : dataRows) {
				FormJsonResponse formJsonResponseRow = new FormJsonResponse();

				formJsonResponseRow.setCreatedTsp(timeStampFormatter.parse(dataColumns.get(0).toString()));
				formJsonResponseRow.setCreatedUser(StringConverter(dataColumns.get(1)));
				formJsonResponseRow.setFormId(StringConverter(dataColumns.get(2)));
				formJsonResponseRow.setId(StringConverter(dataColumns.get(3)));
				formJsonResponseRow.setJsonPayload(StringConverter(dataColumns.get(4)));
				formJsonResponseRow.setSeqId(StringConverter(dataColumns.get(5)));
				formJsonResponseRow.setStatus(StringConverter(dataColumns.get(6)));
				formJsonResponseRow.setUpdatedTsp(timeStampFormatter.parse(dataColumns.get(7).toString()));
				formJsonResponseRow.setUpdatedUser(StringConverter(dataColumns.get(8)));
				formJsonResponseList.add(formJsonResponseRow);
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return formJsonResponseList;
	}
		
	/**
	 * A null argument throws NullPointerException, which is why the builders test optional columns
	 * for null before calling this.
	 */
	protected String StringConverter(Object object) {
		return object.toString();
	}

	private int insertFormJson(FormJson formJson) throws ModuleException {
		return insert(45270, formJson);
	}

	public int updateFormJson(FormJson formJson) throws ModuleException {
		// Applies the same stale check as updateFormData, code 308, with the object's updated
		// timestamp added to the message.
		int updateCount = update(40201, formJson);
		if (updateCount == 0) {
			ModuleExceptionHandler
					.throwException("Stale Error while updating FormData with Id " + formJson.getId()
							+ " for update timestamp " + formJson.getUpdatedTsp(), "308", new ModuleException(
							"Stale Error while updating FormData with Id "));
		}
		return updateCount;
	}

	/**
	 * The delete count is discarded, so a form id with no matching rows is not treated as an
	 * error.
	 */
	public void deleteFormJsonByFormId(String formId) throws ModuleException {
		List<Object> dataList = new ArrayList<>();
		dataList.add(formId);
		delete(45290, dataList);
	}
	
	/**
	 * Removes JSON response rows for the form id through statement 44590. As with the method
	 * above, the count is discarded.
	 */
	public void deleteForJsonResponsebyFormId(String formId) throws ModuleException {
		List<Object> dataList = new ArrayList<>();
		dataList.add(formId);
		delete(44590, dataList);
	}

	public void deleteFormDataByFormId(FormData formData) throws ModuleException {
		deleteByIdTimeStamp(45190, formData);
	}

	/**
	 * Returns null, not an exception, when the insert yields no date.
	 */
	public FormIdemp saveFormIdemp(FormIdemp formIdemp) throws ModuleException {
		return insertFormIdemp(formIdemp);
	}

	private FormIdemp insertFormIdemp(FormIdemp formIdemp) throws ModuleException {
		// The order of these parameters must match the placeholders of statement 45370. This
		// insert overload takes a string list and returns a Date, and a null Date becomes a null
		// result.
		List<String> params = new ArrayList<String>();
		params.add(formIdemp.getEtag());
		params.add(formIdemp.getFormId());
		params.add(formIdemp.getId());
		params.add(formIdemp.getOwnerId());
		params.add(formIdemp.getOwnerTsp());
		params.add(formIdemp.getOwnerType());
		Date result = super.insert(45370, params);
		return result != null ? formIdemp : null;
	}

	/**
	 * Returns the first matching record, or null for an unknown key. The form lookups throw in
	 * that case instead.
	 */
	private FormIdemp fetchByidempotencyKey(String idempotencyKey) throws ModuleException {
		List<String> params = new ArrayList<String>();
		params.add(idempotencyKey);
		List<List<Object>> data = select(45322, params);
		List<FormIdemp> formIdempList = buildFormIdemp(data);
		if (formIdempList != null && !formIdempList.isEmpty())
			return formIdempList.get(0);
		return null;
	}

	/**
	 * Same as the key lookup, but selects by form id through statement 45321. Any rows after the
	 * first are ignored.
	 */
	private FormIdemp fetchByFormId(String formId) throws ModuleException {
		List<String> params = new ArrayList<String>();
		params.add(formId);
		List<List<Object>> data = select(45321, params);
		List<FormIdemp> formIdempList = buildFormIdemp(data);
		if (formIdempList != null && !formIdempList.isEmpty())
			return formIdempList.get(0);
		return null;
	}

	public int updateFormIdemp(FormIdemp formIdemp) throws ModuleException {
		return update(45380, formIdemp);
	}

	/**
	 * Goes through the update helper, not delete, with its own statement number. A zero count is
	 * returned, not reported.
	 */
	public int deleteFormIdemp(FormIdemp formIdemp) throws ModuleException {
		return update(45381, formIdemp);
	}

	public FormIdemp getByFormId(String formId) throws ModuleException {
		return fetchByFormId(formId);
	}

	public FormIdemp getByIdemKey(String idempotencyKey) throws ModuleException {
		return fetchByidempotencyKey(idempotencyKey);
	}

	/**
	 * Columns by position: 0 created time, 1 created user, 2 etag, 3 form id, 4 id, 5 owner id, 6
	 * owner time, 7 owner type, 8 updated time, 9 updated user. Only owner id may be null. The
	 * time columns are cast directly to Date, so a value of another type throws
	 * ClassCastException.
	 */
	private List<FormIdemp> buildFormIdemp(List<List<Object>> data) {
		List<FormIdemp> formIdempList = new ArrayList<>();
		FormIdemp formIdemp = null;
		for (List<Object> dataColumns : data) {
			formIdemp = new FormIdemp();
			formIdemp.setEtag(StringConverter(dataColumns.get(2)));
			formIdemp.setFormId(StringConverter(dataColumns.get(3)));
			formIdemp.setId(StringConverter(dataColumns.get(4)));
			if (dataColumns.get(5) != null)
				formIdemp.setOwnerId(StringConverter(dataColumns.get(5)));
			formIdemp.setOwnerTsp(StringConverter(dataColumns.get(6)));
			formIdemp.setOwnerType(StringConverter(dataColumns.get(7)));
			formIdemp.setCreatedUser(StringConverter(dataColumns.get(1)));
			formIdemp.setCreatedTsp((Date) dataColumns.get(0));
			formIdemp.setUpdatedTsp((Date) dataColumns.get(8));
			formIdemp.setUpdatedUser(StringConverter(dataColumns.get(9)));
			formIdempList.add(formIdemp);
		}
		return formIdempList;
	}

	/**
	 * Binds the id and the updated timestamp, in that order, for statement 44390. The delete count
	 * is discarded.
	 */
	public void deleteServicingTxnById(String id,Date updatedTimeStamp) throws ModuleException {

		List<Object> dataList = new ArrayList<Object>();
		dataList.add(id);
		dataList.add(updatedTimeStamp);
		delete(44390, dataList);
	}
	
	/**
	 * The insert count is ignored, and the same instance is returned.
	 */
	public FormJsonResponse saveFormJsonResponse(FormJsonResponse formJsonResponse) throws ModuleException {
		insertFormJsonResponse(formJsonResponse);
		return formJsonResponse;
	}
	
	public int updateFormJsonResponse(FormJsonResponse formJsonResponse) throws ModuleException {
		// A zero count from statement 44580 is reported as stale error 308, as in the other
		// updates.
		int updateCount = update(44580, formJsonResponse);
		if (updateCount == 0) {
			ModuleExceptionHandler.throwException(
					"Stale Error while updating FormData with Id " + formJsonResponse.getId(), "308",
					new ModuleException("Stale Error while updating FormData with Id "));
		}
		return updateCount;
	}

	private int insertFormJsonResponse(FormJsonResponse formJsonResponse) throws ModuleException {
		return insert(44570, formJsonResponse);
	}

	@SuppressWarnings("unused")
	private FormJsonResponse getFormJsonResponseByJsonId(FormJsonResponse formJsonResponse) throws ModuleException {		
		// Keeps the requested id before reassignment for the error message, in the same way as
		// getFormDataById.
		String requestedId = formJsonResponse != null ? formJsonResponse.getId() : null;
		formJsonResponse = (FormJsonResponse) findById(44520, formJsonResponse);
		if (formJsonResponse == null || formJsonResponse.getCreatedTsp() == null) {
			ModuleExceptionHandler.throwException("Unable to find Form Data for Id " + requestedId, "305",
					new ModuleException("Unable to find Form Data for Id "));
		}
		return formJsonResponse;
	}
	
	public List<FormJsonResponse> selectFormJsonResponsebyFormId(String id) throws ModuleException {
    	
    	List<Object> dataList = new ArrayList<>();
		dataList.add(id);
		List<List<Object>> dataRows = select(44530, dataList);
		List<FormJsonResponse> jsonResponseList = buildFormJsonResponseList(dataRows);
		// An empty list is logged and reported as 309. This includes the case where the first
		// row's time fails to parse, because the builder then returns no rows.
		if(jsonResponseList == null || jsonResponseList.size() ==0) {
			LoggingManager.logInfo("No records found for the form id");
			ModuleExceptionHandler.throwException("Unable to find Json response for Form Id" + id, "309",new ModuleException(
					"Unable to find Json response for Form Id"));
		}
		return jsonResponseList;
	}

	/**
	 * Unlike saveFormData, this decides by querying the store through getFormDataByFormId. The
	 * update path uses updateFormDataTable, which does not check for a zero count.
	 */
	public FormData saveOrUpdateFormData(FormData formData) throws ModuleException {
		FormData result;
		boolean isTemporary = true;
		result = getFormDataByFormId(formData);
		// an already stored form is updated, a new one is inserted
		if (result != null)
			isTemporary = false;
		if (isTemporary) {
			insertFormData(formData);
		} else {
			updateFormDataTable(formData);
		}
		return formData;
	}

	private int updateFormDataTable(FormData formData) throws ModuleException {
		return update(45180, formData);
	}

	public FormData getFormDataByFormId(FormData formData) throws ModuleException {

		List<String> params = new ArrayList<String>();
		params.add(formData.getId());
		// Uses the same statement number as findById in getFormDataById, but maps the raw rows
		// itself and returns null when nothing matches.
		List<List<Object>> data = select(45120, params);
		List<FormData> formDataList = buildFormDataList(data);
		if (formDataList != null && !formDataList.isEmpty())
			return formDataList.get(0);
		return null;
	}

	private List<FormData> buildFormDataList(List<List<Object>> data) throws ModuleException {
		List<FormData> formDataList = new ArrayList<>();
		// Columns by position: 0 app id, 1 created time, 2 created user, 3 id, 4 owner id, 5
		// status, 6 template id, 7 template version, 8 tenant id, 9 updated time, 10 updated user.
		// Columns 2 and 10 are not null-checked.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		FormData formData = null;
		for (List<Object> dataColumns : data) {
			formData = new FormData();
			if (dataColumns.get(0) != null)
				formData.setAppId(StringConverter(dataColumns.get(0)));
			formData.setCreatedUser(StringConverter(dataColumns.get(2)));
			if (dataColumns.get(3) != null)
				formData.setId(StringConverter(dataColumns.get(3)));
			if (dataColumns.get(4) != null)
				formData.setOwnerId(StringConverter(dataColumns.get(4)));
			if (dataColumns.get(5) != null)
				formData.setStatus(StringConverter(dataColumns.get(5)));
			if (dataColumns.get(6) != null)
				formData.setTemplateId(StringConverter(dataColumns.get(6)));
			if (dataColumns.get(7) != null)
				formData.setTemplateVersion(StringConverter(dataColumns.get(7)));
			if (dataColumns.get(8) != null)
				formData.setTenentId(StringConverter(dataColumns.get(8)));
			// The updated time is parsed first, and both setters run only after both parses
			// succeed. If either fails, even through a null column, neither timestamp is set, but
			// the row is still added.
			try {
				Date updatedDate = format.parse(StringConverter(dataColumns.get(9)));
				Date createdDate = format.parse(StringConverter(dataColumns.get(1)));
				formData.setCreatedTsp(createdDate);
				formData.setUpdatedTsp(updatedDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			formData.setUpdatedUser(StringConverter(dataColumns.get(10)));
			formDataList.add(formData);
		}
		return formDataList;
	}
	
}
