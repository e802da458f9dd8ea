/*
 * Mutable holder for sixteen string values. Each has a getter that returns it and a setter that
 * overwrites it, with no checks, copying or defaults. Every field starts null and stays null until
 * its setter runs, so a reader can't tell an unset value from one set to null. Accessor names
 * repeat the field names exactly, including the underscore in getAd_channel and setAd_channel, so
 * anything that maps accessors to keys by bean naming sees ad_channel rather than a camel-case
 * form. Nothing here derives one value from another, so keeping related fields consistent is up to
 * the caller.
 */
package com.almevia.jedidata.cn.proxy.client;

/**
 * 上报数据的公共参数
 */
public class DataParams {
    private String planId;
    private String ad_channel;
    private String area;
    private String userAgent;
    private String androidId;
    private String deviceId;
    private String adid;
    private String appId;
    private String channelId;
    private String deviceName;
    private String imei;
    private String packageName;
    private String deviceType;
    private String os;
    private String deviceInfo;
    private String ip;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getAd_channel() {
        return ad_channel;
    }

    public void setAd_channel(String ad_channel) {
        this.ad_channel = ad_channel;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
