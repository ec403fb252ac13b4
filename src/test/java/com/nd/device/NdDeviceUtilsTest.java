/*
 * Checks which source getUnionDeviceId hashes with MD5. Without a phone device ID it hashes the
 * Android ID; once the device ID can be read with the phone-state permission, it hashes that ID
 * instead.
 */
package com.nd.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NdDeviceUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String unionDeviceId() {
        // The id comes back through a callback and is read right after the call, so the callback
        // is expected to have run by then.
        AtomicReference<String> id = new AtomicReference<>();
        NdDeviceUtils.getUnionDeviceId(app, id::set);
        return id.get();
    }

    @Test
    public void withoutImeiOrOaidTheIdIsTheMd5OfTheAndroidId() {
        // Android reads System "android_id" from Secure; Robolectric keeps the two apart
        Settings.System.putString(app.getContentResolver(), "android_id", "9F1C2B3A4D5E6F70");
        // The Android ID is stored in upper case, but the expected hash is of the lower-cased
        // text.
        assertEquals(Md5Utils.getMD5("9f1c2b3a4d5e6f70"), unionDeviceId());
    }

    @Test
    public void theImeiComesFirstWhenThePhoneGivesIt() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f1c2b3a4d5e6f70");
        // With the phone-state permission granted, the device ID set below is hashed in place of
        // the Android ID set above.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals(Md5Utils.getMD5("356938035643809"), unionDeviceId());
    }
}
