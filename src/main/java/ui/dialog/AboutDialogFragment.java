/*
 * Builds an about dialog from the dialog_about layout. It fills in the app version from the
 * package manager, a tappable website link, a privacy-policy link, and a firmware line that starts
 * as "Not available". In onCreateDialog it registers a broadcast receiver that rewrites the
 * firmware line from the "Firmware Version" extra of each "Dongle Firmware Version" broadcast.
 * onDismiss unregisters that receiver.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrario.authenticator.business.R;

public class AboutDialogFragment extends DialogFragment {

    private AlertDialog dialog;

    private TextView versionView;
    private TextView websiteView;
    private TextView firmwareView;
    private TextView privacyView;

    private BroadcastReceiver firmwareReceiver;
    private IntentFilter firmwareFilter;

    /**
     * Both arguments are ignored; the OK button closes the fragment's own dialog by cancelling it.
     */
    private void dismissDialog(DialogInterface dialog1, int id) {
        getDialog().cancel();
    }

    public void bindViews(View v) {
        versionView = (TextView) v.findViewById(R.id.aboutVersion);
        websiteView = (TextView) v.findViewById(R.id.aboutWebsite);
        firmwareView = (TextView) v.findViewById(R.id.aboutVersionFirmware);
        privacyView = (TextView) v.findViewById(R.id.aboutPrivacyPolicy);

        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // The text is about_version followed by " v" and versionName; for example, "Version"
            // and "2.0" give "Version v2.0".
            versionView.setText(getString(R.string.about_version) + new String(" v") + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        websiteView.setMovementMethod(LinkMovementMethod.getInstance());
        // about_website is a format string filled with about_website_link and parsed as HTML.
        // LinkMovementMethod makes the resulting links respond to taps.
        websiteView.setText(Html.fromHtml(getString(R.string.about_website, getString(R.string.about_website_link))));

        firmwareView.setText(String.format(getString(R.string.about_version_firmware), "Not available"));

        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setText(Html.fromHtml(getString(R.string.about_privacy_policy_link)));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.dialog_about, null);

        builder.setView(v)
                .setPositiveButton(R.string.ok, (dialog, id) -> dismissDialog(dialog, id));

        // Views are bound before create(), so the dialog opens with its texts already filled in.
        bindViews(v);
        dialog = builder.create();


        firmwareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Only this action rewrites the firmware line, and it is also the only action
                // added to the filter.
                if (action.equals("Dongle Firmware Version")) {
                    String firmwareString = intent.getStringExtra("Firmware Version");
                    firmwareView.setText(String.format(getString(R.string.about_version_firmware), firmwareString));
                }
            }
        };

        firmwareFilter = new IntentFilter();
        firmwareFilter.addAction("Dongle Firmware Version");

        // The receiver is registered on the activity and keeps a reference to firmwareView until
        // onDismiss unregisters it from the same activity.
        getActivity().registerReceiver(firmwareReceiver, firmwareFilter);
        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters before the superclass dismissal, pairing with the registration made in
        // onCreateDialog.
        getActivity().unregisterReceiver(firmwareReceiver);
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
