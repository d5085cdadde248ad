/*
 * Stand-in for the Smalltalk runtime that JRResult was ported from (com.sxsy.smtj), written from this
 * project's callers. It is not the real library.
 */
package com.sxsy.smtj;

public interface StClass {
}
