package com.quavizo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestHelperTest {

    @Test
    public void readsApplicationMetaDataAndListsActivities() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's own ApplicationInfo is edited in place, so the helper reads the meta-data
        // through the package manager.
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData = new Bundle();
        app.metaData.putString("TS_APP_ID", "1001");
        ActivityInfo game = new ActivityInfo();
        game.name = "com.quavizo.game.GameActivity";
        game.packageName = activity.getPackageName();
        game.applicationInfo = app;
        // Registering the activity adds it to the package's activity list.
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(game);

        ManifestHelper helper = new ManifestHelper(activity);

        assertEquals("1001", helper.getMetaDataFromApplicationManifest("TS_APP_ID"));
        List<ActivityInfo> activities = helper.getManifestActivities();
        boolean listed = false;
        // Other activities, such as the test's own, may be listed too, so the loop searches by
        // package and class name.
        for (ActivityInfo info : activities) {
            listed |= new ComponentName(info.packageName, info.name)
                    .equals(new ComponentName(activity.getPackageName(), game.name));
        }
        assertEquals(true, listed);
    }
}
