/*
 * Stand-in for LoanIQ's in-process SQL layer (com.misys.liq.j2sql), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.j2sql;

import com.misys.liq.j2sql.message.SqlMessageSqlResult;
import com.misys.liq.j2sql.model.SqlRequest;

public interface Java2SqlHandler {

    enum SqlHandlerType { LITE }

    SqlMessageSqlResult handleRequest(SqlRequest request) throws Exception;

    void invalidateSession();
}
