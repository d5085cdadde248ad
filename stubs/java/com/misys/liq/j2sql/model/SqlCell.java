/*
 * Stand-in for LoanIQ's in-process SQL layer (com.misys.liq.j2sql), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.j2sql.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/** One value of a result row, typed with its DB2 SQLTYPE code. */
@Data
@AllArgsConstructor
public class SqlCell {
    private int type;
    private Object value;
}
