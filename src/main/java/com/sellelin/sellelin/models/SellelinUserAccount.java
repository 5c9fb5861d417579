/*
 * Turns a SellelinUser into an ordered list of label/value pairs and converts dates between
 * year-month-day and month/day/year text. The constructor fills the list once, and fieldCounts and
 * getAccountField then read it by index, so the order set there is the row order callers see.
 */
package com.sellelin.sellelin.models;

import androidx.core.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class SellelinUserAccount {
    ArrayList<Pair<String, String>> accountFields;

    public static final String KEY_FULL_NAME = "Name";
    public static final String KEY_EMAIL = "Email";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_PHONE = "Phone";
    public static final String KEY_ZIPCODE = "Zip Code";
    public static final String KEY_BIRTHDATE = "Birthday";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedKeyOption {}

    public SellelinUserAccount(SellelinUser user) {

        accountFields = new ArrayList<>();

        accountFields.add(new Pair<>(KEY_FULL_NAME, user.getFullName()));
        accountFields.add(new Pair<>(KEY_EMAIL, user.getEmail()));
        accountFields.add(new Pair<>(KEY_PASSWORD, ""));
        // Zip code is added before phone, so index 3 holds the zip code and index 4 the phone,
        // unlike the order of the key constants.
        accountFields.add(new Pair<>(KEY_ZIPCODE, user.getZipCode()));
        accountFields.add(new Pair<>(KEY_PHONE, user.getPhone()));
        accountFields.add(new Pair<>(KEY_BIRTHDATE, user.getBirthDate()));
    }

    public int fieldCounts() {
        return accountFields.size();
    }

    public Pair<String, String> getAccountField(int position) {
        return accountFields.get(position);
    }

    public static String dateConversionToMDY(String ymdDate) {

        String dateData = ymdDate;
        // For example, "1990-04-15" splits into three parts and becomes "04/15/1990"; input that
        // does not split into exactly three parts is returned unchanged.
        String[] stringBrokenout = ymdDate.split("-");

        if(stringBrokenout.length == 3 ) {
            dateData = stringBrokenout[1] + "/" + stringBrokenout[2] + "/" + stringBrokenout[0];
        }
        return dateData;
    }

    public static String dateConversionToYMD(String mdyDate) {
        String dateData = mdyDate;
        String[] stringBrokenout = mdyDate.split("/");

        if(stringBrokenout.length == 3 ) {
            dateData = stringBrokenout[2] + "-" + stringBrokenout[0] + "-" + stringBrokenout[1];
        }
        return dateData;

    }
}
