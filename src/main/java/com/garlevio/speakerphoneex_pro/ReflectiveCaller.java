/*
 * Looks up a static method by reflection once, calls it on every isAvailable request and returns
 * its boolean result. The class name and method name are rebuilt from integer arrays at first use.
 * Then two signatures are tried in turn, one taking an int and one taking two ints. The found
 * method and the signature that matched are kept in static fields, so later calls skip the lookup.
 */
package com.garlevio.speakerphoneex_pro;

import java.lang.reflect.Method;

public final class ReflectiveCaller {

    /**
     * Set after the first lookup attempt, whether or not it succeeded, so a missing method is not
     * searched for again.
     */
    private static boolean initialized = false;
    private static java.lang.reflect.Method method = null;
    private static int variant = 0; // 0=none/fallback, 1=OneArg, 2=TwoArgs

    /**
     * Returns the method's Boolean result, or true when no method was found or the call threw.
     */
    private static boolean invokeHidden() {
        if (!initialized) {
            // class and method names are stored encoded
            int[] codesA = {31350, 1301, 7241, 29737, 3073, 15936, 29087, 4834, 28649, 32147, 28868, 25425, 1342, 22763,
                    32502, 334, 21964, 23286, 17399, 24101, 5114, 6541, 14094, 10639, 12274};
            // Each code ends up as its start value plus the first constant minus the second, and
            // each result is cast to a char.
            codesA[0] += 1604;
            codesA[1] += 32078;
            codesA[2] += 18145;
            codesA[3] += 18434;
            codesA[4] += 11583;
            codesA[5] += 32026;
            codesA[6] += 8836;
            codesA[7] += 30786;
            codesA[8] += 22087;
            codesA[9] += 19177;
            codesA[10] += 31653;
            codesA[11] += 19832;
            codesA[12] += 15388;
            codesA[13] += 21319;
            codesA[14] += 30253;
            codesA[15] += 24376;
            codesA[16] += 19981;
            codesA[17] += 26141;
            codesA[18] += 2292;
            codesA[19] += 21840;
            codesA[20] += 12231;
            codesA[21] += 1841;
            codesA[22] += 7217;
            codesA[23] += 23651;
            codesA[24] += 27499;
            codesA[0] -= 32857;
            codesA[1] -= 33269;
            codesA[2] -= 25286;
            codesA[3] -= 48057;
            codesA[4] -= 14545;
            codesA[5] -= 47857;
            codesA[6] -= 37823;
            codesA[7] -= 35574;
            codesA[8] -= 50627;
            codesA[9] -= 51223;
            codesA[10] -= 60421;
            codesA[11] -= 45152;
            codesA[12] -= 16633;
            codesA[13] -= 44036;
            codesA[14] -= 62690;
            codesA[15] -= 24593;
            codesA[16] -= 41845;
            codesA[17] -= 49322;
            codesA[18] -= 19580;
            codesA[19] -= 45858;
            codesA[20] -= 17224;
            codesA[21] -= 8267;
            codesA[22] -= 21195;
            codesA[23] -= 34189;
            codesA[24] -= 39664;
            // Twice the length is only an initial capacity; the builder holds one char per code.
            final StringBuilder builderA = new StringBuilder(codesA.length * 2);
            for (int index = 0; index < codesA.length; index++) {
                builderA.append((char) codesA[index]);
            }
            final String A = builderA.toString();
            // The method name is built by the same two-pass scheme as the class name.
            int[] codesB = {31474, 16524, 30719, 26639, 1811, 1311, 16288, 24669, 729, 27897, 23248, 27099, 23419, 28931};
            codesB[0] += 23837;
            codesB[1] += 3821;
            codesB[2] += 25240;
            codesB[3] += 2549;
            codesB[4] += 21430;
            codesB[5] += 535;
            codesB[6] += 12919;
            codesB[7] += 4993;
            codesB[8] += 27601;
            codesB[9] += 15050;
            codesB[10] += 10131;
            codesB[11] += 28621;
            codesB[12] += 22603;
            codesB[13] += 21629;
            codesB[0] -= 55206;
            codesB[1] -= 20230;
            codesB[2] -= 55876;
            codesB[3] -= 29072;
            codesB[4] -= 23127;
            codesB[5] -= 1745;
            codesB[6] -= 29110;
            codesB[7] -= 29553;
            codesB[8] -= 28265;
            codesB[9] -= 42848;
            codesB[10] -= 33263;
            codesB[11] -= 55615;
            codesB[12] -= 45904;
            codesB[13] -= 50459;
            final StringBuilder builderB = new StringBuilder(codesB.length * 2);
            for (int index = 0; index < codesB.length; index++) {
                builderB.append((char) codesB[index]);
            }
            final String B = builderB.toString();
            try {
                // A class that cannot be found lands in the outer catch; method stays null, and
                // every later call returns true.
                final Class<?> cls = Class.forName(A);
                // try OneArg first
                try {
                    // getMethod finds only public methods, inherited ones included.
                    method = cls.getMethod(B, int.class);
                    variant = 1;
                } catch (final Exception e) {
                }
                // if not found, try TwoArgs
                if (method == null) {
                    try {
                        method = cls.getMethod(B, int.class, int.class);
                        variant = 2;
                    } catch (final Exception e) {
                        DebugLog.logException("[90]", e);
                    }
                }
                if (method != null) {
                    method.setAccessible(true);
                }
            } catch (final Exception e) {
                DebugLog.logException("[90]", e);
            } finally {
                // In finally, so the lookup is never retried, even after an exception.
                initialized = true;
            }
        }
        if (method != null) {
            try {
                if (variant == 1) {
                    // Invoked as a static method with a null receiver: the one-argument form gets
                    // 2, the two-argument form gets 2 and 1000. A null result or a thrown
                    // exception is logged and falls through to return true.
                    return ((Boolean) method.invoke(null, 2)).booleanValue();
                } else if (variant == 2) {
                    return ((Boolean) method.invoke(null, 2, 1000)).booleanValue();
                }
            } catch (final Exception e) {
                DebugLog.logException("[90]", e);
            }
        }
        return true; // fallback when the method is missing or fails
    }

    /**
     * Every call runs the target method again; only the lookup is cached.
     */
    public static boolean isAvailable() {
        return invokeHidden();
    }

}
