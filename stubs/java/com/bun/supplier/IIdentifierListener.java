/*
 * Stand-in for the MSA OAID SDK (com.bun, device advertising id): receives the device's ids.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
