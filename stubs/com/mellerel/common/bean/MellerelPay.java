package com.mellerel.common.bean;

/**
 * Stand-in for the game shell's pay request.
 */
public class MellerelPay {
    public String money;
    public String service_name;
    public String role_id;
    public String role_name;
    public String good_name;
}
