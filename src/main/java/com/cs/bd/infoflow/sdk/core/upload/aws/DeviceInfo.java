/*
 * Plain Gson payload for the "device" block of every uploaded event, filled in through the setters
 * by UploadManager.buildDeviceInfo. There are no getters because Gson reads the private fields by
 * reflection and writes each under its @SerializedName key. Gson leaves null fields out by
 * default, so strings that were never set, such as ip or city when no geo data exists, are absent
 * from the JSON rather than null.
 */
package com.cs.bd.infoflow.sdk.core.upload.aws;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("did")
    private String did;
    /**
     * Defaults to 1; buildDeviceInfo also sets 1 explicitly.
     */
    @SerializedName("dtype")
    private int dtype = 1;
    @SerializedName("lang")
    private String lang;
    @SerializedName("country")
    private String country;
    @SerializedName("net_type")
    private String net_type;
    @SerializedName("channel")
    private String channel;
    @SerializedName("phone_model")
    private String phone_model;
    /**
     * A primitive int is always written, as 0 if it was never set.
     */
    @SerializedName("app_version_number")
    private int app_version_number;
    @SerializedName("system_version_name")
    private String system_version_name;
    @SerializedName("app_version_name")
    private String app_version_name;
    /**
     * Filled from GeoInfo.getQuery, the address the geo lookup answered for.
     */
    @SerializedName("ip")
    private String ip;
    @SerializedName("isp")
    private String isp;
    @SerializedName("city")
    private String city;
    @SerializedName("region_name")
    private String region_name;
    /**
     * Set to "2" when the host reports a test server and "1" otherwise.
     */
    @SerializedName("env_type")
    private String env_type;

    public void setDid(String did) {
        this.did = did;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setNetType(String net_type) {
        this.net_type = net_type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPhoneModel(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setAppVersionNumber(int app_version_number) {
        this.app_version_number = app_version_number;
    }

    public void setSystemVersionName(String system_version_name) {
        this.system_version_name = system_version_name;
    }

    public void setAppVersionName(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegionName(String region_name) {
        this.region_name = region_name;
    }

    public void setEnvType(String env_type) {
        this.env_type = env_type;
    }
}
