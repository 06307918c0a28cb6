package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Builds the 8-byte payload for a full program set; byte positions follow the numbered field list
 * below.
 */
public class SetFullMulticooker92Program extends Command5 {

	// Multicooker 92
	public SetFullMulticooker92Program(int program, int temperature, int timeHours, int timeMinutes, int delayedHours, int delayedMinutes, boolean heating, OnAnswerListener<SuccessResponse> onAnswerListener) {
		super(onAnswerListener);

		// Each int keeps only its low 8 bits. 200 is sent as 0xC8, which Java reads back as -56,
		// and 300 wraps to 44.
		data = new byte[8];

		// 1. ID: 0 11 HEX Program type in binary form
		data[0] = (byte) program;
		// 2. ID: 0 00 Empty field reserved for future (must be 0)
		data[1] = 0;
		// 3. ID: 0 01 Temperature in Celsius
		data[2] = (byte) temperature;
		// R 4. ID: 3 XX Time remains in hours /never used in binary form
		data[3] = (byte) timeHours;
		// R 5. ID: 3 XX Time remains - minutes /never used in binary form
		data[4] = (byte) timeMinutes;
		// 6. ID: 0 00 Delayed start time in hours
		data[5] = (byte) delayedHours;
		// 7. ID: 0 00 Delayed start time in minutes
		data[6] = (byte) delayedMinutes;
		//	R 8. ID: 9 00 Heating
		data[7] = (byte) (heating ? 1 : 0);
	}

	/**
	 * Same layout as the constructor above, plus a priority. Any change to the byte order must be
	 * made in both.
	 */
	public SetFullMulticooker92Program(int program, int temperature, int timeHours, int timeMinutes, int delayedHours, int delayedMinutes, boolean heating, Priority priority, OnAnswerListener<SuccessResponse> onAnswerListener) {
		super(priority, onAnswerListener);

		data = new byte[8];

		// 1. ID: 0 11 HEX Program type in binary form
		data[0] = (byte) program;
		// 2. ID: 0 00 Empty field reserved for future (must be 0)
		data[1] = 0;
		// 3. ID: 0 01 Temperature in Celsius
		data[2] = (byte) temperature;
		// R 4. ID: 3 XX Time remains in hours /never used in binary form
		data[3] = (byte) timeHours;
		// R 5. ID: 3 XX Time remains - minutes /never used in binary form
		data[4] = (byte) timeMinutes;
		// 6. ID: 0 00 Delayed start time in hours
		data[5] = (byte) delayedHours;
		// 7. ID: 0 00 Delayed start time in minutes
		data[6] = (byte) delayedMinutes;
		//	R 8. ID: 9 00 Heating
		data[7] = (byte) (heating ? 1 : 0);
	}
}
