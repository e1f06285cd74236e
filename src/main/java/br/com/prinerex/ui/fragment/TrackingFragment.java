/*
 * Draws the chosen device and its parking fence on a map, and toggles that fence. The map fragment
 * is created in onViewCreated and the map arrives later in onMapReady, so the carousel can set a
 * device first and have it shown once the map is there. showDevice is where the marker is drawn,
 * the camera placed and the fence fetched. The fence state lives in parkedCircle and parkedAreaId,
 * which only drawParkedArea changes, and park() reads parkedAreaId to choose between creating and
 * removing a fence.
 */
package br.com.prinerex.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Area;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.listener.DeviceListener;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.BaseView;
import br.com.prinerex.view.MenusListener;
import br.com.prinerex.wrapper.DeviceWrapper;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.AreaListResponse;
import br.com.prinerex.ws.response.AreaResponse;
import br.com.prinerex.ws.response.WSResponse;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import io.realm.RealmResults;
import io.realm.Sort;

/**
 * "Rastreamento" tab of the OBD home: a map of the device chosen in the carousel (at first the
 * most recently tracked one) with its parking fence. park() creates the fence at the device's
 * position, or removes the current one. The home's menu and toolbar icons follow the device shown.
 */
public class TrackingFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Null until onMapReady; drawing waits for it.
     */
    private GoogleMap map;
    private Device device;
    private Marker marker;
    private Circle parkedCircle;
    /**
     * Id of the fence on screen. Null or 0 means none, which makes park() create one.
     */
    private Long parkedAreaId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // A generated id, so the map fragment can be placed into this container by id.
        root.setId(View.generateViewId());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction().replace(view.getId(), mapFragment).commit();
        // The map arrives asynchronously, and onMapReady finishes the setup.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // A device set by the carousel before the map was ready is kept. Otherwise the valid
        // device with the latest lastTracking is taken.
        if (device == null) {
            RealmResults<Device> devices = DeviceDao.getInstance().findAllValid().sort("lastTracking", Sort.DESCENDING);
            device = devices.isEmpty() ? null : devices.get(0);
        }
        if (device == null) {
            ((MenusListener) getActivity()).resetMenu();
        }
        showDevice();
    }

    /**
     * Drops the current marker, so an icon still being loaded for it can no longer show the
     * previous device.
     */
    public void cancelMarkerLoading() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    public void updateFromCarousel(Device device) {
        this.device = device;
        showDevice();
    }

    private BasePresenter<BaseView> presenter() {
        return new BasePresenter<>((BaseView) getActivity());
    }

    private void showDevice() {
        if (device != null) {
            // The home's menu and toolbar icons follow the device shown.
            ((MenusListener) getActivity()).changeDeviceMenu(device);
            ((DeviceListener) getActivity()).changeIcon(device);
        }
        // Without a map or a position there is nothing to draw, but the menu and icon above have
        // still been updated.
        if (map == null || device == null || device.getLatitude() == null || device.getLongitude() == null) {
            return;
        }
        // The previous marker is removed before the new one is added, so the map keeps a single
        // device marker.
        cancelMarkerLoading();
        LatLng position = new LatLng(device.getLatitude(), device.getLongitude());
        DeviceWrapper wrapper = new DeviceWrapper(device, getContext());
        // The marker starts with the bitmap GlideUtils returns for the device id. When the device
        // has a profile image, that image is loaded afterwards into the same marker.
        marker = map.addMarker(wrapper.getMarkerOptions(GlideUtils.getBitmap(getContext(), device.getId()), getContext()));
        if (device.getProfileDownload() != null) {
            GlideUtils.loadDeviceMarkerIconFromGlide(getContext(), device.getProfileDownload(), wrapper, marker);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        // The previous device's fence is cleared before the request, so it is not left under the
        // new device while this request runs.
        drawParkedArea(null, 0, 0, 0);
        new WSClient<AreaListResponse>(presenter()).areaFindAllByDeviceParked(device.getId())
                .setOnSuccessRequest(new OnSuccessRequest<AreaListResponse>() {
                    @Override
                    public void onSuccessRequest(AreaListResponse response) {
                        // Only the first parked area returned is drawn; an empty or missing list
                        // leaves no fence.
                        if (response.getAreas() != null && !response.getAreas().isEmpty()) {
                            Area area = response.getAreas().get(0);
                            drawParkedArea(area.getId(), area.getLatitude(), area.getLongitude(), area.getRadius());
                        }
                    }
                }).execute();
    }

    /**
     * Draws the parking fence, or only clears it when areaId is null.
     */
    private void drawParkedArea(Long areaId, double latitude, double longitude, double radius) {
        if (parkedCircle != null) {
            parkedCircle.remove();
            parkedCircle = null;
        }
        parkedAreaId = areaId;
        // Without a map the id is still kept, so park() can remove the fence even though no circle
        // was drawn.
        if (areaId != null && map != null) {
            // The fill is red at alpha 35 of 255, about 14% opaque, and the outline has width 0.
            parkedCircle = map.addCircle(new CircleOptions().center(new LatLng(latitude, longitude)).radius(radius)
                    .strokeColor(Color.RED).strokeWidth(0.0f).fillColor(Color.argb(35, 255, 0, 0)));
        }
    }

    public void park() {
        // A device without a position cannot get a fence, so the tap is ignored.
        if (device == null || device.getLatitude() == null || device.getLongitude() == null) {
            return;
        }
        // With no fence yet, one is created at the device's position, with the coordinates sent as
        // floats.
        if (parkedAreaId == null || parkedAreaId == 0) {
            new WSClient<AreaResponse>(presenter())
                    .areaParked(device.getLatitude().floatValue(), device.getLongitude().floatValue(),
                            PreferenceManagement.getInstance(getContext()).getUserId(), device.getId())
                    .setOnSuccessRequest(new OnSuccessRequest<AreaResponse>() {
                        @Override
                        public void onSuccessRequest(AreaResponse response) {
                            // The new id is also stored in the preferences, and the circle is
                            // drawn from the server's answer rather than from the device's
                            // position.
                            PreferenceManagement.getInstance(getContext()).setParkedAreaId(response.getId());
                            drawParkedArea(response.getId(), response.getLatitude(), response.getLongitude(), response.getRadius());
                            MessageUtils.toastShortMakeText(getContext(), getString(R.string.message_area_parked));
                        }
                    }).execute();
        } else {
            new WSClient<WSResponse>(presenter()).areaParkedRemove(parkedAreaId)
                    .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                        @Override
                        public void onSuccessRequest(WSResponse response) {
                            // 0 is stored as the no-fence value, matching the check in park().
                            PreferenceManagement.getInstance(getContext()).setParkedAreaId(0L);
                            drawParkedArea(null, 0, 0, 0);
                            MessageUtils.toastShortMakeText(getContext(), getString(R.string.message_area_parked_removed));
                        }
                    }).execute();
        }
    }
}
