package com.daldatia.forum;

import android.app.Application;
import android.content.SharedPreferences;

import com.activeandroid.ActiveAndroid;
import com.daldatia.forum.entity.BaseSettingEntity;
import com.daldatia.forum.entity.UserDataEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import de.greenrobot.event.EventBus;

/**
 * The app: sets up Fresco and ActiveAndroid and holds the event bus. The signed-in user is read
 * from the "user" preferences, where sign-in leaves it (uid, username, faceurl); a uid of 0 means
 * nobody is signed in. Settings are kept in the "settings" preferences.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null and getBus throws before then.
     */
    private static MyApplication instance;
    private final EventBus bus = new EventBus();

    public static MyApplication getInstance() {
        return instance;
    }

    public static EventBus getBus() {
        return instance.bus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the libraries are initialized, so anything they run can already reach
        // getInstance.
        instance = this;
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
        ActiveAndroid.initialize(this);
    }

    /**
     * The preferences are read again on every call, so a new sign-in shows at once.
     */
    private SharedPreferences user() {
        return getSharedPreferences("user", MODE_PRIVATE);
    }

    public boolean isLogin() {
        // A missing uid also reads as 0, so a device that never signed in counts as signed out.
        return getUid() != 0;
    }

    public int getUid() {
        return user().getInt("uid", 0);
    }

    public String getUserName() {
        return user().getString("username", "");
    }

    public UserDataEntity getUserDataEntity() {
        // An empty string when no face URL is stored, never null.
        return new UserDataEntity(user().getString("faceurl", ""));
    }

    public BaseSettingEntity getBaseSettingEntity() {
        // A missing admin_uid reads as 0, which BaseSettingEntity takes to mean "use hxadmin_uid".
        return new BaseSettingEntity(getSharedPreferences("settings", MODE_PRIVATE).getInt("admin_uid", 0));
    }
}
