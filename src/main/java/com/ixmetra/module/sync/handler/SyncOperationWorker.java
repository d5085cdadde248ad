/*
 * Polls on a fixed delay for sync records assigned to this worker and hands each one to
 * SyncOperationManager.processItem. The worker id is generated once per instance. After every
 * poll, whether processing succeeded or threw, that id and the configured host name are sent as
 * path segments to the allocator URL.
 */
package com.ixmetra.module.sync.handler;

import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.common.data.model.SyncOperationData;
import com.ixmetra.module.jdbc.handler.JDBCDataHandler;
import com.ixmetra.module.util.core.ModularHttpClient;
import com.misys.liq.utils.uid.ObjectIdGenerator;

import io.micronaut.context.annotation.Value;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.client.DefaultHttpClientConfiguration;
import io.micronaut.scheduling.annotation.Scheduled;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.net.MalformedURLException;
import java.net.URL;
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

    /**
     * The first poll waits one full delay, since initialDelay reads the same property as
     * fixedDelay.
     */
    @Scheduled(fixedDelay = "${syncoperation.worker.delay}", initialDelay = "${syncoperation.worker.delay}")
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

    /**
     * Selects rows through statement 40309 using status SYAWA and this worker's id. On a database
     * error it rolls back and returns whatever rows were already added, possibly none.
     */
    private List<SyncOperationData> fetchAwaitingItems(String workerId) {
        List<SyncOperationData> formList = new ArrayList<SyncOperationData>();		
		List<Object> dataList = new ArrayList();
		dataList.add("SYAWA");	
		dataList.add(workerId);
		try {
			dataHandler.doBegin();
			for (List<Object> row : dataHandler.select(40309, dataList)) {
				formList.add(SyncOperationManager.buildSyncOperationData(row));
			}
			dataHandler.commit();
		} catch (ModuleException exception) {
			LoggingManager.logError(exception.getLocalizedMessage(), exception);
			dataHandler.rollback();
		}
		return formList;
       
    }

	/**
	 * A fresh client is opened and closed on each call by try-with-resources. Only a malformed URL
	 * is caught, so HTTP or connection errors propagate out of the scheduled method.
	 */
	private void requestAllocation() {
		String url = allocatorUrl + "/" + hostName + "/" + workerId;
		try (ModularHttpClient client = new ModularHttpClient(new URL(url), new DefaultHttpClientConfiguration())) {
			client.toBlocking().retrieve(HttpRequest.GET(url));
		} catch (MalformedURLException exception) {
			LoggingManager.logError("Incorrect allocator URL " + url, exception);
		}
	}

	

}
