/*
 * Supplies the lifecycle and shared services every screen inherits. onCreate opens Realm and
 * creates BaseViewImp before the layout and initializeUI run, so subclasses can use both there.
 * onDestroy releases the bus registration, the network callback, the progress dialog and Realm.
 * onResume reconnects MQTT and installs a crash handler that chains to the handler found before
 * any screen. The logout path ends the server session, MQTT, the map cache, stored preferences and
 * the local tables, then starts the login as a new task.
 */
package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.prinerex.CustomApplication;
import br.com.prinerex.R;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Area;
import br.com.prinerex.data.model.Chat;
import br.com.prinerex.data.model.ChatMessage;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.ConnectionEvent;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.event.EventService;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.BaseView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.WSResponse;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;

/**
 * Base of every screen: sets the layout (unless getLayout() is -1), binds the views, opens the
 * local database, registers on the event bus and then calls initializeUI(). RxBus only calls the
 * @Subscribe methods a screen declares itself, so screens override and annotate the handlers below
 * they need.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * These are static so the handler kept is the one present before any screen replaced it.
     * Without this, each resume would capture and chain the previous screen's handler.
     */
    private static boolean crashHandlerKept;
    private static Thread.UncaughtExceptionHandler systemCrashHandler;

    protected Realm realm;
    /**
     * Connect MQTT for the stored user on every resume; false where nobody is logged in yet.
     */
    protected boolean connectMqttOnResume = true;
    /**
     * Leave the event bus on stop (registered again on start) instead of on destroy.
     */
    protected boolean unregisterServiceOnStop = false;
    /**
     * showError is delegated to this helper.
     */
    protected BaseViewImp baseViewImp;

    /**
     * Bound by BaseActivity_ViewBinding when the layout has R.id.toolbar.
     */
    Toolbar toolbar;

    /**
     * Prevents double registration: onCreate and onStart both call registerOnBus on the first
     * start.
     */
    private boolean registered;
    private ProgressDialog progressDialog;
    private Snackbar connectionSnackBar;
    private ConnectivityManager.NetworkCallback networkCallback;

    public abstract int getLayout();

    public abstract void initializeUI();

    public abstract Class<?> getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before initializeUI so screens can query it there, and closed in onDestroy.
        realm = Realm.getDefaultInstance();
        baseViewImp = new BaseViewImp(this);
        // A layout of -1 means the subclass sets its own content. ButterKnife binding is skipped
        // too, so bound fields such as toolbar stay null.
        if (getLayout() != -1) {
            setContentView(getLayout());
            ButterKnife.bind(this);
        }
        registerOnBus();
        initializeUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers again after onStop unregistered (when unregisterServiceOnStop is set).
        // Otherwise the flag makes this call do nothing.
        registerOnBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the default handler always reports through the screen resumed
        // last.
        watchCrashes();
        // The instanceof check keeps the cast in getCustomApplication from failing. The user id is
        // read from preferences unchecked.
        if (connectMqttOnResume && getApplication() instanceof CustomApplication) {
            getCustomApplication().connectOrInitializeMqtt(PreferenceManagement.getInstance(this).getUserId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (unregisterServiceOnStop) {
            unregisterFromBus();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before Realm is closed below means no bus event reaches a screen whose
        // database is gone.
        unregisterFromBus();
        // A callback exists only if setupConnectionSnackBar ran. Left registered, it would keep
        // posting events and hold on to this activity.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Each Realm.getDefaultInstance needs its own close, on the thread that opened it.
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    private void registerOnBus() {
        if (!registered) {
            EventService.getInstance().register(this);
            registered = true;
        }
    }

    private void unregisterFromBus() {
        if (registered) {
            EventService.getInstance().unregister(this);
            registered = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError(String message) {
        baseViewImp.showError(message);
    }

    @Override
    public void logout() {
        endSession();
    }

    /**
     * Logout after the environment (production or development) was switched.
     */
    public void logoutEnvironment() {
        endSession();
    }

    /**
     * Closes the session on the server, forgets the user locally and goes back to the login.
     * The access token is cleared when the server has answered, as the request still needs it.
     */
    private void endSession() {
        // The callbacks use the application context because this activity finishes at the end of
        // the method, before the server answers.
        final Context application = getApplicationContext();
        // Success and failure both clear the token, so a logout the server rejects still forgets
        // it locally.
        new WSClient<WSResponse>().logout().setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
            @Override
            public void onSuccessRequest(WSResponse response) {
                PreferenceManagement.getInstance(application).setAccessToken("");
            }
        }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException e) {
                PreferenceManagement.getInstance(application).setAccessToken("");
            }
        }).execute();

        // Local cleanup does not wait for the server: MQTT, the cached map bitmaps and the stored
        // session are cleared at once.
        getCustomApplication().disconnectMqttConnection();
        getCustomApplication().getMapBitmap().clear();
        PreferenceManagement.getInstance(this).clearSession();
        // A single transaction removes the listed model types together. Model classes not listed
        // remain on the device.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(User.class);
                realm.delete(Device.class);
                realm.delete(Alarm.class);
                realm.delete(Command.class);
                realm.delete(Contact.class);
                realm.delete(Chat.class);
                realm.delete(ChatMessage.class);
                realm.delete(Area.class);
            }
        });

        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes every screen of the ended session from the back stack, so back
        // from the login cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Renewing the session failed for a reason other than the credentials: offers to try again.
     */
    @Override
    public void retryResync() {
        // No dialog is offered once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("Não foi possível atualizar seus dados.")
                .setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recreating runs onCreate and initializeUI again, and with them the
                        // screen's initial requests.
                        recreate();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    @Override
    public CustomApplication getCustomApplication() {
        return (CustomApplication) getApplication();
    }

    public void showProgressDialog(BeginWork work) {
        // Only one progress dialog exists at a time, and a BeginWork arriving while it shows is
        // ignored. The final false makes the dialog non-cancelable by the user.
        if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = ProgressDialog.show(this, getString(R.string.dialogo_aguarde_titulo), "Carregando...", true, false);
    }

    /**
     * Every EndWork dismisses the single shared dialog, so with overlapping work the first to end
     * hides it.
     */
    public void hideProgressDialog(EndWork work) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * DATA_LOST shows the connection warning (the snack bar when set up), DATA_OK hides it.
     */
    public void checkConnection(ConnectionEvent event) {
        // Without a prepared snack bar, each loss shows a short toast, and DATA_OK then has
        // nothing to hide.
        if (event.getErrorType() == ConnectionEvent.ErrorType.DATA_LOST) {
            if (connectionSnackBar != null) {
                connectionSnackBar.show();
            } else {
                MessageUtils.toastShortMakeText(this, getString(R.string.message_no_internet_error));
            }
        } else if (event.getErrorType() == ConnectionEvent.ErrorType.DATA_OK && connectionSnackBar != null) {
            connectionSnackBar.dismiss();
        }
    }

    /**
     * Prepares the "no connection" snack bar on the given view and posts a ConnectionEvent each
     * time the network comes back (DATA_OK) or is gone (DATA_LOST).
     */
    public void setupConnectionSnackBar(View parent) {
        // The snack bar is rebuilt on every call, but the network callback is registered only once
        // per activity.
        connectionSnackBar = Snackbar.make(parent, R.string.message_no_internet_error, Snackbar.LENGTH_INDEFINITE);
        if (networkCallback != null) {
            return;
        }
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // onAvailable fires for each network that gains internet, so several DATA_OK
                // events can arrive in a row.
                EventService.getInstance().post(new ConnectionEvent(ConnectionEvent.ErrorType.DATA_OK));
            }

            @Override
            public void onLost(Network network) {
                // Another network may still be up (e.g. Wi-Fi lost, mobile data on).
                NetworkInfo active = manager.getActiveNetworkInfo();
                // Loss is posted only when no network remains active and connected.
                if (active == null || !active.isConnected()) {
                    EventService.getInstance().post(new ConnectionEvent(ConnectionEvent.ErrorType.DATA_LOST));
                }
            }
        };
        manager.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
    }

    public void customStartActivity(Class<?> activityClass, Activity from, boolean finishCurrent) {
        // The activity is started from, and optionally finishes, the given activity, which need
        // not be this one.
        from.startActivity(new Intent(from, activityClass));
        if (finishCurrent) {
            from.finish();
        }
    }

    public void setupToolbar() {
        // When the layout has no R.id.toolbar, the action bar is not set up here.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A toolbar that holds the layout's own title view shows that title alone.
            actionBar.setDisplayShowTitleEnabled(toolbar.findViewById(R.id.title) == null);
        }
    }

    public void setupToolbar(int titleRes) {
        setupToolbar(getString(titleRes));
    }

    public void setupToolbar(String title) {
        setupToolbar();
        // getSupportActionBar is null when no toolbar was set and the theme provides no action
        // bar, so the title is then dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setupToolbar(String title, String subtitle) {
        setupToolbar(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    /**
     * The keyboard's "done" (or enter) on the field hides the keyboard and calls the listener.
     */
    public void setEditTextActionListenerEvent(EditText field, final EditTextActionEventDone listener) {
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Enter keys arrive with a KeyEvent instead of the done action. Only key-down
                // counts, so the key-up returns false and the listener runs once per press.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId != EditorInfo.IME_ACTION_DONE && !enter) {
                    // Returning false leaves any other action to the default handling.
                    return false;
                }
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
                listener.onEditTextActionDone();
                return true;
            }
        });
    }

    public void logActivityFlow(String from, String to) {
        XLog.info("ActivityFlow: " + from + " -> " + to);
    }

    /**
     * Asks for the permissions; when the user refused before, the rationale is explained first.
     * The answer arrives in onRequestPermissionsResult with the request code.
     */
    public void requestPermission(final String[] permissions, String rationale, final int requestCode) {
        // One permission needing a rationale is enough to show the dialog, and all permissions are
        // then requested together after OK. Cancel requests nothing.
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (!explain) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * Called for an exception no code caught while this screen was the last one resumed;
     * the process then ends as it would without it.
     */
    protected void onCrashed(Thread thread, Throwable error) {
        // getType names the screen class in the log line.
        XLog.error("Crash in " + getType(), error);
    }

    private void watchCrashes() {
        if (!crashHandlerKept) {
            // Captured only the first time any screen resumes in this process.
            systemCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            crashHandlerKept = true;
        }
        // Each resume installs a new handler bound to this screen, replacing the previous screen's
        // handler rather than wrapping it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                try {
                    // The finally block hands the error to the original handler even when
                    // onCrashed itself throws.
                    onCrashed(thread, error);
                } finally {
                    if (systemCrashHandler != null) {
                        systemCrashHandler.uncaughtException(thread, error);
                    } else {
                        // With no earlier handler, the error is printed in the usual "Exception in
                        // thread" form.
                        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                        error.printStackTrace();
                    }
                }
            }
        });
    }
}
