/*
 * Global static settings that code across the app reads and writes: the chosen API base URL, user
 * and group selections, JSON key names, and five pickers that rotate resources by week. Each
 * picker takes the current WEEK_OF_YEAR from a German-locale Calendar and reduces it modulo 5 to
 * an index from 0 to 4. Some pickers then shift that index one step, and each maps it to one of
 * five color or drawable resource ids. Because WEEK_OF_YEAR is at least 1, the index never leaves
 * 0 to 4, so the default branches returning 0 are not reached.
 */
package com.raldavex.leadsmall.utilities;

import com.raldavex.leadsmall.R;

import java.util.Calendar;
import java.util.Locale;

public class Constants {

    //API's localhost testing, preproduction testing and Live production server
    private static String domainEmuLocalTesting = "http://local-testing.example/api/v1";
    private static String domainProd = "https://app.example/api/v1";
    private static String domainStaging = "https://staging.app.example/api/v1";
    private static String domainTesting = "http://testing.example/api/v1";

    // Current in use APP Domain
    public static String domain = domainProd;

    //User defined variables
    public static int teamAgeGroupId = 1; // which age group corresponds to team group
    public static int teamId = 1;
    public static int ageGroupId = 1;
    public static int groupId = -1;
    public static int userId;
    public static String apiKey = "";
    public static final String TIME_STAMP_FORMAT= "";


    //Json Object keys
    public static String jsonId = "id";
    public static String jsonMemberFields = "member_fields";
    public static String jsonValue = "value";
    public static String jsonFirstName = "first_name";
    public static String jsonLastName = "last_name";
    public static String jsonBirthday = "birthday";

    public Constants() {

    }

    /**
     * With next true the current week's index is used; with next false it moves one ahead,
     * wrapping 4 to 0. Week 23 gives 23 % 5 = 3, so true returns colorRotation4 and false returns
     * colorRotation5. Week 24 gives 4, and false wraps it to colorRotation1.
     */
    public static int getWeekColor(boolean next) {
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        // Across a year end the rotation jumps: week 52 gives 2 and the following week 1 gives 1,
        // while week 53 gives 3.
        int weekNumber = (c.get(Calendar.WEEK_OF_YEAR) % 5);

        if (!next) {
            if (weekNumber == 4)
                weekNumber = 0;
            else
                weekNumber = weekNumber + 1;
        }

        switch (weekNumber) {
            case 0:
                return R.color.colorRotation1;

            case 1:
                return R.color.colorRotation2;

            case 2:
                return R.color.colorRotation3;

            case 3:
                return R.color.colorRotation4;

            case 4:
                return R.color.colorRotation5;

            default:
                return 0;
        }
    }

    /**
     * Uses exactly the same shift rule as getWeekColor, so for the same argument it picks the
     * gradient in the same slot as the color.
     */
    public static int getWeekGradientOverLay(boolean next) {
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        int weekNumber = (c.get(Calendar.WEEK_OF_YEAR) % 5);

        if (!next) {
            if (weekNumber == 4)
                weekNumber = 0;
            else
                weekNumber = weekNumber + 1;
        }

        switch (weekNumber) {
            case 0:
                return R.drawable.gradient_rotation_1;

            case 1:
                return R.drawable.gradient_rotation_2;

            case 2:
                return R.drawable.gradient_rotation_3;

            case 3:
                return R.drawable.gradient_rotation_4;

            case 4:
                return R.drawable.gradient_rotation_5;

            default:
                return 0;
        }

    }

    /**
     * Never shifts, so it always uses the current week's slot: week 10 gives 0 and
     * background_speech_1.
     */
    public static int getWeekBackgroundGuideImage() {
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        int weekNumber = (c.get(Calendar.WEEK_OF_YEAR) % 5);
        switch (weekNumber) {
            case 0:
                return R.drawable.background_speech_1;

            case 1:
                return R.drawable.background_speech_2;

            case 2:
                return R.drawable.background_speech_3;

            case 3:
                return R.drawable.background_speech_4;

            case 4:
                return R.drawable.background_speech_5;

            default:
                return 0;
        }
    }

    /**
     * Always shifts one ahead, like the other pickers with next false: week 10 gives 0, which
     * becomes 1, so background_books_2.
     */
    public static int getWeekBackgroundOverViewImage() {
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        int weekNumber = (c.get(Calendar.WEEK_OF_YEAR) % 5);
        if (weekNumber == 4)
            weekNumber = 0;
        else
            weekNumber = weekNumber + 1;

        switch (weekNumber) {
            case 0:
                return R.drawable.background_books_1;

            case 1:
                return R.drawable.background_books_2;

            case 2:
                return R.drawable.background_books_3;

            case 3:
                return R.drawable.background_books_4;

            case 4:
                return R.drawable.background_books_5;

            default:
                return 0;
        }
    }

    public static int getWeekBackgroundColor(boolean next) {
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        int weekNumber = (c.get(Calendar.WEEK_OF_YEAR) % 5);

        if (!next) {
            if (weekNumber == 4)
                weekNumber = 0;
            else
                weekNumber = weekNumber + 1;
        }

        switch (weekNumber) {
            case 0:
                return R.drawable.background_gradient_1;

            case 1:
                return R.drawable.background_gradient_2;

            case 2:
                return R.drawable.background_gradient_3;

            case 3:
                return R.drawable.background_gradient_4;

            case 4:
                return R.drawable.background_gradient_5;

            default:
                return 0;
        }
    }
}
