/*
 * Drives the device detail screen. It builds the chat list from Realm, reads devices and unread
 * alarm counts through the DAOs, and sends device commands (call, refresh, unlock, block,
 * monitoring, interval, removal alarm) and area queries to the web service through WSClient. Each
 * remote call registers a success listener that forwards the result to the DeviceDetailView. Most
 * of them pass this presenter as the error listener, and a few install their own. Every area
 * result is drawn through drawParkedArea, and when no area applies the view gets 0 for
 * coordinates, radius and id, with type "PARKING". requestPosition also depends on the last
 * command time saved through DeviceDao.
 */
package br.com.prinerex.presenter;

import android.content.Context;
import android.util.Log;

import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Area;
import br.com.prinerex.data.model.Chat;
import br.com.prinerex.data.model.ChatMessage;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.DeviceCommandRequest;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.DeviceDetailView;
import br.com.prinerex.wrapper.DeviceChatWrapper;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.AreaListResponse;
import br.com.prinerex.ws.response.AreaResponse;
import br.com.prinerex.ws.response.AreaWsResponse;
import br.com.prinerex.ws.response.ChatResponse;
import br.com.prinerex.ws.response.IntervalResponse;
import br.com.prinerex.ws.response.WSResponse;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeviceDetailPresenter extends BasePresenter<DeviceDetailView> {

    /**
     * The DAO singleton is fetched once per presenter. loadDeviceList and
     * getDeviceUpdatedDataFromLocalDatabase read through this field, while the other methods call
     * DeviceDao.getInstance() again.
     */
    private DeviceDao dao = DeviceDao.getInstance();
    /**
     * Tag set on the chat list request in getChatMessagesByUser.
     */
    public static final String CHAT_TAG = "CHAT";

    public DeviceDetailPresenter(DeviceDetailView baseView) {
        super(baseView);
    }

    /**
     * Builds one DeviceChatWrapper for each chat stored in Realm, pairing the chat with its device
     * and its newest message, and sends the list to chatListReceived. When no chats are stored it
     * asks the server instead. If the server returns chats, they are saved and this method runs
     * again; if the server's chat list is empty or missing, the view gets no callback at all.
     */
    public void getChatMessagesByUser() {
        List<Chat> chats = realm.where(Chat.class).findAll();

        if(chats != null && chats.size() > 0) {
            List<DeviceChatWrapper> chatWrapperList = new ArrayList<>();
            for (Chat chat : chats) {
                // The device is looked up by the id held in the chat, and whatever findOne returns
                // for that id goes into the wrapper as it is.
                Device device = DeviceDao.getInstance().findOne(chat.getDevice());
                RealmResults<ChatMessage> messages = realm.where(ChatMessage.class).equalTo("chat", chat.getId()).findAll();

                ChatMessage msg = null;
                if(messages != null && messages.size() > 0) {
                    // Sorting by dateTime in descending order puts the newest message first:
                    // messages at 10:00, 10:05 and 09:30 give the 10:05 one. A chat with no
                    // messages gets a null message in its wrapper.
                    msg = messages.sort("dateTime", Sort.DESCENDING).get(0);
                }
                DeviceChatWrapper wrapper = new DeviceChatWrapper(device, chat, msg);
                chatWrapperList.add(wrapper);
            }
            baseView.chatListReceived(chatWrapperList);
        } else {
            // Nothing cached locally: fetch the chats, store them and rebuild the list
            new WSClient<>().chatFindAllByUser(PreferenceManagement.getInstance().getUserId())
                    .setTag(CHAT_TAG).
                    setOnSuccessRequest(new OnSuccessRequest<ChatResponse>() {
                        @Override
                        public void onSuccessRequest(final ChatResponse response) {
                            if(response.getChatList() != null && !response.getChatList().isEmpty()) {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // The fetched chats are stored first so that the recursive
                                        // call below finds them in Realm and takes the cached
                                        // branch.
                                        realm.insertOrUpdate(response.getChatList());

                                        getChatMessagesByUser();
                                    }
                                });
                            }

                        }
                    }).setOnErrorRequest(this).execute();
        }
    }

    /**
     * Sends the device list to updateAdapter only when deviceId matches a stored device with a
     * non-null id. Otherwise the view is not called at all, even if the list has entries.
     */
    public void loadDeviceList(Long deviceId) {

        RealmResults<Device> results = dao.findAllButNewDeviceOrderActivity();

        Device device = dao.findOne(deviceId);
        if( (device !=null && device.getId()!=null) ) {
            Log.d("TRACKNS LIST SIZE" , "ADDRESS GET LOAD ADDD 0-1:");
            baseView.updateAdapter(results, device);
        }

    }

    public void getNotificationCount(Long user){
        // Adding 0L widens the int size to long so that it can be boxed as a Long; for example, 3
        // unread alarms give 3L.
        Long count = AlarmDao.getInstance().findAllUnread(user).size() + 0L;
        baseView.updateNotificationCount(count);
    }

    /**
     * The number must be non-empty. A 0 is put in front, so "11999" becomes "011999".
     */
    public void deviceCallTo(Long deviceId , String number) {

        String internationalNumber = "0" + number;
        // On success the method only calls deviceCallToSuccess; it does not read the response
        // body.
        new WSClient<>(this).deviceCallTo(deviceId , internationalNumber)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        baseView.deviceCallToSuccess();
                    }
                }).setOnErrorRequest(this)
                .execute();
    }

    public void requestPosition(final Long deviceId) {

        DeviceCommandRequest commandRequest = DeviceDao.getInstance().getDeviceCommandRequest(deviceId);

        // 30 minutes converts to 1,800,000 ms.
        long limit = TimeUnit.MILLISECONDS.convert(30 , TimeUnit.MINUTES);

        // Only ask for a new position if none was requested in the last 30 minutes
        if(commandRequest == null) {
            DeviceDao.getInstance().saveDeviceCommand(new DeviceCommandRequest(deviceId , "" , new Date()));
            // Uses the silent refresh, so the user sees no success message.
            deviceRefresh(deviceId , false);
        } else {
            Calendar now = Calendar.getInstance();
            // If the last request was saved 10 minutes ago, the difference is 600,000 ms, which is
            // below 1,800,000, so nothing is sent. At 30 minutes or more, a new command time is
            // saved and the refresh goes out. The time is saved before the request is sent, so the
            // window restarts even if the refresh then fails.
            if(now.getTimeInMillis() - commandRequest.getDate().getTime() >= limit) {
                DeviceDao.getInstance().saveDeviceCommand(new DeviceCommandRequest(deviceId , "" , new Date()));
                deviceRefresh(deviceId , false);
            }
        }
    }

    /**
     * Refresh variant that shows deviceRefreshSuccess when the request succeeds, unlike the silent
     * call made by requestPosition.
     */
    public void deviceRefresh(Long deviceId) {
        deviceRefresh(deviceId , true);
    }

    public void deviceRefresh(Long deviceId, final boolean notifyUserMessage) {
        new WSClient<>(this).deviceRefresh(deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        // When false, success is silent; errors still reach the presenter's own
                        // error handler either way.
                        if(notifyUserMessage)
                            baseView.deviceRefreshSuccess();
                    }
                }).setOnErrorRequest(this).execute();
    }

    /**
     * A 400 error is reported with the server's message; any other error goes to the common
     * handling of onErrorRequest.
     */
    public void deviceUnlock(Long deviceId) {
        new WSClient<>(this).deviceUnlock(deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        baseView.deviceUnBlockSuccess();
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                if(exception.getErrorCode() == 400){
                    baseView.deviceUnBlockError(exception.getAsErrorResponse().getMessage());
                }
                else{
                    // Non-400 errors go to the outer presenter's onErrorRequest. The qualified
                    // this is needed because inside the anonymous listener a plain call would
                    // resolve to the listener's own method and call itself again.
                    DeviceDetailPresenter.this.onErrorRequest(exception);
                }
            }
        }).execute();
    }

    /**
     * Splits errors the same way deviceUnlock does: a 400 passes the server's message to
     * deviceUnBlockError, and any other error goes to the presenter's own handler.
     */
    public void deviceBlock(Long deviceId) {
        new WSClient<>(this).deviceBlock(deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        baseView.deviceBlockSuccess();
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                if(exception.getErrorCode() == 400){
                    baseView.deviceUnBlockError(exception.getAsErrorResponse().getMessage());
                }
                else{
                    DeviceDetailPresenter.this.onErrorRequest(exception);
                }
            }
        }).execute();
    }

    public void monitorDevice(Long deviceId) {
        new WSClient<>(this).monitorDevice(deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        // Shows the message text the server returns for the monitoring request.
                        baseView.showUserMessage(response.getMessage());
                    }
                }).setOnErrorRequest(this).execute();
    }

    /**
     * On success the new area id is stored in preferences before the area is drawn. The response's
     * coordinates and radius are converted to double for the view.
     */
    public void areaParked(Float latitude , Float longitude , Long userId , Long deviceId ,final Context context){
        new WSClient<>(this).areaParked(latitude,longitude,userId,deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<AreaResponse>() {
                    @Override
                    public void onSuccessRequest(AreaResponse response) {
                        PreferenceManagement.getInstance(context).setParkedAreaId(response.getId());
                        baseView.drawParkedArea(response.getLatitude().doubleValue() , response.getLongitude().doubleValue() , response.getRadius().doubleValue() , response.getId(), response.getTypeLocal());
                    }
                }).setOnErrorRequest(this).execute();
    }

    public void areaParkedRemove(Long areaId, final Context context) {
        new WSClient<>(this).areaParkedRemove(areaId)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        // Resets the stored id to 0 and draws the same zero values that are drawn
                        // when a device has no parked area.
                        PreferenceManagement.getInstance(context).setParkedAreaId(0L);
                        baseView.drawParkedArea(new Double(0) , new Double(0) , new Double(0) , 0L, "PARKING");
                    }
                }).setOnErrorRequest(this).execute();
    }

    public void getParkedAreaByDevice(Long deviceId) {
        new WSClient<>(this).areaFindAllByDeviceParked(deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<AreaListResponse>() {
                    @Override
                    public void onSuccessRequest(AreaListResponse response) {

                        // Only the first area in the list is drawn; an empty or missing list draws
                        // the zero area.
                        if(response.getAreas() != null && !response.getAreas().isEmpty()) {
                            Area area = response.getAreas().get(0);
                            baseView.drawParkedArea(area.getLatitude().doubleValue() , area.getLongitude().doubleValue() , area.getRadius().doubleValue() , area.getId() , area.getTypeLocal());
                        } else {
                            baseView.drawParkedArea(new Double(0) , new Double(0) , new Double(0) , 0L, "PARKING");
                        }
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                // Errors also draw the zero area and do not reach the presenter's error handler,
                // so this request shows no error message.
                baseView.drawParkedArea(new Double(0) , new Double(0) , new Double(0) , 0L, "PARKING");
            }
        }).execute();
    }

    public void getAreaByDevice(Long deviceId) {
        new WSClient<>(this).areaFindAllByDevice(deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<AreaListResponse>() {
                    @Override
                    public void onSuccessRequest(AreaListResponse response) {

                        // Unlike getParkedAreaByDevice, this draws every area in the list, with
                        // one drawParkedArea call per area in list order.
                        if(response.getAreas() != null && !response.getAreas().isEmpty()) {
                            for(Area area : response.getAreas()){
                                baseView.drawParkedArea(area.getLatitude().doubleValue() , area.getLongitude().doubleValue() , area.getRadius().doubleValue() , area.getId() , area.getTypeLocal());
                            }
                        } else {
                            baseView.drawParkedArea(new Double(0) , new Double(0) , new Double(0) , 0L, "PARKING");
                        }
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                baseView.drawParkedArea(new Double(0) , new Double(0) , new Double(0) , 0L, "PARKING");
            }
        }).execute();
    }

    /**
     * Draws the single area returned for areaId; errors go to the presenter's handler.
     */
    public void getAllArea(Long areaId){
        new WSClient<>(this).areaFindArea(areaId)
                .setOnSuccessRequest(new OnSuccessRequest<AreaWsResponse>() {
                    @Override
                    public void onSuccessRequest(AreaWsResponse response) {
                        baseView.drawParkedArea(response.getLatitude().doubleValue() , response.getLongitude().doubleValue() , response.getRadius().doubleValue() , response.getId() , response.getTypeLocal());
                    }
                }).setOnErrorRequest(this).execute();
    }

    public void updateInterval(Long deviceId , int minutes){
        // This request also passes the inherited isInternetOn value to WSClient. Success does
        // nothing, so the user only hears back on errors, through the presenter's handler.
        new WSClient<>(this,isInternetOn).updateInterval(deviceId,minutes)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                    }
                }).setOnErrorRequest(this).execute();
    }

    public void findInterval(Long deviceId){
        new WSClient<>(this).findInterval(deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<IntervalResponse>() {
                    @Override
                    public void onSuccessRequest(IntervalResponse response) {
                        // Only the response's message text is shown; this method reads no interval
                        // value from it.
                        baseView.showUserMessage(response.getMessage());
                    }
                }).setOnErrorRequest(this).execute();
    }

    public void deviceRemovingAlarm(Long deviceId , boolean isActivateAlarm){
        // Success is ignored; only failures are reported, through the presenter's handler.
        new WSClient<>(this).deviceRemovingAlarm(deviceId,isActivateAlarm)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                    }
                }).setOnErrorRequest(this).execute();
    }

    /**
     * Runs the same query as loadDeviceList and returns the result to the caller, with no device
     * check and no view call.
     */
    public RealmResults<Device> getDeviceUpdatedDataFromLocalDatabase() {
        return dao.findAllButNewDeviceOrderActivity();
    }
}
