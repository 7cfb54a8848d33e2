/*
 * Routes one click to one of six actions, chosen by the int type fixed at construction, on a
 * target whose class must match that type. Type 0 posts message 1 with the dialog to its handler,
 * 1 collapses the toolbar's expanded action view, 2 swaps the calendar selector between 1 and 2, 3
 * hides the clicked view and asks for permissions, 4 finishes the activity, and any other value
 * calls onBackPressed.
 */
package app.core2;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.MaterialCalendar;
import com.pelsavik.android.mcmlibs.qlm.QlmWebViewActivity;
import com.pelsavik.android.vmlite.SplashActivity;
import com.pelsavik.android.vmlite.ViewLogData;

import androidx.appcompat.view.menu.MenuItemImpl;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Cast per click to the class that type expects, so a mismatched pair throws
     * ClassCastException only when clicked.
     */
    public final Object target;
    public final int type;

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    // Обработчик нажатий
    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ButtonDialog dlg = (ButtonDialog) target;
                // Sends message 1 with the dialog to the handler
                dlg.handler.obtainMessage(1, dlg.dialog).sendToTarget();
                break;
            case 1:
                // Null when the toolbar has no expanded-menu presenter or nothing is expanded;
                // both cases skip the collapse.
                MenuItemImpl expandedItem = (((Toolbar) target).mExpandedMenuPresenter == null) ? null : (((Toolbar) target).mExpandedMenuPresenter).mCurrentExpandedItem;
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                }
                break;
            case 2:
                MaterialCalendar datePicker = ((MaterialCalendar) target);
                // Only selectors 1 and 2 swap; any other value is left as it is.
                if (datePicker.calendarSelector == 2) {
                    datePicker.setSelector(1);
                } else {
                    if (datePicker.calendarSelector == 1) {
                        datePicker.setSelector(2);
                    }
                }
                break;
            case 3:
                // INVISIBLE keeps the view's layout space, unlike GONE.
                view.setVisibility(View.INVISIBLE);
                ((SplashActivity) this.target).permissionHelper.request();
                break;
            case 4:
                ((QlmWebViewActivity) this.target).finish();
                break;
            // Covers every type other than 0 to 4, including negatives.
            default:
                ((ViewLogData) this.target).onBackPressed();
                break;
        }
    }
}
