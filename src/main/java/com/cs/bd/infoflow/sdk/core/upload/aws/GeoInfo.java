/*
 * Gson model of the geo-IP lookup response fetched through GeoIpService. Only city_name,
 * region_name, query and isp are read elsewhere. Those four are also cached in preferences and
 * rebuilt with the four-argument constructor while the cache is fresh. query carries the IP
 * address, which UploadManager stores under "ip".
 */
package com.cs.bd.infoflow.sdk.core.upload.aws;

import com.google.gson.annotations.SerializedName;

public class GeoInfo {
    @SerializedName(value = "city_name")
    String city_name;
    @SerializedName(value = "region_name")
    String region_name;
    @SerializedName(value = "query")
    String query;
    @SerializedName(value = "isp")
    String isp;

    @SerializedName(value = "country")
    String country;
    @SerializedName(value = "lat")
    String lat;
    @SerializedName(value = "lon")
    String lon;
    @SerializedName(value = "region")
    String region;

    /**
     * Used by Gson to create instances when parsing the response.
     */
    public GeoInfo() {
    }

    /**
     * Rebuilds only the cached subset; country, lat, lon and region stay null in objects made this
     * way.
     */
    public GeoInfo(String city_name, String region_name, String query, String isp) {
        super();
        this.city_name = city_name;
        this.region_name = region_name;
        this.query = query;
        this.isp = isp;
    }

    public String getIsp() {
        return isp;
    }

    public String getQuery() {
        return query;
    }

    public String getCityName() {
        return city_name;
    }

    public String getRegionName() {
        return region_name;
    }

    /**
     * Builds a JSON-like string by hand for logging. Values are inserted as they are, so a null
     * field appears as "null" inside quotes.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        builder.append("\"country\":\"").append(country).append('"');
        builder.append(",\"city_name\":\"").append(city_name).append('"');
        builder.append(",\"lat\":\"").append(lat).append('"');
        builder.append(",\"lon\":\"").append(lon).append('"');
        builder.append(",\"region\":\"").append(region).append('"');
        builder.append(",\"region_name\":\"").append(region_name).append('"');
        builder.append(",\"query\":\"").append(query).append('"');
        builder.append(",\"isp\":\"").append(isp).append('"');
        builder.append('}');
        return builder.toString();
    }

}
