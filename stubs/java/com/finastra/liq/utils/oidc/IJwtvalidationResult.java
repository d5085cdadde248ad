/*
 * Stand-in for LoanIQ's sign-in library (com.finastra.liq.oidc), written from this project's callers.
 * It is not the real library: it checks a token with nimbus-jose-jwt against the keys that the
 * identity provider publishes.
 */
package com.finastra.liq.utils.oidc;

public interface IJwtvalidationResult {
    Boolean getResult();
    String getUserid();
}
