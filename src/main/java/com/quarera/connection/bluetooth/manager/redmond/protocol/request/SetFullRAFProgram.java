package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class SetFullRAFProgram extends Command5 {

	/**
	 * Bytes 1, 5 and 6 are always 0, so this command never sends a temperature or a delayed start.
	 */
	public SetFullRAFProgram(int program, int speed, int timeHours, int timeMinutes, boolean spin, OnAnswerListener<SuccessResponse> onAnswerListener) {
		super(onAnswerListener);

		// Ints narrow to their low 8 bits, so speed 257 is sent as 1.
		data = new byte[8];

		// 1. ID: 0 11 HEX Program type in binary form
		data[0] = (byte) program;
		// 2. ID: 0 01 HEX Empty field is a temperature, but not for this device
		data[1] = (byte) 0;
		// 3. ID: 0 01 HEX Speed in binary form
		data[2] = (byte) speed;
		// R 4. ID: 3 XX Time remains in hours /never used in binary form
		data[3] = (byte) timeHours;
		// R 5. ID: 3 XX Time remains - minutes /never used in binary form
		data[4] = (byte) timeMinutes;
		// 6. ID: 0 00 Delayed start time in hours /never used in binary form
		data[5] = (byte) 0;
		// 7. ID: 0 00 Delayed start time in minutes /never used in binary form
		data[6] = (byte) 0;
		// 8. ID: 9 00 Spin
		data[7] = (byte) (spin ? 1 : 0);
	}

}
