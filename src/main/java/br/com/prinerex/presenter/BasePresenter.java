/*
 * Base presenter that an Android view extends to reach the server, the local Realm database and
 * the app-wide event bus. It keeps the view, a connectivity flag and a default Realm instance.
 * Server errors are routed by HTTP status, either to a message shown on the view or to a logout.
 * Login and session resync store credentials in preferences and then fetch the customer data.
 * Resync also starts `findDevices`, which pages through the device list five at a time, storing
 * each page and its telemetry and posting events. The last page then triggers the alarm download.
 */
package br.com.prinerex.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.Telemetry;
import br.com.prinerex.data.model.TelemetryAll;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.DeviceProgressBarEvent;
import br.com.prinerex.event.EventService;
import br.com.prinerex.event.SessionEvent;
import br.com.prinerex.event.UpdateDeviceListEvent;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.BaseView;
import br.com.prinerex.wrapper.AlarmWrapper;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.AlarmResponse;
import br.com.prinerex.ws.response.CustomerResponse;
import br.com.prinerex.ws.response.DeviceResponse;
import br.com.prinerex.ws.response.ErrorResponse;
import br.com.prinerex.ws.response.LoginResponse;
import br.com.prinerex.ws.response.TelemetryAllResponse;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * T is bounded by BaseView so every callback can reach the view's Context, its error display,
 * logout and retry hooks; `this` is handed to each WSClient as its first constructor argument.
 */
public class BasePresenter<T extends BaseView> implements OnErrorRequest {

  /**
   * Connectivity snapshot taken once in the constructor and never refreshed afterwards; `login`
   * passes it to WSClient.
   */
  protected boolean isInternetOn;
  protected T baseView;
  /**
   * Default Realm opened by the constructor; Realm instances are confined to the thread that
   * opened them, so the synchronous `executeTransaction` calls on this field must run on that
   * thread.
   */
  protected Realm realm;

  /**
   * Any exception during setup is logged and a generic error is shown on the view; fields assigned
   * after the failing step stay null.
   */
  public BasePresenter(T baseView) {
    try {
      this.baseView = baseView;
      // Checked before Realm is opened, so if the connectivity lookup throws, `realm` is left
      // null.
      this.isInternetOn = isOnline(baseView.getContext());
      this.realm = Realm.getDefaultInstance();
    } catch (Exception ex) {
      XLog.error("ErrorParserRequest", ex);
      baseView.showError(baseView.getContext().getString(R.string.message_internal_error));
    }
  }

  public boolean getIsInternetOn() {
    return isInternetOn;
  }

  public T getBaseView() {
    return baseView;
  }

  public void setBaseView(T baseView) {
    this.baseView = baseView;
  }

  @Override
  public void onErrorRequest(HttpRequestException httpRequestException) {
    XLog.error("ErrorRequest", httpRequestException);
    try {
      switch (httpRequestException.getErrorCode()) {
        case 400:
        case 401:
        case 404:
          parserErrorResponse(httpRequestException);
          break;
        // Usuário sem permissão para acessar este recurso
        case 403:
          baseView.logout();
          break;
        default:
          baseView.showError(baseView.getContext().getString(R.string.message_internal_error));
          break;
      }
    } catch (Exception ex) {
      XLog.error("ErrorParserRequest", ex);
      baseView.showError(baseView.getContext().getString(R.string.message_internal_error));
    }
  }

  /**
   * Precondition: the request body must parse into an ErrorResponse; otherwise this throws with
   * the raw body in the exception text, and the caller's catch turns that into the generic
   * message.
   */
  private void parserErrorResponse(HttpRequestException httpRequestException) {
    ErrorResponse errorResponse = httpRequestException.getAsErrorResponse();
    if (errorResponse == null) {
      throw new RuntimeException("ErrorResponse não pode ser parseado: " + httpRequestException.getBody());
    }

    baseView.showError(errorResponse.getMessage());
  }

  /**
   * Check internet connection.
   *
   * @param context Context to getting the system service
   * @return isOnline
   */
  public boolean isOnline(Context context) {
    ConnectivityManager connectivityManager
            = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }

  /**
   * The device writes happen inside the OnSuccess callback, which Realm delivers on the calling
   * thread, so they go through the presenter's own instance with a synchronous transaction.
   */
  public void persist(final LoginResponse response) {
    realm.executeTransactionAsync(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
      }
    }, new Realm.Transaction.OnSuccess() {
      @Override
      public void onSuccess() {
        Log.d("SessionPresenter", "PersistOnSucess");
        realm.executeTransaction(new Realm.Transaction() {
          @Override
          public void execute(Realm realm) {


            // A null device list leaves the stored devices untouched; a non-null list, even an
            // empty one, replaces them.
            if (response.getDevices() != null) {

              Log.d("SessionPresenter", "devices != null");
              // Every Device row is deleted first, so devices missing from the login response
              // disappear locally, including the -1 placeholder, which is re-added below.
              realm.delete(Device.class);
              realm.insertOrUpdate(response.getDevices());

              Log.d("SessionPresenter", "Devices - ");


              for (Device d : response.getDevices()) {
                Log.d("SessionPresenter", "Devices: " + d.toString());
                // Preloads each device's profile image through Glide keyed by device id so later
                // screens can show it from cache.
                GlideUtils.loadDeviceImgFromGlide(baseView.getContext(),
                        d.getId(), d.getProfileDownload());
              }
            }

            // The placeholder device with id -1 is inserted only for flavors that allow adding
            // devices; the lookup keeps it from being duplicated, and it is added even when the
            // response carried no devices.
            if (BuildConfig.CURRENT_FLAVOR.isAddNewDevice() &&
                    realm.where(Device.class).equalTo("id", -1l).findFirst() == null) {
              realm.insertOrUpdate(new Device(-1l));
            }

          }
        });
      }
    }, new Realm.Transaction.OnError() {
      @Override
      public void onError(Throwable error) {
        // Realm's error message is shown to the user unchanged.
        baseView.showError(error.getMessage());
      }
    });
  }

  public void resyncSession(Context context) {
    // Returns early only when both the stored access token and the stored e-mail are empty; if
    // either one is present, a resync is attempted.
    if (PreferenceManagement.getInstance(baseView.getContext()).getAccessToken().equals("") &&
        PreferenceManagement.getInstance(baseView.getContext()).getUserEmail().equals("")) {
      return;
    }

    try {
      new WSClient<LoginResponse>(this)
          .refreshUserDataByToken()
          .setOnSuccessRequest(new OnSuccessRequest<LoginResponse>() {
            @Override
            public void onSuccessRequest(LoginResponse loginResponse) {
              Log.d("BasePresenter", "size: " + DeviceDao.getInstance().findAll().size());
              findDevices(0, null);
              findCustomerByUserId();

            }
          })
          .setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException httpRequestException) {

              Log.d("SessionPresenter", "onError, code: " + httpRequestException.getErrorCode());

              // 401 and 403 mean the token was rejected, so the code falls back to a full login
              // with the stored credentials; any other status asks the view to retry the resync.
              if (httpRequestException.getErrorCode() == 401
                  || httpRequestException.getErrorCode() == 403) {

                Log.d("SessionPresenter", "if Ok ");

                String userPassword = PreferenceManagement.getInstance(baseView.getContext()).getUserPassword();
                String userEmail = PreferenceManagement.getInstance(baseView.getContext()).getUserEmail();
                Long userBrand = PreferenceManagement.getInstance(baseView.getContext()).getUserBrand();
                // With no stored e-mail or password, the fallback is skipped and nothing beyond
                // the log below happens.
                if (!userEmail.equals("") && !userPassword.equals("")) {
                  if (userBrand != null) {
                    Log.d("SessionPresenter", "WITH BRAND");
                    login(userEmail, userPassword, userBrand);
                  } else {
                    Log.d("SessionPresenter", "WITH NO BRAND");
                    login(userEmail, userPassword, null);
                  }
                }

              } else {
                baseView.retryResync();
              }

              // Logged for every failure status, whether a fallback login was attempted or not.
              XLog.error("Erro ao resincronizar dados da session", httpRequestException);

            }
          })
          .execute();
    } catch (Exception ex) {
      XLog.error("Erro ao resincronizar dados da session", ex);
    }
  }

  public void login(final String user, final String password, final Long brand) {
    new WSClient<LoginResponse>(this, isInternetOn)
            .login(user, password, brand)
            .setOnSuccessRequest(new OnSuccessRequest<LoginResponse>() {
              @Override
              public void onSuccessRequest(LoginResponse result) {
                // The token, password, e-mail and brand are saved before anything else, so a later
                // `resyncSession` can fall back to these stored credentials.
                String accessToken = result.getAccessToken();
                PreferenceManagement.getInstance(baseView.getContext()).setAccessToken(accessToken);
                PreferenceManagement.getInstance(baseView.getContext()).setUserPassword(password);
                PreferenceManagement.getInstance(baseView.getContext()).setUserEmail(user);
                PreferenceManagement.getInstance(baseView.getContext()).setUserBrand(brand);

                // Persiste os dados -> Usuário e dispositivo
                persist(result);


                // Posted after `persist` has only queued its async transaction, so subscribers may
                // receive the event before the device rows are rewritten.
                EventService.getInstance().post(new SessionEvent(result));

                findCustomerByUserId();

              }
            })
            .setOnErrorRequest(new OnErrorRequest() {
              // This listener does nothing, so a failed login gives the view no feedback through
              // this path.
              @Override
              public void onErrorRequest(HttpRequestException e) {
              }
            })
            .execute();
  }

  // Monta a lista de alarmes com seus dispositivos
  public void fillAlarms(Long userId) {

    List<AlarmWrapper> alarmWrappers = new ArrayList<>();
    // Alarms come back already ordered by date and time for the given user, and each is paired
    // with its locally stored device.
    List<Alarm> alarms = AlarmDao.getInstance().findAllSortDateTime(userId);
    for (Alarm item : alarms) {
      Device device = DeviceDao.getInstance().findOne(item.getDevice());
      // Alarms whose device is not stored locally are skipped.
      if (device == null) continue;
      alarmWrappers.add(new AlarmWrapper(item, device));
    }
  }

  public void findAllAlarms() {
    // Requests page 0 of the unread alarms for the user id held in preferences.
    new WSClient<AlarmResponse>(this)
            .findAllUnread(PreferenceManagement.getInstance().getUserId(), 0)
            .setOnSuccessRequest(new OnSuccessRequest<AlarmResponse>() {
              @Override
              public void onSuccessRequest(final AlarmResponse alarmResponse) {
                // Runs on Realm's background thread with its own instance, the `realm` parameter
                // shadowing the field; `insertOrUpdate` upserts by primary key, so local alarms
                // absent from the response are kept.
                realm.executeTransactionAsync(new Realm.Transaction() {
                  @Override
                  public void execute(Realm realm) {
                    realm.insertOrUpdate(alarmResponse.getAlarms());
                  }
                }, new Realm.Transaction.OnSuccess() {
                  @Override
                  public void onSuccess() {
                    // Runs only after the async write commits, so the pairing reads the freshly
                    // stored alarms.
                    fillAlarms(PreferenceManagement.getInstance().getUserId());
                  }
                }, new Realm.Transaction.OnError() {
                  @Override
                  public void onError(Throwable error) {
                    // Write failures are only logged, and the alarm pairing is not rebuilt.
                    XLog.error(error.getMessage(), error);
                  }
                });
              }
            })
            .setOnErrorRequest(new OnErrorRequest() {
              @Override
              public void onErrorRequest(HttpRequestException e) {
              }
            })
            .execute();
  }

  // Find customer by user ID
  public void findCustomerByUserId() {

    try {
      new WSClient<CustomerResponse>(this)
              .findCustomerByUserId(PreferenceManagement.getInstance().getUserId())
              .setOnSuccessRequest(new OnSuccessRequest<CustomerResponse>() {
                @Override
                public void onSuccessRequest(final CustomerResponse customerResponse) {
                  // Asynchronous write on Realm's background instance; only the birth date and
                  // mobile number of the stored user are overwritten.
                  realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {


                      // The stored User is looked up by the user id kept in preferences, not by
                      // any id in the response.
                      Log.d("CUSTOMER DATA", "SUCCESS:" + customerResponse.getBirthDate());

                      // Query in the database
                      User u = realm.where(User.class).equalTo("id", PreferenceManagement.getInstance().getUserId()).findFirst();
                      // Change their birth date and mobile
                      u.setBirthDate(customerResponse.getBirthDate());
                      u.setMobile(customerResponse.getMobile());
                    }
                  }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                    }
                  }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                      // Failures are logged only; the success callback is empty because the view
                      // is not notified either way.
                      XLog.error(error.getMessage(), error);
                    }
                  });
                }
              })
              .setOnErrorRequest(new OnErrorRequest() {
                @Override
                public void onErrorRequest(HttpRequestException e) {
                }
              })
              .execute();
    } catch (Exception ex) {
      Log.d("CUSTOMER DATA", "Error");
    }

  }

  private void loadObjects() {
    // Runs once the last device page has been handled, so alarms are paired against the complete
    // device table.
    findAllAlarms();
  }


  // ------- METHOD FIND DEVICES -------

  public void findDevices(final int page, final ArrayList<Device> devices) {
    // Every path of this request posts a matching `false`: the early return, the end of the
    // success handler, and the error listener.
    callEventLoading(true);
    new WSClient<DeviceResponse>(this)
            .devicePaginationFindAll(5, page)
            .setOnSuccessRequest(
                    new OnSuccessRequest<DeviceResponse>() {
                      @Override
                      public void onSuccessRequest(DeviceResponse deviceResponse) {
                        // The first call passes null and gets a new list; the same list is then
                        // handed to each recursive page request, so it accumulates every page's
                        // devices.
                        ArrayList<Device> newDevices = devices;
                        if (newDevices == null) {
                          newDevices = new ArrayList<>();
                        }

                        if (deviceResponse.getDevices() != null && deviceResponse.getDevices().size() > 0) {
                          newDevices.addAll(deviceResponse.getDevices());
                          // Every non-empty page starts a telemetry fetch; for example, 12 devices
                          // make 3 pages and therefore 3 fetches.
                          persistDeviceTelemetry(((ArrayList<Device>) deviceResponse.getDevices()));
                        }



              /*
               * O primeiro filtro quando não há dispositivo cadastrado
               * é o total de paginação ser 0.
               */
                        if (deviceResponse.getTotalPages() == 0) {
                          // Zero pages means the account has no devices; -1 stops the paging,
                          // alarms are loaded, and the return avoids posting the loading-off event
                          // twice.
                          persistDevice(deviceResponse,-1, newDevices);
                          loadObjects();
                          callEventLoading(false);
                          return;
                        } else if (deviceResponse.getTotalPages() == 1) {
                          // A single page is also the last page, so it is handled like the final
                          // page.
                          persistDevice(deviceResponse,-1, newDevices);
                          loadObjects();
                        } else if ((page + 1) < deviceResponse.getTotalPages()) {
                          persistDevice(deviceResponse,page + 1, newDevices);
                        } else {
                          // Final page reached: paging stops and alarms are loaded.
                          persistDevice(deviceResponse,-1, newDevices);
                          loadObjects();
                        }
                        callEventLoading(false);
                      }
                    }
            ).setOnErrorRequest(new OnErrorRequest() {
      @Override
      public void onErrorRequest(HttpRequestException e) {
        // On failure, paging stops where it is and the loading indicator is turned off.
        callEventLoading(false);
      }
    }).execute();
  }

  /**
   * Busca a telemetria de todos os dispositivos dentro de uma transação.
   *
   * @param devices A lista de dispositivos.
   */
  public void persistDeviceTelemetry(final ArrayList<Device> devices) {
    // The wrapping transaction writes nothing itself; telemetry is requested for the whole user
    // id, not per listed device, and each track is written in its own transaction later.
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        findTelemetryAll();
      }
    });
  }


  //Find All Tracknster -> Telemetry
  public void findTelemetryAll() {

    try {

      // The request is tagged "trip" and keyed by the user id held in preferences.
      new WSClient<TelemetryAllResponse>(this).setTag("trip")
              .findTelemetryAll(PreferenceManagement.getInstance().getUserId())
              .setOnSuccessRequest(new OnSuccessRequest<TelemetryAllResponse>() {
                @Override
                public void onSuccessRequest(final TelemetryAllResponse trackResponse) {

                  try {
                    // A null response, a null track list or an empty track list leaves stored
                    // telemetry unchanged.
                    if (trackResponse != null && trackResponse.getTracks() != null && trackResponse.getTracks().size() > 0) {

                      for (int i = 0; i < trackResponse.getTracks().size(); i++) {

                        // Each track is written in a separate synchronous transaction on the
                        // presenter's Realm.
                        persistOneDevice(trackResponse.getTracks().get(i));

                      }
                    }
                  } catch (IndexOutOfBoundsException e) {
                    Log.d("TRACKNS LIST SIZE", "LOAD POSITION STRT ERROR 1");
                    Log.d("TRACKNS LIST SIZE", "TripTelemetryResponse ERROR " + e);
                  }
                }
              }).setOnErrorRequest(new OnErrorRequest() {
        @Override
        public void onErrorRequest(HttpRequestException e) {
          // Telemetry request failures are logged only, with no view feedback and no retry.
          Log.d("TELEMETRY V2", "TELEMETRY Find Devices By Page  MDEVICES ->  ERORR");
          Log.d("TRACKNS LIST SIZE", "LOAD POSITION STRT ERROR 2");
          Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 0 ERROR " + String.valueOf(e.getErrorCode()));
          Log.d("TRACKNS 1-0 POSICAO", "TripTelemetryResponse 1 ERROR " + e.getMessage());


        }
      }).execute();
    } catch (IllegalArgumentException e) {
      // Catches an IllegalArgumentException raised while the request is built and started.
      Log.d("TELEMETRY V2", "TELEMETRY V2 -> " + e);
    }


  }


  /**
   * Builds a new Telemetry from the server track and replaces the device's telemetry with it, so
   * any field missing from the track keeps the new object's default value, not the previously
   * stored value.
   */
  public void persistOneDevice(final TelemetryAll _telemetry) {
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {

        try {
          final Telemetry telemetry = new Telemetry();
          Log.d("TELEMETRY V2", "TELEMETRY LOGIN  -> " + String.valueOf(_telemetry));


          if (_telemetry.getDeviceId() != null) {
            // The telemetry record takes the device id as its id, tying it to that one device.
            telemetry.setId(_telemetry.getDeviceId());
          }
          if (_telemetry.getReceivedEpoch() != null) {
            // The receive time serves as both the last-communication and the last-movement time.
            telemetry.setLastCommunication(_telemetry.getReceivedEpoch());
            telemetry.setLastMovement(_telemetry.getReceivedEpoch());
          }
          if (_telemetry.getGpsEpoch() != null) {
            telemetry.setLastTracking(_telemetry.getGpsEpoch());
            telemetry.setLastTracking(_telemetry.getGpsEpoch());
          }
          // For the double fields, NaN marks a missing value and leaves the setter uncalled.
          if (!Double.isNaN(_telemetry.getLatitude())) {
            telemetry.setLatitude(_telemetry.getLatitude());
          }
          if (!Double.isNaN(_telemetry.getLongitude())) {
            telemetry.setLongitude(_telemetry.getLongitude());
          }
          if (!Double.isNaN(_telemetry.getAng())) {
            // Angle, altitude and speed are narrowed from double to float.
            telemetry.setAngle((float) _telemetry.getAng());
          }
          if (!Double.isNaN(_telemetry.getAlt())) {
            telemetry.setAltitude((float) _telemetry.getAlt());
          }
          if (!Double.isNaN(_telemetry.getPrec())) {
            telemetry.setAccuracy(_telemetry.getPrec());
          }
          if (_telemetry.getSat() != null) {
            telemetry.setSatellitesAvailable(_telemetry.getSat());
          }
          if (!Double.isNaN(_telemetry.getSpeed())) {
            telemetry.setSpeed((float) _telemetry.getSpeed());
          }
          // Without a sensors block, all sensor fields keep their defaults.
          if (_telemetry.getSensors() != null) {
            if (_telemetry.getSensors().getOdm() != null) {
              telemetry.setOdometer(_telemetry.getSensors().getOdm());
            }
            // Movement true or false
            if (_telemetry.getSensors().getMvt() != null) {
              // The movement flag feeds both `movement` and `activity`.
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

          // The device is found through DeviceDao by the track's device id.
          Device device = DeviceDao.getInstance().findOne(_telemetry.getDeviceId());

          if (device != null) {

            // `copyFromRealm` gives a detached copy that can be edited freely; `insertOrUpdate`
            // then writes it back by primary key, replacing the stored device together with its
            // telemetry.
            final Device deviceCopy = realm.copyFromRealm(device);
            if (deviceCopy != null) {
              deviceCopy.setTelemetry(telemetry);
              realm.insertOrUpdate(deviceCopy);
            }
          } else {
            // Tracks for devices that are not stored locally are dropped.
            Log.d("TELEMETRY V3", "TripTelemetryResponse DEVICE NULL ->" + device);
          }
        } catch (Exception e) {
          Log.d("TELEMETRY V2", "TELEMETRY LOGIN  ERROR-> " + e);
          e.printStackTrace();
        }
      }
    });
  }
  // ------- FINAL MOMENT METHOD FIND DEVICES FOR TELEMETRY V2 -------


  public void persistDevice(final DeviceResponse deviceResponse,int page, final ArrayList<Device> devices) {

    // Devices are upserted one by one; unlike `persist`, nothing is deleted, so devices no longer
    // returned by the server stay stored.
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        if (deviceResponse.getDevices() != null) {
          for (Device d : deviceResponse.getDevices()) {
            realm.insertOrUpdate(d);
          }

          for (Device d : deviceResponse.getDevices()) {
            // Each device's profile image is preloaded through Glide, as in `persist`.
            GlideUtils.loadDeviceImgFromGlide(baseView.getContext(),
                    d.getId(), d.getProfileDownload());
          }
        }

      }
    });
    // Events are posted only after the synchronous transaction has committed: one CUDEvent per
    // device on the page, then a single list-update event.
    if (deviceResponse.getDevices() != null) {
      for(Device d : deviceResponse.getDevices()){
        callEventDevice(d);
      }
    }
    callEventUpdateDevices();
    // -1 is the stop marker chosen by `findDevices`; any other value requests that page, recursing
    // with the shared accumulator.
    if (page != -1) {
      findDevices(page, devices);
    }
  }

  private void callEventLoading(boolean state) {
    // Listeners on the event bus receive true when a device page request starts and false when it
    // finishes or fails.
    DeviceProgressBarEvent event = new DeviceProgressBarEvent(state);
    EventService.getInstance().post(event);
  }

  private void callEventUpdateDevices() {
    // Posted once per stored page, after that page's per-device events.
    UpdateDeviceListEvent event = new UpdateDeviceListEvent();
    EventService.getInstance().post(event);
  }

  private void callEventDevice(Device device) {
    // Each device on a stored page is posted with the same fixed second argument, 2.
    CUDEvent event = new CUDEvent(device, 2);
    EventService.getInstance().post(event);
  }



}
