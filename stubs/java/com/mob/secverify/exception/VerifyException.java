/*
 * Stand-in for Mob SecVerify (com.mob.secverify, carrier one-tap sign-in): why a check or a
 * sign-in failed.
 */
package com.mob.secverify.exception;

public class VerifyException extends Exception {
    public VerifyException(String message) {
        super(message);
    }
}
