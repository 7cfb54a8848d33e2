/*
 * Builds the settings screen. onCreateView inflates the layout and attaches the fragment's click,
 * long-click and focus listeners. It loads the on and off millisecond timings from the activity's
 * private preferences and copies them into the shared DeviceAdapter settings as threshold and
 * delay. Edits to the timing fields go through EditFocusListener, which calls clampMs and then
 * saveTimings to persist and republish both values. saveTimings and getRecipients rely on the
 * views and activity that onCreateView assigns, so they must not run before it.
 */
package app.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import java.util.Timer;

import app.device.CheckedChangeListener;
import app.device.DeviceAdapter;

public class SettingsFragment extends Fragment
{
    // data members
    public EditText recipientsEdit;
    public CheckBox emailCheckBox;
    public Button voltMeterButton;
    public Button readingStyleButton;
    public Button voltageRangeButton;
    public Button acRejectionButton;
    public TextView msOnLabel;
    public View msOnLayout;
    public TextView msOffLabel;
    public View msOffLayout;
    public EditText msOnEdit;
    public EditText msOffEdit;
    /**
     * Last loaded or parsed timings in milliseconds; msOn is published as the device threshold and
     * msOff as its delay.
     */
    public int msOn;
    public int msOff;
    public ButtonClickListener startClickListener =
            new ButtonClickListener(this, 0);
    public boolean ready = false;
    /**
     * elapsedCount and refreshTimer are cleared together by TimerResetTask when its timer fires.
     */
    public int elapsedCount = 0;
    public final LongClickListener voltMeterLongClickListener =
            new LongClickListener(this, 0);
    public final LongClickListener readingStyleLongClickListener =
            new LongClickListener(this, 1);
    public final ButtonClickListener emailClickListener =
            new ButtonClickListener(this, 1);
    public Timer refreshTimer = null;
    public ButtonClickListener readingStyleClickListener =
            new ButtonClickListener(this, 2);
    public ButtonClickListener voltageRangeClickListener =
            new ButtonClickListener(this, 3);
    public ButtonClickListener acRejectionClickListener =
            new ButtonClickListener(this, 4);
    public MainActivity activity;
    /**
     * A single focus listener is shared by both timing fields, so its remembered value belongs to
     * whichever field last gained focus.
     */
    public EditFocusListener msFocusListener = new EditFocusListener(this);

    // reference members
    public static boolean sVisible = false;

    // constructor/initializer
    public SettingsFragment() {super(R.layout.fragment_settings);}

    // member methods
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentLayout = inflater.
                inflate(R.layout.fragment_settings, container, false);
        // The activity comes from the static MainActivity.instance, which must be set before this
        // runs; saveTimings later reads preferences through it.
        activity = MainActivity.instance;
        ConstraintLayout l = fragmentLayout.findViewById(R.id.settingsLayout);
        voltMeterButton = fragmentLayout.findViewById(R.id.btnVoltMeter);
        readingStyleButton = fragmentLayout.findViewById(R.id.btnReadingStyle);
        voltageRangeButton = fragmentLayout.findViewById(R.id.btnVoltageRange);
        acRejectionButton = fragmentLayout.findViewById(R.id.btnACRejection);
        voltMeterButton.setOnClickListener(startClickListener);
        readingStyleButton.setOnClickListener(readingStyleClickListener);
        voltageRangeButton.setOnClickListener(voltageRangeClickListener);
        acRejectionButton.setOnClickListener(acRejectionClickListener);

        msOnLabel = fragmentLayout.findViewById(R.id.lblMsOn);
        msOffLabel = fragmentLayout.findViewById(R.id.lblMsOff);
        msOnEdit = fragmentLayout.findViewById(R.id.editMsOn);
        msOffEdit = fragmentLayout.findViewById(R.id.editMsOff);
        msOnLayout = fragmentLayout.findViewById(R.id.editMsOnLayout);
        msOffLayout = fragmentLayout.findViewById(R.id.editMsOffLayout);
        msOnEdit.setOnFocusChangeListener(msFocusListener);
        msOffEdit.setOnFocusChangeListener(msFocusListener);

        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);

        // Defaults of 700ms on and 300ms off apply until saveTimings has stored values.
        msOn = prefs.getInt("msOn", 700);
        msOff = prefs.getInt("msOff", 300);
        // Pushes the loaded values to the device settings at once, so they take effect even if the
        // fields are never edited.
        DeviceAdapter.getInstance().settings.threshold = msOn;
        DeviceAdapter.getInstance().settings.delay = msOff;
        msOnEdit.setText(Integer.toString(msOn));
        msOffEdit.setText(Integer.toString(msOff));

        recipientsEdit = fragmentLayout.findViewById(R.id.editRecipients);
        emailCheckBox = fragmentLayout.findViewById(R.id.checkEmail);
        emailCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(2, this));

        voltMeterButton.setOnLongClickListener(voltMeterLongClickListener);
        emailCheckBox.setOnClickListener(emailClickListener);
        readingStyleButton.setOnLongClickListener(readingStyleLongClickListener);

        activity.installWizardPanel = this;

        return fragmentLayout;
    }

    public final String[] getRecipients()
    {
        String recipients = recipientsEdit.getText().toString();
        String[] splitRecipients;

        if (!recipients.trim().equals(""))
        {
            recipients = recipients.replaceAll("\\s+", "");
            splitRecipients = recipients.split(",");
            for (int i = 0; i < splitRecipients.length; i ++)
            {
                if (!Patterns.EMAIL_ADDRESS.matcher(splitRecipients[i]).matches())
                    splitRecipients[i] = "";
            }
            return splitRecipients;
        }
        else return null;
    }

    /**
     * Parses each field on its own, so an unparseable one keeps its previous value while the other
     * is still updated. Both values are then written with apply, which saves asynchronously, and
     * copied into the device settings.
     */
    public static void saveTimings(SettingsFragment fragment)
    {
        try
        {
            fragment.msOn = Integer.parseInt(fragment.msOnEdit.getText().toString());
        }
        catch (Exception error) {}

        try
        {
            fragment.msOff = Integer.parseInt(fragment.msOffEdit.getText().toString());
        }
        catch (Exception error) {}

        SharedPreferences prefs = fragment.activity.getPreferences(Context.MODE_PRIVATE);
        prefs.edit().putInt("msOn", fragment.msOn).apply();
        prefs.edit().putInt("msOff", fragment.msOff).apply();

        int onTime = fragment.msOn;
        int offTime = fragment.msOff;
        DeviceAdapter.getInstance().settings.threshold = onTime;
        DeviceAdapter.getInstance().settings.delay = offTime;
    }

    /**
     * Limits ms to 200..60000 and shows a short toast naming the limit whenever it changes the
     * value. For example, 150 returns 200, 70000 returns 60000, and 5000 passes through silently.
     * requireContext throws if the fragment is not attached, so this must be called only while it
     * is.
     */
    public static int clampMs(SettingsFragment fragment, int ms)
    {
        if (ms < 200)
        {
            Toast.makeText(fragment.requireContext(), fragment.getResources().getString(R.string.lower_limit_for_cycle) +
                    " 200ms", Toast.LENGTH_SHORT).show();
            return 200;
        }

        if (ms > 60000)
        {
            Toast.makeText(fragment.requireContext(), fragment.getResources().getString(R.string.upper_limit_for_cycle) +
                    " 60000ms", Toast.LENGTH_SHORT).show();
            return 60000;
        }

        return ms;
    }
}
