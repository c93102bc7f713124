package com.cs.bd.infoflow.sdk.core.wrapper;

/**
 * Implemented by the host Application, so that a fresh process can set the SDK up again.
 */
public interface IInitHelper {
    void initInfoFlow();
}
