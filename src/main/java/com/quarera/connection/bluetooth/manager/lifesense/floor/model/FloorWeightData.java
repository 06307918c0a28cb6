/*
 * Parses a weight measurement packet whose first byte is a set of flags saying which optional
 * fields follow. The constructor walks the array with a running offset. It always reads the
 * weight, then reads each optional field only when its flag bit is set, in a fixed order. Fields
 * that are absent keep their defaults: 0 for the impedances and the user ID, and null for the
 * three statuses. The getters return the parsed values, and toString is used for logging.
 */
package com.quarera.connection.bluetooth.manager.lifesense.floor.model;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.quarera.connection.bluetooth.manager.lifesense.WeightData;
import com.quarera.connection.util.ConvertUtils;

import java.util.Calendar;

public class FloorWeightData implements WeightData {

	private static final String TAG = "FloorWeightData";
	
	/**
	 * Bit 0 is UTC, bit 1 is 5 kHz impedance, bit 2 is 50 kHz impedance, bit 3 is user ID, bit 4
	 * is measurement status, and bits 5 and 6 are the unit; bit 7 is not read.
	 */
	private byte mFlags; // specify the flags that are present in packet
	private float mWeight, mImpedance_5, mImpedance_50;
	private Calendar mTime;
	private byte mUserID;
	private WeightUnit mWeightUnit;
	private WeightStatus mWeightStatus;
	private ImpedanceStatus mImpedanceStatus;
	private AccuracyStatus mAccuracyStatus;

	@Override
	public String toString() {
		return "WeightData{" +
				"mFlags=" + mFlags +
				", mWeight=" + mWeight +
				", mTime=" + mTime.toString() +
				", mImpedance_5=" + mImpedance_5 +
				", mImpedance_50=" + mImpedance_50 +
				", mUserID=" + mUserID +
				", mWeightUnit=" + mWeightUnit +
				", mWeightStatus=" + mWeightStatus +
				", mImpedanceStatus=" + mImpedanceStatus +
				", mAccuracyStatus=" + mAccuracyStatus +
				"}";
	}

	/**
	 * Example: with flags 0x1F, the weight is at bytes 1 to 4, UTC at 5 to 8, 5 kHz at 9 to 12, 50
	 * kHz at 13 to 16, the user ID at 17 and the status at 18, so 19 bytes are read.
	 */
	public FloorWeightData(byte[] answer) {
		int offset = 0;

		// An empty array throws ArrayIndexOutOfBoundsException here.
		mFlags = answer[offset];
		offset += 1;

		mWeightUnit = getParseWeightUnit();

		mWeight = ConvertUtils.getFloatValue(answer, BluetoothGattCharacteristic.FORMAT_FLOAT, offset);
		offset += 4;

		// Set to the time of parsing, in the default time zone.
		mTime = Calendar.getInstance();

		if (isUTCPresent()) {
			// The UTC value is only logged, but its four bytes are still skipped so that the later
			// fields stay aligned.
			int seconds = ConvertUtils.getIntValue(answer, BluetoothGattCharacteristic.FORMAT_UINT32, offset);
			Log.i(TAG, "seconds = " + seconds);
			offset += 4;
		}
		if (is5KHz()) {
			mImpedance_5 = ConvertUtils.getFloatValue(answer, BluetoothGattCharacteristic.FORMAT_FLOAT, offset);
			offset += 4;
		}

		if (is50KHz()) {
			mImpedance_50 = ConvertUtils.getFloatValue(answer, BluetoothGattCharacteristic.FORMAT_FLOAT, offset);
			offset += 4;
		}

		if (isUserIDPresent()) {
			mUserID = answer[offset];
			offset += 1;
		}

		if (isMeasurementStatusPresent()) {
			// Example: status 0x25 gives bit 0 set, which is STABLE; (0x25 >> 1) & 0x07 = 2, which
			// is SHOES; and bit 5 set, which is LB_01.
			byte status = answer[offset];
			mWeightStatus = getWeightStatus(status);
			mImpedanceStatus = getImpedanceStatus(status);
			mAccuracyStatus = getAccuracyStatus(status);
		}
	}

	@Override
	public float getWeight() {
		return mWeight;
	}

	public float getImpedance_5() {
		return mImpedance_5;
	}

	public float getImpedance_50() {
		return mImpedance_50;
	}

	public Calendar getTime() {
		return mTime;
	}

	public WeightUnit getWeightUnit() {
		return mWeightUnit;
	}

	public ImpedanceStatus getImpedanceStatus() {
		return mImpedanceStatus;
	}

	private boolean isUTCPresent() {
		// The mask leaves only 0 or 1, so a negative flags byte still tests correctly.
		return (mFlags & 0x01) == 1;
	}


	private boolean is5KHz() {
		return ((mFlags >> 1) & 0x01) == 1;
	}

	private boolean is50KHz() {
		return ((mFlags >> 2) & 0x01) == 1;
	}

	private boolean isUserIDPresent() {
		return ((mFlags >> 3) & 0x01) == 1;
	}

	private boolean isMeasurementStatusPresent() {
		return ((mFlags >> 4) & 0x01) == 1;
	}

	private WeightUnit getParseWeightUnit() {
		// The byte is sign-extended when shifted, but & 0x03 keeps only bits 5 and 6. For example,
		// 0x40 gives 2, which is ST, and 0x60 gives 3, which falls back to KG.
		byte weightUnit = (byte) ((mFlags >> 5) & 0x03);
		switch (weightUnit) {
			case 0x00:
				return WeightUnit.KG;
			case 0x01:
				return WeightUnit.LB;
			case 0x02:
				return WeightUnit.ST;
			default:
				return WeightUnit.KG;
		}
	}

	private WeightStatus getWeightStatus(byte status) {
		return (((status) & 0x01) == 1) ? WeightStatus.STABLE : WeightStatus.UNSTABLE;
	}

	private ImpedanceStatus getImpedanceStatus(byte status) {
		// Bits 1 to 3 give values 0 to 7. Values 5 to 7 map to UNDEFINED.
		byte impedanceStatus = (byte) ((status >> 1) & 0x07);
		switch (impedanceStatus) {
			case 0x00:
				return ImpedanceStatus.IDLE;
			case 0x01:
				return ImpedanceStatus.PROCESSING;
			case 0x02:
				return ImpedanceStatus.SHOES;
			case 0x03:
				return ImpedanceStatus.BAREFOOT;
			case 0x04:
				return ImpedanceStatus.FINISH;
			default:
				return ImpedanceStatus.UNDEFINED;
		}
	}

	private AccuracyStatus getAccuracyStatus(byte status) {
		return (((status >> 5) & 0x01) == 1) ? AccuracyStatus.LB_01 : AccuracyStatus.LB_02;
	}


	public enum WeightUnit {
		KG, LB, ST;

		@Override
		public String toString() {
			switch (this) {
				case KG:
					return "KG";
				case LB:
					return "LB";
				case ST:
					return "ST";
			}
			return "unknown";
		}
	}

	public enum WeightStatus {
		STABLE, UNSTABLE;

		@Override
		public String toString() {
			switch (this) {
				case STABLE:
					return "STABLE";
				case UNSTABLE:
					return "UNSTABLE";
				default:
					break;
			}
			return "unknown";
		}
	}

	public enum ImpedanceStatus {
		IDLE,
		PROCESSING,
		SHOES,
		BAREFOOT,
		FINISH,
		ERROR,
		UNDEFINED;

		@Override
		public String toString() {
			switch (this) {
				case IDLE:
					return "IDLE";
				case PROCESSING:
					return "PROCESSING";
				case SHOES:
					return "SHOES";
				case BAREFOOT:
					return "BAREFOOT";
				case FINISH:
					return "FINISH";
				case ERROR:
					return "ERROR";
				case UNDEFINED:
					return "UNDEFINED";
				default:
					break;
			}
			return "UNDEFINED";
		}
	}


	/**
	 * Private and with no getter, so it appears only in toString output.
	 */
	private enum AccuracyStatus {
		LB_02, LB_01;

		@Override
		public String toString() {
			switch (this) {
				case LB_02:
					return "LB_02";
				case LB_01:
					return "LB_01";
				default:
					break;
			}
			return "unknown";
		}

	}

}
