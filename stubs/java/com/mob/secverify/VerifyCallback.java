/*
 * Stand-in for Mob SecVerify (com.mob.secverify, carrier one-tap sign-in): how the sign-in page
 * ended.
 */
package com.mob.secverify;

import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;

public abstract class VerifyCallback {
    /** The user chose another way to sign in. */
    public abstract void onOtherLogin();

    /** The user closed the sign-in page. */
    public abstract void onUserCanceled();

    public abstract void onComplete(VerifyResult result);

    public abstract void onFailure(VerifyException e);
}
