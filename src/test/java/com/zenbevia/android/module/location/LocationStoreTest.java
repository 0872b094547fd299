/*
 * Records city codes per user with LocationStore and checks which city comes back as the top one,
 * including the case of a tie, along with the stored counts per city and the behaviour for a user
 * who has no record yet.
 */
package com.zenbevia.android.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/** The cities a user is located in, counted per user: the most visited one is the top, a tie keeps the current city. */
@RunWith(RobolectricTestRunner.class)
public class LocationStoreTest {

    @Test
    public void countsVisitsPerUserAndReturnsTheMostVisitedCity() {
        AppDriver.usePhoneAsUserHasIt();
        Context app = RuntimeEnvironment.getApplication();
        // Trace for user 1003: 330100 gets 1; 310100 gets 1 and ties, so the current 310100 is
        // returned; 310100 gets 2 and leads; 330100 gets 2 and ties, so the current 330100 is
        // returned; 330100 gets 3 and leads; 440100 gets 1 and 330100 stays on top.
        assertEquals("330100", LocationStore.recordAndGetTopLocation(app, "1003", "330100"));
        assertEquals("310100", LocationStore.recordAndGetTopLocation(app, "1003", "310100"));
        assertEquals("310100", LocationStore.recordAndGetTopLocation(app, "1003", "310100"));
        assertEquals("330100", LocationStore.recordAndGetTopLocation(app, "1003", "330100"));
        assertEquals("330100", LocationStore.recordAndGetTopLocation(app, "1003", "330100"));
        assertEquals("330100", LocationStore.recordAndGetTopLocation(app, "1003", "440100"));

        LocationStore.LocationRecord record = LocationStore.loadLocation(app, "1003");
        // The counts are stored as city=count entries.
        assertTrue(record.locationData, record.locationData.contains("330100=3"));
        assertTrue(record.locationData, record.locationData.contains("310100=2"));
        assertTrue(record.locationData, record.locationData.contains("440100=1"));
        // Another user has no record, and a first visit makes that city their top one.
        assertNull(LocationStore.loadLocation(app, "1001"));
        assertEquals("440100", LocationStore.recordAndGetTopLocation(app, "1001", "440100"));
    }
}
