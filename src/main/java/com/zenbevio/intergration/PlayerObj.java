/*
 * Mutable holder for the current player's server, role, VIP and coin values.
 */
package com.zenbevio.intergration;

public class PlayerObj {
    int serverID;
    int coinNum;
    String serverName;
    String roleName;
    String roleID;
    int roleLevel;
    int vip;
}
