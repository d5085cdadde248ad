/*
 * Stand-in for LoanIQ's sign-in library (com.finastra.liq.oidc), written from this project's callers.
 * It is not the real library: it checks a token with nimbus-jose-jwt against the keys that the
 * identity provider publishes.
 */
package com.finastra.liq.oidc.jwt;

import com.finastra.liq.module.util.log.LoggingManager;
import com.finastra.liq.utils.oidc.IJWTValidationConfig;
import com.finastra.liq.utils.oidc.IJwtvalidationResult;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.source.ImmutableJWKSet;
import com.nimbusds.jose.proc.DefaultJOSEObjectTypeVerifier;
import com.nimbusds.jose.proc.JWSVerificationKeySelector;
import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.jwt.proc.DefaultJWTClaimsVerifier;
import com.nimbusds.jwt.proc.DefaultJWTProcessor;

import java.net.URL;
import java.util.Set;

public class JWTManager {

    private static final String BEARER = "Bearer ";

    public static IJwtvalidationResult verifyToken(String token, IJWTValidationConfig config) {
        try {
            String jwt = token.startsWith(BEARER) ? token.substring(BEARER.length()) : token;
            JWTClaimsSet claims = "Y".equals(config.getJwtValidationEnabled()) ? verify(jwt, config)
                    : SignedJWT.parse(jwt).getJWTClaimsSet();
            String userId = "Y".equals(config.getUserIdExtract()) ? claims.getStringClaim(config.getClaims()) : null;
            return result(Boolean.TRUE, userId);
        } catch (Exception e) {
            LoggingManager.logError("Token rejected: " + e.getMessage(), e);
            return result(Boolean.FALSE, null);
        }
    }

    private static JWTClaimsSet verify(String jwt, IJWTValidationConfig config) throws Exception {
        JWKSet keys = JWKSet.load(new URL(config.getValidatorURL()));
        DefaultJWTProcessor<SecurityContext> processor = new DefaultJWTProcessor<>();
        processor.setJWSTypeVerifier(new DefaultJOSEObjectTypeVerifier<>(new JOSEObjectType(config.getObjectType())));
        processor.setJWSKeySelector(new JWSVerificationKeySelector<>(JWSAlgorithm.RS256, new ImmutableJWKSet<>(keys)));
        processor.setJWTClaimsSetVerifier(new DefaultJWTClaimsVerifier<>(
                new JWTClaimsSet.Builder().issuer(config.getIssuerURL()).build(), Set.of("exp", config.getClaims())));
        return processor.process(jwt, null);
    }

    private static IJwtvalidationResult result(Boolean valid, String userId) {
        return new IJwtvalidationResult() {
            public Boolean getResult() {
                return valid;
            }

            public String getUserid() {
                return userId;
            }
        };
    }
}
