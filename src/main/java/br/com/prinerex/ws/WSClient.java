/*
 * Wraps a Retrofit and OkHttp setup for one REST server and runs its calls asynchronously,
 * reporting results to listener objects and to begin and end work events. Each request method
 * creates a service proxy from the shared, lazily built Retrofit (or, for the two profile uploads,
 * from a freshly built one), stores the resulting Call in the instance and returns the instance. A
 * caller therefore chains construction, optional setters, one request method and then execute() or
 * download(); a request method must run first, since those two enqueue the stored call.
 * Interceptors put the static token and the stored access token on every request and save any
 * refreshed access token the server returns. The context, token, user id, online flag and Retrofit
 * are static, so every instance shares them.
 */
package br.com.prinerex.ws;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.CustomApplication;
import br.com.prinerex.data.dao.ApplicationLogDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.BatteryDevice;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.DeviceGroup;
import br.com.prinerex.data.model.DeviceGroupRemoveDeviceBody;
import br.com.prinerex.data.model.DeviceGroupRemoveMemberBody;
import br.com.prinerex.data.model.DeviceGroupUpdateBody;
import br.com.prinerex.data.model.DeviceGroupUpdateMembersBody;
import br.com.prinerex.data.model.GroupWrapper;
import br.com.prinerex.data.model.LongRealmListConverter;
import br.com.prinerex.data.model.RealmLong;
import br.com.prinerex.data.model.User;
import br.com.prinerex.data.model.VelocityDevice;
import br.com.prinerex.data.model.logs.LogType;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.ConnectionEvent;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.event.EventService;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.presenter.BasePresenter2;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessDownload;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.request.AlarmRequest;
import br.com.prinerex.ws.request.AreaRequest;
import br.com.prinerex.ws.request.BatteryAlarmRequest;
import br.com.prinerex.ws.request.CarRequest;
import br.com.prinerex.ws.request.ChargesRequest;
import br.com.prinerex.ws.request.ChatRequest;
import br.com.prinerex.ws.request.CommandRequest;
import br.com.prinerex.ws.request.ContactRequest;
import br.com.prinerex.ws.request.DeviceGroupRequest;
import br.com.prinerex.ws.request.DeviceRequest;
import br.com.prinerex.ws.request.GeolocateRequest;
import br.com.prinerex.ws.request.GroupRequest;
import br.com.prinerex.ws.request.IntervalBody;
import br.com.prinerex.ws.request.IntervalRequest;
import br.com.prinerex.ws.request.MaintenanceCreateRequest;
import br.com.prinerex.ws.request.MaintenanceDoneRequest;
import br.com.prinerex.ws.request.MaintenanceRequest;
import br.com.prinerex.ws.request.PasswordRequest;
import br.com.prinerex.ws.request.PaymentsRequest;
import br.com.prinerex.ws.request.PeopleRequest;
import br.com.prinerex.ws.request.PlansRequest;
import br.com.prinerex.ws.request.PushTokenRequest;
import br.com.prinerex.ws.request.SellSmartphone;
import br.com.prinerex.ws.request.SellSmartphoneRequest;
import br.com.prinerex.ws.request.SellVoucherRequest;
import br.com.prinerex.ws.request.SessionRequest;
import br.com.prinerex.ws.request.ShareDeviceBody;
import br.com.prinerex.ws.request.SignupRequest;
import br.com.prinerex.ws.request.SmartphoneTrackingRequest;
import br.com.prinerex.ws.request.SmsMessagesRequest;
import br.com.prinerex.ws.request.SpeedyAlarmRequest;
import br.com.prinerex.ws.request.TrackingCalendarRequest;
import br.com.prinerex.ws.request.UserBrandsRequest;
import br.com.prinerex.ws.request.UserRequest;
import br.com.prinerex.ws.request.parameter.Area;
import br.com.prinerex.ws.request.parameter.ChangePayment;
import br.com.prinerex.ws.request.parameter.ContactPathParameter;
import br.com.prinerex.ws.request.parameter.CreateCommand;
import br.com.prinerex.ws.request.parameter.CreatePayment;
import br.com.prinerex.ws.request.parameter.CreatePushToken;
import br.com.prinerex.ws.request.parameter.CreateSession;
import br.com.prinerex.ws.request.parameter.CreateSmsMessages;
import br.com.prinerex.ws.request.parameter.SellVoucher;
import br.com.prinerex.ws.request.parameter.SendTextMessage;
import br.com.prinerex.ws.request.parameter.SigninOrigin;
import br.com.prinerex.ws.request.parameter.Signup;
import br.com.prinerex.ws.request.parameter.Smartphone;
import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.WSGenericResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WSClient<T extends WSGenericResponse> {

    /**
     * Taken from the current build flavor. It is the Retrofit base URL for both clients, and
     * getMP3Url joins paths onto it directly.
     */
    public static final String BASE_URL = BuildConfig.CURRENT_FLAVOR.getServerBaseUrl();

    /**
     * Static and shared by every instance. The interceptors read it to get the stored access token
     * and the version name. The last presenter-based constructor to run with a non-null presenter,
     * or the one taking a context, sets it.
     */
    private static Context context;
    /**
     * Built once by getClient and then reused by every instance and every request method except
     * the two profile uploads, which use getSimpleClient.
     */
    private static Retrofit retrofit = null;

    /**
     * Holds the call built by whichever request method ran last; a second request method on the
     * same instance replaces it. It is raw so that calls with any response type fit, and execute()
     * and download() enqueue it.
     */
    private Call call;

    /**
     * Filled from the presenter by assignListeners or by the setter. If it is still null when
     * execute() or download() runs, a logging default is installed.
     */
    private OnSuccessRequest<T> onSuccessRequest;
    private OnErrorRequest onErrorRequest;
    /**
     * Sent inside the BeginWork and EndWork events so receivers can tell requests apart; a null
     * tag is sent as an empty string.
     */
    private String tag;
    /**
     * Static and read on every request by the header interceptors of both clients, so setToken
     * affects all instances at once. A null token is sent as an empty "token" header.
     */
    private static String token;
    /**
     * Static. Only the constructor taking a boolean changes it, and the new value holds for every
     * instance until that constructor runs again. While it is false, execute() posts a DATA_LOST
     * connection event instead of sending anything.
     */
    private static boolean isInternetOn = true;
    /**
     * Static. The geolocation methods send it as text in place of a token; when it is null, the
     * concatenation there yields the text "null".
     */
    private static Long userId;

    /**
     * Passed unchanged as the last argument of deviceFindAll.
     */
    private String model;

    /**
     * Reads the first stored user on each call. It falls back to "America/Sao_Paulo" when no user
     * is stored or the user has no time zone. Many request methods send the result as a parameter,
     * so results follow the stored user's zone.
     */
    public String getTimeZone() {
        User user = UserDao.getInstance().findFirst();
        if (user != null && user.getTimeZone() != null)
            return user.getTimeZone();
        return "America/Sao_Paulo";
    }

    /**
     * The cast picks the BasePresenter overload. Without it the null literal would match three
     * single-argument constructors. A null presenter sets no listeners and leaves the static
     * context as it was.
     */
    public WSClient() {
        this((BasePresenter) null);
    }

    /**
     * Listeners come from whatever listener interfaces the presenter implements. The presenter's
     * view context then replaces the static one, which affects every instance's later requests,
     * because the interceptors and getVersionName read that shared field.
     */
    public WSClient(BasePresenter basePresenter) {
        super();
        assignListeners(basePresenter);
        if (basePresenter != null)
            WSClient.context = basePresenter.getBaseView().getContext();
    }

    /**
     * Same as the BasePresenter constructor, for the other presenter type.
     */
    public WSClient(BasePresenter2 basePresenter) {
        super();
        assignListeners(basePresenter);
        if (basePresenter != null)
            WSClient.context = basePresenter.getBaseView().getContext();
    }

    /**
     * Besides the listeners and context, this sets the static online flag for all instances.
     * Passing false makes every later execute(), from any instance, post DATA_LOST until another
     * call of this constructor passes true.
     */
    public WSClient(BasePresenter basePresenter, boolean isInternetOn) {
        super();
        assignListeners(basePresenter);
        if (basePresenter != null)
            WSClient.context = basePresenter.getBaseView().getContext();
        WSClient.isInternetOn = isInternetOn;
    }

    /**
     * The argument becomes the shared static context. The listeners stay unset, so the defaults
     * from checkOnSuccessRequest and checkOnErrorRequest apply unless setters are called.
     */
    public WSClient(Context context) {
        WSClient.context = context;
    }

    /**
     * Builds a new Gson on each call. Dates are written and parsed with the pattern
     * yyyy-MM-dd'T'HH:mm:ss, which has no zone or milliseconds. RealmList<RealmLong> values go
     * through LongRealmListConverter. Both clients use this instance for request bodies and
     * responses, so a Date passed to a request method is sent in that pattern.
     */
    public static Gson getGSON() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").registerTypeAdapter(new TypeToken<RealmList<RealmLong>>() {
        }.getType(), new LongRealmListConverter()).create();
    }

    /**
     * Builds a new Retrofit with its own OkHttp client on every call, with no caching. It differs
     * from getClient in its 180-second timeouts and in a header interceptor that sets only "token"
     * and "Authorization", not Content-Type, Accept or Referer. Only uploadProfile and
     * uploadDeviceProfile use it.
     */
    private static Retrofit getSimpleClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(BuildConfig.CURRENT_FLAVOR.getLogLevel());

        // Application interceptors run in the order added, so this logging interceptor sees the
        // request before the next interceptor adds the token headers. It also sees the response
        // after the others have handled it.
        builder.addInterceptor(interceptor);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Stays empty when no context has been set yet, and an empty Authorization header
                // is then sent rather than none.
                String accessToken = "";
                if (context != null) {
                    accessToken = PreferenceManagement.getInstance(context).getAccessToken();
                }
                // header() replaces any value of the same name that a service method may have set,
                // so these two values always win.
                Request request = original.newBuilder()
                        .header("token", token != null ? token : "")
                        .header("Authorization", accessToken)
                        .build();

                return chain.proceed(request);
            }
        });

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request is sent first, and the header is read afterwards from the response.
                // When the server omits x-access-token the default "" applies and nothing is
                // stored.
                Response originalResponse = chain.proceed(chain.request());

                // Keep the access token refreshed by the server
                String accessToken = originalResponse.header("x-access-token", "");
                if (!accessToken.equals(""))
                    PreferenceManagement.getInstance(context).setAccessToken(accessToken);

                return originalResponse;
            }
        });
        // The 180-second read and connect timeouts are twice those of getClient. CustomInterceptor
        // is added last, so it runs after the header interceptors and sees the request with the
        // added headers.
        OkHttpClient client = builder.readTimeout(180, TimeUnit.SECONDS).connectTimeout(180, TimeUnit.SECONDS).
                addInterceptor(new CustomInterceptor()).build();

        Gson gson = getGSON();
        XLog.info("BASE_URL 2" + BASE_URL);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        XLog.info("BASE_URL 2" + retrofit.toString());

        return retrofit;
    }

    /**
     * The first call builds and stores the client, and later calls return the same one. Flavor
     * values such as the log level and the base URL are read only then. The context and token are
     * read inside the interceptors on each request, so later changes to them still apply without
     * rebuilding.
     */
    private static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

            interceptor.setLevel(BuildConfig.CURRENT_FLAVOR.getLogLevel());
            builder.addInterceptor(interceptor);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    // Empty when no context is set. Note, though, that getVersionName below
                    // dereferences the context on every request, so a context must be set before
                    // any request goes through this client.
                    String accessToken = "";
                    if (context != null) {
                        accessToken = PreferenceManagement.getInstance(context).getAccessToken();
                    }

                    Request request = chain.request();

                    // Every request gets the JSON Content-Type and Accept headers and a Referer of
                    // "Android - " plus the app version name. method() is given the request's own
                    // method and body, so those stay as they were.
                    Request.Builder builder = request.newBuilder()
                            .header("Authorization", accessToken)
                            .header("token", token != null ? token : "")
                            .header("Content-Type", "application/json")
                            .header("Accept", "application/json")
                            .header("Referer", "Android - " + getVersionName())
                            .method(request.method(), request.body());

                    return chain.proceed(builder.build());
                }
            });

            // Stores any refreshed token that comes back in x-access-token. The next request then
            // sends it as Authorization, because the header interceptor reads it from preferences
            // each time.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());

                    // Keep the access token refreshed by the server
                    String accessToken = originalResponse.header("x-access-token", "");

                    if (!accessToken.equals("")) {
                        PreferenceManagement.getInstance(context).setAccessToken(accessToken);
                    }
                    return originalResponse;
                }
            });

            // Timeouts of 90 seconds for reading and connecting. CustomInterceptor is added last,
            // so it runs after the header interceptors.
            OkHttpClient client = builder.readTimeout(90, TimeUnit.SECONDS)
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .addInterceptor(new CustomInterceptor())
                    .build();

            Gson gson = getGSON();

            XLog.info("BASE_URL" + BASE_URL);

            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    /**
     * Asks the package manager for this app's own package. It returns an empty string if the
     * package is not found, and otherwise the version name. It is called once per request by the
     * getClient header interceptor, and it needs a non-null static context.
     */
    private static String getVersionName() {

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        String version = packageInfo.versionName;
        Log.d("VersionName", "Version: " + version);
        return version;
    }

    /**
     * A presenter may implement both listener interfaces, only one or neither; each one it
     * implements is assigned, and the rest stay null for the defaults. The success cast is
     * unchecked, so a mismatched response type shows up only when a body is delivered.
     */
    private void assignListeners(Object object) {
        if (object == null)
            return;
        if (object instanceof OnSuccessRequest)
            setOnSuccessRequest((OnSuccessRequest<T>) object);
        if (object instanceof OnErrorRequest)
            setOnErrorRequest((OnErrorRequest) object);
    }

    /**
     * Returns the raw type for chaining, so a chained result loses T. The same holds for the other
     * setters and the request methods.
     */
    public WSClient setOnSuccessRequest(OnSuccessRequest<T> onSuccessRequest) {
        this.onSuccessRequest = onSuccessRequest;
        return this;
    }

    public WSClient setOnErrorRequest(OnErrorRequest onErrorRequest) {
        this.onErrorRequest = onErrorRequest;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public WSClient setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Static, so it changes the "token" header of every instance's next request, including
     * requests already built but not yet sent.
     */
    public static void setToken(String token) {
        WSClient.token = token;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Static and shared. It is read only by the two geolocation methods, which send it as text.
     */
    public static void setUserId(Long userId) {
        WSClient.userId = userId;
    }

    public static Long getUserId() {
        return userId;
    }

    /**
     * A request method must have set the call first. When the online flag is false, only the
     * connection event is posted: no listener runs and no BeginWork or EndWork is sent.
     */
    public void execute() {
        if (!isInternetOn) {
            EventService.getInstance().post(new ConnectionEvent(ConnectionEvent.ErrorType.DATA_LOST));
        } else {
            checkOnSuccessRequest();
            checkOnErrorRequest();

            // BeginWork is posted before enqueueing. Both callbacks post EndWork as their first
            // step, so each sent request produces one matching EndWork before any listener code
            // runs.
            callBeforeRequest();
            call.enqueue(new Callback<T>() {

                @Override
                public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                    callAfterRequest();
                    if (response.isSuccessful()) {
                        try {
                            // The URL is logged before the listener runs. Anything the success
                            // listener throws is caught and only written to the log, so it never
                            // reaches the error listener.
                            ApplicationLogDao.getInstance().log("HttpSucess -- URL: " + response.raw().request().url().toString(), LogType.HttpSuccess.name());
                            onSuccessRequest.onSuccessRequest(response.body());
                        }catch (Exception e){
                            Log.i("MQTT", "HttpFAIL -- Error: " + e);
                            Log.i("MQTT", "HttpFAIL -- URL 1: " + response.raw().request().url().toString());
                        }

                    } else {
                        Log.i("MQTT", "HttpFAIL -- URL 2: " + response.raw().request().url().toString());
                        try {
                            // Reads the whole error body as text and passes it with the status
                            // code. If reading the body throws IOException, the catch below
                            // reports the status code alone.
                            HttpRequestException exception = new HttpRequestException(response.code(), response.errorBody().string());
                            if(exception != null && exception.getAsErrorResponse() != null) {
                                // Writes to the HTTP error log only when the parsed error response
                                // has both a status code and a message. The error listener is
                                // called either way.
                                if (exception.getAsErrorResponse().getStatusCode() != null && exception.getAsErrorResponse().getMessage() != null) {
                                    ApplicationLogDao.getInstance().logHttpError("HttpErrorResponse  -- " +
                                            "\ncode: " + exception.getAsErrorResponse().getStatusCode() +
                                            " \nURL: " + response.raw().request().url().toString() +
                                            " message: " + exception.getAsErrorResponse().getMessage());
                                }
                            }
                            Log.i("MQTT", "HttpFAIL -- URL 3: " + response.raw().request().url().toString());
                            onErrorRequest.onErrorRequest(exception);
                        } catch (IOException e) {
                            Log.i("MQTT", "HttpFAIL -- URL 4: " + response.raw().request().url().toString());
                            onErrorRequest.onErrorRequest(new HttpRequestException(response.code()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // Called for failures with no HTTP response, such as connection errors,
                    // timeouts or a cancelled call. The throwable is wrapped so the error listener
                    // receives one exception type in every case.
                    Log.i("MQTT", "HttpFAIL -- URL 5: " + call.toString());
                    Log.i("MQTT", "HttpFAIL -- URL 6: " + t.toString());
                    callAfterRequest();
                    onErrorRequest.onErrorRequest(new HttpRequestException(t));
                }
            });
        }
    }

    /**
     * The call must have been built with a ResponseBody result. Unlike execute(), this does not
     * check isInternetOn. onSuccessDownload is called once the whole body has been written; a
     * failed write goes to the error listener with the response's code.
     */
    public void download(final File file, final OnSuccessDownload onSuccessDownload) {
        // Installs the logging defaults for listeners that are unset. Only the error listener is
        // used below; results go to the onSuccessDownload argument.
        checkOnSuccessRequest();
        checkOnErrorRequest();

        callBeforeRequest();

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                callAfterRequest();
                // The file is written only after a successful status, because the &&
                // short-circuits. A write failure is reported with the response's own code, so a
                // 200 response whose file write fails reaches the error listener as code 200.
                if (response.isSuccessful() && writeResponseBodyToDisk(file, response.body())) {
                    onSuccessDownload.onSuccessDownload(file);
                } else {
                    onErrorRequest.onErrorRequest(new HttpRequestException(response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callAfterRequest();
                onErrorRequest.onErrorRequest(new HttpRequestException(t));
            }
        });
    }

    /**
     * Copies the body to the file through a 4096-byte buffer, truncating any existing file. Each
     * read returns at most 4096 bytes, and the loop ends at -1. For example, a 10000-byte body
     * could arrive as 4096, 4096 and 1808 bytes. It returns false on any IOException, including
     * one thrown while closing.
     */
    private boolean writeResponseBodyToDisk(File file, ResponseBody body) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                }

                // The flush runs before returning true. If a close in the finally block then
                // throws, that exception replaces the true result, and the outer catch returns
                // false.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Finds the class that the success listener's first generic interface is parameterized with.
     * That type argument must itself be parameterized: a listener typed with List<Foo> yields
     * List.class, while a plain Foo argument, or the default listener's type variable T, makes the
     * cast throw ClassCastException. It also needs a non-null success listener.
     */
    public Class returnedClass() {
        ParameterizedType genericInterface = (ParameterizedType) onSuccessRequest.getClass().getGenericInterfaces()[0];
        ParameterizedType parameterizedType = (ParameterizedType) genericInterface.getActualTypeArguments()[0];
        return (Class) parameterizedType.getRawType();
    }

    /**
     * Posted on the event bus with the tag, or with an empty string when no tag was set.
     */
    private void callBeforeRequest() {
        EventService.getInstance().post(new BeginWork(getTag() != null ? getTag() : ""));
    }

    private void callAfterRequest() {
        EventService.getInstance().post(new EndWork(getTag() != null ? getTag() : ""));
    }

    /**
     * The default only logs the result's toString(). It is installed at execute() or download()
     * time, and only when no listener was set.
     */
    private void checkOnSuccessRequest() {
        if (onSuccessRequest == null) {
            onSuccessRequest = new OnSuccessRequest<T>() {
                @Override
                public void onSuccessRequest(T resultado) {
                    XLog.info("Nenhum Callback especificado no Sucesso de Retorno do WebService");
                    XLog.info(resultado.toString());
                }
            };
        }
    }

    /**
     * Only logs the exception, so without a listener, failures are never reported to the caller.
     */
    private void checkOnErrorRequest() {
        if (onErrorRequest == null) {
            onErrorRequest = new OnErrorRequest() {
                @Override
                public void onErrorRequest(HttpRequestException e) {
                    XLog.error("Nenhum Callback especificado no Erro da chamada ao WebService", e);
                }
            };
        }
    }

    /**
     * Builds a DeviceGroupRequest update whose body is an (op, path, value) triple in the style of
     * JSON Patch, here "add" on "/name". The GroupWrapper overload further down sends to a
     * different service, GroupRequest.
     */
    public WSClient updateGroup(Long idGroup, String name) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.updateGroup(idGroup, new UpdatePathParameter("add", "/name", name));
        return this;

    }

    /**
     * Sends five add operations in one call. birthDate goes through the getGSON date pattern, and
     * the int weight and height are boxed into the value field.
     */
    public WSClient updatePerson(Long id, String name, Date birthDate, String gender, int weight, int height) {
        PeopleRequest request = getClient().create(PeopleRequest.class);
        call = request.updatePeople(id,
                new UpdatePathParameter("add", "/name", name),
                new UpdatePathParameter("add", "/birthDate", birthDate),
                new UpdatePathParameter("add", "/gender", gender),
                new UpdatePathParameter("add", "/weight", weight),
                new UpdatePathParameter("add", "/height", height)
        );
        return this;

    }

    /**
     * isCar decides which service receives the same "/name" operation: CarRequest.update for cars,
     * PeopleRequest.updatePeople otherwise.
     */
    public WSClient updateDeviceName(Long id, String name, boolean isCar) {
        if (isCar) {
            CarRequest deviceRequest = getClient().create(CarRequest.class);
            call = deviceRequest.update(id, new UpdatePathParameter("add", "/name", name));
        } else {
            PeopleRequest deviceRequest = getClient().create(PeopleRequest.class);
            call = deviceRequest.updatePeople(id, new UpdatePathParameter("add", "/name", name));
        }

        return this;

    }

    /**
     * Sends the time zone as a one-element list to the user's metadata endpoint. updateParameters
     * instead goes to updateUser.
     */
    public WSClient updateTimeZone(Long id, String timeZone) {
        UserRequest userRequest = getClient().create(UserRequest.class);
        List<UpdatePathParameter> updatePathParameters = new ArrayList<>();
        updatePathParameters.add(new UpdatePathParameter("add", "/timezone", timeZone));
        call = userRequest.updateMetadata(id, updatePathParameters);
        return this;
    }

    public WSClient updateParameters(Long id, String parameters) {
        UserRequest userRequest = getClient().create(UserRequest.class);
        List<UpdatePathParameter> updatePathParameters = new ArrayList<>();
        updatePathParameters.add(new UpdatePathParameter("add", "/parameters", parameters));
        call = userRequest.updateUser(id, updatePathParameters);
        return this;
    }

    /**
     * Sends the current time zone from getTimeZone along with the id.
     */
    public WSClient getMetaData(Long id) {
        UserRequest userRequest = getClient().create(UserRequest.class);
        call = userRequest.findMetaData(id, getTimeZone());
        return this;
    }

    public WSClient getBrandParameters(Long brandId) {
        UserRequest userRequest = getClient().create(UserRequest.class);
        call = userRequest.findBrandParameters(brandId);
        return this;
    }

    /**
     * A single add operation on "/speedLimit" through the generic device update.
     */
    public WSClient updateDeviceSpeed(Long id, int maxSpeed) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.update(id, new UpdatePathParameter("add", "/speedLimit", maxSpeed));
        return this;
    }

    /**
     * The expiration text goes into ShareDeviceBody exactly as given, with no parsing or checking
     * here.
     */
    public WSClient shareDevice(Long deviceId, String expiration) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.shareDevice(new ShareDeviceBody(deviceId,expiration));
        return this;
    }

    /**
     * Same device update as updateDeviceSpeed, with the boolean value on "/sendAlarmIgnition".
     */
    public WSClient updateDeviceAlertIgnition(Long id, boolean sendAlarmIgnition) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.update(id, new UpdatePathParameter("add", "/sendAlarmIgnition", sendAlarmIgnition));
        return this;
    }

    public WSClient updateDeviceTripConfiguration(Long id, String tripConfiguration) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.update(id, new UpdatePathParameter("add", "/tripConfiguration", tripConfiguration));
        return this;
    }

    /**
     * Five add operations in one call. Null arguments are still sent as operations with null
     * values.
     */
    public WSClient updateCar(Long idCar, String name, String manufacture, String modelYear, String licensePlate, String color) {
        CarRequest carRequest = getClient().create(CarRequest.class);
        call = carRequest.update(idCar,
                new UpdatePathParameter("add", "/name", name),
                new UpdatePathParameter("add", "/manufacture", manufacture),
                new UpdatePathParameter("add", "/modelYear", modelYear),
                new UpdatePathParameter("add", "/licensePlate", licensePlate),
                new UpdatePathParameter("add", "/color", color)
        );
        return this;
    }

    /**
     * The local token shadows the static token field. It is the static user id as text, so an
     * unset id sends "null". Platform "Android" and the current time zone are sent as well.
     */
    public WSClient geolocateReverse(Double latitude, Double longitude, String windowMessage) {

        String token = getUserId() + "";
        GeolocateRequest geolocateRequest = getClient().create(GeolocateRequest.class);
        call = geolocateRequest.reverseGeolocate(latitude, longitude, windowMessage, token, "Android", getTimeZone());
        return this;
    }

    public WSClient geolocateReverseRetry(Double latitude, Double longitude, String windowMessage) {

        String token = getUserId() + "";
        GeolocateRequest geolocateRequest = getClient().create(GeolocateRequest.class);
        // Same arguments as geolocateReverse plus the fixed provider text "OPENSTREET", sent to
        // the retry endpoint.
        call = geolocateRequest.reverseGeolocateRetry(latitude, longitude, windowMessage, token, "Android", getTimeZone(), "OPENSTREET");
        return this;
    }

    /**
     * Builds exactly the same call as checkUserBrands.
     */
    public WSClient checkUserBrand(String login) {
        UserBrandsRequest userBrandsRequest = getClient().create(UserBrandsRequest.class);
        call = userBrandsRequest.findAllBrands(login, getTimeZone());

        return this;
    }

    /**
     * brandId must be non-null, since the comparison unboxes it. Only a positive id adds setBrand
     * to the session body; everything else is shared. The push token is read from preferences at
     * this moment, so it must be stored before logging in for the server to receive it.
     */
    public WSClient login(String email, String password, Long brandId) {
        SessionRequest sessionRequest = getClient().create(SessionRequest.class);
        Log.d("PUSHTOKEN", "TOKEN email:       " + email);
        Log.d("PUSHTOKEN", "TOKEN PushAppId:   " + BuildConfig.CURRENT_FLAVOR.getOneSignalAppId());
        Log.d("PUSHTOKEN", "TOKEN Push token:  " + PreferenceManagement.getInstance().getPushToken());
        Log.d("PUSHTOKEN", "TOKEN push device: " + Build.MODEL);
        Log.d("PUSHTOKEN", "TOKEN CUSTOM APPLICATION 2");
        if (brandId > 0) {
            Log.d("PUSHTOKEN", "TOKEN push device: " + "WITH BRAND");
            call = sessionRequest.createSession(new CreateSession()
                    .setLogin(email)
                    .setPassword(password)
                    .setBrand(brandId)
                    .setPersistent(false)
                    .setType("DEFAULT")
                    .setPushAppId(BuildConfig.CURRENT_FLAVOR.getOneSignalAppId())
                    .setPushToken(PreferenceManagement.getInstance().getPushToken())
                    .setPushProvider("fcm")
                    .setPushDevice(Build.MODEL));
        } else {
            Log.d("PUSHTOKEN", "TOKEN push device: " + "WITH OUT BRAND");
            call = sessionRequest.createSession(new CreateSession()
                    .setLogin(email)
                    .setPassword(password)
                    .setPersistent(false)
                    .setType("DEFAULT")
                    .setPushAppId(BuildConfig.CURRENT_FLAVOR.getOneSignalAppId())
                    .setPushToken(PreferenceManagement.getInstance().getPushToken())
                    .setPushProvider("fcm")
                    .setPushDevice(Build.MODEL));
        }


        return this;

    }

    /**
     * Same as checkUserBrand.
     */
    public WSClient checkUserBrands(String login) {
        UserBrandsRequest userBrandsRequest = getClient().create(UserBrandsRequest.class);
        call = userBrandsRequest.findAllBrands(login, getTimeZone());

        return this;
    }

    /**
     * Only builds the tracking call from the given object; it stores nothing else on this
     * instance.
     */
    public WSClient setSmartphoneTracking(Smartphone smartphone) {
        SmartphoneTrackingRequest smartphoneRequest = getClient().create(SmartphoneTrackingRequest.class);
        call = smartphoneRequest.trackingSmartphone(smartphone);
        return this;
    }

    public WSClient createDeviceGroup(DeviceGroup deviceGroup) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.createGroup(deviceGroup);
        return this;
    }

    public WSClient updateDeviceGroupDevices(DeviceGroupUpdateBody deviceGroupUpdateBody) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.updateDevices(deviceGroupUpdateBody);
        return this;
    }

    public WSClient updateDeviceGroupMembers(DeviceGroupUpdateMembersBody deviceGroupUpdateMembersBody) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.updateMembers(deviceGroupUpdateMembersBody);
        return this;
    }

    public WSClient removeDeviceGroupMember(DeviceGroupRemoveMemberBody deviceGroupRemoveMemberBody) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.removeMembers(deviceGroupRemoveMemberBody);
        return this;
    }

    public WSClient removeDeviceGroupDevice(DeviceGroupRemoveDeviceBody deviceGroupRemoveDeviceBody) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.removeDevices(deviceGroupRemoveDeviceBody);
        return this;
    }

    /**
     * Finds groups for the given user id. findDeviceGroupSimple calls a different endpoint and
     * adds the fixed status "ACTIVE".
     */
    public WSClient findDeviceGroup(Long userId) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.findGroups(userId);
        return this;
    }

    public WSClient findDeviceGroupSimple(Long userId) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.findDevicesGroup(userId, "ACTIVE");
        return this;
    }

    public WSClient deleteDeviceGroup(Long idGroup) {
        DeviceGroupRequest deviceGroupRequest = getClient().create(DeviceGroupRequest.class);
        call = deviceGroupRequest.delete(idGroup);
        return this;
    }

    /**
     * The session to destroy is the session id in preferences. Unlike login, the push token here
     * comes from CustomApplication.getUserIDNotification rather than from the stored push token.
     */
    public WSClient logout() {
        SessionRequest sessionRequest = getClient().create(SessionRequest.class);
        Log.d("PUSHTOKEN", "CUSTOM APPLICATION 3");
        call = sessionRequest.destroySession(PreferenceManagement.getInstance().getSessionId(), new CreateSession()
                .setPushAppId(BuildConfig.CURRENT_FLAVOR.getOneSignalAppId())
                .setPushToken(CustomApplication.getUserIDNotification())
                .setPushDevice(Build.MODEL));
        return this;
    }

    /**
     * Looks the user up by the stored session id, so a session must already exist in preferences.
     */
    public WSClient refreshUserDataByToken() {
        SessionRequest sessionRequest = getClient().create(SessionRequest.class);
        call = sessionRequest.getUserDataByToken(PreferenceManagement.getInstance().getSessionId());
        return this;
    }

    public WSClient getUserPushToken() {
        PushTokenRequest pushTokenRequest = getClient().create(PushTokenRequest.class);
        call = pushTokenRequest.getUserPushToken(PreferenceManagement.getInstance().getUserId());
        return this;
    }

    /**
     * Removes the push registration whose id is stored in preferences.
     */
    public WSClient removeToken() {
        PushTokenRequest pushTokenRequest = getClient().create(PushTokenRequest.class);
        Log.d("PUSHTOKEN", "Resync GET ID REMOVE :" + PreferenceManagement.getInstance().getPushTokenId());
        call = pushTokenRequest.removeToken(PreferenceManagement.getInstance().getPushTokenId());
        return this;
    }

    /**
     * Without setId this creates a new registration. updateRegistrationId uses the same endpoint
     * with an id.
     */
    public WSClient createPushToken() {
        PushTokenRequest pushTokenRequest = getClient().create(PushTokenRequest.class);
        Log.d("PUSHTOKEN", "Resync CREATE PUSH TOKEN SEND TO SERVER");
        // The user id and push token are read from preferences when the call is built. The device
        // name is Build.DISPLAY and the model is Build.MODEL.
        call = pushTokenRequest.createPushToken(new CreatePushToken()
                .setUserId(PreferenceManagement.getInstance().getUserId())
                .setPushProvider("fcm")
                .setToken(PreferenceManagement.getInstance().getPushToken())
                .setDeviceName(Build.DISPLAY)
                .setDeviceModel(Build.MODEL)
                .setDeviceOS("Android"));
        return this;
    }

    /**
     * Sends to the same endpoint as createPushToken with the same fields plus the given id, which
     * the server can use to update an existing registration.
     */
    public WSClient updateRegistrationId(Long registrationId) {
        Log.d("PUSHTOKEN", "Resync UPDATE PUSH TOKEN");
        PushTokenRequest pushTokenRequest = getClient().create(PushTokenRequest.class);
        Log.d("PUSHTOKEN", "Resync UPDATE PUSH TOKEN");
        call = pushTokenRequest.createPushToken(new CreatePushToken()
                .setId(registrationId)
                .setUserId(PreferenceManagement.getInstance().getUserId())
                .setPushProvider("fcm")
                .setToken(PreferenceManagement.getInstance().getPushToken())
                .setDeviceName(Build.DISPLAY)
                .setDeviceModel(Build.MODEL)
                .setDeviceOS("Android"));
        return this;
    }

    //region Device
    public WSClient deviceFindAll() {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.findAll("user", PreferenceManagement.getInstance().getUserId(), model);
        return this;
    }

    /**
     * limit and startPage pass through. The remaining filter, fetch and status arguments are fixed
     * texts and flags that the caller cannot change.
     */
    public WSClient devicePaginationFindAll(int limit, int startPage) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.paginationFindAll(
                "default-search",
                "vehicle",
                PreferenceManagement.getInstance().getUserId(),
                false,
                "eager",
                "ACTIVE",
                limit,
                startPage,
                "notin(PT60)");
        return this;
    }

    public WSClient personFindById(Long id) {
        PeopleRequest peopleRequest = getClient().create(PeopleRequest.class);
        call = peopleRequest.findOne(id, getTimeZone());
        return this;
    }


    /**
     * Builds the same mark-as-read call as updateAllToRead, an "add" of true on "/read" for every
     * id. removeAlarms is the method that calls the removal endpoint.
     */
    public WSClient alarmDeleteAll(Long[] ids) {
        AlarmRequest alarmRequest = getClient().create(AlarmRequest.class);
        call = alarmRequest.updateToRead(ids, new UpdatePathParameter("add", "/read", true));
        return this;
    }

    /**
     * Sends the ids to the alarm removal endpoint.
     */
    public WSClient removeAlarms(Long[] ids) {
        AlarmRequest alarmRequest = getClient().create(AlarmRequest.class);
        call = alarmRequest.removeAlarms(ids);
        return this;
    }

    public WSClient updateAllToRead(Long[] ids) {
        AlarmRequest alarmRequest = getClient().create(AlarmRequest.class);
        call = alarmRequest.updateToRead(ids, new UpdatePathParameter("add", "/read", true));
        return this;
    }

    /**
     * Only userId reaches the request; the pagination argument is not passed on.
     */
    public WSClient findAllUnread(Long userId, int pagination) {
        AlarmRequest alarmRequest = getClient().create(AlarmRequest.class);
        call = alarmRequest.findAllUnread(userId);
        return this;
    }

    /**
     * Posts a MONITOR command for the device, with no attributes.
     */
    public WSClient monitorDevice(Long device) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.createCommand(new CreateCommand().setCommandType("MONITOR").setDevice(device));
        return this;
    }

    /**
     * CALL command whose attributes carry the phone number as given.
     */
    public WSClient deviceCallTo(Long device, String numberPhone) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.createCommand(new CreateCommand()
                .setCommandType("CALL")
                .setDevice(device)
                .setAttributes(
                        new CreateCommand.Attributes().setPhoneNumber(numberPhone)
                ));
        return this;
    }

    /**
     * The boolean becomes the attribute on as 1 for true and 0 for false. deviceRemotionOnOff
     * builds an identical command.
     */
    public WSClient deviceRemovingAlarm(Long device, boolean on) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);

        call = deviceRequest.createCommand(new CreateCommand()
                .setCommandType("WATCH_ALARM_CONTROL")
                .setDevice(device)
                .setAttributes(
                        new CreateCommand.Attributes().setOn(on ? 1 : 0)
                ));
        return this;
    }

    /**
     * POSITION_INQUIRY command with no attributes; the response only acknowledges the command.
     */
    public WSClient deviceRefresh(Long device) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.createCommand(new CreateCommand()
                .setCommandType("POSITION_INQUIRY")
                .setDevice(device));
        return this;
    }

    /**
     * Uses its own unblock endpoint rather than a command.
     */
    public WSClient deviceUnlock(Long device) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.unBlockDevice(device);
        return this;
    }

    public WSClient deviceBlock(Long device) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.blockDevice(device);
        return this;
    }

    public WSClient findDevice(Long id) {
        DeviceRequest request = getClient().create(DeviceRequest.class);
        call = request.findOne(id, getTimeZone());
        return this;
    }

    /**
     * The id list goes through as one string, in whatever format the caller built it.
     */
    public WSClient findTelemetry(String deviceIds) {
        DeviceRequest request = getClient().create(DeviceRequest.class);
        call = request.findTelemetry(deviceIds);
        return this;
    }

    public WSClient findTelemetryAll(Long userId) {
        DeviceRequest request = getClient().create(DeviceRequest.class);
        call = request.findTelemetryAll(userId);
        return this;
    }

    public WSClient findGroupTelemetryAll(String deviceIds) {
        DeviceRequest request = getClient().create(DeviceRequest.class);
        call = request.findGroupTelemetryAll(deviceIds);
        return this;
    }

    /**
     * SHUTDOWN command for the device, with no attributes.
     */
    public WSClient devicePowerOff(Long device) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.createCommand(new CreateCommand().setCommandType("SHUTDOWN").setDevice(device));
        return this;
    }
    //endregion

    public WSClient deviceRemotionOnOff(Long device, boolean on) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);

        call = deviceRequest.createCommand(new CreateCommand()
                .setCommandType("WATCH_ALARM_CONTROL")
                .setDevice(device)
                .setAttributes(
                        new CreateCommand.Attributes().setOn(on ? 1 : 0)
                ));
        return this;
    }

    /**
     * The minutes value is wrapped in IntervalBody and sent to the interval endpoint for the id.
     */
    public WSClient updateInterval(Long id, int minutes) {
        IntervalRequest intervalRequest = getClient().create(IntervalRequest.class);
        call = intervalRequest.updateInterval(id, new IntervalBody(minutes));
        return this;
    }

    /**
     * The number travels as a Long, so any leading zeros in the phone number are lost before it is
     * sent.
     */
    public WSClient createSmsMessages(Long phoneNumber, String message) {
        SmsMessagesRequest smsMessagesRequest = getClient().create(SmsMessagesRequest.class);
        call = smsMessagesRequest.createSmsMessage(new CreateSmsMessages().setNumber(phoneNumber).setMessage(message));
        return this;
    }

    /**
     * The login serves as both email and login, and the password is repeated as its own
     * confirmation. The brand comes from the build flavor and the origin is APP.
     */
    public WSClient signup(String login, String password, String name, Long mobile) {
        SignupRequest signupRequest = getClient().create(SignupRequest.class);
        br.com.prinerex.ws.request.parameter.User user = new br.com.prinerex.ws.request.parameter.User()
                .setName(name)
                .setEmail(login)
                .setLogin(login)
                .setPassword(password)
                .setConfirmPassword(password)
                .setMobile(mobile)
                .setBrand(BuildConfig.CURRENT_FLAVOR.getBrandId());

        call = signupRequest.signup(new Signup().setUser(user).setOrigin(SigninOrigin.APP));
        return this;
    }

    public WSClient findInterval(Long id) {
        IntervalRequest intervalRequest = getClient().create(IntervalRequest.class);
        call = intervalRequest.findInterval(id);
        return this;
    }

    //region Area

    public WSClient areaParked(Float latitude, Float longitude, Long user, Long device) {

        AreaRequest areaRequest = getClient().create(AreaRequest.class);

        call = areaRequest.createArea(Area.Builder.buildParked(latitude, longitude, user, device));
        return this;
    }

    public WSClient areaParkedRemove(Long id) {
        AreaRequest areaRequest = getClient().create(AreaRequest.class);

        call = areaRequest.removeParkedArea(id);
        return this;
    }

    /**
     * Uses the "user" filter with the fixed arguments 50L and "ANY_LOCAL" and the current time
     * zone.
     */
    public WSClient areaFindAllByUser(Long user) {
        AreaRequest areaRequest = getClient().create(AreaRequest.class);

        call = areaRequest.findAllByUser(
                "user",
                50L,
                "ANY_LOCAL",
                user,
                getTimeZone()
        );
        return this;
    }

    /**
     * Same endpoint as areaFindAllByDeviceParked. Here the type argument is an empty string, while
     * that method passes "PARKING".
     */
    public WSClient areaFindAllByDevice(Long device) {
        AreaRequest areaRequest = getClient().create(AreaRequest.class);

        call = areaRequest.findAllByDevice(
                "device",
                50L,
                "",
                device,
                getTimeZone()
        );
        return this;
    }

    public WSClient areaFindAllByDeviceParked(Long device) {
        AreaRequest areaRequest = getClient().create(AreaRequest.class);

        call = areaRequest.findAllByDevice(
                "device",
                50L,
                "PARKING",
                device,
                getTimeZone()
        );
        return this;
    }

    /**
     * Finds one area by id, sending the current time zone.
     */
    public WSClient areaFindArea(Long area) {
        AreaRequest areaRequest = getClient().create(AreaRequest.class);

        call = areaRequest.findArea(
                area,
                getTimeZone()
        );
        return this;
    }

    //endregion

    //region Tracking
    public WSClient trackByDate(Long id, String dateFrom, String dateTo) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.trackByDate(
                "summarized", id, dateFrom, dateTo, 0, getTimeZone(), 1440, "OFF", "OFF",
                "OFF", "OFF", "OFF", "gprsDateTime"
        );
        return this;
    }

    /**
     * Filters by "tripId" for the device and trip, with the current time zone.
     */
    public WSClient trackByTrip(Long id, Long tripId) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.trackByTrip(
                "tripId", id, tripId, getTimeZone()
        );
        return this;
    }

    /**
     * Sends the "datetime" mode and the time zone. tripsByDateV2 sends only the id and the two
     * date strings to its own endpoint.
     */
    public WSClient tripsByDate(Long id, String dateFrom, String dateTo) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.getTrips(
                "datetime", id, dateFrom, dateTo, getTimeZone()
        );
        return this;
    }

    public WSClient tripsByDateV2(Long id, String dateFrom, String dateTo) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.getTripsV2(
                id, dateFrom, dateTo
        );
        return this;
    }


    public WSClient getTripsByDeviceId(Long id, String dateFrom, String dateTo) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.getTripsByDeviceId(id, dateFrom, dateTo);
        return this;
    }

    /**
     * Same endpoint and fixed arguments as trackByDate, but in "datetime" mode rather than
     * "summarized".
     */
    public WSClient tracksTripsByDate(Long id, String dateFrom, String dateTo) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.trackByDate(
                "datetime", id, dateFrom, dateTo,
                0, getTimeZone(), 1440, "OFF", "OFF", "OFF", "OFF",
                "OFF", "gprsDateTime"
        );
        return this;
    }
    //endregion Tracking

    //region Recycle
    public WSClient recycleDevice(Long id) {
        DeviceRequest deviceRequest = getClient().create(DeviceRequest.class);
        call = deviceRequest.recycleDevice(id);
        return this;
    }
    //endregion

    //region Voucher
    public WSClient sellWithVoucher(Long userId, String voucher, String lineNumber) {
        SellVoucherRequest sellVoucherRequest = getClient().create(SellVoucherRequest.class);

        call = sellVoucherRequest.sellWithVoucher(new SellVoucher(userId, voucher, lineNumber));
        return this;
    }
    //end region

    //region Smartphone
    public WSClient sellSmartphone(String name, Long userId, String number, String uuid) {
        SellSmartphoneRequest sellSmartphoneRequest = getClient().create(SellSmartphoneRequest.class);
        SellSmartphone smartphone = new SellSmartphone(userId, uuid, number, name,
                BuildConfig.CURRENT_FLAVOR.getBrandId());
        XLog.info("Sellsmartphone: " + smartphone.toString());
        call = sellSmartphoneRequest.sellSmartphone(smartphone);

        return this;
    }
    //endregion

    //upload
    public WSClient uploadProfile(File photo, Long id) throws IOException {
        UserRequest uploadClient = getSimpleClient().create(UserRequest.class);

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        photo
                );

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", photo.getName(), requestFile);

        call = uploadClient.upload(body, id);
        return this;
    }


    /**
     * Same multipart shape and client as uploadProfile, sent to the device service.
     */
    public WSClient uploadDeviceProfile(File photo, Long id) throws IOException {
        DeviceRequest uploadClient = getSimpleClient().create(DeviceRequest.class);

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        photo
                );

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", photo.getName(), requestFile);

        call = uploadClient.upload(body, id);
        return this;
    }


    //MAINTENANCE
    public WSClient uploadMaintenance(File file, Long id) throws IOException {
        MaintenanceRequest uploadClient = getClient().create(MaintenanceRequest.class);

        XLog.error("Maintenance Request:  Upload NAME" + file.getName());
        XLog.error("Maintenance Request:  Upload ID" + id);

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                );

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestBody serviceId = RequestBody.create(
                MediaType.parse("multipart/form-data"), id + "");

        call = uploadClient.uploadMaintenance(serviceId, body);
        return this;
    }

    //end upload

    //create
    public WSClient areaCreate(Area area) {
        AreaRequest areaRequest = getClient().create(AreaRequest.class);

        call = areaRequest.createArea(area);
        return this;
    }
    //end creat



    //update
    public WSClient areaUpdate(Area area) {
        AreaRequest areaRequest = getClient().create(AreaRequest.class);
        List<UpdatePathParameter> list = new ArrayList<>();
        for (Field field : area.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                list.add(new UpdatePathParameter("add", "/" + field.getName(), field.get(area)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The array version of the list is needed because updateArea takes varargs.
        UpdatePathParameter[] updatePathParameter = new UpdatePathParameter[list.size()];
        updatePathParameter = list.toArray(updatePathParameter);
        call = areaRequest.updateArea(area.getId(), updatePathParameter);
        return this;
    }

    //region Battery
    public WSClient batteryFindById(Long id) {
        BatteryAlarmRequest batteryAlarmRequest = getClient().create(BatteryAlarmRequest.class);
        call = batteryAlarmRequest.getById(id, getTimeZone());
        return this;
    }

    /**
     * Reflects over fields like areaUpdate, except that "contacts" is rebuilt from getContacts()
     * as plain Long values, so the server receives numbers rather than RealmLong objects.
     * getContacts() must return non-null, or the loop throws.
     */
    public WSClient batteryUpdate(BatteryDevice batteryDevice) {
        BatteryAlarmRequest batteryAlarmRequest = getClient().create(BatteryAlarmRequest.class);
        List<UpdatePathParameter> list = new ArrayList<>();

        for (Field field : batteryDevice.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                if (field.getName().equals("contacts")) {
                    List<Long> contacts = new ArrayList<>();
                    for (RealmLong realmLong : batteryDevice.getContacts()) {
                        contacts.add(realmLong.getValue());
                    }
                    list.add(new UpdatePathParameter("add", "/" + field.getName(), contacts));
                } else {
                    list.add(new UpdatePathParameter("add", "/" + field.getName(), field.get(batteryDevice)));

                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        UpdatePathParameter[] updatePathParameter = new UpdatePathParameter[list.size()];
        updatePathParameter = list.toArray(updatePathParameter);
        call = batteryAlarmRequest.updateBattery(batteryDevice.getId(), updatePathParameter);
        return this;
    }

    //endregion

    //region Speedy
    public WSClient speedyFindById(Long id) {
        SpeedyAlarmRequest speedyAlarmRequest = getClient().create(SpeedyAlarmRequest.class);
        call = speedyAlarmRequest.getById(id, getTimeZone());
        return this;
    }

    /**
     * A single "/amount" operation, sent as a list rather than an array.
     */
    public WSClient speedUpdate(Long id, Integer speedyDevice) {
        SpeedyAlarmRequest speedyAlarmRequest = getClient().create(SpeedyAlarmRequest.class);
        List<UpdatePathParameter> list = new ArrayList<>();
        list.add(new UpdatePathParameter("add", "/amount", speedyDevice));
        call = speedyAlarmRequest.updateSpeedy(id, list);
        return this;
    }

    /**
     * Same field walk as batteryUpdate, including the "contacts" conversion, but the list goes to
     * updateSpeedy directly.
     */
    public WSClient speedyUpdate(VelocityDevice speedyDevice) {
        SpeedyAlarmRequest speedyAlarmRequest = getClient().create(SpeedyAlarmRequest.class);
        List<UpdatePathParameter> list = new ArrayList<>();

        for (Field field : speedyDevice.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                if (field.getName().equals("contacts")) {
                    List<Long> contacts = new ArrayList<>();
                    for (RealmLong realmLong : speedyDevice.getContacts()) {
                        contacts.add(realmLong.getValue());
                    }
                    list.add(new UpdatePathParameter("add", "/" + field.getName(), contacts));
                } else {
                    list.add(new UpdatePathParameter("add", "/" + field.getName(), field.get(speedyDevice)));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        call = speedyAlarmRequest.updateSpeedy(speedyDevice.getId(), list);
        return this;
    }

    //end region

    //region Chat
    public WSClient chatFindAllByUser(Long user) {
        ChatRequest chatRequest = getClient().create(ChatRequest.class);
        call = chatRequest.findAllByUser(user, getTimeZone());
        return this;
    }

    public WSClient chatFindMessagesByChat(Long chat) {
        ChatRequest chatRequest = getClient().create(ChatRequest.class);
        call = chatRequest.findMessagesByChat(chat, getTimeZone());
        return this;
    }

    /**
     * The start and end strings pass through unparsed, together with the time zone.
     */
    public WSClient chatFindMessagesByDate(Long chat, String startDate, String endDate) {
        ChatRequest chatRequest = getClient().create(ChatRequest.class);
        call = chatRequest.findAllByDate(chat, startDate, endDate, getTimeZone());
        return this;
    }


    /**
     * The sender is the user id stored in preferences, not the static user id.
     */
    public WSClient chatSendText(Long id, String body) {
        ChatRequest chatRequest = getClient().create(ChatRequest.class);
        call = chatRequest.sendText(
                new SendTextMessage()
                        .setChat(id)
                        .setFromUser(PreferenceManagement.getInstance().getUserId())
                        .setText(body)
        );
        return this;
    }

    /**
     * Chat id and user id travel as text/plain parts next to the file part named "file". The user
     * id comes from preferences, so an unset value sends its null text.
     */
    public WSClient chatSendAudio(Long id, File file) {
        ChatRequest chatRequest = getClient().create(ChatRequest.class);

        RequestBody requestIdChat = RequestBody.create(MediaType.parse("text/plain"), id + "");
        RequestBody requestIdUser = RequestBody.create(MediaType.parse("text/plain"), PreferenceManagement.getInstance().getUserId() + "");

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        call = chatRequest.sendAudio(requestIdChat, requestIdUser, body);
        return this;
    }

    /**
     * Plain string joining with no request made, so none of the interceptor headers apply. Id 42
     * gives BASE_URL + "chats/messages/42/audio?accept=mp3". This relies on BASE_URL ending in a
     * slash, which Retrofit already requires of a base URL.
     */
    public String getMP3Url(Long id) {
        return BASE_URL + "chats/messages/" + id + "/audio?accept=mp3";
    }

    //end region

    public WSClient recoveryPassword(String email, Long brand) {
        PasswordRequest passwordRequest = getClient().create(PasswordRequest.class);
        call = passwordRequest.recoveryPassword(new br.com.prinerex.ws.request.parameter.User(email, brand));
        return this;
    }

    //region User
    public WSClient updateUser(User user) {
        UserRequest request = getClient().create(UserRequest.class);
        List<UpdatePathParameter> pathParameterList = new ArrayList<>();
        pathParameterList.add(new UpdatePathParameter("add", "/name", user.getName()));
        pathParameterList.add(new UpdatePathParameter("add", "/email", user.getEmail()));
        pathParameterList.add(new UpdatePathParameter("add", "/email", user.getEmail()));

        if (!user.getCpfCnpj().equals("")) {
            pathParameterList.add(new UpdatePathParameter("add", "/cpfCnpj", user.getCpfCnpj()));
        }

        pathParameterList.add(new UpdatePathParameter("add", "/birthDate", FormatUtils.humanFormatToDate(user.getBirthDate())));
        pathParameterList.add(new UpdatePathParameter("add", "/gender", user.getGender()));
        pathParameterList.add(new UpdatePathParameter("add", "/mobile", user.getMobile()));

        call = request.update(user.getId(), pathParameterList);
        return this;
    }

    /**
     * Looks the user up by login, sending the current time zone.
     */
    public WSClient findUserByLogin(String login) {
        UserRequest request = getClient().create(UserRequest.class);
        call = request.findUserByLogin(login, getTimeZone());
        return this;
    }


    public WSClient findCustomerByUserId(Long id) {
        UserRequest request = getClient().create(UserRequest.class);
        call = request.findCustomerByUserId(id, getTimeZone());
        return this;
    }
    //end region

    //region  Contacts
    public WSClient saveOrUpdateContact(Contact contact) {
        ContactRequest contactRequest = getClient().create(ContactRequest.class);

        if (contact.getId() != null && contact.getId() > 0) {
            ContactPathParameter pathParameter = new ContactPathParameter();

            pathParameter.getList().add(new ContactPathParameter.PathParameter("add", "/name", contact.getName()));
            pathParameter.getList().add(new ContactPathParameter.PathParameter("add", "/value", contact.getValue()));
            pathParameter.getList().add(new ContactPathParameter.PathParameter("add", "/type", contact.getType()));

            call = contactRequest.update(contact.getId(), pathParameter.getList());

        } else {
            call = contactRequest.create(contact);
        }
        return this;
    }

    /**
     * The body is a Contact built from the owner id alone.
     */
    public WSClient synchronizeContactList(Long owner) {
        ContactRequest contactRequest = getClient().create(ContactRequest.class);
        call = contactRequest.synchronize(new Contact(owner));
        return this;
    }

    /**
     * The ids are sent as given; an empty list is not filtered out here.
     */
    public WSClient deleteContactList(List<Long> idsContact) {
        ContactRequest contactRequest = getClient().create(ContactRequest.class);
        call = contactRequest.deleteList(idsContact);
        return this;
    }

    public WSClient getContactListByUser(Long id) {
        ContactRequest contactRequest = getClient().create(ContactRequest.class);
        call = contactRequest.findAllByUser(id, getTimeZone());
        return this;
    }
    //endregion

    //group
    public WSClient getGroupListByUser(Long id) {
        GroupRequest groupRequest = getClient().create(GroupRequest.class);
        call = groupRequest.findAllByUser(id, GroupRequest.Fetch.EAGER, getTimeZone());
        return this;
    }

    public WSClient createGroup(GroupWrapper group) {
        GroupRequest groupRequest = getClient().create(GroupRequest.class);
        call = groupRequest.create(group, GroupRequest.Fetch.EAGER);
        return this;
    }

    /**
     * Same reflective field-to-operation walk as areaUpdate, with the same rules on nulls, statics
     * and order. The result goes to GroupRequest.update with the group's id.
     */
    public WSClient updateGroup(GroupWrapper group) {
        GroupRequest groupRequest = getClient().create(GroupRequest.class);

        List<UpdatePathParameter> list = new ArrayList<>();
        for (Field field : group.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                list.add(new UpdatePathParameter("add", "/" + field.getName(), field.get(group)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        UpdatePathParameter[] updatePathParameter = new UpdatePathParameter[list.size()];
        updatePathParameter = list.toArray(updatePathParameter);
        call = groupRequest.update(group.getId(), updatePathParameter);
        return this;
    }

    //command
    public WSClient findCommand(String commandIds) {
        CommandRequest request = getClient().create(CommandRequest.class);
        call = request.findCommand(commandIds);
        return this;
    }

    /**
     * Only invites with the fixed status "PENDING" are requested for the group.
     */
    public WSClient getGroupInviteList(Long id) {
        GroupRequest groupInviteRequest = getClient().create(GroupRequest.class);
        call = groupInviteRequest.findInvitesByGroup(id, "PENDING", getTimeZone());
        return this;
    }

    public WSClient deleteGroup(Long id) {
        GroupRequest groupInviteRequest = getClient().create(GroupRequest.class);
        call = groupInviteRequest.delete(id);
        return this;
    }

    //calendar
    public WSClient findCalendarByDevice(Long id) {
        TrackingCalendarRequest trackingCalendarRequest = getClient().create(TrackingCalendarRequest.class);
        call = trackingCalendarRequest.findCalendarByDevice(id, 90, getTimeZone());
        return this;
    }


    //PLANS
    public WSClient plansByUser(Long id) {
        PlansRequest plansRequest = getClient().create(PlansRequest.class);
        call = plansRequest.findAllByUser(id, getTimeZone());
        return this;
    }

    /**
     * The brand and user ids pass through. The fixed arguments 0 and 10 are not exposed to
     * callers.
     */
    public WSClient findAllMaintenanceByUser(Long brandId, Long userId) {
        MaintenanceRequest maintenanceRequest = getClient().create(MaintenanceRequest.class);
        call = maintenanceRequest.findAllMaintenanceByUser(brandId, userId, 0, 10);
        return this;
    }

    public WSClient findOneMaintenanceById(Long id){
        MaintenanceRequest maintenanceRequest = getClient().create(MaintenanceRequest.class);
        call = maintenanceRequest.findOneMaintenanceById(id);
        return this;
    }

    /**
     * Goes through PlansRequest even though it fetches reports, filtering by brand, IMEI and the
     * two date strings.
     */
    public WSClient reportsByDevice(Long brand, String imei, String dateFrom, String dateTo) {
        PlansRequest plansRequest = getClient().create(PlansRequest.class);
        call = plansRequest.findReportByImei(brand, imei, dateFrom, dateTo);
        return this;
    }

    public WSClient createMaintenance(MaintenanceCreateRequest body){
        MaintenanceRequest maintenanceRequest = getClient().create(MaintenanceRequest.class);
        call = maintenanceRequest.createMaintenance(body);
        return this;
    }

    public WSClient doneMaintenance(Long id, MaintenanceDoneRequest body){
        MaintenanceRequest maintenanceRequest = getClient().create(MaintenanceRequest.class);
        call = maintenanceRequest.doneMaintenance(id, body);
        return this;
    }

    /**
     * Only the id is sent; there is no body, unlike doneMaintenance.
     */
    public WSClient reopenMaintenance(Long id){
        MaintenanceRequest maintenanceRequest = getClient().create(MaintenanceRequest.class);
        call = maintenanceRequest.reopenMaintenance(id);
        return this;
    }

    public WSClient filesMaintenanceById(Long id){
        MaintenanceRequest maintenanceRequest = getClient().create(MaintenanceRequest.class);
        call = maintenanceRequest.filesMaintenanceById(id);
        return this;
    }

    public WSClient updateMaintenance(MaintenanceCreateRequest body){
        MaintenanceRequest maintenanceRequest = getClient().create(MaintenanceRequest.class);
        call = maintenanceRequest.updateMaintenance(body);
        return this;
    }

    /**
     * Sends the whole request object as the body of the delete call.
     */
    public WSClient deleteMaintenance(MaintenanceCreateRequest body){
        MaintenanceRequest maintenanceRequest = getClient().create(MaintenanceRequest.class);
        call = maintenanceRequest.deleteMaintenance(body);
        return this;
    }

    public WSClient commandsListByDevice(Long id) {
        CommandRequest commandRequest = getClient().create(CommandRequest.class);
        call = commandRequest.getCommandsById(id);
        return this;
    }

    public WSClient chargesByPlan(Long id) {
        ChargesRequest chargesRequest = getClient().create(ChargesRequest.class);
        call = chargesRequest.findAllByPlan(id, getTimeZone());
        return this;
    }

    /**
     * Looks up charges by brand and plan with no time zone, unlike chargesByPlan.
     */
    public WSClient chargesByOriginId(Long brandId, Long planId) {
        ChargesRequest chargesRequest = getClient().create(ChargesRequest.class);
        call = chargesRequest.findAllByOriginId(brandId, planId);
        return this;
    }

    public WSClient paymentsByUser(Long id) {
        PaymentsRequest paymentsRequest = getClient().create(PaymentsRequest.class);
        call = paymentsRequest.findAllByUser(id, getTimeZone());
        return this;
    }

    public WSClient paymentsByCustomer(String id) {
        PaymentsRequest paymentsRequest = getClient().create(PaymentsRequest.class);
        call = paymentsRequest.findAllByCustomer(id);
        return this;
    }

    /**
     * Despite the broker wording, this calls the payments service's brand lookup with the id
     * string.
     */
    public WSClient brokerByBrand(String id) {
        PaymentsRequest paymentsRequest = getClient().create(PaymentsRequest.class);
        call = paymentsRequest.findAllByBrand(id);
        return this;
    }

    /**
     * Month and year are joined with a slash in the order given, with no padding or checking, so a
     * single-digit month is sent as a single digit. The broker id goes in as the broker payment
     * id.
     */
    public WSClient createPayment(Long customerId,
                                  Long brandId,
                                  String creditCardBrand,
                                  String creditCardHolderName,
                                  String creditCardNumber,
                                  String creditCardExpMonth,
                                  String creditCardExpYear,
                                  String creditCardSecurityCode,
                                  Long brokerId
    ) {
        PaymentsRequest paymentsRequest = getClient().create(PaymentsRequest.class);

        call = paymentsRequest.createPayment(
                new CreatePayment()
                        .setCustomer(customerId)
                        .setBrandId(brandId)
                        .setNumber(creditCardNumber)
                        .setHolderName(creditCardHolderName)
                        .setBrokerPaymentId(brokerId)
                        .setCreditCardBrand(creditCardBrand)
                        .setExpirationDate(creditCardExpMonth + "/" + creditCardExpYear)
                        .setSecurityCode(creditCardSecurityCode));

        return this;
    }

    /**
     * newType must be non-null. Only the exact text "CREDIT_CARD" adds the credit card id to the
     * body; any other type sends just the broker id and the new type.
     */
    public WSClient changePayment(String subscriptionId, String newType, Long brokerId, Long creditCardId) {
        PaymentsRequest paymentsRequest = getClient().create(PaymentsRequest.class);
        if (newType.equals("CREDIT_CARD")) {
            call = paymentsRequest.changePayment(subscriptionId, new ChangePayment().setCreditCardId(creditCardId).setBrokerPaymentId(brokerId).setNewPaymentType(newType));
        } else {
            call = paymentsRequest.changePayment(subscriptionId, new ChangePayment().setBrokerPaymentId(brokerId).setNewPaymentType(newType));
        }

        return this;
    }

    public WSClient getCharge(Long chargeId) {
        ChargesRequest chargesRequest = getClient().create(ChargesRequest.class);
        call = chargesRequest.getCharge(chargeId);
        return this;
    }

    /**
     * Fetches a single payment by id from the payments service.
     */
    public WSClient getPayment(Long paymentId) {
        PaymentsRequest  paymentsRequest = getClient().create(PaymentsRequest.class);
        call = paymentsRequest.getPayment(paymentId);
        return this;
    }

}
