/*
 * Checks ServiceNames.getLocalizedName against an MBMS ServiceInfo named in Chinese and English.
 * The first locale in the context's list that the service has a name for decides the result, so a
 * French-first list falls through to English. A service with no names gives null.
 */
package locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.telephony.mbms.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A broadcast service's name in the user's preferred language among those it is named in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNamesTest {

    private static Context inLocales(String tags) {
        // Copies the application's configuration so only the locale list changes;
        // createConfigurationContext returns a separate context and leaves the application's own
        // configuration as it was.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocales(LocaleList.forLanguageTags(tags));
        return RuntimeEnvironment.getApplication().createConfigurationContext(config);
    }

    @Test
    public void theNameFollowsTheUsersFirstMatchingLocale() {
        Map<Locale, String> names = new LinkedHashMap<>();
        names.put(Locale.forLanguageTag("zh-CN"), "钢琴电台");
        names.put(Locale.forLanguageTag("en-US"), "Piano Radio");
        // The locale list handed to ServiceInfo is copied from the map's keys so the names and
        // locales agree; Date(0) and Date(1) give a start time before the end time.
        ServiceInfo service = new ServiceInfo(names, "music", List.copyOf(names.keySet()), "radio-1", new Date(0), new Date(1));

        assertEquals("钢琴电台", ServiceNames.getLocalizedName(inLocales("zh-CN,en-US"), service));
        assertEquals("Piano Radio", ServiceNames.getLocalizedName(inLocales("fr-FR,en-US"), service));
        ServiceInfo unnamed = new ServiceInfo(Map.of(), "music", List.of(), "radio-2", new Date(0), new Date(1));
        assertNull(ServiceNames.getLocalizedName(inLocales("zh-CN"), unnamed));
    }
}
