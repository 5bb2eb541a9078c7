/*
 * Holder for the start notice; MainActivityTest expects the HTML in body to show as plain text and
 * url to open from the dialog's positive button.
 */
package com.dortanix.nba.domain;

import com.dortanix.nba.domain.enumeration.NotificationType;

/**
 * The Notification entity: the notice shown at start.
 */
public class Notification {
    private String title;
    private String body;
    private NotificationType type;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public NotificationType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
