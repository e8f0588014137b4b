/*
 * Stand-in for Mob SecVerify (com.mob.secverify, carrier one-tap sign-in): the result of an
 * operation such as the pre-check.
 */
package com.mob.secverify;

import com.mob.secverify.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
