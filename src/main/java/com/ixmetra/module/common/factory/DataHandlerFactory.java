/*
 * Pools data handlers per user id, so that each caller gets a handler built on an initialized JR
 * connection and can return it for reuse. A static map keyed by user id holds two priority queues
 * per user: available handlers and handlers in use. getDataHandler builds a user's profile on
 * first request with one pre-created handler. Under a lock on that user's map, it then moves a
 * handler from available to in use, creating a new one when none is free. releaseDataHandler moves
 * the handler back, and it needs the profile that getDataHandler created.
 */
package com.ixmetra.module.common.factory;

import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.common.data.handler.DataHandler;
import com.ixmetra.module.common.data.handler.IDataHandler;
import com.ixmetra.module.jr.handler.JRConnection;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import io.micronaut.context.annotation.Value;

import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

@Factory
public class DataHandlerFactory {

        /**
         * Configuration values injected by Micronaut and passed to every JRConnection this factory
         * creates.
         */
        @Value("${jrconnection.interface}")
        String appserverInterface;

        @Value("${jrconnection.resource}")
        String jsqlResourcePath;

        /**
         * Keys of the two queues inside each user's connection map.
         */
        public static final String AVAILABLE_CONNECTIONS = "availableConnections";
        public static final String IN_PROGRESS_CONNECTIONS = "inProgressConnections";


        /**
         * Static, so the pool is shared by every factory instance; the outer key is the user id
         * and the inner key is one of the two constants above.
         */
        private static Map<String, Map<String, PriorityQueue<IDataHandler>>> handlerInstance =
                new ConcurrentHashMap<>();


        @Bean
        public IDataHandler getDataHandler(String userId) throws ModuleException{
                // The unlocked check keeps the common path lock-free; the recheck inside the lock
                // stops two first-time callers from both building a profile, where the second put
                // would replace the first and drop its handler.
                if (!handlerInstance.containsKey(userId)) {
                        synchronized (handlerInstance) {
                                if (!handlerInstance.containsKey(userId)) {
                                LoggingManager.logTrace("No connection profile. Creating connection profile for userId " + userId);
                                Map<String, PriorityQueue<IDataHandler>> connections = new ConcurrentHashMap<>();
                                IDataHandler dataHandler = createDataHandler(userId);
                                // Ordering by hashCode only decides which free handler poll
                                // returns; remove in releaseDataHandler matches by equals, not by
                                // this order.
                                PriorityQueue<IDataHandler> availableConnectionQueue = new PriorityQueue<>(Comparator.comparing(IDataHandler::hashCode));
                                availableConnectionQueue.add(dataHandler);
                                PriorityQueue<IDataHandler> inProgressConnectionQueue = new PriorityQueue<>(Comparator.comparing(IDataHandler::hashCode));

                                connections.put(AVAILABLE_CONNECTIONS, availableConnectionQueue); //1 connection
                                connections.put(IN_PROGRESS_CONNECTIONS, inProgressConnectionQueue); //0 connection
                                handlerInstance.put(userId, connections);
                                LoggingManager.logTrace("Connection profile complete for userId " + userId);
                                }
                        }
                }

                        // At this point the profile exists, because it is only ever added, never
                        // removed.
                        Map<String, PriorityQueue<IDataHandler>> connections = handlerInstance.get(userId);
                        IDataHandler availableDataHandler = null;
                        // Locking the per-user map lets different users proceed in parallel, while
                        // poll and add for one user happen as one step.
                        synchronized (connections) {

                                PriorityQueue<IDataHandler> availableConnectionQueue = connections.get(AVAILABLE_CONNECTIONS);
                                PriorityQueue<IDataHandler> inProgressConnectionQueue = connections.get(IN_PROGRESS_CONNECTIONS);

                                LoggingManager.logTrace("Fetching a connection for userId " + userId);
                                LoggingManager.logTrace("Available connections for userId " + userId + " is "
                                                + availableConnectionQueue.size());
                                LoggingManager.logTrace("Inprogress connections for userId " + userId + " is "
                                                + inProgressConnectionQueue.size());


                                // poll returns null on an empty queue, so the pool grows on
                                // demand: with two concurrent callers, the first takes the
                                // pre-created handler and the second gets a new one, leaving two
                                // in use. Creation runs while holding the lock, so other requests
                                // for the same user wait for it.
                                availableDataHandler = availableConnectionQueue.poll();
                                if (availableDataHandler == null) {
                                        LoggingManager.logTrace("No available connection for userId " + userId);
                                        LoggingManager.logTrace("Creating new connection for userId " + userId);
                                        availableDataHandler = createDataHandler(userId);
                                        inProgressConnectionQueue.add(availableDataHandler);
                                        LoggingManager.logTrace("Wait is over. Got a connection for userId " + userId);
                                } else {
                                        inProgressConnectionQueue.add(availableDataHandler);
                                }
                        }

                        return availableDataHandler;
                }

	/**
	 * Any exception from building or initializing the connection is logged and passed to
	 * ModuleExceptionHandler.throwException with code "100".
	 */
	public IDataHandler createDataHandler(String userId) throws ModuleException{

            JRConnection jrcon = null;
            try{
                // Create the JR Connection object
                jrcon = new JRConnection(appserverInterface, jsqlResourcePath);
                // Initialize the connection object
                jrcon.initalize(userId);
            }catch(Exception e){
                LoggingManager.logError("Error in JR connection initalize", e);
                ModuleExceptionHandler.throwException("Error in JR connection initalize","100", e);
            }

            // The returned handler wraps the user id together with its connection.
            return DataHandler.createInstance(userId,jrcon);
	}

        /**
         * Static, so callers can return a handler without holding a factory instance.
         */
        public static boolean releaseDataHandler(String userId, IDataHandler dataHandler){
                 final Map<String, PriorityQueue<IDataHandler>> connections = handlerInstance.get(userId);
                 Boolean processSuccess = false;
                 // The user's map is also the lock here, so the user must already have a profile.
                 synchronized (connections){
                             LoggingManager.logTrace("Releasing connection for userId " + userId);
                             PriorityQueue<IDataHandler> availableConnectionQueue = connections.get(AVAILABLE_CONNECTIONS);
                             PriorityQueue<IDataHandler> inProgressConnectionQueue = connections.get(IN_PROGRESS_CONNECTIONS);

                             // remove from inprogress queue
                             // if remove operation is successful, add to available queue
                             // processSuccess is returned so the caller can detect a failed release
                             processSuccess = inProgressConnectionQueue.remove(dataHandler);
                             // Only a handler currently in use is moved back; releasing it twice,
                             // or releasing one never handed out, returns false and leaves both
                             // queues unchanged.
                             if (processSuccess) {
                                     LoggingManager.logTrace("Inprogress connection decremented for userId " + userId);
                                     LoggingManager.logTrace("Inprogress connections for userId " + userId + " is "
                                                     + inProgressConnectionQueue.size());

                                     // PriorityQueue.add returns true for a non-null element, so a
                                     // successful removal ends with true.
                                     processSuccess = availableConnectionQueue.add(dataHandler);
                                     LoggingManager.logTrace("Available connection now incremented for userId " + userId);
                                     LoggingManager.logTrace("Available connections for userId " + userId + " is "
                                                     + availableConnectionQueue.size());
                             }
                 }
                 return processSuccess;
        }

}
