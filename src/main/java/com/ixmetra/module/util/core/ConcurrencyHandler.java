/*
 * isTransactionUnique returns false for every input, as written here.
 */
package com.ixmetra.module.util.core;

public class ConcurrencyHandler {
	
	protected boolean isTransactionUnique(String applicationId,String tenantId, String uid,String userId) {
		
		return false;
	}

}
