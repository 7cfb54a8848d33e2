/*
 * The main screen of a voltmeter logging app. onCreate installs the toolbar as the action bar,
 * finds the readout views, sets up a tab pager over three panels and requests permissions.
 * Selection lists use request code 50, yes/no dialogs 51 and text prompts 53. onActivityResult
 * reads selectionPurpose or lastErrorCode to tell which dialog answered, so each must be set
 * before its dialog is launched. setVoltageMode keeps the readout labels, the settings panel and,
 * when asked, the device settings matched to the chosen reading mode.
 */
package com.pelsavik.android.vmlite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelsavik.android.mcmlibs.SelectionActivity;

import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.app.ToolbarActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import app.data.AppUtils;

import app.datalog.DataLoggerFragment;
import app.datalog.MainPagerAdapter;
import app.datalog.RangeController;
import app.datalog.SettingsFragment;
import app.datalog.WaveFragment;

import app.device.CommandRunnable;
import app.device.ConnectionNotifier;
import app.device.DeviceAdapter;
import app.device.LicenseActivity;

import app.device2.AppConstants;
import app.device2.AppInfo;
import app.device2.ButtonLabels;
import app.device2.GpsSyncTracker;
import app.device2.MeterConfig;
import app.device2.PermissionRequester;

import app.gps.GpsController;

import app.tabs.TabSelectionListener;

import androidx.appcompat.app.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

public class MainActivity extends LicenseActivity {
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ==================================================================================================================================
	// STATIC VARIABLES.
	// ==================================================================================================================================
	public static MainActivity instance = null;

	/**
	 * Passed to PermissionRequester as the last step of onCreate.
	 */
	public final static String[] requiredPermissions = {
		"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"
	};

	/**
	 * The position in this array is voltageModeIndex and is also what setVoltageMode writes to the
	 * device's settings.mode, so the order has to match the device's mode numbering.
	 */
	public final static String voltageModes[] = {
		MeterConfig.readModeLabelsFull[0], MeterConfig.readModeLabelsFull[1], MeterConfig.readModeLabelsFull[2]
	};

	/**
	 * The index of the chosen entry goes to DeviceAdapter.updateSettings, so reordering this array
	 * changes what the device receives; for example "50Hz" sends index 1.
	 */
	public static String frequencies[] = {"60Hz", "50Hz", "30Hz", "25Hz", "16.67Hz"};

	// ==================================================================================================================================
	// MEMBERS
	// ==================================================================================================================================
	public TextView voltageOnText;
	/**
	 * Hidden in mode 0 and shown in modes 1 and 2 by setVoltageMode, together with unitsOffLabel
	 * and voltageOffLabel.
	 */
	public TextView voltageOffText;
	public TextView latLongAltText;
	public TextView timeQualityText;
	public TextView deviceIdText;
	public TextView batteryText;
	public ImageView batteryImage = null;
	public TextView voltageOnLabel;
	public TextView voltageOffLabel;
	public TextView unitsOffLabel;
	public TextView unitsOnLabel;
	public TabLayout tabLayout;
	public ViewPager2 viewPager;

	/**
	 * The three panels exist from construction, before onCreate runs; setVoltageMode with send
	 * true and onUpdateAvailable both write to the settings panel's buttons.
	 */
	public SettingsFragment installWizardPanel = new SettingsFragment();
	public DataLoggerFragment dataFilesPanel = new DataLoggerFragment();
	public WaveFragment readingsPanel = new WaveFragment();

	/**
	 * Obtained in onCreate; a resistance-range selection passes its chosen index to setMode.
	 */
	public RangeController viewModel;

	public JSONObject deviceInfo = null;
	public Location location = null;
	public String deviceSerial = null;

	/**
	 * Always equal to voltageModes[voltageModeIndex]; setVoltageMode updates both fields together.
	 */
	public String voltageMode = voltageModes[0];
	public String frequencyChoice = frequencies[0];
	/**
	 * Tells the code-50 result which list was shown: 0 voltage mode, 1 resistance range, 2 AC
	 * frequency, 3 previous data file, 4 file to send, 5 serial number.
	 */
	public int selectionPurpose = 0;
	public int voltageModeIndex = 0;
	public boolean readingsStarted = false;

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ==================================================================================================================================
	// LIFECYCLE METHODS
	// ==================================================================================================================================
	/**
	 * Called when the activity is first created.
	 * @param savedInstanceState - the activity's previous state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Sets siteName to "vmlite" when any entry of AppInfo.appIds matches; this runs before
		// super.onCreate.
		for(String appId : AppInfo.appIds){
			if(appId.equals("vmlite")){
				siteName = "vmlite";
			}
		}

		for(String appTitle : AppInfo.appTitles){
			appTitle.equals("VM Lite");
		}

    	super.onCreate(savedInstanceState);

		// Initialize resources, elements, etc.
		setContentView(R.layout.activity_main);
		// Published before any view lookup, so code reaching MainActivity.instance during creation
		// gets this activity even while its views are still unset.
		instance = this;
		// ViewModelProvider scopes the RangeController to this activity, so the same instance is
		// returned after a configuration change.
		viewModel = (RangeController) new ViewModelProvider(this).get(RangeController.class);

		// Set up the toolbar as the support action bar.
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		// Sets the toolbar as the action bar through the delegate. If the window decor already
		// supplies an action bar, it throws, because the theme then conflicts with a toolbar.
		// Otherwise any old bar is destroyed and replaced by a ToolbarActionBar titled with the
		// activity title. When there is no toolbar, the menu callback is cleared instead. The menu
		// is then invalidated so onCreateOptionsMenu runs again.
		AppCompatDelegateImpl delegate = getDelegate();
		if(delegate.mHost instanceof Activity){
			delegate.initWindowDecorActionBar();
			ActionBar actionBar = delegate.mActionBar;
			if(actionBar instanceof WindowDecorActionBar){
				throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
			}
			delegate.mMenuInflater = null;
			if(actionBar != null){
				actionBar.onDestroy();
			}
			delegate.mActionBar = null;
			if(toolbar != null){
				Object host = delegate.mHost;
				ToolbarActionBar toolbarActionBar = new ToolbarActionBar(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.mTitle, delegate.mAppCompatWindowCallback);
				delegate.mActionBar = toolbarActionBar;
				delegate.mAppCompatWindowCallback.actionBarCallback = toolbarActionBar.mMenuCallback;
				toolbar.setBackInvokedCallbackEnabled(true);
			}else{
				delegate.mAppCompatWindowCallback.actionBarCallback = null;
			}
			delegate.invalidateOptionsMenu();
		}
		getDelegate().P();

		// Every field below must be found before setVoltageMode at the end of this block, which
		// sets their text and visibility.
		voltageOnText = (TextView) findViewById(R.id.txtVoltageOn);
		voltageOffText = (TextView) findViewById(R.id.txtVoltageOff);
		latLongAltText = (TextView) findViewById(R.id.txtLatLongAlt);
		timeQualityText = (TextView) findViewById(R.id.txtTimeQuality);
		deviceIdText = (TextView) findViewById(R.id.txtDeviceID);
		voltageOnLabel = (TextView) findViewById(R.id.lblVoltageOn);
		voltageOffLabel = (TextView) findViewById(R.id.lblVoltageOff);
		unitsOffLabel = (TextView) findViewById(R.id.lblUnitsOff);
		unitsOnLabel = (TextView) findViewById(R.id.lblUnitsOn);
		batteryText = (TextView) findViewById(R.id.textBattery);
		batteryImage = (ImageView) findViewById(R.id.imageBattery);

		TextView copyRightTextView = (TextView)findViewById(R.id.lblCopyright);
		String appName = AppUtils.getAppName(hostActivity);
		copyRightTextView.setText(getString(R.string.app_copyright, appName, Calendar.getInstance().get(Calendar.YEAR)));

		// With send false, setVoltageMode returns after laying out the readout labels. It does not
		// touch the device or the settings panel during creation.
		setVoltageMode(voltageModeIndex, false);

		// The adapter receives the activity's fragment manager and lifecycle, which the pager
		// panels are hosted under.
		MainPagerAdapter sectionsPagerAdapter = new MainPagerAdapter(this, mFragments.mHost.mFragmentManager, mLifecycleRegistry);

		viewPager = findViewById(R.id.viewPager2);
		viewPager.setAdapter(sectionsPagerAdapter);
		// A TabFollowingCallback is appended to the pager's page-change callbacks, and a
		// TabSelectionListener is added to the tab layout only if not already present. This links
		// page swipes and tab taps.
		final androidx.viewpager2.adapter.TabFollowingCallback mPageChangeCallback = new androidx.viewpager2.adapter.TabFollowingCallback(2, this);
		((List) viewPager.c.b).add(mPageChangeCallback);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		TabSelectionListener tabSelectionListener = new TabSelectionListener(this);
		if(!tabLayout.L.contains(tabSelectionListener))
			tabLayout.L.add(tabSelectionListener);

		// Request the permissions the app needs.
		new PermissionRequester(this, requiredPermissions, null);
    }


	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ==================================================================================================================================
	// CALLBACKS / LISTENERS
	// ==================================================================================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The inherited handleActivityResult gets the first chance; the switch runs only when it
		// returns false. Any exception in a branch is caught and logged with the request code, and
		// state updates after the failing line are then skipped.
		try{
			if(!handleActivityResult(requestCode, resultCode, data)){
				switch(requestCode){
					case 50: {//REQUEST_CODE_SELECTION:
						Log.d("OAR", "REQUEST_CODE_SELECTION. mSelecting = " + selectionPurpose);
						// A cancel, or OK with no data, goes to the else branch; only purpose 3
						// has cleanup there.
						if(resultCode == Activity.RESULT_OK && null != data){
							// Get the selection from user, and respond appropriately based upon the app state
			        		String[] selected = data.getStringArrayExtra("Selections");
			        		// A null selection ends the case for every purpose except 3. So
			        		// branches 0, 1, 2, 4 and 5 can read selected[0] without a null check.
			        		if(null == selected && selectionPurpose != 3) break;// If no selection made, then nothing to do but get out. (Except select previous datafile.)
			        		if(selectionPurpose == 0){
			        			// Matches the returned label back to its index; for example
			        			// voltageModes[1] leads to setVoltageMode(1, true). A label that
			        			// matches nothing changes nothing.
			        			for(int i = 0; i < voltageModes.length; i ++){
			        				if(voltageModes[i].equals(selected[0])){
			        					setVoltageMode(i, true);
			        					break;
			        				}
								}
							}else if(selectionPurpose == 1){
								// Resistance range.
								int rangeIndex = 2;
								// rangeIndex starts at 2, so an unmatched or null label sets range
								// 2. A match among the first 11 entries of
								// resistanceRangesExtended uses that entry's index; for example
								// entry 5 gives setMode(5).
								if (selected[0] != null) {
									for (int i = 0; i < 11; i++) {
										if (selected[0].equals(MeterConfig.resistanceRangesExtended[i])) {
											rangeIndex = i;
											break;
										}
									}
								}
								viewModel.setMode(rangeIndex);
							}else if(selectionPurpose == 2){
			        			// Stores the label and sends its index with -1 as the first
			        			// argument to updateSettings, then shows the label on the AC
			        			// rejection button.
			        			for(int i = 0; i < frequencies.length; i ++){
			        				if(frequencies[i].equals(selected[0])){
			        					frequencyChoice = frequencies[i];
			        					// Set the frequency choice on the device object.
			        					DeviceAdapter.updateSettings(-1, i);
										installWizardPanel.acRejectionButton.setText(frequencyChoice);
										break;
									}

								}
							}else if(selectionPurpose == 3){
			        			// Open the previous file.
                                if(DataLoggerFragment.instance != null){
                                    // With no file chosen, the open button is enabled again.
                                    if(null == selected) DataLoggerFragment.instance.openCloseButton.setEnabled(true);
                                    else DataLoggerFragment.instance.setDataFile(selected[0]);
                                }
							}else if(selectionPurpose == 4){
								// Send the file.
								sendFile(selected[0]);
							}else if(selectionPurpose == 5){
								// The "Enter Manually" entry opens the typed serial prompt; any
								// other entry is sent to the device as the serial number.
								if("Enter Manually".equals(selected[0])){
									// enter manually.
									showSerialNumberPrompt(false);
								}else{
									DeviceAdapter.sendSerialNumber(selected[0]);
								}
							}
						}else{
							// Cancelled does nothing except enable the selection button again.
							if(selectionPurpose == 3){
                                // Re-enables the data logger's open button after a cancelled
                                // previous-file list, so the user can open the list again.
                                if(DataLoggerFragment.instance != null)
								    DataLoggerFragment.instance.openCloseButton.setEnabled(true);
							}
						}
						break;
					}
					case 51: {
						// pendingAction is reset only when an OK result with data returns; a
						// cancel leaves it as set.
						if (resultCode == Activity.RESULT_OK && null != data) {
							final boolean okayButtonPressed = data.getBooleanExtra("Action", false);
							if (okayButtonPressed && pendingAction == 106) {
								throw new NullPointerException();
							}
							pendingAction = 0;
						}
						break;
					}
					case 52: {
						if(resultCode == Activity.RESULT_OK && null != data){
							data.getIntExtra("MenuItem", 0);
						}
						break;
					}
					// Text prompts share this code, so lastErrorCode, set by whoever opened the
					// prompt, decides how the typed text is used.
					case 53: {
						if (resultCode == Activity.RESULT_OK && null != data) {
							boolean okayButtonPressed = data.getBooleanExtra("Action", false);
							if(okayButtonPressed){
								// lastErrorCode says what the text was for: 201 is a waveform name, 202
								// a data file name, and 203 a serial number.
								if(lastErrorCode == 201){
									// 201: the typed text names a new waveform recording started
									// on the wave panel, if that panel exists.
									String input = data.getStringExtra("Input");
                                    if(WaveFragment.instance != null){
                                        WaveFragment.instance.startWaveform(input);
                                    }
								}else if(lastErrorCode == 202){
									String input = data.getStringExtra("Input");
									Log.d("DataTest", "OAR lastErrorCode == PROMPT_FILE_NAME. input = " + input);
                                    if(DataLoggerFragment.instance != null){
                                        Log.d("DataTest", "addNewFile(). name = " + input);
                                        // A null or blank name is ignored. A real name is opened
                                        // as the data file and added to the data file manifest.
                                        if(input != null && !input.trim().equals("")){
                                            DataLoggerFragment.instance.setDataFile(input);
                                            DataLoggerFragment.updateManifest(input);
                                        }
                                    }
								}else if(lastErrorCode == 203){
									String input = data.getStringExtra("Input");
									if(input != null)
										input = input.toUpperCase();
									boolean promptAgain = (input == null || input.trim().isEmpty());
									if(!promptAgain){
										// VoltTab serials need four digits, a dash and five
										// digits, such as "1234-56789". Other devices need
										// "VADER-" and four digits, such as "VADER-1111". Empty or
										// non-matching input reopens the prompt with the "Invalid
										// Input." prefix.
										if(DeviceAdapter.isVoltTab()){
											if(!input.matches("\\d\\d\\d\\d-\\d\\d\\d\\d\\d")){
												promptAgain = true;
											}
										}else{
											if(!input.matches("VADER-\\d\\d\\d\\d")){
												promptAgain = true;
											}
										}
									}
									if(promptAgain){
										showSerialNumberPrompt(true);
										// Returning here skips the reset of lastErrorCode below, so the
										// 203 that showSerialNumberPrompt just set stays in place
										// and the next result is validated again.
										return;
									}else{
										// Valid input goes to the device, and lastErrorCode is
										// then cleared below.
										DeviceAdapter.sendSerialNumber(input);
									}
								}
							}
						}else {
							// On cancel, only the waveform-name prompt (201) needs cleanup. For
							// any other prompt this break also skips the reset below, so lastErrorCode
							// keeps its value.
							if(lastErrorCode != 201){
								break;
							}
							// Cancelling the waveform-name prompt during a recording runs the
							// record button's click handler. When there is no button, the
							// recording flag is cleared directly.
							if(WaveFragment.instance != null) {
								if (WaveFragment.instance.recording) {
									final View theButton = WaveFragment.instance.btnRecord;
									if(theButton != null) {
										theButton.callOnClick();
									}else{
										WaveFragment.instance.recording = false;
									}
								}
							}
						}
						// Cleared so that a later code-53 result is not handled as the same
						// prompt.
						lastErrorCode = 0;
						break;
					}
					default:
						// Any other request code goes to the superclass.
						super.onActivityResult(requestCode, resultCode, data);
						break;
				}
			}
		}catch(Exception e){
			Log.d("MainActivity", "OAR ERROR (" + requestCode + ") - " + e.getMessage());
		}
	}


	// Notify the user of the connection result.
	public void onConnectionResult(String message, boolean connectionResult) {
		// runOnUiThread lets this be called from any thread. Invalidating the menu lets
		// onCreateOptionsMenu choose adv_menu or mainmenu for the newly connected device type.
		Log.d("DATest", "InstallWizardActivity.onConnectionResult() called.");
		MainActivity.this.runOnUiThread(new ConnectionNotifier(MainActivity.this, message, connectionResult, 0));
		invalidateOptionsMenu();
	}

	// Once readings have started, resume the IBTVM readings and reset the reading rate in voltage mode.
	public void onStartReadingsResult(String msg, boolean button){
		// Acts only when button is true and this activity has readingsStarted set. IBTVM readings
		// are resumed only on a VoltTab, and the reading rate is reset to 0 only in mode 0.
		Log.d("MainActivity", "onStartReadingsResult(" + msg + ", " + button + ")");
		if(button && readingsStarted){
			if(DeviceAdapter.isVoltTab() && DeviceAdapter.isIbtvm()){
				DeviceAdapter.ibtvmConnection.resumeReadings();
			}
			if(voltageModeIndex == 0){
				DeviceAdapter.setReadingRate(0);
			}
		}
	}

	/**
	 * index must lie in 0..2, or voltageModes[index] throws. Mode 0 shows a single "voltage"
	 * value. Mode 1 labels the pair on/off, and mode 2 labels it max/min.
	 */
	public void setVoltageMode(int index, boolean send){
		voltageModeIndex = index;
		voltageMode = voltageModes[index];
		if(index == 0){
			voltageOffText.setVisibility(View.GONE);
			unitsOffLabel.setVisibility(View.GONE);
			voltageOffLabel.setVisibility(View.GONE);
			voltageOnLabel.setText(R.string.voltageColon);
			// In mode 0, GpsSyncTracker.skipSampling follows readingsStarted; the other modes
			// always set it false.
			GpsSyncTracker.skipSampling = readingsStarted;
		}else{
			if(index == 1){
				voltageOnLabel.setText(R.string.onColon);
				voltageOffLabel.setText(R.string.offColon);
			}else{
				voltageOnLabel.setText(R.string.maxColon);
				voltageOffLabel.setText(R.string.minColon);
			}
			voltageOffText.setVisibility(View.VISIBLE);
			unitsOffLabel.setVisibility(View.VISIBLE);
			voltageOffLabel.setVisibility(View.VISIBLE);
			GpsSyncTracker.skipSampling = false;
		}

		// Callers that only need the readout labels pass false and stop here.
		if(!send) return;

		boolean started = DeviceAdapter.started;

		// The index is copied into the device settings. The filter below is applied only while the
		// device's readings run on a VoltTab or Vader.
		if(index >= 0 && index < 6){
			DeviceAdapter.getInstance().settings.mode = index;
			// Set the proper filter size for the readings.
			if(DeviceAdapter.readingsStarted && (DeviceAdapter.isVoltTab() || DeviceAdapter.isVader())){
				int id = DeviceAdapter.getConnectionId();
				GpsController connection = DeviceAdapter.isVoltTab() ? DeviceAdapter.voltTabConnection : DeviceAdapter.vaderConnection;
				// The window is 25 only in mode 0 when GpsSyncTracker.onMode is false, and 0
				// otherwise. It is stored in the static filterWindow and sent to the matching
				// connection. For example, switching to mode 2 sends 0.
				int filter = (index == 0 && !GpsSyncTracker.onMode) ? 25 : 0;
				GpsController.filterWindow = filter;
				connection.applyFilter(filter);
				if(id != DeviceAdapter.getConnectionId()){
					DeviceAdapter.getConnectionId();
				}
			}
		}
		// Uses this activity's readingsStarted flag, not DeviceAdapter's.
		if(readingsStarted){
			DeviceAdapter.setReadingRate(0);
		}

        // The settings panel's reading-style button shows the full mode label.
        SettingsFragment settings = installWizardPanel;
		settings.readingStyleButton.setText(voltageMode);
		// The on/off duration fields are hidden only when voltageMode equals
		// MeterConfig.readModeLabelsShort[0]; every other value shows them.
		if(voltageMode.equals(MeterConfig.readModeLabelsShort[0])){
			settings.msOnLabel.setVisibility(View.GONE);
			settings.msOffLabel.setVisibility(View.GONE);
			settings.msOnLayout.setVisibility(View.GONE);
			settings.msOffLayout.setVisibility(View.GONE);
		}else{
			settings.msOnLabel.setVisibility(View.VISIBLE);
			settings.msOffLabel.setVisibility(View.VISIBLE);
			settings.msOnLayout.setVisibility(View.VISIBLE);
			settings.msOffLayout.setVisibility(View.VISIBLE);
		}
        // The wave panel gets the device's current mode and whether on/off pairs are in use, that
        // is, any index other than 0.
        if(WaveFragment.instance != null){
            WaveFragment.instance.setOnOff(DeviceAdapter.getMode(), index != 0);
        }
    }


	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ==================================================================================================================================
	// PUBLIC METHODS
	// ==================================================================================================================================
	/**
	 * Create the options menu on the UI.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// VoltTab and Vader devices get adv_menu, and all others get mainmenu. An inflate failure
		// is swallowed, and true is still returned.
		try{
			getMenuInflater().inflate(DeviceAdapter.isVoltTab() || DeviceAdapter.isVader() ? R.menu.adv_menu : R.menu.mainmenu, menu);
		}catch(Exception ex){
		}
		return true;
	}

	/**
	 * Every handled item returns true, including those whose action threw. The exception is
	 * swallowed there, and unknown ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Log.d("SendTest", "onOptionsItemSelected()");
		try{
			switch(item.getItemId()){
				case R.id.menu_Disconnect:
					// With a device connected it disconnects; otherwise the user is told no device
					// is connected.
					if(DeviceAdapter.isConnected()){
						DeviceAdapter.disconnect();
						break;
					}
					AppUtils.showMessage(hostActivity, currentActivity, getResources().getString(R.string.no_device_connected));
					break;
				case R.id.menu_Exit: {
					String message = getResources().getString(R.string.sure_exit);
					// The answer returns through request code 51, which clears pendingAction.
					pendingAction = 1;
					// The confirmation dialog's answer returns to onActivityResult through request
					// code 51.
					LicenseActivity context = hostActivity;
					currentActivity.startActivityForResult(AppUtils.createDialogIntent(context, message, ButtonLabels.positive, ButtonLabels.negative), 51);
					break;
				}
				case R.id.menu_RelDel:
					// Ignored when nothing is connected or the device is an IBTVM. Otherwise
					// command 0 runs on a new thread, so the UI thread does not wait for the
					// device.
					if(!DeviceAdapter.isConnected() || DeviceAdapter.isIbtvm()){
						break;
					}
					new Thread(new CommandRunnable(0)).start();
					break;
				case R.id.menu_Send:
					Log.d("SendTest", "menu_Send clicked");
					showSendableFiles();
					break;
				case R.id.menu_Update:
					checkForUpdates(true);
					break;
				default:
					return super.onOptionsItemSelected(item);
			}
		}catch(Exception ex){
		}
		return true;
	}

	/**
	 * Sets lastErrorCode to 203 before launching, so the code-53 result is checked as a serial
	 * number. The example and prefix come from isVader, while the check in onActivityResult uses
	 * isVoltTab.
	 */
	public void showSerialNumberPrompt(boolean tryAgain){
		lastErrorCode = 203;
		boolean vader = DeviceAdapter.isVader();
		String example = vader ? "VADER-1111" : "1234-56789";
		String prefix = vader ? "VADER-" : "";
		// A retry puts "Invalid Input. " before the instructions.
		String input = tryAgain ? "Invalid Input. " : "";
		input += "Enter your serial number. Format: " + example;

		LicenseActivity context = hostActivity;
		androidx.activity.ComponentActivity activity = currentActivity;
		String okLabel = getResources().getString(R.string.ok);
		String cancelLabel = getResources().getString(R.string.cancel);
		try{
			activity.startActivityForResult(AppUtils.createPromptIntent(context, input, prefix, okLabel, cancelLabel, false), 53);
		}catch(Exception ex){
		}
	}

	/*
	* Show Preview Data File Selection Dialog.
	* */
	public void showPreviousDataFiles(ArrayList<String> files){
		// files must not be empty, since fileArray[0] is passed as the initial selection. Setting
		// selectionPurpose to 3 makes the code-50 result open the chosen file.
		String[] fileArray = new String[files.size()];
		for(int i = 0; i < files.size(); i ++){
			fileArray[i] = files.get(i);
		}
		selectionPurpose = 3;
		showSelectionActivity(getResources().getString(R.string.previousDataFiles), fileArray, fileArray[0]);
	}

	/**
	 * Shows a single-choice radio list in the given order, with no sorting. The choice returns as
	 * "Selections" under request code 50. Callers must set selectionPurpose first, because that
	 * field alone decides how the choice is used.
	 */
	public void showSelectionActivity(String prompt, String[] choices, String initialSelection){
		Log.d("SendTest", "ShowSelectionActivity()");
		Intent intent = new Intent(hostActivity, SelectionActivity.class);
		intent.putExtra("UseRadioButtons", true);
		intent.putExtra("AllowMultipleSelection", false);
		intent.putExtra("Choices", choices);
		intent.putExtra("Selected", initialSelection);
		intent.putExtra("Prompt", prompt);
		intent.putExtra("Sort", false);
		startActivityForResult(intent, 50);
	}

	/**
	 * Builds a plain-text ACTION_SEND with the settings panel's recipients, if any, and the file
	 * name as the subject. The CSV is attached through a FileProvider whose authority is the
	 * package name plus ".provider". If the file is missing or unreadable, no chooser opens and
	 * nothing is shown. Failures are logged, not thrown.
	 */
	public void sendFile(final String name){
		try{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");

			String[] recipients = installWizardPanel.getRecipients();
			if(recipients != null){
				sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
			}
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, name);

			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sent_from_vmlite));

			File file = new File(AppConstants.buildFilePath("vmlite", name, ".csv"));

			if(file.exists() && file.canRead()){
				Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
				sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.how_do_you_want_to_send_this_file)));
			}
		}catch(Exception e){
			Log.d("MainActivity", "Exception in sendFile(). fileName = " + name + ". " + e.getMessage());
		}
	}
	public void showSendableFiles(){
		Log.d("SendTest", "ShowAllFilesSelectionActivity()");
		List<String> names = new ArrayList<String>();
		Scanner input = null;
		// Waveform names are gathered first, then data file names, with each manifest refreshed by
		// updateManifest("") and created empty if missing. A name listed in both manifests appears
		// twice in the list.
		try{                                WaveFragment.updateManifest("");
			File inputFile = new File(AppConstants.buildFilePath("vmlite", "waveformManifest", ".txt"));
			if(!inputFile.exists()){
				inputFile.createNewFile();
			};
			input = new Scanner(inputFile);
			while(input.hasNextLine()){
				// Only names whose file still exists can be sent; a new manifest may hold a blank line.
				String name = input.nextLine();
				if(new File(AppConstants.buildFilePath("vmlite", name, ".csv")).exists()) names.add(name);
			}
		}catch(Exception e){
		}finally{
			// The Scanner variable is reused by the second block, so each block closes the scanner
			// it opened.
			if(input != null){
				input.close();
			}
		}

		try{                                DataLoggerFragment.updateManifest("");
			File inputFile = new File(AppConstants.buildFilePath("vmlite", "dataFileManifest", ".txt"));
			if(!inputFile.exists()){
				inputFile.createNewFile();
			};
			input = new Scanner(inputFile);
			while(input.hasNextLine()){
				// Only names whose file still exists can be sent; a new manifest may hold a blank line.
				String name = input.nextLine();
				if(new File(AppConstants.buildFilePath("vmlite", name, ".csv")).exists()) names.add(name);
			}
		}catch(Exception e){
		}finally{
			if(input != null){
				input.close();
			}
		}
		// Setting selectionPurpose to 4 makes the code-50 result call sendFile with the chosen
		// name.
		if(names.size() > 0){
			String[] fileArray = new String[names.size()];
			for(int i = 0; i < names.size(); i ++){
				fileArray[i] = names.get(i);
			}
			selectionPurpose = 4;
			showSelectionActivity(getResources().getString(R.string.selectFileToSend), fileArray, fileArray[0]);
		}else{
			// Nothing to send, inform the user.
			AppUtils.showMessage(hostActivity, currentActivity, getResources().getString(R.string.noFilesFound));
		}
	}

	// Shows the settings page, where the voltmeter button is.
	public void showDeviceFragment(){
		// Page 0 of the pager holds the settings panel.
		viewPager.setCurrentItem(0);
	}

	/**
	 * Leaving the body empty, without calling super, makes the back key do nothing on this screen.
	 */
	@Override
	public void onBackPressed(){
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	// Shows the connected device, or resets the display when no device is connected.
	@Override
	public void onUpdateAvailable(String deviceName){
		// A null name resets the display to "not connected": the voltmeter button gets its default
		// label, and the battery views and readings are cleared. A non-null name is replaced by
		// DeviceAdapter.getDisplayName() before it is shown.
		if(deviceName == null){
			deviceIdText.setText(R.string.not_connected);
			SettingsFragment settings = installWizardPanel;
			String defaultName = getResources().getString(R.string.select_voltmeter);
			settings.voltMeterButton.setText(defaultName);
			settings.voltMeterButton.setEnabled(true);
			batteryImage.setVisibility(View.GONE);
			batteryText.setVisibility(View.GONE);
			voltageOnText.setText("");
			voltageOffText.setText("");
		}else{
			deviceName = DeviceAdapter.getDisplayName();
			SettingsFragment settings = installWizardPanel;
			settings.voltMeterButton.setText(deviceName);
			settings.voltMeterButton.setEnabled(true);
			batteryImage.setVisibility(View.VISIBLE);
			batteryText.setVisibility(View.VISIBLE);
			deviceIdText.setText(deviceName);
		}
	}
}
