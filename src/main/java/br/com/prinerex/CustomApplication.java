package br.com.prinerex;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import br.com.prinerex.mqtt.MqttHelper;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.XLog;

import io.realm.Realm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * The application: sets up the local database and the preferences at start, and owns the MQTT
 * connection, the marker bitmaps of the devices and a few screen states shared by activities.
 */
public class CustomApplication extends Application {

    private MqttHelper mqttHelper;
    private Long mqttUserId;
    /**
     * Marker bitmap of each device id; a null value makes the next draw fetch it again. Filled from
     * Glide's threads, read on the main thread.
     */
    private final Map<Long, Bitmap> mapBitmap = Collections.synchronizedMap(new HashMap<Long, Bitmap>());
    private String currentDeviceUrl = "";
    private boolean onChatActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        PreferenceManagement.getInstance(this);
    }

    /**
     * The push token of this phone, sent when a session is closed.
     */
    public static String getUserIDNotification() {
        return PreferenceManagement.getInstance().getPushToken();
    }

    /**
     * Connects MQTT for the user (topic "/<userId>"). An existing connection of the same user is
     * kept, or reconnected when it dropped; one of another user is closed first. Ids that are null
     * or not positive are ignored.
     */
    public void connectOrInitializeMqtt(Long userId) {
        if (userId == null || userId <= 0L) {
            Log.d("CustomApplication", "Mqtt - no user to connect");
            return;
        }
        if (mqttHelper != null && !userId.equals(mqttUserId)) {
            // Another user logged in: the old client must not deliver that user's records.
            if (mqttHelper.isConnected()) {
                disconnectMqttConnection();
            } else {
                mqttHelper.mqttAndroidClient.unregisterResources();
                mqttHelper.mqttAndroidClient.close();
            }
            mqttHelper = null;
        }
        try {
            if (mqttHelper == null) {
                mqttHelper = new MqttHelper(this, userId);
                mqttUserId = userId;
            } else if (!mqttHelper.isConnected()) {
                mqttHelper.connect();
            }
        } catch (IllegalArgumentException e) {
            XLog.error("Mqtt connect error", e);
        }
    }

    /**
     * Also listens to the topic of another user (the owner of a device shared with this user).
     */
    public void subscribeToTopicMqtt(String topic) {
        if (mqttHelper != null) {
            mqttHelper.subscribeToTopic(topic);
        }
    }

    /**
     * Closes the connection when it is up; the next connect builds a new client.
     */
    public void disconnectMqttConnection() {
        final MqttHelper helper = mqttHelper;
        if (helper == null || helper.mqttAndroidClient == null || !helper.mqttAndroidClient.isConnected()) {
            return;
        }
        mqttHelper = null;
        try {
            helper.mqttAndroidClient.disconnect().setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    Log.d("CustomApplication", "Mqtt - disconnected");
                    helper.mqttAndroidClient.unregisterResources();
                    helper.mqttAndroidClient.close();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable error) {
                    Log.d("CustomApplication", "Mqtt - failed to disconnect " + error);
                }
            });
        } catch (MqttException e) {
            XLog.error("Mqtt disconnect error ", e);
        }
    }

    public boolean isMqttRunning() {
        return mqttHelper != null && mqttHelper.isConnected();
    }

    public Map<Long, Bitmap> getMapBitmap() {
        return mapBitmap;
    }

    /**
     * Profile picture URL of the device shown in the detail screen, "" when none.
     */
    public String getCurrentDeviceUrl() {
        return currentDeviceUrl;
    }

    public void setCurrentDeviceUrl(String url) {
        this.currentDeviceUrl = url == null ? "" : url;
    }

    /**
     * Whether the chat screen is open, so a chat push need not be shown as a notification.
     */
    public void setOnChatActivity(boolean onChat) {
        this.onChatActivity = onChat;
    }
}
