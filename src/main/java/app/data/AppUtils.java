/*
 * Holds stateless helpers used across the app. The dialog helpers fill the extras that
 * MessageActivity and PromptActivity read, such as Message, PosText, NegText and ShowCancel, and
 * showMessage starts such a dialog. Other helpers read the app name, version and preferences,
 * frame and checksum serial commands, dump bytes to the log, and blend or resolve colours. Reading
 * the stored locale also parses an AppCompat file.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.pelsavik.android.mcmlibs.MessageActivity;
import com.pelsavik.android.mcmlibs.PromptActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.prefs.PrefKeys;

/**
 * Static helpers: dialog intents for MessageActivity and PromptActivity, app facts, and small
 * conversions.
 */
public final class AppUtils {
    public static Intent createMessageDialogIntent(Context context, String message) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("Message", message);
        // No button texts are set here, so only the dialog's OK is shown.
        intent.putExtra("ShowCancel", false);
        return intent;
    }

    public static Intent createDialogIntent(Context context, String message, String positive, String negative) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("Message", message);
        intent.putExtra("PosText", positive);
        intent.putExtra("NegText", negative);
        // A null negative text hides the cancel button.
        intent.putExtra("ShowCancel", negative != null);
        return intent;
    }

    public static Intent createDialogIntentWithOptOut(Context context, String message, String positive, String negative, String option, boolean showCancel) {
        Intent intent = createDialogIntent(context, message, positive, negative);
        // This overrides the ShowCancel set from negative, so the caller's flag decides.
        intent.putExtra("ShowCancel", showCancel);
        intent.putExtra("ShowOption", true);
        intent.putExtra("Option", option);
        // The opt-out box always starts unchecked.
        intent.putExtra("OptionChecked", false);
        return intent;
    }

    public static Intent createPromptIntent(Context context, String title, String placeholder, String positive, String negative, boolean scan) {
        Intent intent = new Intent(context, PromptActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("PlaceHolder", placeholder);
        intent.putExtra("PosText", positive);
        intent.putExtra("NegText", negative);
        intent.putExtra("Scan", scan);
        return intent;
    }

    // Shows a message with only an OK button; nothing waits for the answer.
    public static void showMessage(Context host, Context current, String message) {
        Intent intent = createMessageDialogIntent(host, message);
        // An Activity can start the dialog in its own task. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK, because it has no task to start it in.
        if (current instanceof Activity) {
            ((Activity) current).startActivity(intent);
        } else {
            host.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "0.0" when this package's own info can't be found.
            return "0.0";
        }
    }

    // A stored preference, or "" when there is none.
    public static String getPreference(String key) {
        String value = PrefKeys.getValue(key);
        return value == null ? "" : value;
    }

    public static byte[] toBytes(String command) {
        // Each command ends with CR LF. US-ASCII encoding turns any non-ASCII character into '?'.
        return (command + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    // NMEA-style checksum: the XOR of the characters between the leading '@' or '$' and the '*'.
    public static String computeChecksum(String statement) {
        // The checksum starts at index 1, so the first character is skipped whatever it is. For
        // example, "$AB*12" gives 0x41 ^ 0x42 = 0x03, which is "03". Without '*', the whole rest
        // of the string is used. An empty or one-character string gives "00".
        int end = statement.indexOf('*');
        if (end < 0) end = statement.length();
        int sum = 0;
        for (int i = 1; i < end; i++) sum ^= statement.charAt(i);
        // The mask keeps two hex digits, because XOR over chars above 0xFF could give a larger
        // value.
        return String.format("%02X", sum & 0xff);
    }

    public static void dumpBytes(byte[] data, int count) {
        StringBuilder text = new StringBuilder();
        // Bytes past data.length are ignored, and a count of zero or less logs an empty line. Each
        // byte is printed unsigned, so -1 shows as FF.
        for (int i = 0; i < Math.min(count, data.length); i++) text.append(String.format("%02X ", data[i]));
        Log.v("dump", text.toString());
    }

    public static int clamp(int value, int min, int max) {
        // When min is greater than max, the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    public static int resolveThemeColor(View view, int attr) {
        TypedValue value = new TypedValue();
        // Returns 0 when the attribute doesn't resolve. Passing true follows references to the
        // final value.
        return view.getContext().getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }

    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        return attributes.getColorStateList(index);
    }

    // The overlay colour at the given alpha over the background colour.
    public static int layerColor(int background, float alpha, int overlay) {
        // The overlay's own alpha is scaled by alpha. Example: overlay 0x80FF0000 at alpha 1 over
        // 0xFF0000FF gives a = 128 and f ≈ 0.502, so r = 128, g = 0 and b = 127, and the result is
        // 0xFF80007F.
        int a = Math.round(((overlay >>> 24) & 0xff) * alpha);
        float f = a / 255f;
        int r = Math.round(((overlay >> 16) & 0xff) * f + ((background >> 16) & 0xff) * (1 - f));
        int g = Math.round(((overlay >> 8) & 0xff) * f + ((background >> 8) & 0xff) * (1 - f));
        int b = Math.round((overlay & 0xff) * f + (background & 0xff) * (1 - f));
        // The result keeps the background's alpha byte.
        return (((background >>> 24) & 0xff) << 24) | (r << 16) | (g << 8) | b;
    }

    // AppCompat's stored per-app locale, or "" when none is stored.
    public static String getAppLocaleTag(Context context) {
        File file = new File(context.getFilesDir(), "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        try (Scanner scanner = new Scanner(file)) {
            // The "\\A" delimiter reads the whole file as one token. A missing or empty file
            // throws, and the method returns "".
            String xml = scanner.useDelimiter("\\A").next();
            int start = xml.indexOf("application_locales=\"");
            if (start < 0) return "";
            start += "application_locales=\"".length();
            // Returns the text between the quotes, so application_locales="fr-FR" gives fr-FR. A
            // missing closing quote makes substring throw, and the method returns "".
            return xml.substring(start, xml.indexOf('"', start));
        } catch (Exception e) {
            return "";
        }
    }
}
