/*
 * Stand-in for LoanIQ's in-process SQL layer (com.misys.liq.j2sql), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.j2sql.message;

import com.misys.liq.j2sql.model.SqlRow;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode(callSuper = true)
public class SqlMessageObjectResult extends SqlMessageSqlResult {
    private final SqlRow[] rows;

    public SqlMessageObjectResult(String commCode, String commMessage, SqlRow[] rows) {
        super(commCode, commMessage);
        this.rows = rows;
    }
}
