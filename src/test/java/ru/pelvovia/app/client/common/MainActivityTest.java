/*
 * Robolectric tests that start MainActivity from the app's launch intent with version 217 and
 * check the update dialog it shows. One helper launches the activity and returns the newest
 * dialog. Another presses a button on it, runs pending looper work, and reads the data URI of the
 * activity started.
 */
package ru.pelvovia.app.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The shadow of this application records activities that the dialog buttons start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity to resumed, so the fragment's dialog is showing before it is
     * fetched.
     */
    private AlertDialog launch() {
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).putExtra("receivedVersion", 217L)).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String click(int button) {
        launch().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void showsDialogThatBackDoesNotClose() {
        final AlertDialog dialog = launch();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // After recreation, the restored dialog's message must still contain the version.
        dialog.getOwnerActivity().recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(ShadowDialog.getLatestDialog().<View>findViewById(android.R.id.message)).innerText()
                .contains(" 217 "));
    }

    @Test
    public void updateOpensTheStoreThatInstalledTheApp() {
        assertEquals("market://details?id=ru.pelvovia.app.client.c_2870", click(AlertDialog.BUTTON_POSITIVE));
        // Once a different installer is recorded, the same button must open a web link instead of
        // a market URI.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.huawei.appmarket");
        assertEquals("https://appgallery.cloud.huawei.com/marketshare/app/C103511465", click(AlertDialog.BUTTON_POSITIVE));
    }

    @Test(expected = SecurityException.class)
    public void exitEndsTheProcessWithStatusZero() {
        // Lets every permission through but turns System.exit into an exception, so the JVM keeps
        // running. It removes itself before asserting status 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                System.setSecurityManager(null);
                assertEquals(0, status);
                throw new SecurityException();
            }
        });
        click(AlertDialog.BUTTON_NEGATIVE);
    }
}
