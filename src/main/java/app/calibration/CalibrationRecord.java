/*
 * Holds one CalFactors row in memory: id, serial number, label, description, calibration time, 66
 * factor values kept as 11 rows of six, and two extra factors. setField fills it one column at a
 * time by name, and getInstance lazily makes one shared record.
 */
package app.calibration;

import java.util.ArrayList;
import java.util.Date;

import app.schema.CalibrationColumns;

public final class CalibrationRecord {
	public static CalibrationRecord instance;
	public Date calibratedAt;
	public String description;
	public double[] extraFactors;
	public ArrayList factorRows;
	public String label;
	public int recordId;
	public String serialNumber;

	/**
	 * Finds the name's index among the 73 column names, then stores whichever of text, longValue
	 * or doubleValue that column uses; a null or unknown name changes nothing.
	 */
	public final void setField(String columnName, String text, long longValue, double doubleValue) {
		int column = -1;
		if (columnName != null) {
			try {
				for (int index = 0; index < 73; index++) {
					if (columnName.equals(CalibrationColumns.columns[index].name)) {
						column = index;
						break;
					}
				}
			} catch (Exception ignored) {
			}
		}
		if (column >= 0) {
			if (column == 0) {
				this.recordId = (int) longValue;
			} else if (column != 1) {
				if (column != 2) {
					if (column == 3) {
						this.description = text;
					} else if (column != 4) {
						// Factor path example: column 17 gives factor 12, so row 2, slot 0, and
						// column 70 lands in row 10, slot 5; any exception here is swallowed and
						// leaves the field as it was.
						try {
							// A zero in column 71 or 72 keeps the current extra factor instead of
							// overwriting it.
							if (column != 71) {
								if (column != 72) {
									// columns 5..70 hold the factor rows, six values per row
									int factor = column - 5;
									((double[]) this.factorRows.get(factor / 6))[factor % 6] = doubleValue;
								} else if (doubleValue != 0.0d) {
									this.extraFactors[1] = doubleValue;
								}
							} else if (doubleValue != 0.0d) {
								this.extraFactors[0] = doubleValue;
							}
						} catch (Exception ignored) {
						}
					} else if (longValue > 0) {
						// Only a positive time replaces calibratedAt, so zero leaves it as it was.
						this.calibratedAt = new Date(longValue);
					}
				} else {
					this.label = text;
				}
			} else {
				this.serialNumber = text;
			}
		}
	}

	@Override
	public final boolean equals(Object obj) {
		CalibrationRecord calibrationRecord = this;
		if (!(obj instanceof CalibrationRecord)) {
			return false;
		}
		CalibrationRecord other = (CalibrationRecord) obj;
		// Strings go through String.valueOf, so null fields compare without throwing; recordId is
		// not compared.
		if (!String.valueOf(calibrationRecord.serialNumber).equals(String.valueOf(other.serialNumber)) || ((calibrationRecord.calibratedAt == null ? other.calibratedAt != null : !calibrationRecord.calibratedAt.equals(other.calibratedAt)) || !String.valueOf(calibrationRecord.description).equals(String.valueOf(other.description)) || !String.valueOf(calibrationRecord.label).equals(String.valueOf(other.label)))) {
			return false;
		}
		// Reads the same positions in other, so other needs at least as many rows, each at least
		// as long.
		for (int i = 0; i < calibrationRecord.factorRows.size(); i++) {
			for (int i2 = 0; i2 < ((double[]) calibrationRecord.factorRows.get(i)).length; i2++) {
				if (((double[]) calibrationRecord.factorRows.get(i))[i2] != ((double[]) other.factorRows.get(i))[i2]) {
					return false;
				}
			}
		}
		if (calibrationRecord.extraFactors[0] == other.extraFactors[0] && calibrationRecord.extraFactors[1] == other.extraFactors[1]) {
			return true;
		}
		return false;
	}

	public CalibrationRecord() {
		this.recordId = 0;
		this.serialNumber = null;
		this.label = null;
		this.description = null;
		this.calibratedAt = null;
		// Defaults: extras start at 2.5 and -2.5, and all 66 factors start at zero.
		this.extraFactors = new double[]{2.5d, -2.5d};
		this.factorRows = new ArrayList();
		for (int i = 0; i < 11; i++) {
			this.factorRows.add(new double[6]);
		}
	}

	public static CalibrationRecord getInstance() {
		if (instance == null) {
			instance = new CalibrationRecord();
		}
		return instance;
	}
}
