package com.quarera.connection.network.core.model;

import com.quarera.connection.network.core.model.data.StringData;

public class AuthPacket extends NetworkPacket {
    /**
     * User authorization
     * AUTH:login
     *
     * @param login user login
     */
    public AuthPacket(String login) {
        super(AUTH, new StringData(login));
    }
}
