/*
 * Mutable bean extending BaseData with seven properties, read and written through plain getters
 * and setters that do no checks. Six of them are strings and the retry count is an Integer. Unlike
 * FormIdemp, it does not override initalize.
 */
package com.ixmetra.module.common.data.model;

public class SyncOperationData extends BaseData {

	private String formId;
	private String syncOpType;
	private String status;
	/**
	 * Boxed, so it is null until set. Unboxing it to an int at a call site would then throw
	 * NullPointerException.
	 */
	private Integer retryCount;
	private String hostName;
	private String workerId;
	private String errorMessage;

	public SyncOperationData() {
		super();
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getSyncOpType() {
		return syncOpType;
	}

	public void setSyncOpType(String syncOpType) {
		this.syncOpType = syncOpType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	/**
	 * Stores the value as given, null or negative included, with no range enforced.
	 */
	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
