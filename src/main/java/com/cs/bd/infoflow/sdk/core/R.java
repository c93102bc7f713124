package com.cs.bd.infoflow.sdk.core;

/** This package's R: the same resources and numbers as InfoflowResources, whose nested classes it inherits. */
public final class R extends InfoflowResources {
}
