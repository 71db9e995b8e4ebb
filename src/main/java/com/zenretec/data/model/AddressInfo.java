/*
 * Two public string fields with no logic; both stay null until they are set.
 */
package com.zenretec.data.model;

/** The device's public address and where it is, as the API server reports them. */
public class AddressInfo {

    public String ip;
    public String address;
}
