/*
 * Abstract contract for one kind of sync work, mapping a SyncRequest to a SyncResponse.
 */
package com.ixmetra.module.sync.handler;

import com.finastra.liq.module.util.core.model.SyncRequest;
import com.finastra.liq.module.util.core.model.SyncResponse;

public abstract class SyncOperation {
   
   
    public abstract SyncResponse basicSyncOperation(SyncRequest request);
}
