/*
 * Drives the three panels of MainActivity under Robolectric: settings (installWizardPanel), data
 * files (dataFilesPanel) and waveform (readingsPanel). Each test opens a fresh main screen. Tests
 * that need readings link a simulated meter through MeterHost, and @After passes the meter field
 * to MeterHost.unlink, which is still null when nothing was linked. Screens the app starts for
 * input are answered through the activity shadow: next takes the one started for a result, and
 * answer returns RESULT_OK with the given extras. Logged data is checked by reading the CSV back
 * from the path AppConstants builds.
 */
package app.datalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.pelsavik.android.mcmlibs.PromptActivity;
import com.pelsavik.android.mcmlibs.SelectionActivity;
import com.pelsavik.android.vmlite.Calibrations;
import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.MeterHost;
import com.pelsavik.android.vmlite.R;
import com.pelsavik.android.vmlite.TestHost;
import com.pelsavik.android.vmlite.ViewLogData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.device.LicenseActivity;
import app.device2.AppConstants;
import meters.DollarMeter;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    MainActivity main;

    /**
     * Set only by linkVader.
     */
    DollarMeter meter;

    @Before
    public void open() {
        // These are static fields, so they outlive a single test and are reset before each screen
        // opens.
        LicenseActivity.firstRun = false;
        SettingsFragment.sVisible = false;
        TestHost.prepare();
        main = TestHost.openMain(TestHost.mainIntent(90, false));
    }

    @After
    public void unlink() throws Exception {
        MeterHost.unlink(meter);
    }

    // Links a VADER that reads the given volts, calibrated as read.
    void linkVader(double volts) throws Exception {
        // The calibration row is stored before linking, so it is in place when the meter connects.
        Calibrations.store(Calibrations.row(1, "VADER-0012", 1000L, 0.0, 1.0));
        meter = MeterHost.linkVader(main, volts);
    }

    /**
     * Calls the focus-gained and focus-lost callbacks around setText, as typing would, so the
     * check the field makes on losing focus runs.
     */
    static void edit(EditText field, String text) {
        field.getOnFocusChangeListener().onFocusChange(field, true);
        field.setText(text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /**
     * Reads every line of the named CSV, header first, so the size is one more than the rows
     * logged.
     */
    static List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(AppConstants.buildFilePath("vmlite", name, ".csv")).toPath());
    }

    ShadowActivity.IntentForResult next() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    void answer(ShadowActivity.IntentForResult asked, Intent data) {
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void cycleTimesAreClampedAndKept() {
        SettingsFragment settings = main.installWizardPanel;
        // 150 ms is below the 200 ms floor, so the field is raised to 200 and a toast names the
        // limit. 90000 is cut to 60000, and "abc" leaves the last accepted value.
        edit(settings.msOnEdit, "150");
        assertEquals("200", settings.msOnEdit.getText().toString());
        assertEquals(main.getString(R.string.lower_limit_for_cycle) + " 200ms", ShadowToast.getTextOfLatestToast());
        edit(settings.msOffEdit, "90000");
        assertEquals("60000", settings.msOffEdit.getText().toString());
        edit(settings.msOffEdit, "abc");
        assertEquals("60000", settings.msOffEdit.getText().toString());

        // A second main screen shows the same values, so they were stored and not only held by the
        // first screen's views.
        MainActivity again = TestHost.openMain(TestHost.mainIntent(90, false));
        assertEquals("200", again.installWizardPanel.msOnEdit.getText().toString());
        assertEquals("60000", again.installWizardPanel.msOffEdit.getText().toString());
    }

    @Test
    public void dataFileIsCreatedLoggedViewedAndClosedForSending() throws Exception {
        DataLoggerFragment logger = main.dataFilesPanel;
        // The address list sent later has the first recipient and an empty string in the second
        // entry's place.
        main.installWizardPanel.recipientsEdit.setText("site@example.com, nobody");
        main.installWizardPanel.emailCheckBox.setChecked(true);

        logger.newFileViewButton.performClick();
        ShadowActivity.IntentForResult prompt = next();
        assertEquals(PromptActivity.class.getName(), prompt.intent.getComponent().getClassName());
        // Answering the prompt with Action true and a name creates the file, writes its header and
        // adds the name to the manifest.
        answer(prompt, new Intent().putExtra("Action", true).putExtra("Input", "site1"));
        assertEquals("site1.csv", logger.fileNameText.getText().toString());
        assertTrue(lines("site1").get(0).startsWith("Date/Time,Remarks,Volts1"));
        assertTrue(Files.readAllLines(new File(AppConstants.buildFilePath("vmlite", "dataFileManifest", ".txt")).toPath()).contains("site1"));

        // The remark's newline is stored as ";" so the row stays one CSV line. With no meter
        // linked, the volts field shows the invalid text.
        logger.remarksEdit.setText("north\npost");
        logger.logButton.performClick();
        assertEquals(main.getString(R.string.invalid), logger.voltsOnText.getText().toString());
        assertEquals(2, lines("site1").size());
        assertTrue(lines("site1").get(1).contains("north;post"));

        // With a file open, the same button views it instead, passing an 11-column header.
        logger.newFileViewButton.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewLogData.class.getName(), view.getComponent().getClassName());
        assertEquals(11, view.getStringArrayExtra("Header").length);

        // Closing clears the name, turns the button back to open, and starts an activity whose
        // EXTRA_INTENT holds the send intent.
        logger.openCloseButton.performClick();
        assertEquals("", logger.fileNameText.getText().toString());
        assertEquals(main.getString(R.string.open_data_file), logger.openCloseButton.getText().toString());
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"site@example.com", ""}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With no file open, this button lists earlier files through SelectionActivity, and
        // choosing site1 reopens it.
        logger.openCloseButton.performClick();
        ShadowActivity.IntentForResult earlier = next();
        assertEquals(SelectionActivity.class.getName(), earlier.intent.getComponent().getClassName());
        answer(earlier, new Intent().putExtra("Selections", new String[] {"site1"}));
        assertEquals("site1.csv", logger.fileNameText.getText().toString());
    }

    @Test
    public void continuousLoggingRepeatsUntilStopped() throws Exception {
        DataLoggerFragment logger = main.dataFilesPanel;
        logger.setDataFile("loop");
        logger.checkContinuous.setChecked(true);
        // An empty interval is refused with a message screen, and nothing starts.
        logger.readIntervalEdit.setText("");
        logger.logButton.performClick();
        assertEquals(main.getString(R.string.invalid_interval), shadowOf(main).getNextStartedActivity().getStringExtra("Message"));

        logger.readIntervalEdit.setText("1");
        logger.logButton.performClick();
        assertEquals(main.getString(R.string.stop), logger.logButton.getText().toString());
        assertFalse(logger.openCloseButton.isEnabled());
        // On a 1 s interval, 3.5 s of main-looper time leaves four lines. After the stop click,
        // another 3 s adds none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(4, lines("loop").size());
        logger.logButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, lines("loop").size());
        assertEquals(main.getString(R.string.log_data), logger.logButton.getText().toString());
    }

    @Test
    public void onOffWaveformChartsAndRecordsOnOffPairs() throws Exception {
        linkVader(2.0);
        // Off readings are 0.75 V, and choosing the On/Off style makes the main screen show them.
        meter.offVolts = 0.75;
        main.installWizardPanel.readingStyleButton.performClick();
        answer(next(), new Intent().putExtra("Selections", new String[] {"On/Off"}));
        assertTrue(MeterHost.await(() -> main.voltageOffText.getText().toString().startsWith("0.75")));

        WaveFragment wave = main.readingsPanel;
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        wave.btnStart.performClick();
        assertTrue(MeterHost.await(() -> wave.adapter.getItemCount() > 3 && wave.txtMin.getText().toString().equals("Min 0.750")));
        wave.btnRecord.performClick();
        answer(next(), new Intent().putExtra("Action", true).putExtra("Input", "cycle"));
        // Recording runs for 1.5 s between the two clicks. The second click closes the file and
        // shows it as the prior file.
        Thread.sleep(1500);
        wave.btnRecord.performClick();
        assertTrue(MeterHost.await(() -> wave.txtPriorFile.getText().toString().equals("Prior File: cycle")));
        List<String> rows = lines("cycle");
        assertTrue(rows.size() > 1);
        // Column index 4 of some data row holds 0.75, so off readings reach the file.
        assertTrue(rows.stream().skip(1).anyMatch(row -> Math.abs(Double.parseDouble(row.split(",")[4]) - 0.75) < 0.001));
    }

    @Test
    public void loggedRowCarriesTheFixQuality() throws Exception {
        linkVader(1.5);
        // Once the screen shows fix quality 13, a logged row carries it in the field at index 9.
        assertTrue(MeterHost.await(() -> main.timeQualityText.getText().toString().endsWith("Fix Quality: 13")));
        DataLoggerFragment logger = main.dataFilesPanel;
        logger.setDataFile("fixes");
        logger.logButton.performClick();
        assertEquals("13", lines("fixes").get(1).split(",")[9]);
    }

    // A row keeps every column under its header whatever is left out, and a remark stays one field.
    @Test
    public void loggedRowsKeepTheirColumns() throws Exception {
        DataLoggerFragment logger = main.dataFilesPanel;
        logger.setDataFile("columns");
        logger.remarksEdit.setText("pole 4, north");
        // The first row is logged with VM data off and GPS on, the second with both off. split
        // with -1 keeps trailing empty fields, so both rows must give the same count, one more
        // than the header's split. The remark's comma is stored as ";" so field 1 holds it whole.
        logger.vmDataCheck.setChecked(false);
        logger.gpsDataCheck.setChecked(true);
        logger.logButton.performClick();
        logger.gpsDataCheck.setChecked(false);
        logger.logButton.performClick();
        List<String> rows = lines("columns");
        int columns = rows.get(0).split(",").length;
        for (String row : rows.subList(1, 3)) {
            assertEquals(columns + 1, row.split(",", -1).length);
            assertEquals("pole 4; north", row.split(",")[1]);
        }
    }

    @Test
    public void anEmptyWaveLengthStartsTheShortestWave() {
        WaveFragment wave = main.readingsPanel;
        // An empty wave length still starts the wave, and the field is set to 5. A second click
        // stops it.
        wave.editWaveLength.setText("");
        wave.btnStart.performClick();
        assertTrue(wave.running);
        assertEquals("5", wave.editWaveLength.getText().toString());
        wave.btnStart.performClick();
        assertFalse(wave.running);
    }
}
