/*
 * Declares a class with only a no-argument constructor; inside this package, SecurityManager
 * refers to it, not java.lang.SecurityManager.
 */
package com.ixmetra.module.util.security;

public class SecurityManager {

    public SecurityManager() {
    }
}
