/*
 * Stand-in for Mob SecVerify (com.mob.secverify, carrier one-tap sign-in): the carrier's tokens
 * for the phone number, which the app's backend exchanges for the number.
 */
package com.mob.secverify.datatype;

public class VerifyResult {
    private final String opToken;
    private final String token;
    private final String operator;

    public VerifyResult(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    /**
     * @return the carrier, e.g. "CMCC"
     */
    public String getOperator() {
        return operator;
    }
}
