package com.dortanix.nba.domain.enumeration;

/**
 * The Status enumeration.
 */
public enum  Status {
    /**
     * The list adapter treats any other value, i.e. null, as unknown and infers live status from
     * the start time.
     */
    WAITING, LIVE, ENDED;

}
