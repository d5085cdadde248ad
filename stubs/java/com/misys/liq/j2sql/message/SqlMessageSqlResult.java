/*
 * Stand-in for LoanIQ's in-process SQL layer (com.misys.liq.j2sql), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.j2sql.message;

import lombok.AllArgsConstructor;
import lombok.Data;

/** The answer to a request: communication code ("0" or "100" when it succeeded) and message. */
@Data
@AllArgsConstructor
public class SqlMessageSqlResult {
    private String commCode;
    private String commMessage;
}
