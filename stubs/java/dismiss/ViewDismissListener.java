// Stand-in for androidx AccessibilityViewCommand.
package dismiss;

import android.view.View;

public interface ViewDismissListener {
    boolean onViewDismiss(View view);
}
