/*
 * Moves queued sync records through their life cycle in the database using numbered
 * JDBCDataHandler statements, whose positional values must match the order passed here.
 * queueSyncOperation inserts a record with status SYAWA. allocateSyncOperation stamps the last
 * awaiting record it reads with a host and worker id. processItem runs the SyncOperation bean
 * named by the record's type and writes back that bean's status and error. Each write through
 * store gets its own begin/commit, while allocation spans a single transaction from the select to
 * the commit in updateSyncOperation.
 */
package com.ixmetra.module.sync.handler;

import com.finastra.liq.module.util.core.model.SyncRequest;
import com.finastra.liq.module.util.core.model.SyncResponse;
import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.common.data.model.FormData;
import com.ixmetra.module.common.data.model.SyncOperationData;
import com.ixmetra.module.jdbc.handler.JDBCDataHandler;

import io.micronaut.context.ApplicationContext;
import io.micronaut.inject.qualifiers.Qualifiers;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Singleton
public class SyncOperationManager {
	
	@Inject
	JDBCDataHandler dataHandler;
	
	@Inject
	ApplicationContext applicationContext;
	
    
    /**
     * Begins the transaction that updateSyncOperation commits. If the select or save fails, the
     * rollback here closes it, and the failure is only logged, not passed to the caller. With no
     * awaiting row, the update is still issued using whatever id a new SyncOperationData holds.
     */
    public void allocateSyncOperation(String host,String workerId) {
    	try {
    	 dataHandler.doBegin();
    	 SyncOperationData operationData =        fetchPendingSyncOperation();
    	 operationData.setHostName(host);
    	 operationData.setWorkerId(workerId);
    	 updateSyncOperation(operationData);
    	} catch (ModuleException exception) {
    	 LoggingManager.logError(exception.getLocalizedMessage(), exception);
    	 dataHandler.rollback();
    	}
    }

    
    /**
     * Statement 40102 takes its values in the fixed order id, form id, type, status, retry count,
     * created user, updated user. Both user columns take the form's creator, and a failed insert
     * is only logged.
     */
    public void queueSyncOperation(FormData formData,String syOperationType) {
   	 SyncOperationData operationData =   new SyncOperationData();
   	 operationData.setFormId(formData.getId());
   	 operationData.setSyncOpType(syOperationType);
   	 operationData.setStatus("SYAWA");
   	 operationData.setRetryCount(0);
   	 operationData.setCreatedUser(formData.getCreatedUser());
   	 operationData.setUpdatedUser(formData.getCreatedUser());
   	 
   	 store(40102, operationData.getId(), operationData.getFormId(), operationData.getSyncOpType(),
   			 operationData.getStatus(), operationData.getRetryCount(), operationData.getCreatedUser(),
   			 operationData.getUpdatedUser());
   }
    /**
     * Any exception, including a missing bean for the type, becomes a made-up SYERR response
     * carrying the exception text, so updateStatus runs on both paths. The info log line is
     * written only on success.
     */
    public void processItem(SyncOperationData syncData) {
        SyncRequest syncRequest = createSyncRequest(syncData);

        try {
            SyncOperation syncOp = getOperationInstance(syncData.getSyncOpType());
            SyncResponse syncResponse = syncOp.basicSyncOperation(syncRequest);
            updateStatus(syncData, syncResponse);
            LoggingManager.logInfo(logResponse(syncResponse));
        } catch (Exception exception) {
            LoggingManager.logError(exception.getLocalizedMessage(), exception);
            SyncResponse syncResponse = new SyncResponse();
            syncResponse.setErrorMessage(exception.getLocalizedMessage());
            syncResponse.setStatus("SYERR");
            updateStatus(syncData, syncResponse);
        }
    }


	/**
	 * Reads every row with status SYAWA through statement 40308 but keeps only the last one. With
	 * no rows, it returns a fresh, unfilled SyncOperationData.
	 */
	private SyncOperationData fetchPendingSyncOperation() throws ModuleException {
		SyncOperationData syncOperationData = new SyncOperationData();		
		List<Object> dataList = new ArrayList();
		dataList.add("SYAWA");	
		for (List<Object> row : dataHandler.select(40308, dataList)) {
			syncOperationData = buildSyncOperationData(row);
		}
		return syncOperationData;		
	}

	/**
	 * Maps a row by column position 0 to 7, so a row with fewer columns or other value types fails
	 * with an index or cast exception. SyncOperationWorker also uses this method.
	 */
	static SyncOperationData buildSyncOperationData(List<Object> row) {
		SyncOperationData syncOperationData = new SyncOperationData();
		syncOperationData.setId((String) row.get(0));
		syncOperationData.setFormId((String) row.get(1));
		syncOperationData.setSyncOpType((String) row.get(2));
		syncOperationData.setStatus((String) row.get(3));
		syncOperationData.setRetryCount((Integer) row.get(4));
		syncOperationData.setHostName((String) row.get(5));
		syncOperationData.setWorkerId((String) row.get(6));
		syncOperationData.setErrorMessage((String) row.get(7));
		return syncOperationData;
	}

    private SyncRequest createSyncRequest(SyncOperationData syncData) {
        SyncRequest syncRequest = new SyncRequest();
        syncRequest.setFormId(syncData.getFormId());
        return syncRequest;
    }

    /**
     * Copies the response's status and error onto the record before saving, so the in-memory
     * record matches what statement 40203 receives.
     */
    private void updateStatus(SyncOperationData syncData, SyncResponse syncResponse) {
        syncData.setStatus(syncResponse.getStatus());
        syncData.setErrorMessage(syncResponse.getErrorMessage());
        store(40203, syncData.getStatus(), syncData.getErrorMessage(), syncData.getId());
    }

	
	private void updateSyncOperation(SyncOperationData syncData) throws ModuleException {
		dataHandler.save(40202, Arrays.<Object>asList(syncData.getHostName(), syncData.getWorkerId(), syncData.getId()));
		dataHandler.commit();
		
	}    

	private void store(int transactionId, Object... values) {
		try {
			dataHandler.doBegin();
			dataHandler.save(transactionId, Arrays.asList(values));
			dataHandler.commit();
		} catch (ModuleException exception) {
			LoggingManager.logError(exception.getLocalizedMessage(), exception);
			dataHandler.rollback();
		}
	}

	private SyncOperation getOperationInstance(String type) {		
		return applicationContext.getBean(SyncOperation.class, Qualifiers.byName(type));
	}
	
	private String logResponse(SyncResponse syncResponse) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("Processing Status for Form -");
		stringBuffer.append(syncResponse.getFormId());
		stringBuffer.append(" Status: ");
		stringBuffer.append(syncResponse.getStatus());
		stringBuffer.append(" Error Message: ");
		stringBuffer.append(syncResponse.getErrorMessage());
		stringBuffer.append(" Retry Count: ");
	
		
		return stringBuffer.toString();
		
	}
}
