package com.lorvitec.gamecenter.tools;

import java.util.Random;

/**
 * Makes the user ids of quick registration.
 */
public class IdGenerator {

    private static final Random random = new Random();

    /** A fresh user id: "g", the current time in milliseconds and one random digit. */
    public static String generateUserId() {
        return "g" + System.currentTimeMillis() + random.nextInt(10);
    }
}
