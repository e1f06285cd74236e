/*
 * Keeps one MQTT connection per instance to the build flavor's broker, over a set of topics that
 * starts with "/" plus the user id. The constructor installs the callback and then connects. Each
 * successful first connect, and each automatic reconnect, subscribes every topic in the set, so
 * topics added while offline are picked up later. Each payload is decoded as UTF-8 and parsed as
 * JSON, then mapped by its "type" to a Realm class and deserialized with WSClient's Gson. The
 * record is written in a transaction and then posted on EventService as a CUDEvent.
 */
package br.com.prinerex.mqtt;

import android.content.Context;
import android.util.Log;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.ChatMessage;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EventService;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT client of a user: connects to the flavor's broker, listens to "/<userId>" (and to the
 * topics of owners of shared devices) and turns each message into a stored record plus a CUDEvent.
 * A message is a JSON object {"type": "Device"|"User"|"Alarm"|"Command"|"ChatMessage",
 * "operation": 1 (created) or 2 (updated), "record": {the record as the REST API returns it}}.
 */
public class MqttHelper {

    /**
     * QoS 1 means at-least-once delivery, so the same message may arrive more than once.
     */
    private static final int QOS = 1;

    public MqttAndroidClient mqttAndroidClient;

    /**
     * The set keeps insertion order and no duplicates, so subscribeAll follows the order topics
     * were added, and a topic given twice is kept once.
     */
    private final Set<String> topics = new LinkedHashSet<>();

    /**
     * Creates the client and starts connecting at once.
     */
    public MqttHelper(Context context, Long userId) {
        topics.add("/" + userId);
        // The application context keeps the client from holding a shorter-lived context; a new
        // client id is generated for each instance.
        mqttAndroidClient = new MqttAndroidClient(context.getApplicationContext(),
                BuildConfig.CURRENT_FLAVOR.getMqttServerUrl(), MqttClient.generateClientId());
        // The callback is set before connect() so it is already in place when the first
        // subscription delivers messages.
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            // On the first connect, reconnect is false and connect()'s onSuccess subscribes
            // instead, so the topics are not subscribed twice.
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // An automatic reconnect starts a clean session, so the topics are subscribed again.
                if (reconnect) {
                    subscribeAll();
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.d("MqttHelper", "Mqtt - connection lost " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                mqttReceived(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        connect();
    }

    public void connect() {
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker drops all subscriptions on each new connection, which is
        // why both connect paths subscribe every topic again.
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        try {
            mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    subscribeAll();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable error) {
                    XLog.error("Mqtt - failed to connect to " + mqttAndroidClient.getServerURI(), error);
                }
            });
        } catch (MqttException e) {
            XLog.error("Mqtt - connect error", e);
        }
    }

    public boolean isConnected() {
        return mqttAndroidClient != null && mqttAndroidClient.isConnected();
    }

    /**
     * Adds a topic; it is subscribed now when connected, otherwise on the next connect.
     */
    public void subscribeToTopic(String topic) {
        // add returns false for a topic already held, so it is not subscribed again; while offline
        // the topic only waits in the set.
        if (topics.add(topic) && isConnected()) {
            subscribe(topic);
        }
    }

    private void subscribeAll() {
        for (String topic : topics) {
            subscribe(topic);
        }
    }

    /**
     * A failed subscription is only logged; the topic stays in the set and is tried again on the
     * next connect.
     */
    private void subscribe(final String topic) {
        try {
            mqttAndroidClient.subscribe(topic, QOS, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    Log.d("MqttHelper", "Mqtt - subscribed " + topic);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable error) {
                    XLog.error("Mqtt - failed to subscribe " + topic, error);
                }
            });
        } catch (MqttException e) {
            XLog.error("Mqtt - subscribe error " + topic, e);
        }
    }

    /**
     * Stores the record of the message and posts it as a CUDEvent; a user keeps the brand's
     * parameters the login stored. Unreadable messages and unknown types are logged and dropped.
     */
    private void mqttReceived(String topic, String payload) {
        XLog.info("MqttHelper::mqttReceived " + topic + ": " + payload);
        final RealmObject record;
        int operation;
        // Any RuntimeException ends the method before anything is stored. Causes include a payload
        // that is not an object, or a missing "type" (get returns null, so getAsString throws). A
        // record Gson cannot map also ends it here.
        try {
            JsonObject json = JsonParser.parseString(payload).getAsJsonObject();
            Class<? extends RealmObject> type = recordType(json.get("type").getAsString());
            if (type == null || !json.has("record")) {
                XLog.info("MqttHelper::mqttReceived - ignored message " + payload);
                return;
            }
            record = WSClient.getGSON().fromJson(json.get("record"), type);
            // A message without "operation" counts as an update, so
            // {"type":"Alarm","record":{...}} posts operation 2.
            operation = json.has("operation") ? json.get("operation").getAsInt() : 2;
        } catch (RuntimeException e) {
            XLog.error("MqttHelper::mqttReceived - unreadable message " + payload, e);
            return;
        }
        // A Realm instance is opened just for this message and closed in finally. If the
        // transaction throws, the exception leaves the method and no event is posted.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The stored row has to be read before insertOrUpdate replaces it; a user not
                    // yet stored is written exactly as received.
                    User stored = record instanceof User ? realm.where(User.class).equalTo("id", ((User) record).getId()).findFirst() : null;
                    if (stored != null) {
                        ((User) record).keepBrandParameters(stored);
                    }
                    realm.insertOrUpdate(record);
                }
            });
        } finally {
            realm.close();
        }
        // insertOrUpdate leaves the Gson object unmanaged, so subscribers can still read the
        // record after the Realm was closed.
        EventService.getInstance().post(new CUDEvent<>(record, operation));
    }

    /**
     * Names match case-sensitively, so "device" gives null and mqttReceived drops the message.
     */
    private static Class<? extends RealmObject> recordType(String type) {
        switch (type) {
            case "Device":
                return Device.class;
            case "User":
                return User.class;
            case "Alarm":
                return Alarm.class;
            case "Command":
                return Command.class;
            case "ChatMessage":
                return ChatMessage.class;
            default:
                return null;
        }
    }
}
