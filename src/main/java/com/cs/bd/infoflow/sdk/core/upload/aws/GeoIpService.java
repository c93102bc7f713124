/*
 * Retrofit endpoint: one GET on the base URL root, parsed as GeoInfo.
 */
package com.cs.bd.infoflow.sdk.core.upload.aws;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GeoIpService {

    @GET("/")
    Call<GeoInfo> fetchInfo();

}
