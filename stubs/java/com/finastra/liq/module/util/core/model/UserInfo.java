/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.util.core.model;

import java.util.Locale;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserInfo {
    private String appId;
    private String userId;
    private String loginId;
    private String sessionId;
    private String firstName;
    private String lastName;
    private String loginEmail;
    private String branch;
    private String department;
    private String jobFunction;
    private Locale locale;
    private String currentBusinessDate;
    private String defaultCurrency;
    private String lastLogonTsp;
    private String isSMETraderDesktopModelLicensed;
    private String isLicensedForBookingService;
}
