/*
 * Checks that the started location service ignores a failed result and keeps the first accepted
 * one as a longitude-latitude pair, then stops its client. Fake results are anonymous BDLocation
 * subclasses fed straight into the service's listener.
 */
package com.lorvevia.ergedd.util;

import com.baidu.location.BDLocation;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Locating the device (job 52 of the survey): the first good fix is kept and ends the search.
 */
@RunWith(AppTestRunner.class)
public class LocationServiceTest {

    /** A result as the location SDK hands it over. */
    private static BDLocation result(int type, double lat, double lon) {
        // Each getter returns a captured argument or a constant, so the service sees the same
        // values however often it asks, and only type, latitude and longitude differ between
        // results.
        return new BDLocation() {
            public int getLocType() {
                return type;
            }

            public double getLatitude() {
                return lat;
            }

            public double getLongitude() {
                return lon;
            }

            public float getRadius() {
                return 30f;
            }

            public String getCoorType() {
                return "bd09ll";
            }
        };
    }

    @Test
    public void theFirstGoodFixIsKeptAsLongitudeAndLatitudeAndStopsTheSearch() {
        LocationService service = LocationService.getInstance(AppRunner.app());
        service.start();
        assertTrue(service.mLocationClient.isStarted());

        // A failed search (type 167) changes nothing.
        service.locationListener.onReceiveLocation(result(167, 39.9, 116.4));
        // The tolerance of 0 requires exact zeros, so the failed result left nothing stored.
        assertArrayEquals(new double[]{0, 0}, service.getLc(), 0);
        assertTrue(service.mLocationClient.isStarted());

        service.locationListener.onReceiveLocation(result(161, 31.2, 121.5));
        // Longitude comes first: latitude 31.2 and longitude 121.5 come back as {121.5, 31.2}.
        assertArrayEquals(new double[]{121.5, 31.2}, service.getLc(), 0);
        // Accepting one result stops the client, so the search ends with it.
        assertFalse(service.mLocationClient.isStarted());
    }
}
