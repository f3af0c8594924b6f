/*
 * Builds an email intent for contacting support. The body leaves room for the user's message and
 * then appends diagnostic details: account id, app version, OS version, device and every default
 * shared preference. createEmailIntent gathers these through the private helpers on each call, so
 * the content reflects the state at that moment.
 */
package com.valnovik.rideweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.valnovik.rideweather.services.account.AccountServiceFactory;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Support {

    public static final String EMAIL_ADDRESS = "support@mail.example";

    /**
     * Display-name form of the support address, used as the recipient so mail clients show a team
     * name.
     */
    private static final String EMAIL_ADDRESS_WITH_NAME = MessageFormat
            .format("\"Support Team\" <{0}>", EMAIL_ADDRESS);
    private final Activity activity;

    public Support(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
    }

    public Intent createEmailIntent() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL_ADDRESS_WITH_NAME});
        email.putExtra(Intent.EXTRA_SUBJECT, "Epic Ride Weather Support");
        email.putExtra(Intent.EXTRA_TEXT, createContent());
        return email;
    }

    private String createContent() {
        StringBuilder builder = new StringBuilder();
        // Two leading blank lines leave space above the divider for the user to type.
        builder.append("\n\n");
        builder.append("----------------------\n");
        builder.append(MessageFormat.format("Account ID: {0}\n", getAccountId()));
        builder.append(MessageFormat.format("Application Version: {0}\n", getVersion()));
        builder.append(MessageFormat.format("OS Version: {0}\n", getOsVersion()));
        builder.append(MessageFormat.format("Device: {0}\n", getDeviceMakeAndModel()));
        builder.append("Preferences:\n");
        Map<String, ?> preferences = PreferenceManager.getDefaultSharedPreferences(activity).getAll();
        // Keys are sorted so the preference dump reads in a stable alphabetical order. Values go
        // through MessageFormat's default formatting, so a number such as 1234 may appear as
        // 1,234.
        for (String key : sortedKeys(preferences.keySet())) {
            builder.append(MessageFormat.format("{0}: {1}\n", key, preferences.get(key)));
        }
        builder.append("----------------------\n");
        return builder.toString();
    }

    private List<String> sortedKeys(Set<String> keySet) {
        return FluentIterable.from(keySet).toSortedList(Ordering.natural());
    }

    private String getAccountId() {
        // Asks a newly created account service for the id rather than reading AccountState.
        return AccountServiceFactory.instance().create(activity).retrieveAccountId();
    }

    private String getOsVersion() {
        // Release name followed by API level, for example "13 33".
        return MessageFormat.format("{0} {1}", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    private String getDeviceMakeAndModel() {
        return MessageFormat.format("{0} {1}", Build.MANUFACTURER, Build.MODEL);
    }

    private String getVersion() {
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // If the app cannot find its own package, the version is reported as unknown rather
            // than failing the whole intent.
            return MessageFormat.format("{0} ({1})", pInfo.versionName, pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }
}
