package com.ixmetra.module.sync.handler;

import com.ixmetra.module.common.data.model.SyncOperationData;
import com.ixmetra.module.jdbc.handler.JDBCDataHandler;
import com.misys.liq.utils.uid.ObjectIdGenerator;

import io.micronaut.context.annotation.Value;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class SyncOperationWorker {
    private String workerId = ObjectIdGenerator.nextId();
    
    @Value("${syncoperation.hostname}")
    private String hostName;
    
    @Value("${syncoperation.allocator.url}")
    private String allocatorUrl;
    
    @Inject
    private SyncOperationManager  syncOperationManager;
    
    @Inject
	JDBCDataHandler dataHandler;

    public void processAwaitingItems() {
    	try {
    	      List<SyncOperationData> syncList = fetchAwaitingItems(workerId);
    	        for (SyncOperationData syncData : syncList) {
    	        	syncOperationManager.processItem(syncData);
    	        }
    	}
    	 finally {
    		 requestAllocation();
    	 }
      
    }

    private List<SyncOperationData> fetchAwaitingItems(String workerId) {
        List<SyncOperationData> formList = new ArrayList<SyncOperationData>();		
		List<Object> dataList = new ArrayList();
		dataList.add("SYAWA");	
		return formList;
       
    }

	private void requestAllocation() {
	}

	

}
