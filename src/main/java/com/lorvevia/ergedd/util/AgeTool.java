package com.lorvevia.ergedd.util;

import java.util.Calendar;

public class AgeTool {

    /**
     * The age of a baby born at the given epoch seconds, in whole years and months: "2岁3个月",
     * "2岁" when the months are 0, "5个月" under one year. A birthday in the future gives "".
     */
    public static String ageFormat(long birthdaySeconds) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdaySeconds * 1000);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // A month counts only once its day is reached: born on the 20th, the 19th is a month short.
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months < 0) {
            return "";
        }
        int years = months / 12;
        months = months % 12;
        if (years == 0) {
            return months + "个月";
        }
        return months == 0 ? years + "岁" : years + "岁" + months + "个月";
    }
}
