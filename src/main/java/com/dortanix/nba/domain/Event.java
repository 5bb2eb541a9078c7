/*
 * Holder for one game read from the events JSON: the two teams, the scores as strings that may be
 * absent, the start and end times, a Status and its stream links. It has getters only.
 */
package com.dortanix.nba.domain;

import com.dortanix.nba.domain.enumeration.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Event entity.
 */
public class Event {
    private Team homeTeam;
    private Team awayTeam;
    private String homeScore;
    private String awayScore;
    private Date startDateTime;
    private Date endDateTime;
    private Status status;
    /**
     * Begins as an empty list, so an event built without links reports no links instead of null.
     */
    private List<EventLink> links = new ArrayList<>();

    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public Status getStatus() {
        return status;
    }

    public List<EventLink> getLinks() {
        return links;
    }
}
