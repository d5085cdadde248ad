/*
 * Contract for a concurrency template: four identifiers plus execute and doOrechestration, which
 * each handle a Request, return a string and may throw JSON, I/O or interruption errors.
 */
package com.ixmetra.module.util.concurrency.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.finastra.liq.module.util.core.model.Request;

import java.io.IOException;

public interface ConcurrencyTemplateIntf {
	String getFormId();

	String getTemplateId();
	

	String execute(Request request)
			throws JsonProcessingException, IOException,
			InterruptedException;
	
	String getServiceTransactionId();

 
	String getJsonDocumentId() ;
	
	String doOrechestration( Request request) 
			throws JsonProcessingException, IOException, InterruptedException ;
}
