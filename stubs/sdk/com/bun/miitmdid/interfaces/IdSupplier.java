package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK 1.0.25 id supplier (not the real SDK). */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
