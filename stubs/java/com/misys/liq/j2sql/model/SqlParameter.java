/*
 * Stand-in for LoanIQ's in-process SQL layer (com.misys.liq.j2sql), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.j2sql.model;

import lombok.Data;

@Data
public class SqlParameter {
    private short type;
    private String stringValue;
    private byte[] bytes;
}
