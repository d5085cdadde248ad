/*
 * Stand-in for LoanIQ's sign-in library (com.finastra.liq.oidc), written from this project's callers.
 * It is not the real library: it checks a token with nimbus-jose-jwt against the keys that the
 * identity provider publishes.
 */
package com.finastra.liq.oidc.jwt;

import com.finastra.liq.utils.oidc.IJWTValidationConfig;

import lombok.Data;

@Data
public class DefaultIJWTValidationConfig implements IJWTValidationConfig {
    private String jwtValidationEnabled;
    private String userIdExtract;
    private String validatorURL;
    private String issuerURL;
    private String objectType;
    private String claims;
}
