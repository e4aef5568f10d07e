package com.lorvevia.ergedd.data;

/**
 * The baby profile inside a User. gender is "1", "-1" or another value; birthday is epoch seconds as a string.
 */
public class BabyInfo {
    private String babyid;
    private String nickname;
    private String gender;
    private String gender_str;
    private String birthday;
    private String birthday_str;

    public String getBabyid() {
        return babyid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getGender_str() {
        return gender_str;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthday_str() {
        return birthday_str;
    }
}
