/*
 * Fixed set of sport and coverage categories as enum constants; ordinals follow declaration order,
 * so inserting a constant shifts the ordinals of every later one.
 */
package com.dortanix.nba.domain.enumeration;

/**
 * The Sport enumeration.
 */
public enum Sport {
    SOCCER,
    NFL,
    NBA,
    MLB,
    NCAAF,
    NHL,
    GOLF,
    TENNIS,
    MMA,
    WWE,
    BOXING,
    ESPORTS,
    CHALK,
    ANALYTICS,
    NCAAM,
    WNBA,
    NCAAW,
    NCAA_SOFTBALL,
    NASCAR,
    JAYSKI,
    F1,
    RACING,
    OLYMPIC_SPORTS,
    HORSE_RACING,
    RECRUITING_FB,
    RECRUITING_BB,
    COLLEGE_SPORTS,
    LITTLE_LEAGUE_WORLD_SERIES,
    SPECIAL_OLYMPICS,
    X_GAMES,
    CRICKET,
    RUGBY,
    CFL
}
