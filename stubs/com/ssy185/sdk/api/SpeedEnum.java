package com.ssy185.sdk.api;

/**
 * Stand-in for the speed SDK's speed levels.
 */
public enum SpeedEnum {
    SPEED_0_5, SPEED_1, SPEED_2, SPEED_3, SPEED_4, SPEED_5, SPEED_6, SPEED_7, SPEED_8, SPEED_9, SPEED_10
}
