/*
 * Query contract: initalize takes a user id and returns a JRInterface, and executeQuery, commit,
 * rollback and release are called on an instance.
 */
package com.ixmetra.module.jr.handler;

public interface JRInterface {
    IServerResult executeQuery(IServerRequest serverRequest) throws Exception;
    JRInterface initalize(String userId) throws Exception;
    void release();
    void rollback() throws Exception;
    void commit() throws Exception;
}
