/*
 * Translates server result codes into the SDK's own negative codes through a fixed table; codes
 * outside the table come back unchanged, so a caller may still receive positive values.
 */
package com.nd.overseas.request.util;

public class ErrorCodeMapper {
    /**
     * Three codes are checked by the nested ifs before any switch, and their returns sit at the
     * bottom: 100001 gives -37, 90002 gives -26001 and 90001 gives -38. For example, 90002 passes
     * the first test, fails the second and falls through to return -26001.
     */
    public static int mapErrorCode(int oldCode) {
        if (oldCode != 90001) {
            if (oldCode != 90002) {
                if (oldCode != 100001) {
                    // Codes -3 to 0 map to themselves, and 1 to 16 map to negatives such as 1 to
                    // -9 and 13 to -6.
                    switch (oldCode) {
                        case -3:
                            return -3;
                        case -2:
                            return -2;
                        case -1:
                            return -1;
                        case 0:
                            return 0;
                        case 1:
                            return -9;
                        case 2:
                            return -4;
                        case 3:
                            return -19;
                        case 4:
                            return -20;
                        case 5:
                            return -21;
                        case 6:
                            return -22;
                        case 7:
                            return -7;
                        case 8:
                            return -23;
                        case 9:
                            return -24;
                        case 10:
                            return -25;
                        case 11:
                            return -26;
                        case 12:
                            return -27;
                        case 13:
                            return -6;
                        case 14:
                            return -28;
                        case 15:
                            return -29;
                        case 16:
                            return -13;
                        default:
                            // Reached only for codes outside -3 to 16; 997 also gives -1, so the
                            // mapping is not one-to-one and -1 cannot be traced back to a single
                            // input.
                            switch (oldCode) {
                                case 996:
                                    return -30;
                                case 997:
                                    return -1;
                                case 998:
                                    return -31;
                                case 999:
                                    return -32;
                                default:
                                    switch (oldCode) {
                                        case 1001:
                                            return -10;
                                        case 1002:
                                            return -33;
                                        case 1003:
                                            return -34;
                                        case 1004:
                                            return -35;
                                        case 1005:
                                            return -36;
                                        case 1006:
                                            return -8;
                                        case 1007:
                                            return -14;
                                        default:
                                            // Any code in none of the tables, such as 17 or 500,
                                            // is returned as is.
                                            return oldCode;
                                    }
                            }
                    }
                }
                return -37;
            }
            return -26001;
        }
        return -38;
    }
}
