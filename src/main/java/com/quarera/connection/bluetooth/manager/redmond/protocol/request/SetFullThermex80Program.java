package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class SetFullThermex80Program extends Command5 {

	/**
	 * Builds a 12-byte payload. Only bytes 2, 3, 4, 7 and 8 carry arguments; every other byte is
	 * always 0.
	 */
	public SetFullThermex80Program(int temperature, int remainingTimeHours, int remainingTimeMinutes, int delayedStart, int power, OnAnswerListener<SuccessResponse> onAnswerListener) {
		super(onAnswerListener);

		// Delayed start is a single byte here, not an hours/minutes pair. Each int keeps its low 8
		// bits, so 256 becomes 0.
		data = new byte[12];

		// 1. ID: 0 00 Reserved
		data[0] = (byte) 0;
		// 2. ID: 0 00 Reserved
		data[1] = (byte) 0;
		// 3. ID: 0 XX Selected temperature
		data[2] = (byte) temperature;
		// R 4. ID: 5 XX Hours remaining until the program complete
		data[3] = (byte) remainingTimeHours;
		// R 5. ID: 5 XX Minutes remaining until the program complete
		data[4] = (byte) remainingTimeMinutes;
		// 6. ID: 0 00 Reserved
		data[5] = 0;
		// 7. ID: 0 00 Reserved
		data[6] = 0;
		// 8. ID: 0 00 Delayed start
		data[7] = (byte) delayedStart;
		// 9. ID: 0 0A Set power
		data[8] = (byte) power;
		// 10. ID: 0 00 Reserved
		data[9] = 0;
		// 11. ID: 0 00 Reserved
		data[10] = 0;
		// 12. ID: 0 00 Reserved
		data[11] = 0;
	}

	/**
	 * Same layout as the constructor above, plus a priority. Keep the two byte layouts identical.
	 */
	public SetFullThermex80Program(int temperature, int remainingTimeHours, int remainingTimeMinutes, int delayedStart, int power, Priority priority, OnAnswerListener<SuccessResponse> onAnswerListener) {
		super(priority, onAnswerListener);

		data = new byte[12];

		// 1. ID: 0 00 Reserved
		data[0] = (byte) 0;
		// 2. ID: 0 00 Reserved
		data[1] = (byte) 0;
		// 3. ID: 0 XX Selected temperature
		data[2] = (byte) temperature;
		// R 4. ID: 5 XX Hours remaining until the program complete
		data[3] = (byte) remainingTimeHours;
		// R 5. ID: 5 XX Minutes remaining until the program complete
		data[4] = (byte) remainingTimeMinutes;
		// 6. ID: 0 00 Reserved
		data[5] = 0;
		// 7. ID: 0 00 Reserved
		data[6] = 0;
		// 8. ID: 0 00 Delayed start
		data[7] = (byte) delayedStart;
		// 9. ID: 0 0A Set power
		data[8] = (byte) power;
		// 10. ID: 0 00 Reserved
		data[9] = 0;
		// 11. ID: 0 00 Reserved
		data[10] = 0;
		// 12. ID: 0 00 Reserved
		data[11] = 0;
	}

}
