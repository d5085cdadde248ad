/*
 * Bridges form submissions and a message queue: submitASyncRequest packs a request into an
 * ASyncRequest, sends it to the configured request queue and marks the stored form data as SYIP,
 * while checkforASyncResponse takes one response off the response queue, stores its payload in
 * numbered chunks and sets the form's status to SYCO or SYCE from the payload's response.success
 * flag. Both methods build their message channel from the injected settings and get a
 * CommonDataDAO for the user, commit only after all database writes, and on any exception roll
 * back and log instead of throwing.
 */
package com.ixmetra.module.common.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.finastra.liq.asyncservice.messaging.IMessageReceiver;
import com.finastra.liq.asyncservice.messaging.IMessageSender;
import com.finastra.liq.asyncservice.messaging.factory.MessageChannelFactory;
import com.finastra.liq.asyncservice.model.ASyncAcknowledge;
import com.finastra.liq.asyncservice.model.ASyncRequest;
import com.finastra.liq.asyncservice.model.ASyncResponse;
import com.finastra.liq.module.util.core.ModuleJSONHandler;
import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.common.dao.CommonDataDAO;
import com.ixmetra.module.common.data.model.FormData;
import com.ixmetra.module.common.data.model.FormJson;
import com.ixmetra.module.common.data.model.FormJsonResponse;
import com.ixmetra.module.common.factory.DataAccessObjectFactory;

import io.micronaut.context.annotation.Value;
import io.micronaut.core.annotation.Nullable;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.HashMap;
import java.util.List;

@Singleton
public class ASyncHandler {

	@Value("${async.messagesystem}")
	String messageSystem;

	@Value("${async.messageServers}")
	String messageServers;

	@Value("${async.requestQueue}")
	String requestQueue;

	@Value("${async.responseQueue}")
	String responseQueue;

	@Nullable
	@Value("${tracing.zipkin.http.url}")
	String traceServers;

	@Nullable
	@Value("${tracingSpanurl}")
	String traceSpanUrl;

	@Inject
	DataAccessObjectFactory dataAccessObjectFactory;

	/**
	 * Looks the DAO up through the factory for the given user; the cast relies on the factory
	 * returning a CommonDataDAO for that class.
	 */
	private CommonDataDAO getCommonDataDAO(String userId) throws ModuleException {
		return (CommonDataDAO) dataAccessObjectFactory.getDataAccessObject(userId, CommonDataDAO.class);
	}

	public ASyncAcknowledge submitASyncRequest(Request request, FormData formData) {
		// This empty acknowledgement is returned if anything fails before the send completes; once
		// sent, the sender's ack is returned even if the later status update fails and is rolled
		// back.
		ASyncAcknowledge ack = new ASyncAcknowledge();
		CommonDataDAO dataDAO = null;
		try {
			ASyncRequest asyncRequest = new ASyncRequest();
			asyncRequest.setUserId(request.getUserInfo().getUserId());
			asyncRequest.setDataClassName(request.getDataClassName());
			asyncRequest.setOwnerClassName(request.getOwnerClassname());
			asyncRequest.setKeyValue(request.getValue());
			asyncRequest.setKeyAttribute(request.getKey());
			// Any other type, compared ignoring case and including null, is sent as CREATEDATA.
			if ("actionOnData".equalsIgnoreCase(request.getType())) {
				asyncRequest.setRequestType(ASyncRequest.RequestType.ACTIONONDATA.name());
			} else {
				asyncRequest.setRequestType(ASyncRequest.RequestType.CREATEDATA.name());
			}
			asyncRequest.setActionCode(request.getActionCode());
			asyncRequest.setFormId(request.getRequestData().getHeader().getFormId());
			asyncRequest.setJwtToken(request.getToken());
			asyncRequest.setJsonPayload(request.getBody());

			// The trace address is traceServers followed by traceSpanUrl when both are set,
			// otherwise traceServers alone, which may be null.
			IMessageSender messageSender = MessageChannelFactory.getMessageSender(messageSystem, messageServers,
					(traceServers != null && traceSpanUrl != null ? traceServers + traceSpanUrl : traceServers));
			ack = messageSender.send(requestQueue, asyncRequest);

			/*
			 * Update the status of the formid as submitted
			 */

			dataDAO = getCommonDataDAO(request.getUserInfo().getUserId());
			// Reloads the stored row by the id in the caller's FormData, and the reloaded object
			// replaces the parameter before its status is set.
			formData = dataDAO.getFormDataById(formData);
			formData.setStatus("SYIP");
			dataDAO.saveFormData(formData);
			dataDAO.commit();
		} catch (Exception e) {
			// dataDAO is still null when the failure came before the DAO lookup, such as during
			// the send, so there is nothing to roll back.
			if (dataDAO != null) {
				try {
					dataDAO.rollback();
				} catch (ModuleException e1) {
					LoggingManager.logError("Error while submiting ASyncRequest", e1);
				}
			}
			LoggingManager.logError("Error while submiting ASyncRequest", e);
		}
		return ack;
	}

	public void checkforASyncResponse() {
		CommonDataDAO dataDAO = null;
		// Kept when the payload cannot be parsed as JSON, which leads to status SYCE.
		String responseJsonStatus = "false";
		try {
			// Unlike the sender, the receiver gets only traceServers, without the span path.
			IMessageReceiver messageReceiver = MessageChannelFactory.getMessageReceiver(messageSystem, messageServers,
					traceServers);
			ASyncResponse aSyncResponse = (ASyncResponse) messageReceiver.receive(responseQueue, Integer.MAX_VALUE);
			// A null result means nothing was received, and nothing is written.
			if (aSyncResponse != null) {
				LoggingManager.logInfo("Received Response for Form Id: " + aSyncResponse.getFormId());
				LoggingManager.logDebug("response Payload for Form Id:" + aSyncResponse.getJsonPayload());
				// The payload is cut into UTF-8 pieces sized by FormJson.JSON_CONTENT_SIZE, each
				// stored below as its own FormJsonResponse row.
				List<String> splitTextList = ModuleJSONHandler.splitTextBodyAsUTF8Array(aSyncResponse.getJsonPayload(),
						FormJson.JSON_CONTENT_SIZE, true);
				int index = 1;
				dataDAO = getCommonDataDAO(aSyncResponse.getUserId());
				// Earlier response rows for this form are deleted first so the new chunks replace
				// them; the delete belongs to the same unit that is committed or rolled back.
				dataDAO.deleteForJsonResponsebyFormId(aSyncResponse.getFormId());
				try {
					// Reads response.success as a String; only JsonParseException is handled here,
					// so a missing response object or a non-string success value goes to the outer
					// catch and rolls back.
					responseJsonStatus = (String) ((HashMap) ModuleJSONHandler
							.convertJsontoMap(aSyncResponse.getJsonPayload()).get("response")).get("success");
				} catch (JsonParseException ex) {
					LoggingManager.logError("Error parsing json response", ex);
				}
				aSyncResponse.setResponseStatus(responseJsonStatus.equalsIgnoreCase("true") ? "SYCO" : "SYCE");
				LoggingManager.logInfo("response status for Form Id:" + aSyncResponse.getFormId() + " is:"
						+ aSyncResponse.getResponseStatus());
				for (String splitText : splitTextList) {
					FormJsonResponse formJsonResponse = new FormJsonResponse();
					formJsonResponse.setFormId(aSyncResponse.getFormId());
					formJsonResponse.setJsonPayload(splitText);
					// Sequence ids start at 1 and follow chunk order, so three chunks get "1", "2"
					// and "3".
					formJsonResponse.setSeqId(String.valueOf(index++));
					formJsonResponse.setCreatedUser(aSyncResponse.getUserId());
					formJsonResponse.setUpdatedUser(aSyncResponse.getUserId());
					formJsonResponse.setStatus(aSyncResponse.getResponseStatus());
					dataDAO.saveFormJsonResponse(formJsonResponse);
				}
				// The form's stored status gets the same SYCO or SYCE value as its chunks, and
				// then all writes are committed together.
				FormData formData = new FormData();
				formData.setId(aSyncResponse.getFormId());
				formData = dataDAO.getFormDataById(formData);
				formData.setStatus(aSyncResponse.getResponseStatus());
				dataDAO.saveFormData(formData);
				dataDAO.commit();
			}
		} catch (Exception e) {
			if (dataDAO != null) {
				try {
					dataDAO.rollback();
				} catch (ModuleException e1) {
					LoggingManager.logError("Error while receiving Response", e1);
				}
			}
			LoggingManager.logError("Error while receiving Response", e);
		}
	}
}
