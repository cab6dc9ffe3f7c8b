/*
 * Returns a random version-4 UUID as 36-character lowercase hyphenated text.
 */
package app.util;

import java.util.UUID;

public class UuidGenerator {
    public static String randomId() {
        return UUID.randomUUID().toString();
    }
}
