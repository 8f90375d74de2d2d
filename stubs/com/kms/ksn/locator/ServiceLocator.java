package com.kms.ksn.locator;

/**
 * Stand-in for the service locator of the native cloud client. There is no native client here,
 * so its context is 0.
 */
public final class ServiceLocator {
    public final long 僅輸入原文 = 0;

    public static ServiceLocator 難經本義() {
        return new ServiceLocator();
    }
}
