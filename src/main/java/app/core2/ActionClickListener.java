package app.core2;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.m_2;
import com.pelsavik.android.mcmlibs.qlm.QlmWebViewActivity;
import com.pelsavik.android.vmlite.SplashActivity;
import com.pelsavik.android.vmlite.ViewLogData;

import i.q_2;

/**
 * The type chosen at construction decides what target is cast to in onClick, so the two must match
 * or the click throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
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
                // Отправляем обработчику сообщение 1 с объектом диалога
                dlg.handler.obtainMessage(1, dlg.dialog).sendToTarget();
                break;
            case 1:
                // Collapses the expanded item only when both links exist; otherwise the click does
                // nothing.
                q_2 expandedItem = (((Toolbar) target).M == null) ? null : (((Toolbar) target).M).b;
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                }
                break;
            case 2:
                m_2 datePicker = ((m_2) target);
                // Switches between 1 and 2; any other value is left unchanged.
                if (datePicker.Y == 2) {
                    datePicker.S(1);
                } else {
                    if (datePicker.Y == 1) {
                        datePicker.S(2);
                    }
                }
                break;
            case 3:
                // Hidden before the request so it cannot be pressed again while the request is
                // pending.
                view.setVisibility(View.INVISIBLE);
                ((SplashActivity) this.target).permissionHelper.request();
                break;
            case 4:
                ((QlmWebViewActivity) this.target).finish();
                break;
            // Every type other than 0 to 4 lands here.
            default:
                ((ViewLogData) this.target).onBackPressed();
                break;
        }
    }
}
