/*
 * Shows an update dialog on first start, built from the intent's long receivedVersion extra, which
 * is 0 when missing.
 */
package ru.pelvovia.app.client.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.pelvovia.app.client.common.ui.update.VersionUpdateDialogFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreation restores the dialog automatically, so showing it again here would duplicate
        // it.
        if (savedInstanceState == null) {
            new VersionUpdateDialogFragment(getIntent().getLongExtra("receivedVersion", 0))
                    .show(getSupportFragmentManager(), "update");
        }
    }
}
