/*
 * Common base for the app's activities: onCreate injects dependencies and then runs the subclass
 * hooks in a fixed order, and lifecycle callbacks are logged with the concrete class name. The
 * activity binds to BluetoothService in onStart and unbinds in onStop through the
 * ServiceConnection kept by BluetoothViewModel. It reacts to that model's service LiveData by
 * calling onServiceConnected or onServiceDisconnected. It also observes the UpdateState and
 * SessionStatus singletons as a java.util.Observer, starting an immediate update check or showing
 * a status alert when they notify, and stops observing them in onDestroy.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService;
import com.melrario.authenticator.business.R;

import ui.dialog.AboutDialogFragment;
import ui.dialog.LabeledConfirmDialogFragment;
import app.injection2.ComponentInjector;
import app.injection2.HasInjector;
import app.injection.Logger;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import badge.DeviceScreenUtils;
import app.update.AppUpdateType;
import app.update.SessionStatus;
import app.update.UpdateHelper;
import app.update.UpdateState;
import app.util.SystemUtils;
import app.viewmodel.BluetoothViewModel;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Inject;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseActivity extends AppCompatActivity implements HasInjector, Observer {

    /**
     * Simple name of the runtime subclass, so lifecycle log lines name the concrete activity
     * rather than BaseActivity.
     */
    public final String tagName = getClass().getSimpleName();

    /**
     * Tag name that used for logging various events in this class.
     */
    public static final String TAG = BaseActivity.class.getSimpleName();


    /**
     * Dispatches injection to the {@linkplain AndroidInjector}s that are bound to the Dagger graph.
     */
    @Inject
    public DispatchingAndroidInjector<Object> injector;

    /**
     * Set from the view model's service LiveData and cleared on disconnect or unbind; null until a
     * non-null binder arrives.
     */
    protected BluetoothService bluetoothService;

    /**
     * True only after this activity's own bindService call succeeded; unbindBluetoothService acts
     * only then.
     */
    private boolean serviceBound;

    /**
     * Both are assigned in setupViewModel and used in onDestroy, so onCreate must have reached
     * setupViewModel before the activity is destroyed.
     */
    private Observable credentialObservable, notificationObservable;

    /**
     * Created in setupViewModel, which runs after onReadState, initData, initViews and
     * initListeners, so those hooks must not use it.
     */
    protected BluetoothViewModel viewModel;

    /**
     * Runs in onCreate before setupViewModel registers this activity as an observer, so the
     * UpdateState.update call here does not reach this activity's update().
     */
    private void checkPendingUpdate() {
        if (UpdateState.getInstance().isRequired()) {
            AppUpdateType priority = AppUpdateType.IMMEDIATE;
            UpdateHelper.checkForUpdate(this, priority);
            UpdateState.getInstance().update(false, priority);
        }
    }

    /**
     * Observed from the view model's service LiveData: a null binder clears the reference and
     * reports disconnection, and any other binder supplies the service and reports connection.
     */
    private void onBluetoothServiceChanged(BluetoothService.LocalBinder binder) {
        if (binder == null) {
            this.bluetoothService = null;
            onServiceDisconnected();
        } else {
            this.bluetoothService = binder.getService();
            onServiceConnected();
        }
    }

    /**
     * Used by update() for SessionStatus notices; shown on the support fragment manager under TAG.
     */
    private void showAlert(String title, String message, String positiveLabel,
                          String negativeLabel, LabeledConfirmDialogFragment.LabeledConfirmListener listener) {
        final LabeledConfirmDialogFragment dialog  = new LabeledConfirmDialogFragment();
        dialog.setTitle(title)
                .setMessage3(message)
                .setPositiveLabel(positiveLabel)
                .setNegativeLabel(negativeLabel)
                .setListener(listener)
                .show(getSupportFragmentManager(), TAG);
    }

    /**
     * Connect to BluetoothService when the activity come in to
     * the foreground.
     */
    protected void bindBluetoothService() {
        // Skips binding when the view model already holds a service; BIND_AUTO_CREATE creates the
        // service if needed, and serviceBound records whether bindService succeeded.
        if (viewModel.getService() == null) {
            final Intent intent = new Intent(this, BluetoothService.class);
            serviceBound = bindService(intent, viewModel.getServiceConnection(), BIND_AUTO_CREATE);
        }
    }

    /**
     * @return true if activity launched from history, else false.
     */
    protected boolean isLaunchedFromHistory(Intent intent) {
        // When the flags include the LAUNCHED_FROM_HISTORY bit, the result is true whatever other
        // bits are set; a null intent or flags without that bit give false.
        boolean result = (intent != null) && ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                != 0);
        Logger.debug(TAG, "Is launched from history? " + result);
        // The task-root state is only logged and does not affect the result.
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - Is task root?" + isTaskRoot());
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - Is launched from history?"
                        + result);
        return result;
    }

    protected void initCrashReporting() {
        DeviceScreenUtils.dismissKeyguard(this);
    }

    /**
     * Override this method in specified activity to perform special view creation tasks.
     */
    protected abstract void initViews();

    /**
     * Override this method in specified activity to initialize listeners.
     */
    protected abstract void initListeners();

    /**
     * Override this method in specified activity to initialize data objects.
     */
    protected abstract void initData();

    protected void setupViewModel() {
        this.viewModel = new ViewModelProvider(this).get(BluetoothViewModel.class);
        viewModel.getServiceLiveData().observe(this, this::onBluetoothServiceChanged);

        // Both singletons keep a reference to this activity until onDestroy calls deleteObserver;
        // the service LiveData observer follows this activity's lifecycle instead.
        credentialObservable = UpdateState.getInstance();
        credentialObservable.addObserver(this);

        notificationObservable = SessionStatus.getInstance();
        notificationObservable.addObserver(this);
    }

    /**
     * Override this method in specified activity to handle about read state steps in
     * onCreate method.
     */
    protected abstract void onReadState(Bundle savedInstanceState);

    /**
     * Starts BluetoothService if it is not running.
     */
    protected void startBluetoothService() {
        // Uses the application context so the started service is not tied to this activity;
        // nothing is started when SystemUtils reports it already running.
        final boolean isServiceRunning =
                SystemUtils.isServiceRunning(getApplicationContext(), BluetoothService.class);
        if (!isServiceRunning) {
            BluetoothService.start(getApplicationContext());
        }
    }

    /**
     * Handles the intent the activity was created with.
     */
    protected abstract void onHandleIntent(Intent intent);

    /**
     * Called when BluetoothService becomes available.
     */
    protected abstract void onServiceConnected();

    /**
     * Called when BluetoothService is no longer available.
     */
    protected abstract void onServiceDisconnected();

    /**
     * Disconnect from BluetoothService when the activity is no longer visible.
     */
    protected void unbindBluetoothService() {
        // Only a successful earlier bind is undone; the view model's service and the local
        // reference are cleared here directly, without calling onServiceDisconnected.
        if (serviceBound) {
            unbindService(viewModel.getServiceConnection());
            serviceBound = false;
            viewModel.setService(null);
            bluetoothService = null;
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Reports every context item as handled, so no further handler receives it.
        return true;
    }

    /**
     * See {@link Activity#onActivityResult(int, int, Intent)}.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 99, a cancelled result and any other result except RESULT_OK both show
        // the update dialog, while RESULT_OK shows nothing.
        if (requestCode == 99 &&
                resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                UpdateHelper.showUpdateDialog(this);
            } else {
                UpdateHelper.showUpdateDialog(this);
            }
        }
    }

    /**
     * See {@link Activity#onBackPressed()}.
     */
    @Override
    public void onBackPressed() {
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate so fields such as injector are set before fragments
        // are restored.
        ComponentInjector.injectActivity(this);
        super.onCreate(savedInstanceState);
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onCreate");
        // Hook order matters: state and data are read first, the pending update is checked, views
        // and listeners are built, and only then are the view model and observers set up, so
        // onHandleIntent is the first hook that can use viewModel.
        onReadState(savedInstanceState);
        initData();
        checkPendingUpdate();
        initViews();
        initListeners();
        setupViewModel();
        onHandleIntent(getIntent());
        startBluetoothService();
    }

    /**
     * See {@link Activity#onCreateContextMenu(ContextMenu, View, ContextMenu.ContextMenuInfo)}.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * See {@link Activity#onDestroy()}.
     */
    @Override
    protected void onDestroy() {
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onDestroy");
        // Unregisters from both singletons, which would otherwise keep referencing this destroyed
        // activity.
        credentialObservable.deleteObserver(this);
        notificationObservable.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * See {@link Activity#onNewIntent(Intent)}.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the options menu is shown; this class adds no items to it.
        return true;
    }

    /**
     * See {@link Activity#onOptionsItemSelected(MenuItem)}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // Up navigation starts MainActivity with CLEAR_TOP, which removes activities above an
        // existing MainActivity, and then finishes this one.
        if (itemId == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        } else if (itemId == R.id.action_about_application) {
            AboutDialogFragment dialogFragment = new AboutDialogFragment();
            // Shown through the framework fragment manager with an empty tag.
            dialogFragment.show(getFragmentManager(), "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * See {@link Activity#onPause()}.
     */
    @Override
    protected void onPause() {
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onPause");
        super.onPause();
    }

    /**
     * See {@link Activity#onRestart()}.
     */
    @Override
    protected void onRestart() {
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onRestart");
        super.onRestart();
    }

    /**
     * See {@link Activity#onRestoreInstanceState(Bundle)}.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onRestoreInstanceState");
    }

    /**
     * See {@link Activity#onResume()}.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onResume");
    }

    /**
     * See {@link Activity#onSaveInstanceState(Bundle)}.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }


    /**
     * See {@link Activity#onStart()}.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onStart");
        // Binds after super.onStart, pairing with the unbind in onStop so the service is held only
        // while the activity is started.
        bindBluetoothService();
    }

    /**
     * See {@link Activity#onStop()}.
     */
    @Override
    protected void onStop() {
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName + " - onStop");
        // Unbinds before super.onStop, matching the bind in onStart.
        unbindBluetoothService();
        super.onStop();
    }

    /**
     * See {@link Activity#onWindowFocusChanged(boolean)}.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.UI,
                LogSubCategory.ACTIVITY_LIFECYCLE,
                tagName
                        + String.format(" - onWindowFocusChanged(%s)",
                        hasFocus));
    }

    /**
     * See {@link AndroidInjector}.
     *
     * @return injector.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return injector;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called through notifyObservers on either singleton; the argument is ignored and the
        // state is read from the observable itself.
        Log.d(TAG, "update: trying to update");

        if (o instanceof UpdateState) {
            UpdateState observable = (UpdateState) o;

            // Only a required update with IMMEDIATE priority starts a check; other priorities are
            // ignored here.
            if (observable.isRequired() && observable.getPriority() == AppUpdateType.IMMEDIATE) {
                UpdateHelper.checkForUpdate(this, AppUpdateType.IMMEDIATE);
            }

        } else if (o instanceof SessionStatus) {
            SessionStatus notification = (SessionStatus) o;

            // The status becomes the title and the detail the message, a null negative label
            // leaves only OK, and both listener methods are empty.
            showAlert(notification.getStatus(),
                    notification.getDetail(),
                    getString(R.string.ok),
                    null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }
}
