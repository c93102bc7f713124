package com.cs.bd.infoflow.sdk.impl;

import android.app.Application;
import android.content.Context;
import com.cs.bd.infoflow.sdk.core.AbstractEnvHelper;
import com.cs.bd.infoflow.sdk.core.EnvParams;

/**
 * The SDK's environment as the host set it up.
 */
public class EnvHelper extends AbstractEnvHelper {
    public EnvHelper(Application application, Context hostContext, EnvParams envParams) {
        super(application, hostContext, envParams);
    }
}
