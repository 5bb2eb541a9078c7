/*
 * Plain holder for one entry of the ads list, built by JSONUtils.loadAds; AppController keys on
 * its type and, for interstitials, on its screen.
 */
package com.dortanix.nba.domain;

import com.dortanix.nba.domain.enumeration.AdsType;

/**
 * The AdsAccount entity: one ad unit. An interstitial's screen is MAIN or VIDEO.
 */
public class AdsAccount {
    private AdsType type;
    private String adUnitId;
    private String screen;

    public AdsType getType() {
        return type;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getScreen() {
        return screen;
    }
}
