/*
 * Unit tests of JSONUtils mapping that need no Android: one parses a full event and writes it
 * back, the other feeds malformed or mismatched input.
 */
package com.dortanix.nba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortanix.nba.domain.Event;
import com.dortanix.nba.domain.enumeration.Status;
import com.dortanix.nba.util.JSONUtils;

import org.junit.Test;

import java.util.List;

public class JSONUtilsTest {
    private final JSONUtils json = JSONUtils.getInstance();

    @Test
    public void eventsComeBackWholeAndRoundTrip() {
        // The home team carries an extra id key that must be ignored. The start is an ISO-8601
        // string and the end is epoch milliseconds, so both date forms must map to Date.
        List<Event> events = json.convertToList("[{\"homeTeam\":{\"shortName\":\"LAL\",\"id\":7},"
                + "\"awayTeam\":{\"shortName\":\"BOS\"},\"homeScore\":\"88\",\"awayScore\":\"91\","
                + "\"startDateTime\":\"2026-12-16T07:00:00Z\",\"endDateTime\":1765868400000,\"status\":\"ENDED\","
                + "\"links\":[{\"title\":\"HD\",\"url\":\"http://x/v\",\"platform\":\"MOBILE\",\"disabled\":true}]}]");
        Event event = events.get(0);
        assertEquals("LAL", event.getHomeTeam().getShortName());
        assertEquals("BOS", event.getAwayTeam().getShortName());
        assertEquals("91", event.getAwayScore());
        assertEquals(1797404400000L, event.getStartDateTime().getTime());
        assertEquals(1765868400000L, event.getEndDateTime().getTime());
        assertEquals(Status.ENDED, event.getStatus());
        assertEquals("MOBILE", event.getLinks().get(0).getPlatform());
        assertTrue(event.getLinks().get(0).isDisabled());

        // Serialising and then reading back must keep the nested links and the exact start time.
        Event again = json.convertToSportMatch(json.convertToString(event));
        assertEquals("HD", again.getLinks().get(0).getTitle());
        assertEquals(event.getStartDateTime(), again.getStartDateTime());
    }

    @Test
    public void badInputGivesNullOrEmpty() {
        // Each input fails in its own way: broken JSON gives a null event, an object where a list
        // is expected gives an empty list, an ads list whose only entry has an unknown type comes
        // back empty, and an empty notice body gives null.
        assertNull(json.convertToSportMatch("{not json"));
        assertTrue(json.convertToList("{\"an\":\"object\"}").isEmpty());
        assertTrue(json.loadAds("[{\"type\":\"NO_SUCH_TYPE\"}]").isEmpty());
        assertNull(json.loadNotification(""));
    }
}
