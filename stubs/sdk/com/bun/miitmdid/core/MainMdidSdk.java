package com.bun.miitmdid.core;

/** Stand-in for the MSA OAID SDK 1.0.25 (not the real SDK): its presence marks that generation. */
public class MainMdidSdk {
}
