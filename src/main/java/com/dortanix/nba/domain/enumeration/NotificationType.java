package com.dortanix.nba.domain.enumeration;

/**
 * The NotificationType enumeration.
 */
public enum NotificationType {
    /**
     * Only DOWNLOAD adds the Update button in NoticeDialogFragment.
     */
    INFO, DOWNLOAD
}
