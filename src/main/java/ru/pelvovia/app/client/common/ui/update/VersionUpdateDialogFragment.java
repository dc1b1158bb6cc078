/*
 * Shows a blocking dialog that makes the user update to the version passed in the fragment's
 * arguments before going on. "Update" opens a store page chosen by which store installed the app,
 * and "Exit" ends the process. The fragment must be built with the Long constructor, since
 * onCreateDialog reads that argument back.
 */
package ru.pelvovia.app.client.common.ui.update;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

public class VersionUpdateDialogFragment extends DialogFragment {
    public VersionUpdateDialogFragment() {
    }

    /**
     * The version is kept in the arguments Bundle under "receivedVersion", so it survives when the
     * framework re-creates the fragment through the empty constructor.
     */
    public VersionUpdateDialogFragment(final Long receivedVersion) {
        setArguments(new Bundle());
        getArguments().putSerializable("receivedVersion", receivedVersion);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Context context = getContext();
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }

        // This blocks the back button at fragment level; the builder's setCancelable below applies
        // to the dialog itself.
        setCancelable(false);
        // With receivedVersion 220 the message ends "до версии 220 (текущая 216)"; Locale.US keeps
        // the digits ASCII.
        final Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(String.format(Locale.US,
                        "Чтобы продолжить пользоваться приложением, нужно его обновить до версии %d (текущая %d)",
                        getArguments().get("receivedVersion"), 216))
                .setCancelable(false)
                .setPositiveButton("Обновить", (dialogInterface, which) -> {

                    if (verifyInstallerId(context, "com.huawei.appmarket")) {

                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/C103511465")));
                    } else {

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=ru.pelvovia.app.client.c_2870")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=ru.pelvovia.app.client.c_2870")));
                        }
                    }

                })
            .setNegativeButton("Выйти", (dialogInterface, which) -> System.exit(0))
            .create();

        return configure(dialog);
    }

    protected Dialog configure(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Sideloaded apps usually report a null installer, so the equals check fails and falls through
     * to the Play links.
     */
    protected boolean verifyInstallerId(Context context, String from) {

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        return from.equals(installer);
    }
}
