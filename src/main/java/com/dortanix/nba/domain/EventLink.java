/*
 * Holder for one stream link read from JSON; MainActivityTest expects platform to choose how it
 * opens and disabled links to get no tag.
 */
package com.dortanix.nba.domain;

/**
 * The EventLink entity: one stream of an event.
 */
public class EventLink {
    private String title;
    private String url;
    private String platform;
    private boolean disabled;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
