// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here): the user it
// reports.
package com.zendevan.library1.model;

public class User {
    private final int passid;
    private final String phone;
    private final String username;

    public User(int passid, String phone, String username) {
        this.passid = passid;
        this.phone = phone;
        this.username = username;
    }

    public int getPassid() {
        return passid;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }
}
