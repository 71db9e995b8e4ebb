// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.library1.model;

/** An answer of the user centre: code 200 for success, with its data. */
public class CommonV4Response<T> {
    public int code;
    public String msg;
    public T data;
}
