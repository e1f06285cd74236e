/*
 * Runs the login flow for the login-process view. It sends the credentials, accepts only an
 * "ACTIVE" user holding the MONITORING_APP/ACCESS permission, stores the session values in
 * PreferenceManagement, and starts a chain of web-service calls in which each callback triggers
 * the next: devices, device groups and their telemetry, unread alarms, areas, and finally
 * processLogin, which sets up the session, MQTT and user metadata. Alongside that chain,
 * resyncPushToken reconciles this device's push token with the server, updating a matching
 * registration or creating one. Responses are written through the inherited realm in a mix of
 * synchronous and async transactions. Later steps read the user id back from PreferenceManagement,
 * so login must store it before the chain starts.
 */
package br.com.prinerex.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ContextThemeWrapper;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.MetaData;
import br.com.prinerex.data.model.Permissions;
import br.com.prinerex.data.model.PushToken;
import br.com.prinerex.data.model.Telemetry;
import br.com.prinerex.data.model.TelemetryAll;
import br.com.prinerex.data.model.User;
import br.com.prinerex.data.model.UserBrands;
import br.com.prinerex.event.EventService;
import br.com.prinerex.event.UserLoggedIn;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.ProcessLoginView;
import br.com.prinerex.wrapper.AlarmWrapper;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.AlarmResponse;
import br.com.prinerex.ws.response.AreaListResponse;
import br.com.prinerex.ws.response.BrandParametersResponse;
import br.com.prinerex.ws.response.DeviceGroupListResponse;
import br.com.prinerex.ws.response.DeviceResponse;
import br.com.prinerex.ws.response.LoginResponse;
import br.com.prinerex.ws.response.MetaDataResponse;
import br.com.prinerex.ws.response.PushTokenResponse;
import br.com.prinerex.ws.response.TelemetryAllResponse;
import br.com.prinerex.ws.response.UserBrandsResponse;
import br.com.prinerex.ws.response.UserListResponse;
import br.com.prinerex.ws.response.WSResponse;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses baseView, realm, isInternetOn and the default onErrorRequest from BasePresenter, none of
 * which are declared here; several error callbacks delegate to that default handler.
 */
public class LoginPresenter extends BasePresenter<ProcessLoginView> {


    /**
     * Built with the same view as this presenter and used only in processLogin, at the end of the
     * chain, to persist the session from the LoginResponse.
     */
    private SessionPresenter sessionPresenter;

    public LoginPresenter(ProcessLoginView baseView) {
        super(baseView);

        this.sessionPresenter = new SessionPresenter(baseView);

    }

    /**
     * Entry point of the chain. Success needs a user whose status is "ACTIVE" and a MONITORING_APP
     * permission of type ACCESS; otherwise the form comes back with a denial dialog. On success
     * the credentials are stored first, then findDevices starts the device, group, alarm, area and
     * processLogin sequence.
     */
    @Override
    public void login(String user, String password, Long brand) {

        // Only the requests that drive the visible form (login and checkUserBrands) pass
        // isInternetOn; every other WSClient here uses the one-argument or no-argument
        // constructor.
        new WSClient<>(this, isInternetOn).login(user, password, brand)
                .setOnSuccessRequest(new OnSuccessRequest<LoginResponse>() {
                    @Override
                    public void onSuccessRequest(LoginResponse loginResponse) {

                        // userLogged stays null when the response has no user, which keeps
                        // statusAtivo false and sends control to the denial branch.
                        User userLogged = null;
                        if (loginResponse.getUser() != null) {
                            userLogged = loginResponse.getUser();
                        }

                        boolean statusAtivo = false;

                        // The status must equal "ACTIVE" exactly, so any other value, for example
                        // "INACTIVE", denies access even when the permission is present.
                        if (userLogged != null && loginResponse.getUser().getStatus().equals("ACTIVE")) {
                            statusAtivo = true;
                        }

                        boolean permission = false;
                        if (loginResponse.getPermissions() != null) {
                            // Every permission is written to preferences, including when access is
                            // later denied, and the loop does not stop at a match; for example,
                            // [{MONITORING_APP, ACCESS}, {OTHER, READ}] stores both pairs and sets
                            // permission to true.
                            for (Permissions p : loginResponse.getPermissions()) {
                                PreferenceManagement.getInstance().setPermissionsStatus(p.getName(), p.getType());
                                if (p.getName().equals("MONITORING_APP") && p.getType().equals("ACCESS")) {
                                    permission = true;

                                }
                            }


                        }

                        // Both conditions are required: an active user without the permission, or
                        // a permitted user who is not active, gets the same dialog.
                        if (permission && statusAtivo) {
                            String tokenAuthentication = loginResponse.getAccessToken();
                            // These values are stored before findDevices because the chain reads
                            // the user id back from PreferenceManagement in findTelemetryAll,
                            // findGroupDevices, findAllAlarms and findAllByUser, not from
                            // loginResponse.
                            PreferenceManagement.getInstance(baseView.getContext()).setAccessToken(tokenAuthentication);
                            PreferenceManagement.getInstance(baseView.getContext()).setUserPassword(password);
                            PreferenceManagement.getInstance(baseView.getContext()).setUserEmail(user);
                            PreferenceManagement.getInstance(baseView.getContext()).setUserId(loginResponse.getUser().getId());
                            PreferenceManagement.getInstance(baseView.getContext()).setUserBrand(brand);

                            // findDevices and resyncPushToken both issue their requests
                            // immediately, and nothing orders the push-token sync against the
                            // device chain.
                            findDevices(loginResponse);
                            resyncPushToken();


                        } else {

                            // Puts the form back so the user can retry; the dialog's title states
                            // the missing permission, and both of its buttons only dismiss it.
                            baseView.showLoginForm();
                            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(baseView.getContext(), R.style.AppCompatAlertDialogStyle));
                            alert.setTitle("Você não possui permissão para acessar esse aplicativo!");
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setNegativeButton("Cancelar", null);
                            alert.show();
                        }

                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {
                // Any HTTP failure of the login call returns to the form, then hands the exception
                // to BasePresenter's default handling.
                baseView.showLoginForm();
                Log.i("Load Device Address ", "ERROR ..." + httpRequestException);
                LoginPresenter.super.onErrorRequest(httpRequestException);
            }
        }).execute();
    }

    /**
     * Looks up this device's token in the server's registration list and saves its id. Unlike
     * resyncPushToken it never creates or updates a registration, so calling it from
     * createPushToken's callbacks cannot loop. A null response or no match leaves the stored id
     * unchanged.
     */
    public void saveTokenId() {
        try {
            new WSClient<>(this).getUserPushToken().setOnSuccessRequest(new OnSuccessRequest<PushTokenResponse>() {
                @Override
                public void onSuccessRequest(PushTokenResponse pushTokenResponse) {

                    Log.d("PUSHTOKEN", "Resync  Response :" + pushTokenResponse);
                    if (pushTokenResponse != null) {
                        String token = PreferenceManagement.getInstance().getPushToken();
                        // The local token comes from preferences and the OS filter is "Android";
                        // findPushTokenByTokenAndDeviceOs holds the match rules.
                        PushToken tokenRealm = findPushTokenByTokenAndDeviceOs(pushTokenResponse.getPushTokens(), token, "Android");
                        // With an empty list the lookup already returns null, so the id is saved
                        // only when a matching entry was found.
                        if (pushTokenResponse.getPushTokens().size() > 0 && tokenRealm != null) {
                            Log.d("PUSHTOKEN", "Resync  PushTokens SAVE PushToken:" + tokenRealm.getId());
                            PreferenceManagement.getInstance().setPushTokenId(tokenRealm.getId());
                        }

                    } else {
                        Log.d("PUSHTOKEN", "Resync CRIAR PushToken :");

                    }
                }

            }).setOnErrorRequest(new OnErrorRequest() {
                @Override
                public void onErrorRequest(HttpRequestException httpRequestException) {
                    // The error path only logs and leaves the stored push-token id as it was.
                    try {
                        Log.i("PUSHTOKEN ", "Resync  PushToken Error 0" + httpRequestException.getMessage());
                    } catch (Exception ex) {
                        Log.i("PUSHTOKEN ", "Resync  PushToken Error 1");
                    }
                    Log.i("PUSHTOKEN ", "Resync  PushToken Error 2" + httpRequestException.getMessage());


                }
            }).execute();
        } catch (Exception ex) {
            // Exceptions thrown while building or executing the request from here are logged, not
            // propagated.
            Log.i("PUSHTOKEN ", "Resync  PushToken Error 3", ex);

        }
    }

    /**
     * Reconciles the push token. If the server lists an entry with the stored token and OS
     * "Android", that registration is updated and its id saved. If nothing matches, or the
     * response is null, createPushToken registers a new one. A failed lookup request is only
     * logged, so neither branch runs.
     */
    public void resyncPushToken() {

        Log.d("PUSHTOKEN", "Resync PushToken");

        try {
            new WSClient<>(this).getUserPushToken().setOnSuccessRequest(new OnSuccessRequest<PushTokenResponse>() {
                @Override
                public void onSuccessRequest(PushTokenResponse pushTokenResponse) {

                    Log.d("PUSHTOKEN", "Resync  Response :" + pushTokenResponse);
                    if (pushTokenResponse != null) {
                        String token = PreferenceManagement.getInstance().getPushToken();

                        PushToken tokenRealm = findPushTokenByTokenAndDeviceOs(pushTokenResponse.getPushTokens(), token, "Android");

                        Log.d("PUSHTOKEN", "Resync  PushTokens Count :" + pushTokenResponse.getPushTokens().size());
                        Log.d("PUSHTOKEN", "Resync  PushTokens List :" + pushTokenResponse.getPushTokens());
                        Log.d("PUSHTOKEN", "Resync  PushTokens Token :" + token);
                        Log.d("PUSHTOKEN", "Resync  PushTokens FoundPushToken :" + tokenRealm);


                        // Example: two tokens come back and one carries the stored token, deviceOs
                        // "Android" and no pushToken value, so that id is updated. With zero
                        // tokens, or none matching, a new one is created.
                        if (pushTokenResponse.getPushTokens().size() > 0 && tokenRealm != null) {
                            Log.d("PUSHTOKEN", "Resync  PushTokens ATUALIZAR PushToken Response:" + tokenRealm.getId());
                            // updatePushToken is not awaited, so the id is saved at once whether
                            // or not the update later succeeds.
                            updatePushToken(tokenRealm.getId());
                            PreferenceManagement.getInstance().setPushTokenId(tokenRealm.getId());
                        } else {
                            Log.d("PUSHTOKEN", "Resync CRIAR PushToken :");
                            createPushToken();
                        }

                    } else {
                        Log.d("PUSHTOKEN", "Resync CRIAR PushToken :");
                        createPushToken();

                    }
                }

            }).setOnErrorRequest(new OnErrorRequest() {
                @Override
                public void onErrorRequest(HttpRequestException httpRequestException) {
                    try {
                        Log.i("PUSHTOKEN ", "Resync  PushToken Error 0" + httpRequestException.getMessage());
                    } catch (Exception ex) {
                        Log.i("PUSHTOKEN ", "Resync  PushToken Error 1");
                    }
                    Log.i("PUSHTOKEN ", "Resync  PushToken Error 2" + httpRequestException.getMessage());


                }
            }).execute();
        } catch (Exception ex) {
            Log.i("PUSHTOKEN ", "Resync  PushToken Error 3", ex);

        }


    }

    /**
     * Registers a new push token, then calls saveTokenId on both success and failure, so the
     * server-side id is always read back from the list; after a failed create, saveTokenId stores
     * an id only if an earlier matching registration exists.
     */
    public void createPushToken() {

        Log.d("PUSHTOKEN", "Resync CreatePushToken CALL");
        new WSClient<>(this).createPushToken().setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
            @Override
            public void onSuccessRequest(WSResponse wsResponse) {

                saveTokenId();

                Log.d("PUSHTOKEN", "Resync Sucess RESPONSE:" + wsResponse);

            }
        }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {

                Log.d("PUSHTOKEN", "Resync Create Token ERRRO:" + httpRequestException);

                saveTokenId();

            }
        }).execute();
    }

    /**
     * Sends updateRegistrationId for the given server-side id; the result is only logged and
     * nothing is stored.
     */
    public void updatePushToken(Long id) {
        Log.d("PUSHTOKEN", "Resync UpdatePushToken");
        new WSClient<>(this).updateRegistrationId(id).setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
            @Override
            public void onSuccessRequest(WSResponse wsResponse) {
                Log.d("PUSHTOKEN", "Resync RESPONSE:" + wsResponse);
            }
        }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {

                Log.d("PUSHTOKEN", "Resync UPDATE ERRRO:" + httpRequestException);

            }
        }).execute();
    }


    /**
     * Returns the first entry whose token and deviceOs are non-null, whose getPushToken() is null,
     * and whose token and deviceOs equal the arguments. It returns null otherwise, including for
     * an empty list or a null token argument, since equals(null) is false.
     */
    public static PushToken findPushTokenByTokenAndDeviceOs(List<PushToken> listPushToken, String token, String deviceOs) {
        for (PushToken pushToken : listPushToken) {
            if (pushToken.getToken() != null && pushToken.getDeviceOs() != null && pushToken.getPushToken() == null) {
                if (pushToken.getToken().equals(token) && pushToken.getDeviceOs().equals(deviceOs)) {
                    return pushToken;
                }
            }
        }
        return null;
    }


    /**
     * Fetches customer data and copies birth date and mobile phone onto the local User with this
     * id in an async Realm transaction; the HTTP error callback does nothing.
     */
    public void findCustomerByUserId(Long userId) {

        Log.d("CUSTOMER DATA", "GET CUSTOMER");

        new WSClient<>(this).findCustomerByUserId(userId).setOnSuccessRequest(new OnSuccessRequest<UserListResponse>() {

            @Override
            public void onSuccessRequest(final UserListResponse userListResponse) {

                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (userListResponse.getUsers() != null && !userListResponse.getUsers().isEmpty()) {
                            for (br.com.prinerex.ws.request.parameter.User userData : userListResponse.getUsers()) {

                                Log.d("CUSTOMER DATA", "CUSTOMER BIRTHDATE::" + userData.getBirthDate());
                                Log.d("CUSTOMER DATA", "CUSTOMER MOBILE PHONE:" + userData.getMobilePhone());
                                Log.d("CUSTOMER DATA", "CUSTOMER MOBILE :" + userData.getMobile());

                                // Every entry writes to the same local User, looked up by the
                                // userId parameter rather than by the entry, so with several
                                // entries the last one's values remain.
                                User user = realm.where(User.class).equalTo("id", userId).findFirst();
                                // If no local User has this id, findFirst returns null. The
                                // exception raised here reaches the OnError callback, which logs
                                // it.
                                user.setBirthDate(userData.getBirthDate());
                                // The local mobile field is filled from getMobilePhone, not
                                // getMobile; getMobile is only logged above.
                                user.setMobile(userData.getMobilePhone());
                            }
                        }

                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        Log.d("CUSTOMER DATA", "REAL CUSTOMER SUCCESS ONLY:");

                    }

                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        Log.d("CUSTOMER DATA", "ERROR CUSTOMER :" + error.getMessage());

                        XLog.error(error.getMessage(), error);
                    }
                });


            }
        }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {

            }
        }).execute();

    }

    /**
     * Stores the parameters of the first user returned for this login. An empty list stores
     * nothing, and request errors go to this presenter's own onErrorRequest.
     */
    public void getUserParameters(String login) {

        new WSClient<>(this).findUserByLogin(login).setOnSuccessRequest(new OnSuccessRequest<UserListResponse>() {
            @Override
            public void onSuccessRequest(UserListResponse userListResponse) {
                if (userListResponse.getUsers().size() > 0) {
                    Log.i("MQTT", "RINGTONE PARA 2 Login" + userListResponse.getUsers().get(0).getParameters());
                    PreferenceManagement.getInstance().setUserParameters(userListResponse.getUsers().get(0).getParameters());
                }


            }
        }).setOnErrorRequest(this).execute();
    }


    /**
     * Copies the timezone from this user's metadata onto the local User.
     */
    public void getMetaDataInfo(Long id) {
        try {
            new WSClient<>(this).getMetaData(id).setOnSuccessRequest(new OnSuccessRequest<MetaDataResponse>() {

                @Override
                public void onSuccessRequest(MetaDataResponse metaDataResponse) {
                    XLog.info("METADATA SPLASH" + metaDataResponse);
                    final MetaData metaData = new MetaData();
                    metaData.setId(metaDataResponse.getId());
                    metaData.setTimezone(metaDataResponse.getTimezone());

                    // executeTransaction is synchronous on the calling thread, unlike the async
                    // transactions used for devices and alarms; a missing local user is skipped.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            final User user = realm.where(User.class).equalTo("id", id).findFirst();
                            XLog.info("METADATA SPLASH USER" + user);
                            XLog.info("METADATA SPLASH TIMEZONE" + metaDataResponse.getTimezone());
                            if (user != null) {
                                user.setTimeZone(metaDataResponse.getTimezone());
                            }
                        }
                    });

                }
            }).setOnErrorRequest(this).execute();
        } catch (Exception e) {
            // Exceptions while issuing the request are printed, not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Copies the brand's minimum communication, speed, parking, trip-distance and trip-time
     * settings onto the local User, replacing any field the response leaves null with a fixed
     * default.
     */
    public void getBrandParameters(String brand, Long userId) {
        Log.d("CUSTOMER DATA", "BRAND PARAMETERS :" + brand);

        try {

            // Long.parseLong throws NumberFormatException for a null or non-numeric brand before
            // any request is made, and the catch below logs it.
            new WSClient<>(this).getBrandParameters(Long.parseLong(brand)).setOnSuccessRequest(new OnSuccessRequest<BrandParametersResponse>() {
                @Override
                public void onSuccessRequest(BrandParametersResponse brandParametersResponse) {
                    XLog.info("METADATA SPLASH" + brandParametersResponse);

                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            final User user = realm.where(User.class).equalTo("id", userId).findFirst();
                            // Without a local User for userId the transaction writes nothing.
                            if (user != null) {

                                // Defaults for null fields are minTimeCommunication 5,
                                // minMovingSpeed 1, minParkingTime 5, minTripDistance 1 and
                                // minTripTime 1; for example, a response holding only
                                // minParkingTime = 10 stores 5, 1, 10, 1, 1.
                                if (brandParametersResponse.getMinTimeCommunication() != null) {
                                    user.setMinTimeCommunication(brandParametersResponse.getMinTimeCommunication());
                                } else {
                                    user.setMinTimeCommunication(5);
                                }

                                if (brandParametersResponse.getMinMovingSpeed() != null) {
                                    user.setMinMovingSpeed(brandParametersResponse.getMinMovingSpeed());
                                } else {
                                    user.setMinMovingSpeed(1);
                                }


                                if (brandParametersResponse.getMinParkingTime() != null) {
                                    user.setMinParkingTime(brandParametersResponse.getMinParkingTime());
                                } else {
                                    user.setMinParkingTime(5);
                                }

                                if (brandParametersResponse.getMinTripDistance() != null) {
                                    user.setMinTripDistance(brandParametersResponse.getMinTripDistance());
                                } else {
                                    user.setMinTripDistance(1);
                                }


                                if (brandParametersResponse.getMinTripTime() != null) {
                                    user.setMinTripTime(brandParametersResponse.getMinTripTime());
                                } else {
                                    user.setMinTripTime(1);
                                }


                            }

                        }
                    });

                }
            }).setOnErrorRequest(this).execute();

        } catch (Exception e) {
            Log.d("CUSTOMER DATA", "BRAND PARAMETERS ERROR:" + e);

            e.printStackTrace();
        }
    }

    /**
     * Fetches the brands linked to a login, persists them and shows the form; the error path also
     * shows the form, so the view gets it in both outcomes.
     */
    public void checkUserBrands(final String login) {

        new WSClient<>(this, isInternetOn).checkUserBrands(login)
                .setOnSuccessRequest(new OnSuccessRequest<UserBrandsResponse>() {
                    @Override
                    public void onSuccessRequest(UserBrandsResponse userBrandResponse) {
                        // persistBrandsUser starts an async transaction, so the form can appear
                        // before the brands are committed.
                        persistBrandsUser(userBrandResponse.getUserBrands());
                        baseView.showLoginForm();

                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {
                baseView.showLoginForm();
                LoginPresenter.super.onErrorRequest(httpRequestException);
            }
        }).execute();
    }

    /**
     * Requests telemetry for a comma-separated device id list, built by persistDeviceTelemetry,
     * and stores each returned track through persistOneDevice; request errors are only logged.
     */
    public void findGroupTelemetryAll(String listDevices) {

        try {
            Log.d("TELEMETRY V2", "GET ALL DEVICES SHOW 1  -> " + listDevices);


            new WSClient<>(this).setTag("trip").findGroupTelemetryAll(listDevices).setOnSuccessRequest(new OnSuccessRequest<TelemetryAllResponse>() {

                @Override
                public void onSuccessRequest(final TelemetryAllResponse trackResponse) {
                    try {
                        // A null response, a null track list or an empty one stores nothing.
                        if (trackResponse != null && trackResponse.getTracks() != null) {
                            if (trackResponse.getTracks().size() > 0) {
                                for (int i = 0; i < trackResponse.getTracks().size(); i++) {
                                    Log.d("TELEMETRY V2", "TELEMETRY LOGIN  -> " + String.valueOf(trackResponse.getTracks().get(i)));
                                    // Each track goes through its own synchronous transaction in
                                    // persistOneDevice.
                                    persistOneDevice(trackResponse.getTracks().get(i));
                                }
                            }
                        }


                    } catch (IndexOutOfBoundsException ex) {
                        Log.d("TRACKNS LIST SIZE", "TripTelemetryResponse ERROR " + ex);
                    }
                }
            }).setOnErrorRequest(new OnErrorRequest() {
                @Override
                public void onErrorRequest(HttpRequestException httpRequestException) {
                    Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 10 ERROR " + String.valueOf(httpRequestException.getErrorCode()));
                    Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 11 ERROR " + httpRequestException.getMessage());
                }
            }).execute();

        } catch (IllegalArgumentException argumentException) {
            // Catches an IllegalArgumentException raised while building or issuing the request.
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> " + argumentException);

        }


    }

    /**
     * Handles the response exactly like findGroupTelemetryAll, but the request selects tracks by
     * user id instead of by device list.
     */
    public void findTelemetryAll(Long userId) {

        try {


            new WSClient<>(this).setTag("trip").findTelemetryAll(userId).setOnSuccessRequest(new OnSuccessRequest<TelemetryAllResponse>() {

                @Override
                public void onSuccessRequest(final TelemetryAllResponse trackResponse) {
                    try {
                        if (trackResponse != null && trackResponse.getTracks() != null) {
                            if (trackResponse.getTracks().size() > 0) {
                                for (int i = 0; i < trackResponse.getTracks().size(); i++) {
                                    Log.d("TELEMETRY V2", "TELEMETRY LOGIN  -> " + String.valueOf(trackResponse.getTracks().get(i)));
                                    persistOneDevice(trackResponse.getTracks().get(i));
                                }
                            }
                        }


                    } catch (IndexOutOfBoundsException ex) {
                        Log.d("TRACKNS LIST SIZE", "TripTelemetryResponse ERROR " + ex);
                    }
                }
            }).setOnErrorRequest(new OnErrorRequest() {
                @Override
                public void onErrorRequest(HttpRequestException httpRequestException) {
                    Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 10 ERROR " + String.valueOf(httpRequestException.getErrorCode()));
                    Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 11 ERROR " + httpRequestException.getMessage());
                }
            }).execute();

        } catch (IllegalArgumentException argumentException) {
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> " + argumentException);

        }


    }

    /**
     * Builds a new Telemetry from one track and sets it on the stored device with the track's
     * device id. Values from any earlier telemetry on that device are not carried over: fields
     * whose source is null or NaN keep the new object's defaults.
     */
    @Override
    public void persistOneDevice(final TelemetryAll _telemetry) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Any exception is caught inside the transaction body, so executeTransaction sees
                // a normal return and commits whatever was written before the failure.
                try {


                    Telemetry telemetry = new Telemetry();
                    Log.d("TELEMETRY V2", "TELEMETRY LOGIN  -> " + String.valueOf(_telemetry));

                    // Without a device id the telemetry gets no id, and the device lookup below
                    // receives that null id.
                    if (_telemetry.getDeviceId() != null) {
                        telemetry.setId(_telemetry.getDeviceId());
                    }


                    // The received timestamp sets both lastCommunication and lastMovement, while
                    // the GPS timestamp sets lastTracking.
                    if (_telemetry.getReceivedEpoch() != null) {
                        telemetry.setLastCommunication(_telemetry.getReceivedEpoch());
                        telemetry.setLastMovement(_telemetry.getReceivedEpoch());
                    }

                    if (_telemetry.getGpsEpoch() != null) {
                        telemetry.setLastTracking(_telemetry.getGpsEpoch());
                        telemetry.setLastTracking(_telemetry.getGpsEpoch());
                    }


                    // A NaN latitude, longitude, angle, altitude, precision or speed is left
                    // unset; angle, altitude and speed are narrowed to float.
                    if (!Double.isNaN(_telemetry.getLatitude())) {
                        telemetry.setLatitude(_telemetry.getLatitude());
                    }
                    if (!Double.isNaN(_telemetry.getLongitude())) {
                        telemetry.setLongitude(_telemetry.getLongitude());
                    }
                    if (!Double.isNaN(_telemetry.getAng())) {
                        telemetry.setAngle((float) _telemetry.getAng());
                    }
                    if (!Double.isNaN(_telemetry.getAlt())) {
                        telemetry.setAltitude((float) _telemetry.getAlt());
                    }

                    if (!Double.isNaN(_telemetry.getPrec())) {
                        telemetry.setAccuracy((_telemetry.getPrec()));
                    }


                    if (_telemetry.getSat() != null) {
                        telemetry.setSatellitesAvailable(_telemetry.getSat());
                    }

                    if (!Double.isNaN(_telemetry.getSpeed())) {
                        telemetry.setSpeed((float) _telemetry.getSpeed());
                    }


                    // A track with no sensors block leaves every sensor-derived field at its
                    // default.
                    if (_telemetry.getSensors() != null) {

                        if (_telemetry.getSensors().getOdm() != null) {
                            telemetry.setOdometer(_telemetry.getSensors().getOdm());
                        }
                        // The mvt sensor value feeds both movement and activity.
                        if (_telemetry.getSensors().getMvt() != null) {
                            telemetry.setMovement((_telemetry.getSensors().getMvt()));
                            telemetry.setActivity((_telemetry.getSensors().getMvt()));
                        }


                        if (_telemetry.getSensors().getBb() != null) {
                            telemetry.setBackupBattery((_telemetry.getSensors().getBb()));
                        }

                        if (_telemetry.getSensors().getBt() != null) {
                            telemetry.setBatteryTension((_telemetry.getSensors().getBt()));
                        }

                        if (_telemetry.getSensors().getGsmsgn() != null) {
                            telemetry.setGsmSignal((_telemetry.getSensors().getGsmsgn()));
                        }
                        if (_telemetry.getSensors().getBl() != null) {
                            telemetry.setBatteryLevel((_telemetry.getSensors().getBl()));
                        }

                        if (_telemetry.getSensors().getIgn() != null) {
                            telemetry.setIgnition((_telemetry.getSensors().getIgn()));
                        }

                        if (_telemetry.getSensors().getEng() != null) {
                            telemetry.setEngine((_telemetry.getSensors().getEng()));
                        }


                        if (_telemetry.getSensors().getOco() != null) {
                            telemetry.setOilCutOff((_telemetry.getSensors().getOco()));
                        }

                        if (_telemetry.getSensors().getBd() != null) {
                            telemetry.setBatteryDemolition((_telemetry.getSensors().getBd()));
                        }

                        if (_telemetry.getSensors().getBr() != null) {
                            telemetry.setBatteryRemoved((_telemetry.getSensors().getBr()));
                        }


                        if (_telemetry.getSensors().getRa() != null) {
                            telemetry.setRobberyAlarm((_telemetry.getSensors().getRa()));
                        }

                        if (_telemetry.getSensors().getTa() != null) {
                            telemetry.setTheftAlarm((_telemetry.getSensors().getTa()));
                        }


                        if (_telemetry.getSensors().getVf() != null) {
                            telemetry.setVehicleFortification((_telemetry.getSensors().getVf()));
                        }


                    }

                    // Attach the telemetry to a detached copy of the stored device and write it back
                    Device device = DeviceDao.getInstance().findOne(_telemetry.getDeviceId());
                    // Telemetry is attached only to devices already stored; a track whose device
                    // is not found is logged and dropped.
                    if (device != null) {
                        Device deviceRealm = realm.copyFromRealm(device);
                        if (deviceRealm != null) {
                            deviceRealm.setTelemetry(telemetry);
                            realm.insertOrUpdate(deviceRealm);

                        }

                    } else {
                        Log.d("TELEMETRY V3", "TripTelemetryResponse DEVICE NULL ->" + device);
                    }


                } catch (Exception ex) {
                    Log.d("TELEMETRY V2", "TELEMETRY LOGIN  ERROR-> " + ex);
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * First step after login: fetches one page of devices (page size 100, page 0), flags further
     * paging, starts the user-wide telemetry request, replaces the stored devices and moves on to
     * findGroupDevices. A failure returns to the form.
     */
    private void findDevices(final LoginResponse loginResponse) {
        new WSClient<>(this)
                .devicePaginationFindAll(100, 0)
                .setOnSuccessRequest(new OnSuccessRequest<DeviceResponse>() {
                    @Override
                    public void onSuccessRequest(DeviceResponse deviceResponse) {

                        // When more pages exist, devicesPage is set to 1 and shouldLoadSession to
                        // true; for example, a response reporting 3 pages still stores only this
                        // page's devices here.
                        if (deviceResponse.getTotalPages() > 1) {
                            PreferenceManagement.getInstance().setDevicesPage(1);
                            PreferenceManagement.getInstance().setShouldLoadSession(true);
                        }


                        // findTelemetryAll is started before persistDevice writes the devices, and
                        // persistOneDevice only attaches telemetry to devices it finds locally.
                        findTelemetryAll(PreferenceManagement.getInstance().getUserId());

                        persistDevice(deviceResponse);
                        // The chain moves on without waiting for persistDevice's async transaction
                        // to commit.
                        findGroupDevices(loginResponse);

                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {
                baseView.showLoginForm();
                LoginPresenter.super.onErrorRequest(httpRequestException);
            }
        }).execute();

    }


    /**
     * Fetches the user's device groups, merges their devices into Realm, requests telemetry for
     * them and then calls findAllAlarms. An HTTP error goes straight to findAllAlarms, so the
     * chain continues either way.
     */
    public void findGroupDevices(final LoginResponse loginResponse) {
        new WSClient<>(this)
                .findDeviceGroupSimple(PreferenceManagement.getInstance().getUserId())
                .setOnSuccessRequest(new OnSuccessRequest<DeviceGroupListResponse>() {
                    @Override
                    public void onSuccessRequest(DeviceGroupListResponse deviceResponse) {
                        persistDevices(deviceResponse.getDevices());

                        // The list is cast to ArrayList to match persistDeviceTelemetry's
                        // parameter type.
                        persistDeviceTelemetry((ArrayList<Device>) deviceResponse.getDevices());

                        findAllAlarms(loginResponse);

                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {
                findAllAlarms(loginResponse);
            }
        }).execute();

    }


    /**
     * Last step of the chain, reached from findAllByUser after both success and failure. It loads
     * user parameters, connects MQTT for the user, persists the session, posts UserLoggedIn with
     * the user and session ids, then loads timezone metadata and brand parameters.
     */
    private void processLogin(final LoginResponse loginResponse) {


        Long userId = loginResponse.getUser().getId();
        getUserParameters(loginResponse.getUser().getLogin());
        baseView.getCustomApplication().connectOrInitializeMqtt(userId);


        Log.i("MQTT", "CONNECT 4: ");


        sessionPresenter.persistSession(loginResponse);

        EventService.getInstance().post(new UserLoggedIn(userId, loginResponse.getSessionId()));

        getMetaDataInfo(loginResponse.getUser().getId());
        // The user's brand arrives as a String and is parsed to a Long inside getBrandParameters.
        getBrandParameters(loginResponse.getUser().getBrand(), loginResponse.getUser().getId());


    }

    /**
     * Static, so it needs no presenter instance. It sends the token removal request and only logs
     * the outcome; an exception while issuing it is logged too.
     */
    public static void removeToken() {
        try {
            new WSClient<>().removeToken().setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                @Override
                public void onSuccessRequest(WSResponse wsResponse) {
                    Log.d("PUSHTOKEN", "Resync SUCCESS REMOVE :");


                }
            }).setOnErrorRequest(new OnErrorRequest() {
                @Override
                public void onErrorRequest(HttpRequestException httpRequestException) {
                    Log.d("PUSHTOKEN", "Resync ERROR REMOVE :");

                }
            }).execute();

        } catch (Exception e) {
            Log.i("PUSHTOKEN ", "Resync  PushToken Error 3", e);

        }
    }

    /**
     * Static, fire-and-forget logout: both callbacks are empty, so success and failure look the
     * same to the caller.
     */
    public static void logout() {
        new WSClient<>().logout().setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
            @Override
            public void onSuccessRequest(WSResponse wsResponse) {


            }
        }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {


            }
        }).execute();
    }

    /**
     * Sends the same logout request as logout, with both outcomes ignored.
     */
    public static void logoutEnvironment() {
        new WSClient<>().logout().setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
            @Override
            public void onSuccessRequest(WSResponse wsResponse) {


            }
        }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {


            }
        }).execute();
    }


    /**
     * Merges group devices into Realm with insertOrUpdate without clearing existing rows, and
     * loads each device's image through Glide; a null list does nothing.
     */
    private void persistDevices(final List<Device> devices) {

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (devices != null) {
                    realm.insertOrUpdate(devices);

                    for (Device device : devices) {
                        GlideUtils.loadDeviceImgFromGlide(baseView.getContext(), device.getId(), device.getProfileDownload());
                    }
                }
            }
        });
    }

    /**
     * Replaces the stored devices with this page and loads each device's image through Glide, all
     * inside one async transaction.
     */
    public void persistDevice(final DeviceResponse deviceResponse) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (deviceResponse.getDevices() != null) {
                    // The table is cleared only when the list is non-null: a null list keeps the
                    // old rows, and a non-null one removes every device missing from this page.
                    realm.delete(Device.class);

                    realm.insertOrUpdate(deviceResponse.getDevices());

                    for (Device device : deviceResponse.getDevices()) {
                        GlideUtils.loadDeviceImgFromGlide(baseView.getContext(), device.getId(), device.getProfileDownload());
                    }
                }
                // Runs even when the device list is null; when the flavor's isAddNewDevice()
                // returns true, a Device with id -1 is inserted alongside the real ones.
                if (BuildConfig.CURRENT_FLAVOR.isAddNewDevice()) {
                    realm.insertOrUpdate(new Device(-1l));
                }
            }
        });
    }

    /**
     * Inserts or updates the brand list asynchronously and logs each entry; a null list does
     * nothing.
     */
    private void persistBrandsUser(final List<UserBrands> brands) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (brands != null) {
                    realm.insertOrUpdate(brands);

                    for (UserBrands brand : brands) {
                        XLog.info("checkUserBrands brand: " + brand);
                    }
                }
            }
        });
    }

    /**
     * Reads the user's alarms sorted by date and time and pairs each with its locally stored
     * device in an AlarmWrapper; alarms whose device is not found are skipped.
     */
    @Override
    public void fillAlarms(Long userId) {
        List<AlarmWrapper> alarms = new ArrayList<>();

        List<Alarm> alarmsList = AlarmDao.getInstance().findAllSortDateTime(userId);
        for (Alarm alarm : alarmsList) {
            Device device = DeviceDao.getInstance().findOne(alarm.getDevice());
            if (device != null) {
                AlarmWrapper alarmWrapper = new AlarmWrapper(alarm, device);
                alarms.add(alarmWrapper);
            }
        }
    }

    /**
     * Stores the user's areas in a synchronous transaction, then calls processLogin. On an HTTP
     * error it logs and still calls processLogin, so area loading does not stop the login.
     */
    public void findAllByUser(final LoginResponse loginResponse) {
        new WSClient<>(this).areaFindAllByUser(PreferenceManagement.getInstance().getUserId())
                .setOnSuccessRequest(new OnSuccessRequest<AreaListResponse>() {
                    @Override
                    public void onSuccessRequest(final AreaListResponse areaListResponse) {

                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // insertOrUpdate refreshes areas with matching ids; stored areas
                                // missing from the response are kept.
                                realm.insertOrUpdate(areaListResponse.getAreas());
                            }
                        });
                        processLogin(loginResponse);
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {
                Log.d("Prinerex", httpRequestException.getMessage());
                processLogin(loginResponse);
            }
        }).execute();

    }

    /**
     * Fetches unread alarms for the stored user id and writes them asynchronously. A committed or
     * failed transaction both continue to findAllByUser. An HTTP failure ends the chain here, so
     * neither findAllByUser nor processLogin runs.
     */
    public void findAllAlarms(final LoginResponse loginResponse) {
        new WSClient<>(this).findAllUnread(PreferenceManagement.getInstance().getUserId(), 0)
                .setOnSuccessRequest(new OnSuccessRequest<AlarmResponse>() {
                    @Override
                    public void onSuccessRequest(final AlarmResponse alarmResponse) {

                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.insertOrUpdate(alarmResponse.getAlarms());
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // Runs only after the async write commits, so fillAlarms reads the
                                // alarms just stored.
                                fillAlarms(PreferenceManagement.getInstance().getUserId());
                                findAllByUser(loginResponse);
                            }

                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                findAllByUser(loginResponse);
                                XLog.error(error.getMessage(), error);
                            }
                        });

                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {

            }
        }).execute();

    }

    /**
     * Builds the id list for the group telemetry request. The transaction wraps only the string
     * building and the request call and writes nothing itself; a null list sends no request.
     */
    @Override
    public void persistDeviceTelemetry(final ArrayList<Device> devices) {
        Log.d("TELEMETRY V3", "EN˜˜ROU NAo CHAMOU OS GRUPS 1 ->" + (devices != null ? devices.size() : 0));


        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (devices != null) {
                    // Comma-separated device ids for the group telemetry request
                    int cont = 0;
                    StringBuilder listDevices = new StringBuilder();
                    for (Device device : devices) {
                        listDevices.append(device.getId());
                        // No comma follows the last id: ids 7, 9 and 12 give "7,9,12". An empty
                        // list gives "", and the request is still sent.
                        if (cont < devices.size() - 1) {
                            listDevices.append(",");
                        }
                        cont++;
                    }

                    Log.d("TRACKNS LIST SIZE", "MDEVICES ->  TELEMETRY V2 LOAD POSITION STRT 2:" + listDevices.toString());
                    findGroupTelemetryAll(listDevices.toString());
                }
            }
        });


    }
}
