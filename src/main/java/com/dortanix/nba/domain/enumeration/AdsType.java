package com.dortanix.nba.domain.enumeration;

/**
 * The AdsType enumeration.
 */
public enum  AdsType {
    /**
     * Declaration order sets the ordinals: BANNER is 0, NATIVE is 3.
     */
    BANNER, INTERSTITIAL,REWARDED, NATIVE
}
