package com.ixmetra.module.jdbc.handler;

import java.util.HashMap;
import java.util.Map;

public abstract class JDBCTransactionDefRepo {

	private Map<Integer, String> transactionDefRepo = new HashMap<>();

	/**
	 * This method loads into transactionDef from the current module class.
	 */
	protected void loadTransactionDef(Map<Integer, String> transactionDefs) {
		transactionDefRepo.putAll(transactionDefs); 
	}

	/**
	 * This method return the requested transaction sql string based on transactionId
	 * 
	 * @param transactionid
	 * @return String
	 */
	public String getTransactionDef(int transactionid) {
		return transactionDefRepo.get(transactionid);
	}
}
