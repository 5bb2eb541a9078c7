/*
 * Converts between JSON text and the app's event, ad-account and notification types through one
 * shared Jackson mapper. The mapper is configured once, when the single instance is built during
 * class initialization. Callers reach the conversions through getInstance(). Parse failures never
 * throw to callers: single-object reads give null, list reads give an empty list and writing gives
 * an empty string.
 */
package com.dortanix.nba.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortanix.nba.domain.AdsAccount;
import com.dortanix.nba.domain.Event;
import com.dortanix.nba.domain.Notification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JSONUtils {

    /**
     * Declared before INSTANCE so it already exists when the constructor below configures it
     * during static initialization.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final JSONUtils INSTANCE = new JSONUtils();

    public static JSONUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Unknown JSON properties are ignored instead of failing the read, and null fields are left
     * out when writing.
     */
    private JSONUtils() {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public Event convertToSportMatch( final String content ) {
        try {
            // Returns null on malformed input, so callers must check the result.
            return MAPPER.readValue(content, Event.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public String convertToString( final Event match ) {
        try {
            return MAPPER.writeValueAsString(match);
        } catch (JsonProcessingException e) {
            // A write failure yields an empty string rather than null.
            return "";
        }
    }

    public List<Event> convertToList( final String content ) {
        try {
            // The TypeReference keeps the element type, so the list holds Event objects rather
            // than maps; bad input gives an empty, modifiable list.
            return MAPPER.readValue(content, new TypeReference<List<Event>>(){});
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<AdsAccount> loadAds( final String content ){
        try {
            return MAPPER.readValue(content, new TypeReference<List<AdsAccount>>(){});
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Same null-on-failure rule as the single event read.
     */
    public Notification loadNotification( final String content ) {
        try {
            return MAPPER.readValue(content, Notification.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
