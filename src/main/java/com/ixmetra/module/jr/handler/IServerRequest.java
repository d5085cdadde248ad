/*
 * Holds one request passed to JRInterface.executeQuery: a transaction id, an untyped parameter
 * list, and the kind of statement to run.
 */
package com.ixmetra.module.jr.handler;

import java.util.List;

public class IServerRequest {

    private int transactionId;
    /**
     * This is a raw List, so the types of the parameter elements are not checked at compile time.
     */
    private List params;
    private TransactionType transactionType;

    public enum TransactionType {
        insert, update, select, delete
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public List getParams() {
        return params;
    }

    public void setParams(List params) {
        this.params = params;
    }

    public IServerRequest.TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(IServerRequest.TransactionType transactionType) {
        this.transactionType = transactionType;
    }
}
