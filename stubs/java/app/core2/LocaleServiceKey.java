// Stand-in for AppCompatDelegate's serial executor.
package app.core2;

public class LocaleServiceKey {
}
