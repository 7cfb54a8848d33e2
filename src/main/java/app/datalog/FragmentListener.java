/*
 * A click handler shared by the data-logger screen's buttons; the action code fixed at
 * construction picks the behaviour. Code 0 starts or stops logging, either one record or repeated
 * timed reads. Code 1 asks for a new file name or opens a viewer on the open file. Any other code
 * closes the open file or lists earlier files from a manifest. Each branch reads and writes the
 * fragment's public fields (logging, fileSet, dataFile, fileName, handler) directly, so those
 * flags and the button states stay in step only through this class.
 */
package app.datalog;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;
import com.pelsavik.android.vmlite.ViewLogData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

import app.data.AppUtils;
import app.device.LicenseActivity;
import app.device2.AppConstants;
import app.ui.IntervalRunnable;

public final class FragmentListener implements View.OnClickListener {

    public final DataLoggerFragment fragment;
    /**
     * Selects the branch in onClick: 0 and 1 have their own cases, and every other value falls to
     * the default close/open case.
     */
    public final int action;

    public FragmentListener(DataLoggerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                String errMsg;
                // A second press while logging stops it by clearing the flag and restoring the
                // button label and controls.
                if (this.fragment.logging) {
                    this.fragment.logging = false;
                    this.fragment.logButton.setText(R.string.log_data);
                    DataLoggerFragment.setControlsEnabled(this.fragment, true);
                } else {
                    if (this.fragment.dataFile != null) {
                        // With continuous unchecked, one record is appended at once; otherwise the
                        // interval field is read as whole seconds.
                        if (!this.fragment.checkContinuous.isChecked()) {
                            DataLoggerFragment.appendLogRecord(this.fragment);
                        } else {
                            try {
                                int val = Integer.parseInt(this.fragment.readIntervalEdit.getText().toString());
                                // A zero or negative value is thrown as NumberFormatException so
                                // it gets the same invalid-interval message as non-numeric text;
                                // for example "0" and "-3" are both rejected, while "5" is
                                // accepted.
                                if (val > 0) {
                                    DataLoggerFragment.setControlsEnabled(this.fragment, false);
                                    this.fragment.logButton.setText(this.fragment.getResources().getString(R.string.stop));
                                    this.fragment.logging = true;
                                    // Converts seconds to milliseconds, e.g. 5 becomes 5000. The
                                    // first post waits one full interval, so no record is written
                                    // at the moment logging starts.
                                    int delayMillis = val * 1000;
                                    this.fragment.handler = new Handler();
                                    this.fragment.handler.postDelayed(new IntervalRunnable(delayMillis, this.fragment, 4), delayMillis);
                                    // Leaves the switch at once after a successful start.
                                    break;
                                } else {
                                    throw new NumberFormatException();
                                }
                            } catch (NumberFormatException ex) {
                                AppUtils.showMessage(this.fragment.ctx, this.fragment.act, this.fragment.getResources().getString(R.string.invalid_interval));
                                return;
                            } catch (Exception ex) {
                                this.fragment.logging = false;
                                DataLoggerFragment.setControlsEnabled(this.fragment, true);
                                this.fragment.logButton.setText(R.string.log_data);
                                return;
                            }
                        }
                        break;
                    } else {
                        // Logging needs an open data file; without one only an error message is
                        // shown.
                        errMsg = this.fragment.getResources().getString(R.string.error_writing_file);
                        AppUtils.showMessage(this.fragment.ctx, this.fragment.act, errMsg);
                    }
                }
                break;
            }

            case 1:
                // With no file open, this button prompts for a new file name. lastErrorCode is set
                // before launching with request code 53, and any exception from the launch is
                // ignored.
                if (!this.fragment.fileSet) {
                    Log.d("DataTest", "newFileViewListener. ");
                    MainActivity activity = this.fragment.act;
                    LicenseActivity.lastErrorCode = 202;
                    LicenseActivity license = activity.hostActivity;
                    ComponentActivity host = activity.hostActivity;
                    String title = activity.getResources().getString(R.string.enter_new_file_name);
                    String ok = activity.getResources().getString(R.string.ok);
                    String cancel = activity.getResources().getString(R.string.cancel);
                    try {
                        host.startActivityForResult(AppUtils.createPromptIntent(license, title, "", ok, cancel, false), 53);
                    } catch (Exception ex) {
                    }
                } else {
                    // Split on commas into 11 column titles, which are passed as a string array
                    // together with the file path.
                    String headers = "Date/Time,Remarks,Volts1,Volts2,VM Mode,VM Range,Latitude,Longitude,Altitude,Fix Quality,Voltmeter";
                    Intent intent = new Intent(this.fragment.ctx, ViewLogData.class);
                    intent.putExtra("Path", this.fragment.dataFile.getPath());
                    intent.putExtra("Header", headers.split(","));
                    this.fragment.startActivity(intent);
                }
                break;

            default: {
                String tmpExt = "vmlite";
                // With a file open, this button closes it: the display fields are cleared, the
                // open button is re-enabled and logging is disabled.
                if (this.fragment.fileSet) {
                    this.fragment.fileNameText.setText("");
                    this.fragment.voltsOnText.setText("");
                    this.fragment.unitsOn.setText("");
                    this.fragment.voltsOffText.setText("");
                    this.fragment.unitsOff.setText("");
                    this.fragment.gpsLatLongAltText.setText("");
                    this.fragment.gpsTimeQualityText.setText("");
                    this.fragment.remarksText.setText("");
                    this.fragment.timeLoggedText.setText("");
                    this.fragment.remarksEdit.setText("");
                    this.fragment.openCloseButton.setText(R.string.open_data_file);
                    this.fragment.openCloseButton.setEnabled(true);
                    this.fragment.newFileViewButton.setText(R.string.new_data_file);
                    this.fragment.logButton.setEnabled(false);
                    if (SettingsFragment.sVisible) {
                        // Runs only while SettingsFragment.sVisible is set, and before dataFile is
                        // cleared, because the log line reads dataFile.getName().
                        this.fragment.act.sendFile(this.fragment.fileName);
                        Log.d("SendTest", "data file closed. fileName = " + this.fragment.dataFile.getName());
                    }
                    this.fragment.dataFile = null;
                    this.fragment.fileName = "";
                    this.fragment.fileSet = false;
                } else {
                    File manifest;
                    ArrayList<String> files = null;
                    // Disabled while the manifest is read. It is re-enabled on the no-files and
                    // error paths, but not when the file list is shown.
                    this.fragment.openCloseButton.setEnabled(false);
                    boolean mod = false;
                    Scanner in = null;
                    try {
                        manifest = new File(AppConstants.buildFilePath(tmpExt,"dataFileManifest", ".txt"));
                        // A missing or empty manifest has length 0, which skips straight to the
                        // no-files message.
                        if(manifest.length() > 0 ) {
                            in = new Scanner(manifest);
                            files = new ArrayList<>();
                            while (in.hasNextLine())
                                files.add(in.nextLine());
                            in.close();
                            // Drop manifest entries whose data file no longer exists
                            for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
                                String str = it.next();
                                // Each manifest line is a base name that resolves to a .csv path.
                                // The manifest is rewritten only when at least one entry was
                                // dropped.
                                File df = new File(AppConstants.buildFilePath(tmpExt,str, ".csv"));
                                if (!df.exists()) {
                                    it.remove();
                                    mod = true;
                                }
                            }
                            if (mod) {
                                DataLoggerFragment.writeManifest(this.fragment, files);
                            }
                            if (files.size() > 0) {
                                this.fragment.act.showPreviousDataFiles(files);
                                // Showing the list leaves the open button disabled; the finally
                                // block still runs.
                                break;
                            }
                        }
                        this.fragment.openCloseButton.setEnabled(true);
                        String noData = this.fragment.getResources().getString(R.string.noFilesFound) + " " + this.fragment.getResources().getString(R.string.create_data_file);
                        AppUtils.showMessage(this.fragment.ctx, this.fragment.act, noData);
                    } catch (Exception ex) {
                        // Errors re-enable the button without showing any message.
                        this.fragment.openCloseButton.setEnabled(true);
                    } finally {
                        // Closes the scanner if an exception came after it was opened; a second
                        // close on an already closed Scanner has no effect.
                        try {
                            if (in != null)
                                in.close();
                        }
                        catch (Exception ex) {
                        }
                    }
                }
                break;
            }
        }
    }
}
