/*
 * Fills a fresh DeviceReportParams from the application context, checks the device name and OS
 * string taken from Build, then checks two static code maps. Each map returns its value for a
 * known code, for example DRM code 2 gives 4 and decoder code 2 gives 3. An unknown code, such as
 * 7 or 9, gives -1.
 */
package com.tencent.thumbplayer.tplayer.report;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.tencent.thumbplayer.tplayer.report.data.DeviceReportParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's report gets this device's fields, and the DRM and decoder codes map as the report wants them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReporterTest {

    @Test
    public void aReportCarriesTheDeviceFieldsAndTheCodesMap() {
        DeviceReportParams report = new DeviceReportParams();
        new DeviceInfoReporter(RuntimeEnvironment.getApplication()).fillReportInfo(report);
        assertEquals(Build.MODEL, report.getDeviceName());
        // The OS field is the word "android", a space, then Build.VERSION.RELEASE.
        assertEquals("android " + Build.VERSION.RELEASE, report.getOsVersion());

        assertEquals(32, DeviceInfoReporter.drmFlagOf(0));
        assertEquals(4, DeviceInfoReporter.drmFlagOf(2));
        assertEquals(-1, DeviceInfoReporter.drmFlagOf(7));
        assertEquals(0, DeviceInfoReporter.decoderTypeOf(1));
        assertEquals(3, DeviceInfoReporter.decoderTypeOf(2));
        assertEquals(-1, DeviceInfoReporter.decoderTypeOf(9));
    }
}
