/*
 * Holder for a team; only the short name is kept, and JSONUtilsTest shows extra keys are ignored.
 */
package com.dortanix.nba.domain;

/**
 * The Team entity.
 */
public class Team {
    private String shortName;

    public String getShortName() {
        return shortName;
    }
}
