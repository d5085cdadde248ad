/*
 * Represents one numbered piece of a form's JSON, linked to its form by formId and ordered by
 * seqId, with the piece text in jsonPayload. initalize registers the four own fields as updatable
 * on top of the base keys, giving 7 update keys.
 */
package com.ixmetra.module.common.data.model;

public class FormJson extends BaseData {
	public static final int JSON_CONTENT_SIZE = 3940;
	private String formId;			//Form ID
	private String seqId;
	private String status;
	private String jsonPayload;

	
	public FormJson() {
		// The base constructor assigns a new id and fills the 7 update keys.
		super();
	}
	
	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getSeqId() {
		return seqId;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getJsonPayload() {
		return jsonPayload;
	}

	public void setJsonPayload(String jsonPayload) {
		this.jsonPayload = jsonPayload;
	}

	@Override
	public void initalize(){
    	super.initalize();
		this.addUpdateAttributeType("formId", String.class);
		this.addUpdateAttributeType("seqId", String.class);
		this.addUpdateAttributeType("status", String.class);
		this.addUpdateAttributeType("jsonPayload", String.class);
	}

	@Override
	public String toString() {
		// Leaves out the inherited id, state and audit fields.
		return "FormJson{" +
				"formId='" + formId + '\'' +
				", seqId='" + seqId + '\'' +
				", status='" + status + '\'' +
				", jsonPayload='" + jsonPayload + '\'' +
				'}';
	}
}
