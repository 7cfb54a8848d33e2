/*
 * Logs meter and GPS readings to a CSV file under the app's vmlite directory, appending one row
 * per log action and showing the same values in on-screen fields. onCreateView binds the views and
 * listeners and registers the fragment as both the static instance and the activity's
 * dataFilesPanel. setDataFile must then pick a file, creating it with a header row, before the log
 * button can be enabled. appendLogRecord copies readings from the activity into a JSON snapshot
 * and turns it into a comma-separated row that writeLine appends. Two manifest helpers keep a text
 * list of data file names, writing it to a temporary file that is then renamed.
 */
package app.datalog;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

import app.device.CheckedChangeListener;
import app.device.DeviceAdapter;
import app.device2.AppConstants;
import app.device2.MeterConfig;

import org.json.JSONObject;

public class DataLoggerFragment extends Fragment
{
	public static DataLoggerFragment instance = null;
	public EditText remarksEdit;
	public EditText readIntervalEdit;
	public CheckBox checkContinuous;
	public CheckBox vmDataCheck;
	public CheckBox gpsDataCheck;
	public Button logButton;
	public Button newFileViewButton;
	public Button openCloseButton;
	public TextView fileNameText;
	public TextView voltsOnText;
	public TextView unitsOn;
	public TextView voltsOffText;
	public TextView unitsOff;
	public TextView gpsLatLongAltText;
	public TextView gpsTimeQualityText;
	public TextView remarksText;
	public TextView timeLoggedText;
	public MainActivity act = null;
	public Context ctx = null;
	public Handler handler = null;
	public TextView voltsOffLabel;
	public File dataFile = null;
	public String fileName = "";
	public boolean fileSet = false;
    public boolean logging = false;
	/**
	 * Each field initializer below runs here, before onCreateView, so the listeners already exist
	 * when the buttons are bound.
	 */
	public DataLoggerFragment() {}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_data_logger, container, false);
		// Each call to onCreateView replaces the static instance, so it points at the fragment
		// whose views were inflated most recently.
		instance = this;
		ctx = requireContext();

		// MainActivity.instance must already be set; act is used at once and again at the end of
		// this method.
		act = MainActivity.instance;
		final int voltageMode = act.voltageModeIndex;

		fileNameText= view.findViewById(R.id.txtFileName);
		final TextView voltsOnLabel = view.findViewById(R.id.lblLogVoltsOn);
		voltsOnText= view.findViewById(R.id.txtLogVoltsOn);
        unitsOn = view.findViewById(R.id.lblLogUnitsOn);
		voltsOffLabel = view.findViewById(R.id.lblLogVoltsOff);
		voltsOffText = view.findViewById(R.id.txtLogVoltsOff);
		unitsOff = view.findViewById(R.id.lblLogUnitsOff);
		final TextView gpsDataLabel = view.findViewById(R.id.lblLoggerGpsData);
		gpsLatLongAltText = view.findViewById(R.id.txtLogLatLongAlt);
		gpsTimeQualityText= view.findViewById(R.id.txtLogTimeQuality);
		remarksText= view.findViewById(R.id.txtLogRemarks);
		timeLoggedText= view.findViewById(R.id.txtLogTimeLogged);
		remarksEdit= view.findViewById(R.id.editRemarks);
		readIntervalEdit= view.findViewById(R.id.editReadInterval);
		vmDataCheck = view.findViewById(R.id.checkLogVMData);
        gpsDataCheck = view.findViewById(R.id.checkLogGpsData);
		checkContinuous= view.findViewById(R.id.checkContinuous);
		vmDataCheck.setOnCheckedChangeListener(checkListener);
		gpsDataCheck.setOnCheckedChangeListener(checkListener);
		logButton = view.findViewById(R.id.btnLogData);
		newFileViewButton= view.findViewById(R.id.btnNewFileViewData);
		openCloseButton = view.findViewById(R.id.btnOpenCloseDataFile);
		logButton.setOnClickListener(logClickListener);
		newFileViewButton.setOnClickListener(viewClickListener);
		openCloseButton.setOnClickListener(toggleClickListener);
		// On a fresh fragment fileSet is false, so the log button starts disabled until
		// setDataFile succeeds.
		logButton.setEnabled(fileSet && (vmDataCheck.isChecked() || gpsDataCheck.isChecked()));
		instance.act.dataFilesPanel = instance;
		return view;
	}

	public final CheckedChangeListener checkListener = new CheckedChangeListener(1, this);

	/**
	 * The three click listeners share one FragmentListener class, told apart by codes 0, 1 and 2.
	 */
	public final FragmentListener logClickListener = new FragmentListener(this, 0);

	public final FragmentListener viewClickListener =new FragmentListener(this, 1);

	public final FragmentListener toggleClickListener =new FragmentListener(this, 2);

    /**
     * Makes one row of eleven fields in header order, each followed by a comma, so the line ends
     * with a trailing comma.
     */
    public static void appendLogRecord(DataLoggerFragment instance)
	{

        final MainActivity act=instance.act;
		final JSONObject json = new JSONObject();
		try
		{
			json.put("voltson", act.deviceInfo.getDouble("voltson"));
			json.put("ontime", act.deviceInfo.getLong("ontime"));

			json.put("voltsoff", act.deviceInfo.getDouble("voltsoff"));
			json.put("offtime", act.deviceInfo.getLong("offtime"));

			// An index outside 0 to 2 leaves readmode unset, so the VM Mode column is written
			// empty.
			switch (act.voltageModeIndex)
			{
				case 0:
					json.put("readmode", act.getResources().getString(R.string.single));
					break;
				case 1:
					json.put("readmode", act.getResources().getString(R.string.on_off));
					break;
				case 2:
					json.put("readmode", act.getResources().getString(R.string.max_min));
					break;
			}

			// Commas are stripped from the range label so it cannot split into extra CSV columns.
			json.put("readrange", ((!DeviceAdapter.isVoltTab() && !DeviceAdapter.isVader()) ? MeterConfig.resistanceRanges : MeterConfig.resistanceRangesExtended)[DeviceAdapter.getMode()].replaceAll(","  , ""));
			json.put("units", act.unitsOnLabel.getText().toString());
			json.put("device", DeviceAdapter.getDisplayName());

			if (act.location != null)
				json.put("location", act.location);

			// The fix key holds act.deviceSerial, and this value fills the Fix Quality column.
			json.put("fix", act.deviceSerial);
        }
		catch (Exception ignored) {}
		final StringBuilder recordBuilder = new StringBuilder();
		final SimpleDateFormat format = new SimpleDateFormat("");
		final String currentTime = format.format(new Date());
		recordBuilder.append(currentTime).append(",");
		// The same time string fills the first column and the time-logged field.
		instance.timeLoggedText.setText(currentTime);

		final String remark=instance.remarksEdit.getText().toString();
		instance.remarksText.setText(remark);
		// Newlines and commas in the remark become semicolons, so the remark stays one field on
		// one line.
		recordBuilder.append(remark.replaceAll("\n", ";").replaceAll(",", ";")).append(",");

		if (instance.vmDataCheck.isChecked())
		{
			double voltsOn, voltsOff;
			final int resourceIndex = DeviceAdapter.getMode();

            try
            {
                voltsOn = json.getDouble("voltson");
				final String voltsOnReading = MeterConfig.formatReading(voltsOn, resourceIndex);
				instance.voltsOnText.setText(voltsOnReading);
				instance.unitsOn.setText(json.getString("units"));
				recordBuilder.append(voltsOnReading);
            }
            catch (Exception e)
            {
				// A failed reading shows the invalid text on screen but writes an empty field; the
				// comma below still keeps the column.
				instance.voltsOnText.setText(R.string.invalid);
				instance.unitsOn.setText("");
				recordBuilder.append("");
            }
            recordBuilder.append(",");

			// The off-reading column is driven by the meter's settings mode, not by
			// voltageModeIndex. In mode 0 its views are hidden and Volts2 is written empty.
			if (DeviceAdapter.getInstance().settings.mode != 0)
			{
				instance.voltsOffLabel.setVisibility(View.VISIBLE);
				instance.unitsOff.setVisibility(View.VISIBLE);
				instance.voltsOffText.setVisibility(View.VISIBLE);

				try
				{
					voltsOff = json.getDouble("voltsoff");
					final String voltsOffReading = MeterConfig.formatReading(voltsOff, resourceIndex);
                    instance.voltsOffText.setText(voltsOffReading);
                    instance.unitsOff.setText(json.getString("units"));
                    recordBuilder.append(voltsOffReading);
                }
                catch (Exception e)
                {
                    instance.voltsOffText.setText(R.string.invalid);
				instance.unitsOff.setText("");
                    recordBuilder.append("");
                }
			}
			else
            {
				instance.voltsOffLabel.setVisibility(View.GONE);
				instance.unitsOff.setVisibility(View.GONE);
				instance.voltsOffText.setVisibility(View.GONE);
				instance.unitsOff.setText("");
				instance.voltsOffText.setText("");
			}
            recordBuilder.append(",");

            try
            {
                recordBuilder.append(json.getString("readmode"));
            }
            catch (Exception e)
            {
                recordBuilder.append("");
            }
            recordBuilder.append(",");

            try
            {
                recordBuilder.append(json.getString("readrange"));
            }
            catch (Exception e)
            {
                recordBuilder.append("");
            }
            recordBuilder.append(",");
        }
		else
		{
            // The four voltmeter columns stay, empty.
            recordBuilder.append("").append(",,,,");
			instance.voltsOnText.setText("");
			instance.unitsOn.setText("");
			instance.voltsOffLabel.setVisibility(View.GONE);
			instance.voltsOffText.setText("");
			instance.unitsOff.setText("");
		}
		if (instance.gpsDataCheck.isChecked())
		{
			final StringBuilder sb = new StringBuilder();

            Location loc = null;
            try
            {
                // A missing location key or a value that is not a Location throws before any GPS
                // field is appended, so the outer catch can add all four empty columns.
                loc = (Location) json.get("location");
                try
                {
                    sb.append(instance.getResources().getString(R.string.latColon)).append(" ");
					final double latitude = loc.getLatitude();
					sb.append(String.format("", latitude));
					recordBuilder.append(String.format("", latitude));
                }
                catch (Exception e)
                {
                    sb.append(instance.getResources().getString(R.string.invalid)).append(", ");
                    recordBuilder.append("");
                }
                recordBuilder.append(",");

                try
                {
					sb.append(instance.getResources().getString(R.string.longColon)).append(" ");
					final double longitude = loc.getLongitude();
					sb.append(String.format("", longitude));
					recordBuilder.append(String.format("", longitude));
                }
                catch (Exception e)
                {
                    sb.append(instance.getResources().getString(R.string.invalid)).append(", ");
                    recordBuilder.append("");
                }
                recordBuilder.append(",");

                try
                {
					sb.append(instance.getResources().getString(R.string.altitudeColon)).append(" ");
					final double altitude = loc.getAltitude();
					sb.append(String.format("", altitude));
					recordBuilder.append(String.format("", altitude));
				}
                catch (Exception e)
                {
					sb.append(instance.getResources().getString(R.string.invalid));
					recordBuilder.append("");
                }
				recordBuilder.append(",");
				instance.gpsLatLongAltText.setText(sb.toString());
				sb.setLength(0);

				try
				{
					sb.append(instance.getResources().getString(R.string.timeColon)).append(" ");
					// The fix time comes from the LastFixTime extra. A null extras bundle throws
					// and is caught, and this time is shown only on screen, never written to the
					// row.
					sb.append(new SimpleDateFormat("").format(new Date(loc.getExtras().getLong("LastFixTime"))));
				}
                catch (Exception e)
                {
					sb.append(instance.getResources().getString(R.string.invalid)).append(", ");
				}

				try
				{
					sb.append(instance.getResources().getString(R.string.fixQualityColon)).append(" ");
					sb.append(json.getString("fix"));

					recordBuilder.append(json.getString("fix"));
				}
				catch (Exception e)
				{
					sb.append(instance.getResources().getString(R.string.invalid));
					recordBuilder.append("");
				}
				recordBuilder.append(",");

				instance.gpsTimeQualityText.setText(sb.toString());

			}
			catch (Exception e1)
			{
				// The four GPS columns stay, empty.
				recordBuilder.append("").append(",,,,");
				instance.gpsLatLongAltText.setText(R.string.no_fix);
				instance.gpsTimeQualityText.setText(R.string.ellipsis);
			}
		}
		else
        {
            recordBuilder.append("").append(",,,,");
			instance.gpsLatLongAltText.setText("");
			instance.gpsTimeQualityText.setText("");
		}

		try
		{
			recordBuilder.append(json.getString("device"));
		}
		catch (Exception e)
		{
			recordBuilder.append("");
		}
		recordBuilder.append(",");

		// writeLine appends to dataFile, so setDataFile must have set it first.
		instance.writeLine(recordBuilder.toString());
	}

	/**
	 * The log button is left out, so its state still follows setDataFile and the check boxes.
	 */
	public static void setControlsEnabled(DataLoggerFragment instance, boolean enable)
	{
		instance.checkContinuous.setEnabled(enable);
		instance.gpsDataCheck.setEnabled( enable);
		instance.vmDataCheck.setEnabled(enable);
		instance.readIntervalEdit.setEnabled(enable);
		instance.remarksEdit.setEnabled(enable);
		instance.newFileViewButton.setEnabled(enable);
		instance.openCloseButton.setEnabled(enable);
	}


	/**
	 * Writes each name on its own line to a temporary manifest, then renames it over
	 * dataFileManifest. Any exception ends the method silently, and the finally block closes the
	 * writer.
	 */
	public static void writeManifest(DataLoggerFragment instance, ArrayList<String> names)
	{
		BufferedWriter writer = null;
		try
		{
			//Write the names to a temp manifest, then move it over the real one
			final File manifestFile = new File(AppConstants.buildFilePath("vmlite", "tempDataFileManifest", ".txt"));
			writer = new BufferedWriter(new FileWriter(manifestFile));

			for (String s : names)
			{
					writer.write(s);
					writer.newLine();
			}
			manifestFile.renameTo(new File(AppConstants.buildFilePath("vmlite", "dataFileManifest", ".txt")));
		}
		catch (Exception ignored) {}
		finally
		{
			if (writer != null)
				try
				{writer.close();}
				catch (Exception ignored){}
		}
	}

    /*
	 * Moves the given file name to the end of the data file manifest,
	 * creating the manifest if it doesn't exist
	 */

	public static void updateManifest(String fileName)
	{
		BufferedWriter writer = null;
		Scanner scanner = null;
		try
		{
			final File manifestFile = new File(AppConstants.buildFilePath("vmlite", "dataFileManifest", ".txt"));

			//Create a new manifest if it doesn't exist
			if (!manifestFile.exists())
			{
				// A new manifest holds only fileName, with no check that its CSV file exists.
				manifestFile.createNewFile();
				writer = new BufferedWriter(new FileWriter(manifestFile));
				writer.write(fileName);
				writer.newLine();
				writer.close();
				return;
			}

			//Read the manifest, dropping any entry equal to the passed fileName, then append it
			ArrayList<String> names = new ArrayList<>();

			scanner = new Scanner(manifestFile);
			// Example: a manifest of a, b, c with fileName b gives a, c, b. If a.csv is missing,
			// the rewrite below keeps c, b.
			while (scanner.hasNextLine())
			{
				String name = scanner.nextLine();
				if (!name.equals(fileName))
					names.add(name);
			}
			scanner.close();
			names.add(fileName);

            //Create temp manifest deleting missing files along the way
			final File tempManifestFile = new File(AppConstants.buildFilePath("vmlite", "tempWaveformManifest", ".txt"));
			writer = new BufferedWriter(new FileWriter(tempManifestFile));
			for (String s : names)
			{
				if (new File(AppConstants.buildFilePath("vmlite", s, ".csv")).exists())
				{
					writer.write(s);
					writer.newLine();
				}
			}
			// The rename puts the filtered list in place of the manifest opened above.
			tempManifestFile.renameTo(manifestFile);
		} catch (Exception e)
		{Log.d("Exception", " updateManifest() exception: " + e.getMessage());}
		finally{
			if (scanner != null)
				try{scanner.close();}catch (Exception ignored){}
			if (writer != null)
				try{writer.close();}catch (Exception ignored){}
		}
	}

	/**
	 * A null name only enables the open/close button. A failure while creating or opening the file
	 * shows a toast and leaves fileSet unchanged.
	 */
	public final void setDataFile(String name)
	{
		Log.d("DataTest", "setDataFile(). fileName = " + name);

		openCloseButton.setEnabled(true);
		if (name != null)
			try
			{
				dataFile = new File(AppConstants.buildFilePath("vmlite", name, ".csv"));
				fileName = name;
				if (!dataFile.exists())
				{
					// dataFile is assigned before this, because writeLine appends the header row
					// to it.
					dataFile.createNewFile();
					writeLine("Date/Time,Remarks,Volts1,Volts2,VM Mode,VM Range,Latitude,Longitude,Altitude,Fix Quality,Voltmeter");
				}
				openCloseButton.setText(R.string.close_data_file);
				newFileViewButton.setText(R.string.view_data_file);
				fileNameText.setText(name + ".csv");
				fileSet=true;
				// This only enables the log button; nothing here disables it when both boxes are
				// unchecked.
				if (vmDataCheck.isChecked() || gpsDataCheck.isChecked())
					logButton.setEnabled(true);
			}
			 catch (Exception e)
			{
				Toast.makeText(ctx, getResources().getString(R.string.error_opening) + " " + name + ".csv", Toast.LENGTH_LONG).show();
			}
	}

	public final void writeLine(String line)
	{
		BufferedWriter bw=null;
		Writer fw=null;
		try
		{
			// The file is opened in append mode and closed after each line, so every row reaches
			// the file before the call returns.
			fw=new FileWriter(dataFile, true);
			bw=new BufferedWriter(fw);
			bw.write(line);
			bw.newLine();
		}
		catch (Exception ex)
		{
			// requireContext throws if the fragment is no longer attached, so a write error is
			// reported only while it is attached.
			Toast.makeText(requireContext(), R.string.error_writing_file, Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if(bw!=null)try{bw.close();}catch (Exception ignored){}
			if(fw!=null)try{fw.close();}catch (Exception ignored){}
		}
	}
}
