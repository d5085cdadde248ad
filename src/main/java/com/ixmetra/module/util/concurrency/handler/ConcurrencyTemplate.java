/*
 * Base for concurrency templates that fills in default identifiers: a newly generated form id, and
 * empty template, service transaction and JSON document ids.
 */
package com.ixmetra.module.util.concurrency.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.finastra.liq.module.util.core.model.Request;
import com.ixmetra.module.common.data.model.BaseData;

import java.io.IOException;

public abstract class ConcurrencyTemplate implements ConcurrencyTemplateIntf {

	

	/**
	 * Each call generates another id, so a caller needing one stable form id must keep the first
	 * value.
	 */
	@Override
	public  String getFormId() {
		return BaseData.generateUniqueId();
	}

	@Override
	public String getTemplateId() {
		return "";
	}

	@Override
	public String getServiceTransactionId() {
		return "";
	}

	@Override
	public String getJsonDocumentId() {
		return "";
	}

	@Override
	public abstract String execute(Request request)
			throws JsonProcessingException, IOException,
			InterruptedException;

	@Override
	public abstract String doOrechestration(Request request) 
			throws JsonProcessingException, IOException, InterruptedException;

}
