/*
 * Decides whether a server response code counts as an error. The first two characters pick a
 * module and the rest of the code goes to that module's method. Only module "00" can report an
 * error, for any suffix outside "001" to "006". Modules "01" to "04", and any unknown prefix,
 * report no error.
 */
package com.zenmemex.hdm.help;

public class ServerResponseErrorHelper {

    static final String Module_00 = "00";
    static final String Module_01 = "01";
    static final String Module_02 = "02";
    static final String Module_03 = "03";
    static final String Module_04 = "04";

    /**
     * A null code throws NullPointerException, and a code shorter than two characters throws
     * StringIndexOutOfBoundsException. For example, "00007" splits into module "00" and suffix
     * "007", and errorZero returns true for that suffix.
     */
    public static boolean responseError(String code){
        String model = code.substring(0, 2);
        boolean isError = false;
        switch (model){
            case Module_00:
                isError = errorZero(code.substring(2, code.length()));
                break;
            case Module_01:
                isError = errorOne(code.substring(2, code.length()));
                break;
            case Module_02:
                isError = errorTwo(code.substring(2, code.length()));
                break;
            case Module_03:
                isError = errorThree(code.substring(2, code.length()));
                break;
            case Module_04:
                isError = errorFour(code.substring(2, code.length()));
                break;
            // A prefix that matches no module, such as "09", leaves isError at false.
            default:
                break;

        }
        return isError;
    }

    /**
     * The module methods share these suffixes and match them by exact string equality, so "01" or
     * "0001" match none of them.
     */
    static final String Error_01 = "001";
    static final String Error_02 = "002";
    static final String Error_03 = "003";
    static final String Error_04 = "004";
    static final String Error_05 = "005";
    static final String Error_06 = "006";




    /**
     * The six listed suffixes return false and any other suffix returns true. For example, "004"
     * gives false and "" or "999" gives true.
     */
    public static boolean errorZero(String code){
        switch (code){
            case Error_01:
                return false;
            case Error_02:
                return false;
            case Error_03:
                return false;
            case Error_04:
                return false;
            case Error_05:
                return false;
            case Error_06:
                return false;
        }
        return true;
    }


    /**
     * Every case only breaks, so the method returns false for any suffix under module "01".
     */
    public static boolean errorOne(String code){
        switch (code){
            case Error_01:

                break;
            case Error_02:


                break;
            case Error_03:

                break;
            case Error_04:

                break;
            case Error_05:

                break;
            case Error_06:

                break;
        }
        return false;
    }

    /**
     * As with errorOne, every case breaks and the method returns false for any suffix.
     */
    public static boolean errorTwo(String code){
        switch (code){
            case Error_01:

                break;
            case Error_02:

                break;
            case Error_03:

                break;
            case Error_04:

                break;
            case Error_05:

                break;
            case Error_06:

                break;
        }
        return false;
    }

    /**
     * Every path reaches the final return false, whatever the suffix.
     */
    public static boolean errorThree(String code){
        switch (code){
            case Error_01:

                break;
            case Error_02:

                break;
            case Error_03:

                break;
            case Error_04:

                break;
            case Error_05:

                break;
            case Error_06:

                break;
        }
        return false;
    }

    /**
     * Every path reaches the final return false, whatever the suffix.
     */
    public static boolean errorFour(String code){
        switch (code){
            case Error_01:

                break;
            case Error_02:

                break;
            case Error_03:

                break;
            case Error_04:

                break;
            case Error_05:

                break;
            case Error_06:

                break;
        }
        return false;
    }
}
