/*
 * Checks both picture code URLs built by CaptchaUrls on an xxhdpi screen: each is its endpoint
 * with a font size, a length of four and a width and height in pixels appended.
 */
package com.zenbevia.android.module.login;

import static org.junit.Assert.assertEquals;

import com.zenbevia.android.app.ApiEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/** The picture code's addresses: four characters, font and size in the screen's pixels (xxhdpi: 3 px a dp). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class CaptchaUrlsTest {

    @Test
    public void bothAddressesAskForFourCharactersSizedInPixels() {
        AppDriver.usePhoneAsUserHasIt();
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        // At 3 px a dp these are a 14 dp font and a 120 by 44 dp picture.
        String size = "&font_size=42&code_len=4&width=360&height=132";
        assertEquals(ApiEndpoints.checkCodeUrl() + size, CaptchaUrls.getCaptchaUrl(host));
        assertEquals(ApiEndpoints.appCheckCodeUrl() + size, CaptchaUrls.getAlternateCaptchaUrl(host));
    }
}
