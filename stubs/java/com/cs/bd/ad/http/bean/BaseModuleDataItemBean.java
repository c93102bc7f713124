// Stand-in for the ad SDK's ad-module configuration item (maker's private SDK); a type only.
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {
}
