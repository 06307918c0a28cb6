/*
 * Builds a command that carries only an id byte and an optional priority, passing both to
 * RedmondCommand, and turns the device's answer into a SuccessResponse.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

class SimpleCommand extends RedmondCommand<SuccessResponse> {

	public SimpleCommand(byte id, OnAnswerListener<SuccessResponse> onAnswerListener) {
		super(id, onAnswerListener);
	}

	public SimpleCommand(byte id, Priority priority, OnAnswerListener<SuccessResponse> onAnswerListener) {
		super(id, priority, onAnswerListener);
	}

	@Override
	public SuccessResponse parseAnswer(byte[] answer) {
		// Index 2 becomes the response id and bytes 3 through length-2 become its value, so the
		// last byte is dropped; a 7-byte answer gives a 3-byte value, and an answer shorter than 4
		// bytes throws.
		return new SuccessResponse(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
	}

}
