/*
 * Holds an etag, a form id and three owner values as plain strings. After the base class's own
 * registration, initalize registers all five with addUpdateAttributeType, each typed as String.
 */
package com.ixmetra.module.common.data.model;

public class FormIdemp extends BaseData {

	private String etag;
	private String formId;
	private String ownerId;
	private String ownerTsp;
	private String ownerType;

	public FormIdemp() {
		super();
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerTsp() {
		return ownerTsp;
	}

	public void setOwnerTsp(String ownerTsp) {
		this.ownerTsp = ownerTsp;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	@Override
	public void initalize(){
		// The base call runs first, so its registrations come before these five.
		super.initalize();
		// The names are string literals that match the property names. The compiler does not tie
		// them to the fields, so renaming a field leaves its string here unchanged.
		this.addUpdateAttributeType("etag", String.class);
		this.addUpdateAttributeType("formId", String.class);
		this.addUpdateAttributeType("ownerId", String.class);
		this.addUpdateAttributeType("ownerTsp", String.class);
		this.addUpdateAttributeType("ownerType", String.class);
	}
}
