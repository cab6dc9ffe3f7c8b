package com.mellerel.common.bean;

/**
 * Stand-in for the game shell's role report: the server and the role, and what happened to it
 * (role_type "createrole", "enterserver" or "levelup").
 */
public class GameInfor {
    public String service_id;
    public String service_name;
    public String role_id;
    public String role_name;
    public String role_level;
    public String role_type;
}
