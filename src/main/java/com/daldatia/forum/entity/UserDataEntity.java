/*
 * Wraps one faceurl string set at construction, and has no setter.
 */
package com.daldatia.forum.entity;

/**
 * The signed-in user's profile.
 */
public class UserDataEntity {
    private final String faceurl;

    public UserDataEntity(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getFaceurl() {
        return faceurl;
    }
}
