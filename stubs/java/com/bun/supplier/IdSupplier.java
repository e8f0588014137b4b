/*
 * Stand-in for the MSA OAID SDK (com.bun, device advertising id): the ids the device supplies.
 */
package com.bun.supplier;

/**
 * Declares only getOAID; the SDK's IdSupplier also gives the VAID and AAID.
 */
public interface IdSupplier {
    /**
     * @return the device's open anonymous id, or "" when there is none
     */
    String getOAID();
}
