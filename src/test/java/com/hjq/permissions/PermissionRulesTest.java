/*
 * Checks how the permission layer reports permissions as granted, denied or permanently denied,
 * and in what order the game asks for them, all under Robolectric. The first test drives the real
 * game screen through AppHost's driver. The other tests call PermissionApi and the delegate
 * classes directly against the shadowed application. The target SDK is changed in place on the
 * application's ApplicationInfo, so each assertion after such a change depends on the value set
 * just before it.
 */
package com.hjq.permissions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.REQUEST_INSTALL_PACKAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.renriren.king.AppDriver;
import com.renriren.king.AppHost;
import com.renriren.king.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The permission rules the app's PHONE and STORAGE requests meet (Android 15 device, target 34). */
@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {
    /**
     * The Robolectric application; grantPermissions and denyPermissions on its shadow set the
     * grant state that every check below reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gameAsksPhoneThenStorageWhateverTheAnswer() throws Exception {
        AppHost host = AppHost.get();
        AppDriver driver = host.driver;
        // Clears stored preferences so the game starts like a fresh install and the consent button
        // must be clicked before any request is made.
        SPUtils.getInstance().clear();
        driver.start(GameActivity.class, null);
        driver.click("同意");
        Activity game = driver.top();
        // Phone state is requested first and on its own; the storage request only comes after this
        // one is answered.
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // Denying phone state still leads to the storage request, so the order does not depend on
        // the answer.
        driver.answerPermissions(false);
        // Both storage permissions arrive in one request, read first and write second.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        driver.answerPermissions(true);
        // Runs the looper for 500 ms of app time so the work that follows the last answer can put
        // its popup on the screen.
        driver.settle(500);
        // screen() is passed as the message so a failure prints everything that was shown.
        assertTrue(driver.screen(), driver.screen().contains("发现新版本"));
    }

    @Test
    public void allGrantedSpecialAndResultLists() {
        // A null list and an empty list both count as not granted, so an empty request never
        // passes as all granted.
        assertFalse(PermissionApi.isGrantedPermissions(app, null));
        assertFalse(PermissionApi.isGrantedPermissions(app, Collections.<String>emptyList()));
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        assertTrue(PermissionApi.isGrantedPermissions(app, Arrays.asList(READ_PHONE_STATE)));
        // One ungranted entry makes the whole list not granted.
        assertFalse(PermissionApi.isGrantedPermissions(app, Arrays.asList(READ_PHONE_STATE, READ_EXTERNAL_STORAGE)));

        assertFalse(PermissionApi.containsSpecialPermission(null));
        assertFalse(PermissionApi.containsSpecialPermission(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE)));
        // REQUEST_INSTALL_PACKAGES counts as special here; phone and storage permissions do not.
        assertTrue(PermissionApi.containsSpecialPermission(Arrays.asList(READ_PHONE_STATE, REQUEST_INSTALL_PACKAGES)));

        List<String> asked = Arrays.asList(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Result codes as the system reports them: 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED, matched to asked by index.
        int[] results = {0, -1, 0};
        // Only index 1 holds -1, so only READ_EXTERNAL_STORAGE is denied; the granted list keeps
        // the asked order of indexes 0 and 2.
        assertEquals(Arrays.asList(READ_EXTERNAL_STORAGE), PermissionApi.getDeniedPermissions(asked, results));
        assertEquals(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE), PermissionApi.getGrantedPermissions(asked, results));
    }

    @Test
    public void storageByTargetVersionOnAndroid13Up() {
        // A started Activity is needed because the permanent-denial check takes an Activity, not a
        // Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // All three permissions are granted on the shadow, so any false result below comes from
        // the library's own rules, not from the system state.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Both preconditions for the storage rules below: a device on Android 13 or later and a
        // target of 34.
        assertTrue(AndroidVersion.isAndroid13());
        assertEquals(34, AndroidVersion.getTargetSdkVersion(app));
        // With target 34 on this device, legacy storage is reported as not granted and as
        // permanently denied, even though the shadow granted it.
        assertFalse(PermissionApi.isGrantedPermission(app, READ_EXTERNAL_STORAGE));
        assertTrue(PermissionApi.isPermissionPermanentDenied(activity, WRITE_EXTERNAL_STORAGE));
        // Phone state is not affected by the target version.
        assertTrue(PermissionApi.isGrantedPermission(app, READ_PHONE_STATE));
        assertFalse(PermissionApi.isPermissionPermanentDenied(activity, READ_PHONE_STATE));

        // Writes the shared ApplicationInfo directly; getTargetSdkVersion reads it, so the checks
        // below see 32.
        app.getApplicationInfo().targetSdkVersion = 32;
        // At target 32, write storage counts as granted, and it still does after the shadow denies
        // it, so here the answer does not follow the system grant.
        assertTrue(PermissionApi.isGrantedPermission(app, WRITE_EXTERNAL_STORAGE));
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionApi.isGrantedPermission(app, WRITE_EXTERNAL_STORAGE));
        // At target 29 the result is false, matching the deny set on the shadow above.
        app.getApplicationInfo().targetSdkVersion = 29;
        assertFalse(PermissionApi.isGrantedPermission(app, WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void neverAskAgainAndOldDevices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The delegate is built directly instead of being reached through PermissionApi.
        IPermissionDelegate android6 = new PermissionDelegateImplV23();
        // Not granted, with no rationale to show, is reported as permanently denied.
        assertTrue(android6.isPermissionPermanentDenied(activity, READ_PHONE_STATE));
        // Once the package manager says a rationale should be shown, the permission is only
        // denied, not permanently denied.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        assertFalse(android6.isPermissionPermanentDenied(activity, READ_PHONE_STATE));
        // Granted with no rationale is not reported as permanently denied.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        assertFalse(android6.isPermissionPermanentDenied(activity, READ_PHONE_STATE));

        // Phone state was granted above and storage never was in this test; the base delegate
        // reports exactly that, and it does not report the ungranted storage permission as
        // permanently denied.
        IPermissionDelegate older = new PermissionDelegateImplBase();
        assertTrue(older.isGrantedPermission(app, READ_PHONE_STATE));
        assertFalse(older.isGrantedPermission(app, READ_EXTERNAL_STORAGE));
        assertFalse(older.isPermissionPermanentDenied(activity, READ_EXTERNAL_STORAGE));
    }
}
