/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.data.common;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Group {
    private String name;
    private List<Item> item;
}
