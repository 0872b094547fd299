/*
 * Picks a display name for an MBMS ServiceInfo by matching the locales its names come in against
 * the device's configured locale list, then asking for the name in the matched locale. It returns
 * null below API 28, when the service lists no name locales, or when no locale is matched.
 */
package locale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.mbms.ServiceInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Locale;

public final class ServiceNames
{
  @SuppressLint({"BanTargetApiAnnotation"})
  @TargetApi(28)
  @Nullable
  public static CharSequence getLocalizedName(@NonNull Context context, @NonNull ServiceInfo serviceInfo)
  {
    if (Build.VERSION.SDK_INT < 28)
      return null;
    LocaleList localeList = context.getResources().getConfiguration().getLocales();
    int i = serviceInfo.getNamedContentLocales().size();
    if (i == 0)
      return null;
    String[] languageTags = new String[i];
    Iterator<Locale> iterator = serviceInfo.getNamedContentLocales().iterator();
    i = 0;
    // Converts each locale to a BCP 47 tag, the form getFirstMatch takes.
    while (iterator.hasNext())
      languageTags[(i++)] = iterator.next().toLanguageTag();
    Locale firstMatch = localeList.getFirstMatch(languageTags);
    CharSequence name = null;
    if (firstMatch != null)
      name = serviceInfo.getNameForLocale(firstMatch);
    return name;
  }

  private ServiceNames() {}
}
