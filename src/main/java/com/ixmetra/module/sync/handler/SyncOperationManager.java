package com.ixmetra.module.sync.handler;

import com.finastra.liq.module.util.core.model.SyncRequest;
import com.finastra.liq.module.util.core.model.SyncResponse;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.common.data.model.FormData;
import com.ixmetra.module.common.data.model.SyncOperationData;
import com.ixmetra.module.jdbc.handler.JDBCDataHandler;

import io.micronaut.context.ApplicationContext;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class SyncOperationManager {
	
	@Inject
	JDBCDataHandler dataHandler;
	
	@Inject
	ApplicationContext applicationContext;
	
    
    public void allocateSyncOperation(String host,String workerId) {
    	 SyncOperationData operationData =        fetchPendingSyncOperation();
    	 operationData.setHostName(host);
    	 operationData.setWorkerId(workerId);
    	 updateSyncOperation(operationData);
    }

    
    public void queueSyncOperation(FormData formData,String syOperationType) {
   	 SyncOperationData operationData =   new SyncOperationData();
   	 operationData.setFormId(formData.getId());
   	 operationData.setSyncOpType(syOperationType);
   	 operationData.setStatus("SYAWA");
   	 operationData.setRetryCount(0);
   	 operationData.setCreatedUser(formData.getCreatedUser());
   	 operationData.setUpdatedUser(formData.getCreatedUser());
   	 
   	 dataHandler.commit();
   }
    public void processItem(SyncOperationData syncData) {
         SyncOperation syncOp = getOperationInstance(syncData.getSyncOpType());
        SyncRequest syncRequest = createSyncRequest(syncData);

        try {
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


	private SyncOperationData fetchPendingSyncOperation() {
		SyncOperationData syncOperationData = new SyncOperationData();		
		List<Object> dataList = new ArrayList();
		dataList.add("SYAWA");	
		
		return syncOperationData;		
	}

	

    private SyncRequest createSyncRequest(SyncOperationData syncData) {
        SyncRequest syncRequest = new SyncRequest();
        syncRequest.setFormId(syncData.getFormId());
        return syncRequest;
    }

    private void updateStatus(SyncOperationData syncData, SyncResponse syncResponse) {
        syncData.setStatus(syncResponse.getStatus());
        syncData.setErrorMessage(syncResponse.getErrorMessage());
        dataHandler.commit();
    }

	
	private void updateSyncOperation(SyncOperationData syncData) {
		dataHandler.commit();
		
	}    


	private SyncOperation getOperationInstance(String type) {		
		return null;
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
