// Stand-in for androidx AccessibilityViewCommand (one argument, as the dismiss command uses it).
package androidx.core.view.accessibility;

import android.view.View;

public interface AccessibilityViewCommand {
    boolean perform(View view);
}
