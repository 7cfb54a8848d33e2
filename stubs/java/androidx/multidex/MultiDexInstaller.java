// Stand-in for the MultiDex support library's installer (R8-renamed): the VM check and the set of installed APKs.
package androidx.multidex;

import android.content.Context;

import java.io.File;
import java.util.HashSet;

public final class MultiDexInstaller {
    public static final HashSet installedApks = new HashSet();
    public static final boolean isVmMultidexCapable = isVmMultidexCapable(System.getProperty("java.vm.version"));

    // ART (VM version 2.1 and up) loads every dex file of the APK itself.
    static boolean isVmMultidexCapable(String version) {
        if (version == null) return false;
        String[] parts = version.split("[.+-]");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // A VM without multidex support would need the secondary dex files extracted and patched in;
    // this stand-in only records the APK as handled.
    public static void install(Context context, File sourceApk, File dataDir) {
        synchronized (installedApks) {
            installedApks.add(sourceApk);
        }
    }
}
