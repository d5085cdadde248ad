/*
 * Holds one form instance tied to an owner, template, app and tenant. Its JSON body is split
 * across a set of FormJson parts and its response across a set of FormJsonResponse parts. The two
 * payload getters join those parts back into single strings. initalize adds the six scalar
 * properties to the inherited update map, giving 9 update keys together with the base ones.
 */
package com.ixmetra.module.common.data.model;

import java.util.Set;

public class FormData extends BaseData {
   
	private String ownerId;
    private String templateVersion;
    private String templateId;
    private String status;
    private String appId;
    private String tenentId;
    /**
     * Neither part set is registered in the attribute maps; only the scalar fields are.
     */
    private Set<FormJson> formJsons;
	private Set<FormJsonResponse> formJsonResponse;

    
	public FormData() {
		super();
	}
	

	public String getOwnerId() {
		return ownerId;
	}


	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}


	public String getTemplateVersion() {
		return templateVersion;
	}


	public void setTemplateVersion(String templateVersion) {
		this.templateVersion = templateVersion;
	}


	public String getTemplateId() {
		return templateId;
	}


	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getAppId() {
		return appId;
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}


	public String getTenentId() {
		return tenentId;
	}


	public void setTenentId(String tenentId) {
		this.tenentId = tenentId;
	}


	

	public Set<FormJson> getFormJsons() {
		return formJsons;
	}


	public void setFormJsons(Set<FormJson> formJsons) {
		this.formJsons = formJsons;
	}

	public String getJSONPayload() {

		// Appends each part's payload with no separator, in the set's iteration order; nothing
		// here sorts by seqId. A null or empty set yields an empty string, and a part with a null
		// payload contributes the text "null" through StringBuilder.
		StringBuilder content = new StringBuilder();
		if (this.getFormJsons() != null && !this.getFormJsons().isEmpty()) {
			this.getFormJsons().forEach(textContent -> {
				content.append(textContent.getJsonPayload());

			});
		}
		return content.toString();
	}

	
	public String getResponseJSONPayload() {

		// Uses the same joining rule as getJSONPayload, applied to the response parts.
		StringBuilder content = new StringBuilder();
		if (this.getFormJsonResponse() != null && !this.getFormJsonResponse().isEmpty()) {
			this.getFormJsonResponse().forEach(textContent -> {
				content.append(textContent.getJsonPayload());

			});
		}
		return content.toString();
	}
	
	@Override
	public void initalize(){
    	super.initalize();
		this.addUpdateAttributeType("ownerId", String.class);
		this.addUpdateAttributeType("templateVersion", String.class);
		this.addUpdateAttributeType("templateId", String.class);
		this.addUpdateAttributeType("status", String.class);
		this.addUpdateAttributeType("appId", String.class);
		this.addUpdateAttributeType("tenentId", String.class);
	}


	public Set<FormJsonResponse> getFormJsonResponse() {
		return formJsonResponse;
	}


	public void setFormJsonResponse(Set<FormJsonResponse> formJsonResponse) {
		this.formJsonResponse = formJsonResponse;
	}


	@Override
	public String toString() {
		// Prints the part sets through their own toString, so each part's full payload appears in
		// the output; the inherited id and audit fields are left out.
		return "FormData(ownerId=" + this.getOwnerId() + ", templateVersion=" + this.getTemplateVersion() + ", templateId=" + this.getTemplateId() + ", status=" + this.getStatus() + ", appId=" + this.getAppId() + ", tenentId=" + this.getTenentId() + ", formJsons=" + this.getFormJsons() + ", formJsonResponse=" + this.getFormJsonResponse() + ")";
	}
	
}
