// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.library1.model;

/** The user centre's answer about a login ticket. */
public class TicketModelV4 {
    public String tokenStatus;
    public String ticketStatus;
    public String ticket;
}
