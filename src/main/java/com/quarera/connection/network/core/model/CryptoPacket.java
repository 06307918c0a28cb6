/*
 * Frames an encrypted CryptoData payload as a CRYPT packet: CRYPT, a colon, the Base64 ciphertext,
 * then CR LF.
 */
package com.quarera.connection.network.core.model;

import android.support.annotation.NonNull;

import com.quarera.connection.network.core.model.data.CryptoData;

public class CryptoPacket extends NetworkPacket {
    public CryptoPacket(@NonNull CryptoData cryptoData) {
        super(CRYPT, cryptoData);
    }
}
