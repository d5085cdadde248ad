/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.data.common;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Item {
    private String attribute;
    private String value;
    private ValueList valueList;
}
