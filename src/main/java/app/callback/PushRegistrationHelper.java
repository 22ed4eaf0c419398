/*
 * Registers the device for push messages and gets a notify id from the server through
 * NotifyIdFetcher, or refreshes the server-side token through PushTokenUpdater. It tries Firebase
 * Cloud Messaging first and Pushy as the fallback. AppSettings holds the state every path reads
 * and writes: the notify id, the push token and the current provider. Outcomes go to a
 * ProgressView by one convention: showError receives the notify id whenever one is stored or
 * obtained, showLoading means a server call reported unavailable, and hideLoading means failure.
 * register chains the steps so a Firebase failure becomes an attempt through registerWithProvider.
 */
package app.callback;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.NotifyServiceProvider;
import com.melrario.authenticator.domain.gate.notifyservice.InitNewPushNotificationResponseModel;
import com.melrario.authenticator.domain.gate.notifyservice.UpdatePushNotificationTokenResponseModel;

import app.pairing.AppSettings;

import app.notifyservice.NotifyIdCallback;
import app.notifyservice.NotifyIdFetcher;
import app.notifyservice.PushTokenCallback;
import app.notifyservice.PushTokenUpdater;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.PushyServiceManager;
import me.pushy.sdk.util.exceptions.PushyException;

public class PushRegistrationHelper {


    public static void register(ProgressView callback) {
        // A stored notify id is reported at once, and no push service or server is contacted.
        if (AppSettings.getNotifyId(App.getAppContext()) != null) {
            callback.showError(AppSettings.getNotifyId(App.getAppContext()));
        } else {
            fetchFirebaseToken(new ProgressView() {
                @Override
                public void showLoading() {
                    // An unavailable server during the Firebase step is passed straight through
                    // and does not start the Pushy path.
                    callback.showLoading();
                }


                @Override
                public void hideLoading() {
                    // A second wrapper forwards all three calls unchanged to the original
                    // callback, so the caller sees hideLoading only once the provider path has
                    // failed as well.
                    registerWithProvider(new ProgressView() {
                        @Override
                        public void showLoading() {
                            callback.showLoading();
                        }

                        @Override
                        public void hideLoading() {
                            callback.hideLoading();
                        }

                        @Override
                        public void showError(String error) {
                            callback.showError(error);
                        }
                    });
                }

                @Override
                public void showError(String error) {
                    callback.showError(error);
                }
            });
        }
    }

    /**
     * task.getResult() is read as the token only when task.isSuccessful() is true. Otherwise
     * hideLoading is called, and register turns that into the Pushy fallback.
     */
    private static void handleFirebaseToken(ProgressView callback, com.google.android.gms.tasks.Task<String> task) {
        if (task.isSuccessful()) {
            // Any provider other than PUSHY, including whatever AppSettings returns when none is
            // saved, takes the path that registers a new notify id under FIREBASE.
            if (AppSettings.getNotifyServiceProvider(App.getAppContext()) != NotifyServiceProvider.PUSHY) {

                if (AppSettings.getNotifyId(App.getAppContext()) == null) {
                    // If the package lookup fails, the initial version value is sent unchanged.
                    String version = "";
                    PackageInfo pInfo = null;
                    try {
                        pInfo = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                        version = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The Firebase token is used directly from the task and is not saved to
                    // AppSettings on this path.
                    new NotifyIdFetcher().fetchNotifyId(version, "android", task.getResult(),
                            NotifyServiceProvider.FIREBASE.getValue(), new NotifyIdCallback() {
                                @Override
                                public void onUnavailable() {
                                    callback.showLoading();
                                }

                                @Override
                                public void onError() {
                                    callback.hideLoading();
                                }

                                @Override
                                public void onSuccess(InitNewPushNotificationResponseModel data) {
                                    AppSettings.setNotifyId(App.getAppContext(), data.getNotifyId());
                                    AppSettings.setNotifyServiceProvider(App.getAppContext(),
                                            NotifyServiceProvider.FIREBASE);

                                    // Once FIREBASE is the stored provider, the Pushy service is
                                    // stopped.
                                    PushyServiceManager.stop(App.getAppContext());

                                    callback.showError(data.getNotifyId());
                                }
                            });
                } else {
                    // Firebase worked and an id already exists, so the stored id is reported
                    // without a server call.
                    callback.showError(AppSettings.getNotifyId(App.getAppContext()));
                }
            } else {
                // A device on Pushy is moved to Firebase by replacing the server's token for the
                // stored notify id. The provider changes only on success, so a failure leaves
                // PUSHY stored for registerWithProvider.
                new PushTokenUpdater().updatePushToken(
                        AppSettings.getNotifyId(App.getAppContext()),
                        task.getResult(), NotifyServiceProvider.FIREBASE, new PushTokenCallback() {

                            @Override
                            public void onUnavailable() {
                                callback.showLoading();
                            }

                            @Override
                            public void onError() {
                                callback.hideLoading();
                            }

                            @Override
                            public void onSuccess(UpdatePushNotificationTokenResponseModel data) {

                                AppSettings.setNotifyServiceProvider(App.getAppContext(),
                                        NotifyServiceProvider.FIREBASE);

                                PushyServiceManager.stop(App.getAppContext());

                                callback.showError(AppSettings.getNotifyId(App.getAppContext()));
                            }
                        });
            }
        } else {
            callback.hideLoading();
        }
    }

    /**
     * Runs on the thread started in registerWithProvider, because Pushy.register is called
     * synchronously and waits for the token.
     */
    private static void registerPushy(ProgressView callback) {
        try {
            @SuppressWarnings("deprecation") final String token = Pushy.register(App.getAppContext());
            // The token is saved before the server call, so if the id request fails, a later
            // registerWithProvider finds it and reuses it instead of calling Pushy.register again.
            AppSettings.setNotifyServiceToken(App.getAppContext(), token);

            String version = "";
            PackageInfo pInfo = null;
            try {
                pInfo = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            new NotifyIdFetcher().fetchNotifyId(version, "android",
                    AppSettings.getNotifyServiceToken(App.getAppContext()),
                    NotifyServiceProvider.PUSHY.getValue(), new NotifyIdCallback() {
                        @Override
                        public void onUnavailable() {
                            callback.showLoading();
                        }

                        @Override
                        public void onError() {
                            callback.hideLoading();
                        }

                        @Override
                        public void onSuccess(InitNewPushNotificationResponseModel data) {
                            AppSettings.setNotifyId(App.getAppContext(), data.getNotifyId());
                            AppSettings.setNotifyServiceProvider(App.getAppContext(),
                                    NotifyServiceProvider.PUSHY);

                            // Pushy.listen is called only after the id and provider are saved.
                            Pushy.listen(App.getAppContext());

                            callback.showError(data.getNotifyId());
                        }
                    });
        } catch (PushyException exc) {
            // Registration failed and nothing is saved. hideLoading runs on this background
            // thread, so the callback must handle being called off the main thread.
            callback.hideLoading();
        }
    }

    /**
     * Used when a notify id exists but no token does: it gets a new Pushy token, saves it, and
     * sends it to the server for the stored id. PUSHY is saved as provider only on success.
     */
    private static void updatePushyToken(ProgressView callback) {
        try {
            // Assign a unique token to this device
            @SuppressWarnings("deprecation") final String token = Pushy.register(App.getAppContext());

            AppSettings.setNotifyServiceToken(App.getAppContext(), token);

            new PushTokenUpdater().updatePushToken(
                    AppSettings.getNotifyId(App.getAppContext()),
                    AppSettings.getNotifyServiceToken(App.getAppContext()), NotifyServiceProvider.PUSHY, new PushTokenCallback() {

                        @Override
                        public void onUnavailable() {
                            callback.showLoading();
                        }

                        @Override
                        public void onError() {
                            callback.hideLoading();
                        }

                        @Override
                        public void onSuccess(UpdatePushNotificationTokenResponseModel data) {

                            AppSettings.setNotifyServiceProvider(App.getAppContext(),
                                    NotifyServiceProvider.PUSHY);

                            Pushy.listen(App.getAppContext());

                            callback.showError(AppSettings.getNotifyId(App.getAppContext()));
                        }
                    });
        } catch (PushyException exc) {
            // Something went wrong
            callback.hideLoading();
        }
    }

    /**
     * Used when PUSHY is already the stored provider but neither id nor token is saved. It takes
     * the same steps as registerPushy and also reports failures on the background thread.
     */
    private static void registerPushyFallback(ProgressView callback) {
        try {
            @SuppressWarnings("deprecation") final String token = Pushy.register(App.getAppContext());
            AppSettings.setNotifyServiceToken(App.getAppContext(), token);

            String version = "";
            PackageInfo pInfo = null;
            try {
                pInfo = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            new NotifyIdFetcher().fetchNotifyId(version, "android", AppSettings.getNotifyServiceToken(App.getAppContext()),
                    NotifyServiceProvider.PUSHY.getValue(), new NotifyIdCallback() {
                        @Override
                        public void onUnavailable() {
                            callback.showLoading();
                        }

                        @Override
                        public void onError() {
                            callback.hideLoading();
                        }

                        @Override
                        public void onSuccess(InitNewPushNotificationResponseModel data) {
                            AppSettings.setNotifyId(App.getAppContext(), data.getNotifyId());
                            AppSettings.setNotifyServiceProvider(App.getAppContext(),
                                    NotifyServiceProvider.PUSHY);

                            Pushy.listen(App.getAppContext());
                            callback.showError(data.getNotifyId());
                        }
                    });
        } catch (PushyException exc) {
            // Something went wrong
            callback.hideLoading();
        }
    }

    /**
     * Returns at once; the callback is reached only through handleFirebaseToken once the token
     * task completes, whether it succeeded or failed.
     */
    public static void fetchFirebaseToken(ProgressView callback) {
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(task -> handleFirebaseToken(callback, task));
    }

    /**
     * Picks a path from three stored values: the provider, whether a notify id exists and whether
     * a push token exists. Every success path ends with PUSHY stored and Pushy.listen called.
     */
    public static void registerWithProvider(ProgressView callback) {
        if (AppSettings.getNotifyServiceProvider(App.getAppContext()) != NotifyServiceProvider.PUSHY) {
            if (AppSettings.getNotifyId(App.getAppContext()) == null) {
                // A token left from an earlier Pushy registration is reused to request an id as
                // PUSHY, without registering with Pushy again.
                if (AppSettings.getNotifyServiceToken(App.getAppContext()) != null) {

                    String version = "";
                    PackageInfo pInfo = null;
                    try {
                        pInfo = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                        version = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    new NotifyIdFetcher().fetchNotifyId(version, "android", AppSettings.getNotifyServiceToken(App.getAppContext()),
                            NotifyServiceProvider.PUSHY.getValue(), new NotifyIdCallback() {
                                @Override
                                public void onUnavailable() {
                                    callback.showLoading();
                                }

                                @Override
                                public void onError() {
                                    callback.hideLoading();
                                }

                                @Override
                                public void onSuccess(InitNewPushNotificationResponseModel data) {
                                    AppSettings.setNotifyId(App.getAppContext(), data.getNotifyId());
                                    AppSettings.setNotifyServiceProvider(App.getAppContext(),
                                            NotifyServiceProvider.PUSHY);

                                    Pushy.listen(App.getAppContext());
                                    callback.showError(data.getNotifyId());

                                }
                            });


                } else {
                    // With no token, Pushy.register has to run, and it blocks, so the work goes to
                    // a new thread.
                    new Thread(() -> registerPushy(callback)).start();
                }
            } else {
                // An id exists: a stored token is sent to the server for it, otherwise a fresh
                // token is fetched first on a new thread.
                if (AppSettings.getNotifyServiceToken(App.getAppContext()) != null) {
                    new PushTokenUpdater().updatePushToken(
                            AppSettings.getNotifyId(App.getAppContext()),
                            AppSettings.getNotifyServiceToken(App.getAppContext()), NotifyServiceProvider.PUSHY, new PushTokenCallback() {

                                @Override
                                public void onUnavailable() {
                                    callback.showLoading();
                                }

                                @Override
                                public void onError() {
                                    callback.hideLoading();
                                }

                                @Override
                                public void onSuccess(UpdatePushNotificationTokenResponseModel data) {

                                    AppSettings.setNotifyServiceProvider(App.getAppContext(),
                                            NotifyServiceProvider.PUSHY);

                                    Pushy.listen(App.getAppContext());

                                    callback.showError(AppSettings.getNotifyId(App.getAppContext()));
                                }
                            });
                } else {
                    new Thread(() -> updatePushyToken(callback)).start();
                }
            }
        } else {
            if (AppSettings.getNotifyId(App.getAppContext()) == null) {
                // Same choice as for other providers: reuse a stored token, or register with Pushy
                // on a new thread.
                if (AppSettings.getNotifyServiceToken(App.getAppContext()) != null) {

                    String version = "";
                    PackageInfo pInfo = null;
                    try {
                        pInfo = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                        version = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    new NotifyIdFetcher().fetchNotifyId(version, "android", AppSettings.getNotifyServiceToken(App.getAppContext()),
                            NotifyServiceProvider.PUSHY.getValue(), new NotifyIdCallback() {
                                @Override
                                public void onUnavailable() {
                                    callback.showLoading();
                                }

                                @Override
                                public void onError() {
                                    callback.hideLoading();
                                }

                                @Override
                                public void onSuccess(InitNewPushNotificationResponseModel data) {
                                    AppSettings.setNotifyId(App.getAppContext(), data.getNotifyId());
                                    AppSettings.setNotifyServiceProvider(App.getAppContext(),
                                            NotifyServiceProvider.PUSHY);

                                    Pushy.listen(App.getAppContext());
                                    callback.showError(data.getNotifyId());

                                }
                            });


                } else {
                    new Thread(() -> registerPushyFallback(callback)).start();
                }
            } else {
                // Both id and PUSHY are already stored, so no server call is made; listening
                // restarts and the stored id is reported.
                Pushy.listen(App.getAppContext());
                callback.showError(AppSettings.getNotifyId(App.getAppContext()));
            }
        }
    }
}
