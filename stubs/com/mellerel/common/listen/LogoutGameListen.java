package com.mellerel.common.listen;

/**
 * Stand-in for the game shell's exit listener.
 */
public interface LogoutGameListen {
    void onLogout();
}
