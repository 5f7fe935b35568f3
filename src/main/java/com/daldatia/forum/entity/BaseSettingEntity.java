package com.daldatia.forum.entity;

/**
 * The app's base settings. An admin_uid of 0 means that the app's own hxadmin_uid is used.
 */
public class BaseSettingEntity {
    /**
     * Also 0 when the setting is missing.
     */
    private final int admin_uid;

    public BaseSettingEntity(int admin_uid) {
        this.admin_uid = admin_uid;
    }

    public int getAdmin_uid() {
        return admin_uid;
    }
}
