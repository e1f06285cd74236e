/*
 * Syncs the main screen's data from the web service into the local Realm store and tells the view
 * and the event bus when it changes. Device loading starts at findDevices, which asks for pages of
 * five devices. Each page goes through persistDevice, and each page's ids are sent to
 * findGroupTelemetryAll, whose results are merged into stored devices one by one by
 * persistOneDevice. After the last page, findGroupDevices fetches the grouped device list, and
 * persistDevices shifts its timestamps into the user's time zone and subscribes to other owners'
 * MQTT topics. The user field set by setUser supplies that time zone, so devices loaded before
 * setUser fall back to Sao Paulo time. Alarms, brand thresholds and customer profile fields are
 * fetched and stored by their own independent requests.
 */
package br.com.prinerex.presenter;

import android.os.Handler;
import android.util.Log;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.Telemetry;
import br.com.prinerex.data.model.TelemetryAll;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EventService;
import br.com.prinerex.event.UpdateDeviceListEvent;
import br.com.prinerex.mqtt.MqttHelper;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MainMenuConfig;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.MainView;
import br.com.prinerex.wrapper.AlarmWrapper;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.AlarmResponse;
import br.com.prinerex.ws.response.BrandParametersResponse;
import br.com.prinerex.ws.response.DeviceGroupListResponse;
import br.com.prinerex.ws.response.DeviceResponse;
import br.com.prinerex.ws.response.TelemetryAllResponse;
import br.com.prinerex.ws.response.UserListResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Relies on the realm and baseView members of BasePresenter. Most web callbacks here write to
 * Realm either inside a synchronous executeTransaction or through executeTransactionAsync.
 */
public class MainPresenter extends BasePresenter<MainView> {

    /**
     * Logged-in user, read only for its time zone when device timestamps are stored. It stays null
     * until setUser runs, and the code then uses "America/Sao_Paulo".
     */
    private User user;
    private MqttHelper mqttHelper;

    public MainPresenter(MainView view) {
        super(view);
    }

    /**
     * Keeps the user for later time zone lookups and then refreshes that user's birth date and
     * mobile from the customer endpoint. A null user throws here when getId is called.
     */
    public void setUser(User user) {
        this.user = user;
        findCustomerByUserId(user.getId());
    }


    /**
     * The security area is enabled only when the stored device count is above minSize. minSize is
     * 1 for flavors that allow adding a device and 0 otherwise. For example, with adding enabled,
     * two stored devices turn it on and one does not.
     */
    public void getMenuItems() {
        RealmResults<Device> devices = DeviceDao.getInstance().findAll();
        MainMenuConfig mainMenuConfig = new MainMenuConfig();
        int minSize = BuildConfig.CURRENT_FLAVOR.isAddNewDevice() ? 1 : 0;
        if(devices.size() > minSize)
            mainMenuConfig.setHasSecurityArea(true);
        this.baseView.updateMenu(mainMenuConfig);
    }

    @Override
    public void fillAlarms(Long id) {
        List<AlarmWrapper> alarmsWrappers = new ArrayList<>();
        RealmResults<Alarm> alarmsFromRealm;
        alarmsFromRealm = AlarmDao.getInstance().findAllSortDateTime(id);
        for(Alarm alarm: alarmsFromRealm) {
            Device device = DeviceDao.getInstance().findOne(alarm.getDevice());
            if(device != null) {
                AlarmWrapper alarmWrapper = new AlarmWrapper(alarm, device);
                alarmsWrappers.add(alarmWrapper);
            }
        }
    }

    /**
     * Only failures are handled: they are logged under the PUSHTOKEN tag. A successful update has
     * no callback here.
     */
    public void updateOneSignalToken(Long userId) {
        new WSClient<User>(this).updateRegistrationId(userId)
                .setOnErrorRequest(new OnErrorRequest() {
                    @Override
                    public void onErrorRequest(HttpRequestException error) {
                        Log.d("PUSHTOKEN", "update fail - ");
                    }
                })
                .execute();
    }

    /**
     * Final step of the device paging chain, reached from persistDevice when no page is left. The
     * group list is fetched for the user id held in preferences, not the user field.
     */
    public void findGroupDevices() {
        new WSClient<DeviceGroupListResponse>(this).findDeviceGroupSimple(PreferenceManagement.getInstance().getUserId())
                .setOnSuccessRequest(new OnSuccessRequest<DeviceGroupListResponse>() {

                    @Override
                    public void onSuccessRequest(DeviceGroupListResponse result) {
                        // Default zone used when no user, or no user time zone, is known. The zone
                        // is read when the response arrives, so a setUser call made after the
                        // request still counts.
                        String timeZoneUser = "America/Sao_Paulo";
                        if(user!= null && user.getTimeZone() != null)
                            timeZoneUser = user.getTimeZone();
                        // Persisting is queued asynchronously. The telemetry request on the next
                        // line does not wait for it to finish.
                        persistDevices(result.getDevices(), timeZoneUser);

                        persistDeviceTelemetry((ArrayList<Device>) result.getDevices());
                    }
                })
                .setOnErrorRequest(new OnErrorRequest() {
                    @Override
                    public void onErrorRequest(HttpRequestException error) {
                    }
                })
                .execute();
    }


    /**
     * Fetches the full telemetry for a single id and stores each returned track through
     * persistOneDevice. Null or empty responses store nothing.
     */
    public void findTelemetryAll(Long id) {

        // Catches only IllegalArgumentException thrown while the request is built or started.
        // Errors inside the callbacks are handled there.
        try{
            Log.d("TELEMETRY V2", "TELEMETRY Find Devices By Page  MDEVICES ->  TELEMETRY V2 ->");

            new WSClient<TelemetryAllResponse>(this).setTag("trip").findTelemetryAll(id)
                    .setOnSuccessRequest(new OnSuccessRequest<TelemetryAllResponse>() {

                        @Override
                        public void onSuccessRequest(final TelemetryAllResponse trackResponse) {
                            try {
                                // Both null checks guard the loop below. An empty track list skips
                                // persisting altogether.
                                if (trackResponse != null) {
                                    if (trackResponse.getTracks() != null && trackResponse.getTracks().size() > 0) {
                                        Log.d("TELEMETRY V2", "TELEMETRY Find Devices By Page  MDEVICES ->  TELEMETRY V2:  " + trackResponse.getTracks().size());
                                        for (int i = 0; i < trackResponse.getTracks().size(); i++) {
                                            TelemetryAll telemetry = trackResponse.getTracks().get(i);
                                            persistOneDevice(telemetry);

                                        }
                                    }
                                }
                            }catch (IndexOutOfBoundsException e){
                                Log.d("TRACKNS LIST SIZE", "LOAD POSITION STRT ERROR 1");

                                Log.d("TRACKNS LIST SIZE", "TripTelemetryResponse ERROR "+ e);
                            }

                        }
                    })
                    .setOnErrorRequest(new OnErrorRequest() {
                        @Override
                        public void onErrorRequest(HttpRequestException error) {

                            Log.d("TELEMETRY V2", "TELEMETRY Find Devices By Page  MDEVICES ->  ERORR");

                            Log.d("TRACKNS LIST SIZE", "LOAD POSITION STRT ERROR 2");

                            // Both the error code and the message of the failed request are
                            // logged, and nothing is stored.
                            Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 0 ERROR "+  String.valueOf(error.getErrorCode()));
                            Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 1 ERROR "+  error.getMessage());
                        }
                    })
                    .execute();
        }catch (IllegalArgumentException e){
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> "+ e);
        }

    }






//    UPDATE BRAND PARAMETERS FOR ALERT TRESHOU
    public void getBrandParameters(String brand, Long id) {
        Log.d("CUSTOMER DATA","BRAND PARAMETERS :" + brand);
        try {
            new WSClient<BrandParametersResponse>(this).getBrandParameters(Long.parseLong(brand))
                    .setOnSuccessRequest(new OnSuccessRequest<BrandParametersResponse>() {

                        @Override
                        public void onSuccessRequest(final BrandParametersResponse metaDataResponse) {
                            XLog.info("METADATA SPLASH" + metaDataResponse);
                            // Runs synchronously on the callback's thread and looks up the user by
                            // id inside the transaction. Nothing is written when no such user is
                            // stored.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    User user = realm.where(User.class).equalTo("id", id).findFirst();
                                    if (user != null) {
                                      //atribuir aqui os dados de alerta das treshold
                                        if(metaDataResponse.getMinTimeCommunication()!=null){
                                            user.setMinTimeCommunication(metaDataResponse.getMinTimeCommunication());
                                        }else{
                                            user.setMinTimeCommunication(5);
                                        }
                                        if(metaDataResponse.getMinMovingSpeed() != null){
                                            user.setMinMovingSpeed(metaDataResponse.getMinMovingSpeed());
                                        }
                                        else{
                                            user.setMinMovingSpeed(1);
                                        }
                                        if(metaDataResponse.getMinParkingTime() != null){
                                            user.setMinParkingTime(metaDataResponse.getMinParkingTime());
                                        }
                                        else{
                                            user.setMinParkingTime(5);
                                        }
                                        if(metaDataResponse.getMinTripDistance()!= null){
                                            user.setMinTripDistance(metaDataResponse.getMinTripDistance());
                                        }
                                        else{
                                            user.setMinTripDistance(1);
                                        }
                                        if(metaDataResponse.getMinTripTime()!= null){
                                            user.setMinTripTime(metaDataResponse.getMinTripTime());
                                        }
                                        else{
                                            user.setMinTripTime(1);
                                        }
                                    }
                                }
                            });
                        }
                    })
                    .setOnErrorRequest(this)
                    .execute();
        }catch (Exception e){
            Log.d("CUSTOMER DATA","BRAND PARAMETERS ERROR:" + e);
            e.printStackTrace();
        }
    }



    /**
     * Stores the grouped device list after moving its three telemetry timestamps into the given
     * zone. It also warms the image cache and subscribes to MQTT topics of owners other than the
     * stored user. The device objects passed in are changed in place before they are written.
     */
    private void persistDevices(final List<Device> devices, String timeZone)   {
        try{
            // Asynchronous transaction: the loop and insertOrUpdate run on a Realm background
            // thread, and this method returns before they finish.
            realm.executeTransactionAsync( new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if(devices!= null) {
                        // Holds the last subscribed topic, so only back-to-back duplicates are
                        // skipped. Owners that come back after another owner are subscribed again.
                        // For example, owners 4, 4, 9, 4 give three subscribe calls: /4, /9 and
                        // /4. The first comparison is against the plain text "lastTopic", which no
                        // "/"-prefixed topic can equal.
                        String lastTopic = "lastTopic";
                        for (final Device device : devices) {
                            Telemetry telemetry = device.getTelemetry();
                            if (telemetry != null) {
                                if (telemetry.getLastTracking() != null) {
                                    // Each timestamp is shifted by the whole-hour gap between Sao
                                    // Paulo and the user zone. Null timestamps are left as they
                                    // are.
                                    telemetry.setLastTracking(changeTimeZone(telemetry.getLastTracking(),timeZone));
                                }
                                if (telemetry.getLastCommunication() != null) {
                                    telemetry.setLastCommunication(changeTimeZone(telemetry.getLastCommunication(), timeZone));
                                }
                                if (telemetry.getLastMovement() != null) {
                                    telemetry.setLastMovement(changeTimeZone(telemetry.getLastMovement(), timeZone));
                                }
                                device.setTelemetry(telemetry);

                            }

                        // Runs for every device, whether or not it has telemetry, and is called
                        // from the background transaction thread.
                        GlideUtils.loadDeviceImgFromGlide(baseView.getContext(), device.getId(), device.getProfileDownload());
                        // The comparison uses != on the two id values. The topic is the owner id
                        // with a leading slash, for example owner 42 gives "/42".
                        if (PreferenceManagement.getInstance().getUserId() != device.getUser()) {
                            String userTopic = "/" + device.getUser().toString();
                            if (!userTopic.equals(lastTopic)) {
                                baseView.getCustomApplication().subscribeToTopicMqtt(userTopic);
                                Log.d("CRIANDO BIND OF USER ", "Mqtt - TOPIC: " + userTopic);
                                lastTopic = userTopic;
                            }
                            }
                        }
                    // Writes the whole list in one call after all devices have been adjusted. It
                    // is skipped together with the loop when the list is null.
                    realm.insertOrUpdate(devices);

                    }
                }
            });
            // Runs right after the async transaction is queued, so it may run before the devices
            // are written.
            persistDevicesTelemetry(devices);

        }catch (IllegalArgumentException e){
            Log.d("CustomApplication", "Mqtt - Exceptio: "+e.getLocalizedMessage());
        }
    }

    /**
     * Joins the device ids with commas and logs a start marker. A null list skips everything.
     */
    private void persistDevicesTelemetry(final List<Device> devices){

        if(devices != null){
            try {
                        int cont = 0;
                        StringBuilder idsDevices = new StringBuilder();
                        for (final Device device : devices) {
                            idsDevices.append(device.getId());
                            // A comma follows every id except the last, so ids 7, 9 and 12 give
                            // "7,9,12" with no trailing comma.
                            if(cont < devices.size()-1){
                                idsDevices.append(",");
                            }
                            cont++;
                        }

                Log.d("TRACKNS LIST SIZE", "LOAD POSITION STRT 0" );
            }catch (IllegalArgumentException e){
                Log.d("CustomApplication", "Mqtt - Exceptio: "+e.getLocalizedMessage());
            }

        }

    }

    @Override
    public void findAllAlarms() {

        new WSClient<AlarmResponse>(this).findAllUnread(PreferenceManagement.getInstance().getUserId(), 0)
                .setOnSuccessRequest((new OnSuccessRequest<AlarmResponse>() {
                    @Override
                    public void onSuccessRequest(final AlarmResponse result) {
                        // The success callback is the point where the data has been committed,
                        // which is why fillAlarms is called there and not right after this call.
                        realm.executeTransactionAsync( new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.insertOrUpdate(result.getAlarms());
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                fillAlarms(PreferenceManagement.getInstance().getUserId());
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                XLog.error(error.getMessage(), error);
                            }
                        });
                    }
                }))
                .setOnErrorRequest(new OnErrorRequest() {
                    @Override
                    public void onErrorRequest(HttpRequestException error) {
                    }
                })
                .execute();
    }



    /**
     * Starts device paging at the given page with no list of devices gathered so far.
     */
    public void loadData( final int currentItem) {

        findDevices(currentItem, null);

    }

    /**
     * Builds a comma-separated id list from every stored device and asks for their telemetry in a
     * single request. findAll is called again on each loop step to get the size used for the comma
     * check.
     */
    public void loadDataTelemetry() {

                StringBuilder idsDevices = new StringBuilder();
                int cont = 0;
                for (final Device device : DeviceDao.getInstance().findAll()) {
                    idsDevices.append(device.getId());
                    if (cont < DeviceDao.getInstance().findAll().size() - 1) {
                        idsDevices.append(",");
                    }
                    cont++;
                }

        Log.d("TRACKNS LIST SIZE", "LOAD POSITION STRT 1 " +
                "/positions/");
        // With no devices stored, this sends an empty id string. persistDeviceTelemetry checks for
        // that case and this method does not.
        findGroupTelemetryAll(idsDevices.toString());

    }



    @Override
    public void findDevices(final int currentItem, final ArrayList<Device> devicesListTemp) {

        baseView.showDeviceLoading(true);

        new WSClient<DeviceResponse>(this).devicePaginationFindAll(5, currentItem)
                .setOnSuccessRequest((new OnSuccessRequest<DeviceResponse>() {
                    @Override
                    public void onSuccessRequest(DeviceResponse result) {
                        ArrayList<Device> deviceList = devicesListTemp ;
                        if(deviceList == null){
                            deviceList = new ArrayList<Device>();
                        }
                            if(result.getDevices()!= null && result.getDevices().size()>0) {
                                deviceList.addAll(result.getDevices());
                                // Telemetry for this page is requested now, before persistDevice
                                // stores the page. The cast assumes the response list is an
                                // ArrayList.
                                persistDeviceTelemetry((ArrayList<Device>) result.getDevices());
                            }
                        Log.d("TELEMETRY V2", "TELEMETRY Find Devices By Page  MDEVICES -> " + deviceList.size() + " TotalPages:"+ result.getTotalPages());
                        // With no pages, the loading indicator is hidden but offLoadingSession is
                        // not scheduled, unlike the other branches.
                        if(result.getTotalPages()== 0){
                            persistDevice(result, -1, deviceList);
                            baseView.showDeviceLoading(false);
                        }else {
                            if (result.getTotalPages() == 1) {
                                persistDevice(result, -1, deviceList);
                            } else {
                                // Pages are zero-based. For example, with 3 total pages, page 0
                                // goes on to 1, page 1 goes on to 2, and page 2 gets -1, which
                                // ends paging and moves on to findGroupDevices.
                                if ((currentItem + 1) < result.getTotalPages()) {
                                    persistDevice(result, (currentItem + 1), deviceList);
                                } else {
                                    persistDevice(result, -1, deviceList);
                                }
                            }
                            // The indicator is hidden here even when another page is about to be
                            // requested, and showDeviceLoading(true) switches it back on at the
                            // start of that request.
                            baseView.showDeviceLoading(false);
                            offLoadingSession();
                        }
                    }
                }))
                .setOnErrorRequest(new OnErrorRequest() {
                    @Override
                    public void onErrorRequest(HttpRequestException error) {
                        Log.d("TELEMETRY V2", "TELEMETRY Find Devices By Page  MDEVICES ERROR-> ");
                        // After a failed page, no further pages or group fetch are requested. The
                        // loading-session flag is still cleared one second later.
                        offLoadingSession();
                        baseView.showDeviceLoading(false);
                    }
                })
                .execute();
    }


    @Override
    public void persistDeviceTelemetry(final ArrayList<Device> devices) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if(devices != null) {
                    int cont = 0;
                    StringBuilder idsDevices = new StringBuilder();
                    for (final Device device : devices) {
                        idsDevices.append(device.getId());
                        if (cont < devices.size() - 1) {
                            idsDevices.append(",");
                        }
                        cont++;
                    }

                    Log.d("TRACKNS LIST SIZE", "MDEVICES ->  TELEMETRY V2 LOAD POSITION STRT 2:" + idsDevices.toString()
                    );
                    // Stops an empty list from sending an empty id string to the server.
                    if( idsDevices.toString() != null && !idsDevices.toString().isEmpty()) {
                        findGroupTelemetryAll(idsDevices.toString());
                    }
                }
            }
        });

    }


    /**
     * Requests telemetry for a comma-separated id list, for example "7,9,12", and hands each
     * returned track to persistOneDevice. Each track is committed in its own transaction.
     */
    public void findGroupTelemetryAll(String idsDevices) {

        Log.d("TELEMETRY V2", "GET ALL DEVICES SHOW 0  -> "+ idsDevices);

        try{
            new WSClient<TelemetryAllResponse>(this).setTag("trip").findGroupTelemetryAll(idsDevices)
                    .setOnSuccessRequest(new OnSuccessRequest<TelemetryAllResponse>() {

                        @Override
                        public void onSuccessRequest(final TelemetryAllResponse trackResponse) {
                            try {
                                // A null response, null track list or empty track list leaves the
                                // store untouched.
                                if (trackResponse != null && trackResponse.getTracks() != null && trackResponse.getTracks().size() > 0) {
                                    for (int i = 0; i < trackResponse.getTracks().size(); i++) {
                                        TelemetryAll telemetry = trackResponse.getTracks().get(i);
                                        Log.d("TELEMETRY V2", "TELEMETRY LOGIN  -> "+ String.valueOf(trackResponse.getTracks().get(i)));

                                        persistOneDevice(telemetry);
                                    }
                                }
                            }catch (IndexOutOfBoundsException e){
                                Log.d("TRACKNS LIST SIZE", "TripTelemetryResponse ERROR "+ e);

                            }

                        }
                    })
                    .setOnErrorRequest(new OnErrorRequest() {
                        @Override
                        public void onErrorRequest(HttpRequestException error) {

                            Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 10 ERROR "+  String.valueOf(error.getErrorCode()));
                            Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 11 ERROR "+  error.getMessage());
                        }
                    })
                    .execute();
        }catch (IllegalArgumentException e ){
            Log.d("TELEMETRY V2", "TELEMETRY V2 -> "+ e);
        }

    }

    @Override
    public void persistOneDevice(final TelemetryAll _telemetry){

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Telemetry telemetry = new Telemetry();
               try {
                   Log.d("TELEMETRY V2", "TELEMETRY LOGIN  -> "+ String.valueOf(_telemetry));

                   if (_telemetry.getDeviceId() != null)
                       telemetry.setId(_telemetry.getDeviceId());
                   // The received time fills both last communication and last movement.
                   if (_telemetry.getReceivedEpoch() != null) {
                       telemetry.setLastCommunication(_telemetry.getReceivedEpoch());
                       telemetry.setLastMovement(_telemetry.getReceivedEpoch());
                   }
                   if (_telemetry.getGpsEpoch() != null) {
                       telemetry.setLastTracking(_telemetry.getGpsEpoch());
                       telemetry.setLastTracking(_telemetry.getGpsEpoch());
                   }
                   if (!Double.isNaN(_telemetry.getLatitude()))
                       telemetry.setLatitude(_telemetry.getLatitude());
                   if (!Double.isNaN(_telemetry.getLongitude()))
                       telemetry.setLongitude(_telemetry.getLongitude());
                   // Angle, altitude and speed are narrowed from double to float. Accuracy keeps
                   // its type.
                   if ( !Double.isNaN(_telemetry.getAng()))
                       telemetry.setAngle((float) _telemetry.getAng());
                   if (!Double.isNaN(_telemetry.getAlt()))
                       telemetry.setAltitude((float) _telemetry.getAlt());
                   if (!Double.isNaN(_telemetry.getPrec()))
                       telemetry.setAccuracy(_telemetry.getPrec());
                   if (_telemetry.getSat() != null)
                       telemetry.setSatellitesAvailable(_telemetry.getSat());
                   if (!Double.isNaN(_telemetry.getSpeed()))
                       telemetry.setSpeed((float) _telemetry.getSpeed());
                   if (_telemetry.getSensors() != null) {
                       if (_telemetry.getSensors().getOdm() != null)
                           telemetry.setOdometer(_telemetry.getSensors().getOdm());
                       // The movement sensor value fills both the movement and the activity
                       // fields.
                       if (_telemetry.getSensors().getMvt() != null) {
                           telemetry.setMovement(_telemetry.getSensors().getMvt());
                           telemetry.setActivity(_telemetry.getSensors().getMvt());
                       }
                       if (_telemetry.getSensors().getBb() != null) {
                           telemetry.setBackupBattery(_telemetry.getSensors().getBb());
                       }
                       if (_telemetry.getSensors().getBt() != null) {
                           telemetry.setBatteryTension(_telemetry.getSensors().getBt());
                       }
                       if (_telemetry.getSensors().getGsmsgn() != null) {
                           telemetry.setGsmSignal(_telemetry.getSensors().getGsmsgn());
                       }
                       if (_telemetry.getSensors().getBl() != null) {
                           telemetry.setBatteryLevel(_telemetry.getSensors().getBl());
                       }
                       if (_telemetry.getSensors().getIgn() != null) {
                           telemetry.setIgnition(_telemetry.getSensors().getIgn());
                       }
                       if (_telemetry.getSensors().getEng() != null) {
                           telemetry.setEngine(_telemetry.getSensors().getEng());
                       }
                       if (_telemetry.getSensors().getOco() != null) {
                           telemetry.setOilCutOff(_telemetry.getSensors().getOco());
                       }
                       if (_telemetry.getSensors().getBd() != null) {
                           telemetry.setBatteryDemolition(_telemetry.getSensors().getBd());
                       }
                       if (_telemetry.getSensors().getBr() != null) {
                           telemetry.setBatteryRemoved(_telemetry.getSensors().getBr());
                       }
                       if (_telemetry.getSensors().getRa() != null) {
                           telemetry.setRobberyAlarm(_telemetry.getSensors().getRa());
                       }
                       if (_telemetry.getSensors().getTa() != null) {
                           telemetry.setTheftAlarm(_telemetry.getSensors().getTa());
                       }
                       if (_telemetry.getSensors().getVf() != null) {
                           telemetry.setVehicleFortification(_telemetry.getSensors().getVf());
                       }
                   }



                    //recuperando o colection Device-> para adicionar telemetria
                    Device device = DeviceDao.getInstance().findOne(_telemetry.getDeviceId());

                    if(device != null) {
                        // Detached copy: the telemetry is set on a plain object and then saved
                        // with insertOrUpdate.
                        Device deviceCopy = realm.copyFromRealm(device);
                        if(deviceCopy != null){
                            deviceCopy.setTelemetry(telemetry);
                            realm.insertOrUpdate(deviceCopy);
                        }
                    }else{
                        Log.d("TELEMETRY V3", "TripTelemetryResponse DEVICE NULL ->"+device);

                    }



               }catch ( Exception e) {
                   Log.d("TELEMETRY V2", "TELEMETRY LOGIN  ERROR-> " + e);

                   e.printStackTrace();
               }

            }
        });

    }

    /**
     * Clears the loading-session flag one second later. new Handler() binds to the calling
     * thread's Looper, so this must be called on a thread that has one.
     */
    private void offLoadingSession() {
        Handler handler = new Handler();
        // Define the code block to be executed
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                PreferenceManagement.getInstance().setLoadingSession(false);
            }
        };
        // Run the above code block after one second
        handler.postDelayed(runnableCode, 1000);
    }

    @Override
    public void persistDevice(final DeviceResponse deviceResponse, final int currentItem, final ArrayList<Device> devicesListTemp) {

        // Synchronous, so the events and the next request below only run after this page has been
        // committed.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (deviceResponse.getDevices() != null) {
                    String timeZoneUser = "America/Sao_Paulo";
                    // timeZoneUser is computed here but not used in this transaction.
                    if(user!= null && user.getTimeZone() != null)
                        timeZoneUser = user.getTimeZone();
                    for (Device device : deviceResponse.getDevices()) {
                        Telemetry telemetry = device.getTelemetry();
                        // Any telemetry that came with the device is replaced by an empty
                        // Telemetry before saving. Real telemetry values reach the store through
                        // persistOneDevice.
                        if(telemetry != null){
                            device.setTelemetry(new Telemetry());
                        }
                        realm.insertOrUpdate(device);

                    }
                    for (Device device : deviceResponse.getDevices()) {
                        GlideUtils.loadDeviceImgFromGlide(baseView.getContext(), device.getId(), device.getProfileDownload());
                    }
                }
            }
        });
           // One CUDEvent per device, then a single list update event, all posted after the commit
           // above.
           if (deviceResponse.getDevices() != null) {
               for(Device device: deviceResponse.getDevices()){
                    callEventDevice(device);
                }
           }
            callEventUpdateDevices();

            Log.d("TELEMETRY V3", "EN\u02dc\u02dcROU NAo CHAMOU OS GRUPS 0 ->");

            // -1 marks the last page. Any other value is the page index that findDevices fetches
            // next.
            if (currentItem != -1) {
                findDevices(currentItem, devicesListTemp);
                Log.d("TELEMETRY V3", "NAo CHAMOU OS GRUPS 0 ->");

            } else {
                findGroupDevices();
                Log.d("TELEMETRY V3", "CHAMOU OS GRUPS 0 ->");

            }

    }

    /**
     * Posts a bare UpdateDeviceListEvent so listeners reload the device list from the store.
     */
    private void callEventUpdateDevices() {
        UpdateDeviceListEvent event = new UpdateDeviceListEvent();
        EventService.getInstance().post(event);
        Log.d("UpdateDeviceListEvent" , "MQTT UPDATE DEVICE");
    }

    private void callEventDevice(final Device device) {
        // Wraps the device in a CUDEvent with code 2 and posts it.
        CUDEvent event = new CUDEvent<Device>(device, 2);
        EventService.getInstance().post(event);
    }

    //    FIND CUSTOMER
    public void findCustomerByUserId(Long userId) {

    new WSClient<UserListResponse>(this).findCustomerByUserId(userId).setOnSuccessRequest(new OnSuccessRequest<UserListResponse>() {
            @Override
            public void onSuccessRequest(final UserListResponse result) {
                realm.executeTransactionAsync( new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if(result.getUsers() !=null && !result.getUsers().isEmpty()){
                            for(br.com.prinerex.ws.request.parameter.User customer : result.getUsers()){
                                // The local user is looked up by the method's userId, not by the
                                // customer's own id, so every customer in the list writes to the
                                // same row.
                                User user = realm.where(User.class).equalTo("id", userId).findFirst();
                                user.setBirthDate(customer.getBirthDate());
                                user.setMobile(customer.getMobilePhone());
                            }
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        // Only failures of the async write are logged here. Failures of the
                        // request itself are handled by the empty listener below.
                        Log.d("CUSTOMER DATA","ERROR CUSTOMER :" + error.getMessage());
                        XLog.error(error.getMessage(), error);
                    }
                });
            }
        })
        .setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException error) {
            }
        })
        .execute();
    }

    /**
     * Shifts a server timestamp by the difference between the Sao Paulo and user offsets. Only the
     * whole hours of the raw offsets are used, so daylight saving is ignored. Example: 14:00 in
     * Sao Paulo (-3) is 13:00 in Manaus (-4) and 15:00 in Noronha (-2).
     */
    public Date changeTimeZone(Date date, String timezoneUser){
        TimeZone tzBrazil = TimeZone.getTimeZone("America/Sao_Paulo");
        // An unknown zone id makes TimeZone.getTimeZone return GMT rather than throw, so the shift
        // is then worked out against a zero offset.
        TimeZone tzUser = TimeZone.getTimeZone(timezoneUser);
        // The current time is the fallback value returned when the try block throws
        // IllegalArgumentException.
        Date currentTimeZoneDate = new Date();
        try {
        int offsetFromUtcBrazil = tzBrazil.getRawOffset();
        long hoursTimeZoneBrazil = TimeUnit.MILLISECONDS.toHours(offsetFromUtcBrazil);
        int offsetFromUtcUser = tzUser.getRawOffset();
        // hoursTimeZoneUser is the Sao Paulo hour offset minus the user's hour offset. For Manaus:
        // -3 - (-4) = 1, so 14 - 1 gives hour 13. For Noronha: -3 - (-2) = -1, so the hour becomes
        // 15.
        int hoursTimeZoneUser = (int) (hoursTimeZoneBrazil - TimeUnit.MILLISECONDS.toHours(offsetFromUtcUser));
        int hours = date.getHours()-hoursTimeZoneUser;
        // The deprecated Date constructor is lenient, so an hour outside 0 to 23 rolls the date
        // over. For example, 00:30 shifted back one hour becomes 23:30 on the previous day.
        currentTimeZoneDate = new Date(date.getYear(), date.getMonth(), date.getDate(), hours, date.getMinutes(), date.getSeconds());
        } catch (IllegalArgumentException e ){
        Log.d("USER DATA", "USER DATA: "+ e.getLocalizedMessage());
            }
        return currentTimeZoneDate;
    }


}
