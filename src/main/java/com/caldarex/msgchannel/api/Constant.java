package com.caldarex.msgchannel.api;

public class Constant {
    /**
     * The sides of the message channel; desc is the name sent over the service.
     */
    public enum Role {
        GAME("game"),
        CLIENT("client"),
        SYSTEM("system");

        public final String desc;

        Role(String desc) {
            this.desc = desc;
        }

        /**
         * The role whose desc is the given name, or null for an unknown name.
         */
        public static Role who(String desc) {
            // Matching is exact and case-sensitive; a null or unknown desc matches no role and
            // gives null.
            for (Role role : values()) {
                if (role.desc.equals(desc)) {
                    return role;
                }
            }
            return null;
        }
    }
}
