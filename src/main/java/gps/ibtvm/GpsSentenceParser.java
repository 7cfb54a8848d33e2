/*
 * Turns comma-separated text lines from the device into Result objects, keeping fix, sync and mode
 * state between calls in a single shared parser. Every line must match its checksum first, and
 * then its first two characters choose the branch. @S status lines set gpsMode, which later @G2
 * lines need before they report a location. @G2 lines also refresh the GPS pulse time and the sync
 * flags of GpsSyncTracker. @V and @C readings read the GPS status fields only once callCount
 * exceeds 30.
 */
package gps.ibtvm;

import android.util.Log;

import com.pelsavik.android.mcmlibs.general.MyApplication;
import com.pelsavik.android.vmlite.R;

import app.data.AppUtils;
import app.device.DeviceAdapter;
import app.device2.BatteryResult;
import app.device2.DeviceInfoResult;
import app.device2.GpsSyncTracker;
import app.device2.LocationResult;
import app.device2.LockSignal;
import app.device2.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class GpsSentenceParser extends GpsSyncTracker {
	public static GpsSentenceParser sentenceParser;
	public int gpsMode = 0; // 0 = not yet known, 1 or 2 = format of the @S status statement
	public final LockSignal rangeList = new LockSignal(1);
	public int buttonCounter = 0;
	
	public static ArrayList<Result> parse(String statement) {
		// Lazily creates the one shared parser and also publishes it through the inherited
		// instance field, so state such as gpsMode persists across calls.
		if (sentenceParser == null) sentenceParser = new GpsSentenceParser();
		instance = sentenceParser;
		if (instance == null) sentenceParser = new GpsSentenceParser();
		return sentenceParser.parseStatement(statement);
	}
	
	/**
	 * This is the parsing equation for text lines received from the
	 * GPS Tracker device.
	 * 
	 * @param statement the statement to be parsed
	 * @return the parsed results, or null if the statement is empty, fails its checksum or is not recognized
	 */
	private ArrayList<Result> parseStatement(String statement) {
		// values parsed by this function:
		// accuracy, easting, northing, leap seconds, dt
		boolean gpsStatus = false, modifiedInputVoltage = false;
		
		if(statement.isEmpty()) Log.d(tag, "Parse Statement empty"); else {
			// The checksum is computed locally and compared with the same number of characters
			// after '*'. A text too short for that comparison throws, and the catch leaves crcOk
			// false.
			String checkSum = AppUtils.computeChecksum(statement), crc = null;
			int i = statement.indexOf("*") + 1;
			boolean crcOk = false;
			try {
				crc = statement.substring(i,i + checkSum.length());
				crcOk = checkSum.equals(crc);
			} catch(Exception ignored) {}
			if(!crcOk)
				Log.e("a", "CRC error(" + statement + ") - " + checkSum + " != " + crc);
			
			if(crcOk) { // if valid checksum...
				String[] parts = statement.split(",");
				Result result = null;
				ArrayList<Result> results = new ArrayList<>();
				
		    	switch(parts[0].substring(0,2)) {
					case "@V":
					case "@C": {
						String volts, del;
						double idt = 1E23;

						// the statement is logged once every 5 @V or @C messages
						if( "@V".equals(parts[0]) || "@C".equals(parts[0]) ) {
							buttonCounter++;
							boolean ignoreButtons = false;
							if(buttonCounter == 5) {
								buttonCounter = 0;
								ignoreButtons = false;

								if( !ignoreButtons)
									Log.v(tag, "Parse Statement=" + Arrays.toString(parts) + "  ignoreButtons=" + ignoreButtons);
							}

							try {
								// a statement that fails to parse yields no result
								del = parts[1];
								// The overflow texts get fixed sentinel values above the 1E23 used
								// for unparseable input, so the three cases stay distinct.
								if(del.equals("OVER")) idt = 1.1E23;
								else if(del.equals("-OVER")) idt = 1.2E23;
								else {
									try {
										String[] words = del.split(" ");
										idt = Double.parseDouble(words[0]);
										// A unit word starting with 'm' scales the number down,
										// e.g. "250 m..." gives 0.25; a missing second word falls
										// to the catch and 1E23.
										if(words[1].startsWith("m")) idt = idt / 1000;
									} catch(Exception ignored) {
										idt = 1E23;
									}
								}
								
								volts = parts[2];
								// The last three characters of the field are dropped before
								// parsing, and the number is rounded to the nearest long.
								now = parseVoltsTime(Math.round(Double.parseDouble(volts.substring(0,volts.length() - 3))));

								if (callCount > 30) {
									// if GPS status info is available and it's time to call it...
									gpsStatus = parts[3].equals("0");
									modifiedInputVoltage = parts[4].startsWith("0");
								}
								result = buildResult(idt, gpsStatus, modifiedInputVoltage);
							} catch(Exception ignored) {}
						}
						break;
					}
					case "@G": {
						LocationResult lr = new LocationResult();
						if (parts[0] == null || !parts[0].startsWith("@G")) {
						} else if (parts[0].equals("@G4")) {
							Log.v(tag, "Parse Statement G4=" + Arrays.toString(parts));
						} else {
							if (parts[0].equals("@G3")) {
								setPosition(parts[1], parts[2], parts[3], parts[4]);
								fix.currentTime = new Date();
								// The status becomes "fix" only on the first @G3 or when more than
								// 10000 ms have passed since the previous fix time.
								if( (fix.previousTime == null) || (fix.currentTime.getTime()-fix.previousTime.getTime())>10000) {
									fix.status = "fix";
								}
							} else if (parts[0].equals("@G2")) {
								try {
									String stringLeap = parts[13].substring(0, parts[13].indexOf("*"));
									// A three-character leap value keeps only its first two
									// characters.
									if (stringLeap.length() == 3) stringLeap = stringLeap.substring(0, 2);
									fix.leapSeconds = Integer.parseInt(stringLeap);
								} catch (Exception ignored) {}
								
								int gpsPulseYear = 0;
								int gpsPulseMonth = 0;
								int gpsPulseDay = 0;
								int gpsPulseHour = 0;
								int gpsPulseMinute = 0;
								int gpsPulseSecond = 0;
								int gpsPulseMilli = 0;
								double accuracy = 0, magnitude = 0;
								Date time;
								
								String[] parts1 = parts[1].split("\\.");
								String gpsdate = parts[2];
								
								Calendar gpsCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));								
								// The date field is read as ddmmyy with the year placed in
								// 2000-2099 and the month made zero-based for Calendar; the time
								// field before '.' is hhmmss in UTC, e.g. "123045.00" gives
								// 12:30:45.000.
								gpsPulseYear = Integer.parseInt("20" + gpsdate.substring(4,6));
								gpsPulseMonth = Integer.parseInt(gpsdate.substring(2,4)) - 1;
								gpsPulseDay = Integer.parseInt(gpsdate.substring(0,2));								
								gpsPulseHour = Integer.parseInt(parts1[0].substring(0,2));
								gpsPulseMinute = Integer.parseInt(parts1[0].substring(2,4));
								gpsPulseSecond = Integer.parseInt(parts1[0].substring(4));
								gpsPulseMilli = 0;
								
								gpsCal.set(gpsPulseYear,gpsPulseMonth,gpsPulseDay,gpsPulseHour,gpsPulseMinute,gpsPulseSecond);
								gpsCal.set(Calendar.MILLISECOND, gpsPulseMilli);
								
								time = gpsCal.getTime();
								// Sync holds only while each pulse time is later than the previous
								// one; a repeated or older time clears it and sets resetPulse.
								if(time.getTime()>gpsPulse) {
									haveGpsSync = true; 
								} else {
									haveGpsSync = false;
								}
								resetPulse = !haveGpsSync; // if we have sync then don't reset at all
								gpsPulse = time.getTime(); // gps pulse time
								gpsPulseSet = true; // always re-fresh the gps pulse

								
								try {
									Log.d("SyncTest","MCMIBTVM gpsPulse = " + new SimpleDateFormat("hhmmss").format(time));
								} catch (Exception ignored) {}
								
								fix.gpsTime = time;

								if(DeviceAdapter.getInstance().settings.mode == 3 || DeviceAdapter.getInstance().settings.mode == 4) {
									if(fix.gpsTime==null) {
										GpsSyncTracker.clearRawData();
									}
								}

								setPosition(parts[3], parts[4], parts[5], parts[6]);
								// This break leaves the whole switch, so lr is never returned,
								// result stays null and the fix times are not advanced.
								if (gpsMode == 0) {
									// no location until a status statement has set the mode
									break;
								} else {
									// Mode 1 reads x, magnitude, accuracy and spread from fields 7
									// to 10; mode 2 reads them from fields 8, 10 and 11 and
									// derives magnitude.
									if (gpsMode == 1) {
										if (parts[7].isEmpty()) fix.x = 0.00;
										else fix.x = Double.parseDouble(parts[7]);
										if (parts[8].isEmpty()) fix.magnitude = 0.00;
										else fix.magnitude = Double.parseDouble(parts[8]);
										if (parts[9].isEmpty()) fix.accuracy = 0.00;
										else fix.accuracy = Double.parseDouble(parts[9]);

										// Only the first four characters are parsed, e.g. "1.234"
										// gives 1.23; anything shorter than four characters counts
										// as 0.
										if (parts[10].isEmpty() || (parts[10].length() < 4)) fix.spread = 0.00;
										else fix.spread = Double.parseDouble(parts[10].substring(0, 4)); // make sure the min length is 4

										updateFixQuality();
									} else {
										if (parts[8].isEmpty()) fix.x = 0.00;
										else fix.x = Double.parseDouble(parts[8]);
										if (parts[10].isEmpty()) fix.accuracy = 0.00;
										else fix.accuracy = Double.parseDouble(parts[10]);

										if (parts[11].isEmpty() || (parts[11].length() < 4)) fix.spread = 0.00;
										else fix.spread = Double.parseDouble(parts[11].substring(0, 4)); // make sure the min length is 4

										accuracy = fix.accuracy;
										// E.g. spread 0.50 and accuracy 1.0 give sqrt(0.5 + 0.5 +
										// 1.0) = 1.414.
										magnitude = Math.sqrt((fix.spread + fix.spread + accuracy * accuracy));
										fix.magnitude = magnitude;
										updateFixQuality();
										StringBuilder line = new StringBuilder();
										line.append("GPS");
										line.append(',');
										line.append(fix.accuracy);
										line.append(',');
										line.append(fix.northing);
										line.append(',');
										line.append(fix.easting);
										line.append(',');
										line.append(parts[12]);
										line.append(',');
										line.append(fix.leapSeconds);
										Log.d(tag, line.toString());

										// The submeter label replaces the status only when field
										// 12 is D3 and accuracy is under 1.5.
										if (parts[12].equalsIgnoreCase("D3")) {
											if (fix.accuracy < 1.5)
												fix.status = MyApplication.getResourceString(R.string.submeter);
										}
									}
									fix.previousTime = fix.currentTime;
									fix.currentTime = new Date();
								}
							}
							Log.v(tag, "Parse Statement=" + Arrays.toString(parts));
							lr.location = fix.toLocation(source);
							result = lr;
						}
						break;
					}
					case "@S": {
						// This branch returns its own list, with device info then battery, and
						// does not pass through the shared add below.
						results = new ArrayList<>();
						if ((parts[0] != null) && parts[0].startsWith("@S")) {
							int max = parts.length - 1;
							if ((max >= 0) && parts[max].contains("*"))
								parts[max] = parts[max].substring(0, parts[max].indexOf('*'));

							try {
								// A numeric field 8 marks the mode 1 layout; anything else,
								// including a missing field, selects mode 2.
								Integer.parseInt(parts[8]);
								gpsMode = 1;
							} catch (Exception e) {
								gpsMode = 2;
							}
							DeviceInfoResult devInfo = new DeviceInfoResult("IBTVM");
							String sn = parts[3];
							if (sn == null) sn = "fn";
							devInfo.firmware = sn;
							sn = parts[2];
							if (sn == null) sn = "sn";
							devInfo.serial = sn;
							results.add(devInfo);
							BatteryResult battery = new BatteryResult();
							// The two characters before 'V' are cut before parsing, and the value
							// maps linearly, e.g. "4.20 V" gives 100 and "2.50 V" gives 0.
							battery.level = (int) ((Double.parseDouble(parts[4].substring(0, parts[4].indexOf('V') - 1)) - 2.5) * 100 / 1.7000000000000002);
							results.add(battery);

							if (gpsMode == 1) {
								fix.satellites = Integer.parseInt(parts[8]);
							} else { // u-blox receiver status
								String thing;
								if (parts[6].equalsIgnoreCase("GPS ON")) { // if receiver is on...
									// In mode 2 each count follows '='; a field ending in '='
									// carries no value and is skipped.
									thing = parts[8].split("=")[1];
									fix.satellites = Integer.parseInt(thing);
									if (!parts[9].endsWith("=")) {
										thing = parts[9].split("=")[1];
										fix.satellites += Integer.parseInt(thing);
									}
									if (!parts[10].endsWith("=")) {
										thing = parts[10].split("=")[1];
										// A trailing 'D' is removed, so a value "18D" gives 18
										// leap seconds.
										if (thing.endsWith("D"))
											thing = thing.substring(0, thing.length() - 1);
										fix.leapSeconds = Integer.parseInt(thing);
										Log.d(tag, "Status ubloxLeapSeconds =" + fix.leapSeconds);
									}
								}
							}
							Log.v(tag, "Parse Statement=" + Arrays.toString(parts));
						}
						return results;
					}
					case "@A": {
						if (statement.startsWith( "@A1")) {
								String[] p = statement.substring(4).split(":");
								result = new AckStatus();
								// The first piece must be an integer, or the NumberFormatException
								// propagates out of parse.
								Integer.parseInt(p[0]);
						}
						break;
					}
					case "@R": {
						if (statement.startsWith("@R1")) {
							String[] p = statement.substring(4).split(":");
							GpsSyncTracker.config.value = Integer.parseInt(p[0]);
						} else if (statement.startsWith("@R2")) {
							int e = statement.indexOf("*");
							// Signals rangeList before the rest of the line is split, then reports
							// completion with a RangeDoneStatus.
							rangeList.signalAll();
							result = new RangeDoneStatus();
							statement.substring(4, e).split(",");
							Log.v(tag, "ParseStatement: rangeListDone");
						}
						break;
					}
					default:
						// Unrecognised prefixes yield null rather than an empty list.
						return null;
				}
				
				results.add(result);
				return results;
			}
		}
		return null;
	}
		
	// constructor
	public GpsSentenceParser() {
		// The source label is passed to fix.toLocation for every location this parser builds.
		source = "GPS_iBTVM";
	}
}
