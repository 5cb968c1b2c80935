package com.lightcone.adproject.cache;

/**
 * Stand-in for the ad service's settings: the four ad unit ids and the version file name.
 */
public class AdConfig {
    public String admobBannerId, admobScreenId, fbBannerId, fbScreenId, versionFileName;

    public AdConfig(String admobBannerId, String admobScreenId, String fbBannerId, String fbScreenId, String versionFileName) {
        this.admobBannerId = admobBannerId;
        this.admobScreenId = admobScreenId;
        this.fbBannerId = fbBannerId;
        this.fbScreenId = fbScreenId;
        this.versionFileName = versionFileName;
    }
}
