package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.DeviceCommandRequest;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Reads and writes the devices kept in Realm. The device with id -1 is the "add a new device" entry.
 */
public class DeviceDao {
    private static final DeviceDao INSTANCE = new DeviceDao();

    public static DeviceDao getInstance() {
        return INSTANCE;
    }

    public Device findOne(Long id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Device.class).equalTo("id", id).findFirst();
        }
    }

    public RealmResults<Device> findAll() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Device.class).findAll();
        }
    }

    /**
     * Every device, the most recently tracked first; those never tracked, and the "add a new device"
     * entry, come last.
     */
    public RealmResults<Device> findAllButNewDeviceOrderActivity() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Device.class).sort("lastTracking", Sort.DESCENDING).findAll();
        }
    }

    /** The real devices, without the "add a new device" entry. */
    public RealmResults<Device> findAllValid() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Device.class).notEqualTo("id", -1L).findAll();
        }
    }

    /** The smartphones registered as trackers (they carry the phone's uuid). */
    public RealmResults<Device> findAllSmartphones() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Device.class).isNotNull("uuid").findAll();
        }
    }

    /** The devices worn by a person (watches). */
    public RealmResults<Device> findAllWatches() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Device.class).isNotNull("person").findAll();
        }
    }

    /** The last command request sent to the device, or null. */
    public DeviceCommandRequest getDeviceCommandRequest(Long deviceId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(DeviceCommandRequest.class).equalTo("deviceId", deviceId).findFirst();
        }
    }

    /** Keeps the request as the device's last one (replacing the earlier one). */
    public void saveDeviceCommand(final DeviceCommandRequest request) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                realm.insertOrUpdate(request);
            } else {
                realm.executeTransaction(r -> r.insertOrUpdate(request));
            }
        }
    }
}
