/*
 * A serializable Gson model of one person's profile returned by the people API. Each field is
 * bound to a JSON key and exposed through a read-only getter. SelravanPeopleResponse builds lists
 * of these, and each person embeds one SelravanAddress.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SelravanPerson implements Serializable {

    /**
     * Pinned, so Java serialization does not derive the ID from the class shape; SelravanAddress
     * is also Serializable, so the whole object graph can be serialized.
     */
    private static final long serialVersionUID = 1L;

    // id
    @SerializedName("id")
    private String _id;

    // nickname
    @SerializedName("nickname")
    private String _nickname;

    // birthday
    @SerializedName("birthday")
    private Date _birthday;

    // address
    @SerializedName("addresses")
    private SelravanAddress _address;

    // profile URL
    @SerializedName("profileUrl")
    private String _profileUrl;

    // thumbnail URL
    @SerializedName("thumbnailUrl")
    private String _thumbnailUrl;

    // thumbnail URL (small)
    @SerializedName("thumbnailUrlSmall")
    private String _thumbnailUrlSmall;

    // thumbnail URL (large)
    @SerializedName("thumbnailUrlLarge")
    private String _thumbnailUrlLarge;

    // thumbnail URL (huge)
    @SerializedName("thumbnailUrlHuge")
    private String _thumbnailUrlHuge;

    // gender
    @SerializedName("gender")
    private String _gender;

    // age
    @SerializedName("age")
    private int _age;

    // installed app
    @SerializedName("hasApp")
    private boolean _hasApp;

    // user type
    @SerializedName("userType")
    private String _userType;

    // grade
    @SerializedName("grade")
    private int _grade;

    // languages spoken
    @SerializedName("languagesSpoken")
    private String _languagesSpoken;

    public String getId() {
        return _id;
    }

    public String getNickname() {
        return _nickname;
    }

    public Date getBirthday() {
        return _birthday;
    }

    /**
     * Gson binds the JSON "addresses" key to a single SelravanAddress object, so this returns one
     * address or null, never a list.
     */
    public SelravanAddress getAddresses() {
        return _address;
    }

    public String getProfileUrl() {
        return _profileUrl;
    }

    public String getThumbnailUrl() {
        return _thumbnailUrl;
    }

    public String getThumbnailUrlSmall() {
        return _thumbnailUrlSmall;
    }

    public String getThumbnailUrlLarge() {
        return _thumbnailUrlLarge;
    }

    public String getThumbnailUrlHuge() {
        return _thumbnailUrlHuge;
    }

    public String getGender() {
        return _gender;
    }

    /**
     * The field is a primitive int, so it stays 0 when the response has no "age" key; getGrade
     * behaves the same way.
     */
    public int getAge() {
        return _age;
    }

    /**
     * Returns false when the "hasApp" key is absent, because the field is a primitive boolean.
     */
    public boolean getHasApp() {
        return _hasApp;
    }

    public String getUserType() {
        return _userType;
    }

    public int getGrade() {
        return _grade;
    }

    public String getLanguagesSpoken() {
        return _languagesSpoken;
    }
}
