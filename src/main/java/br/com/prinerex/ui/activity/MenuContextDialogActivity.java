/*
 * Shows a floating menu of device actions over a transparent window. Buttons the user lacks
 * permission for are hidden. Whichever button is tapped is posted as a View on the EventService
 * bus, and the screen then closes. Subscribers tell the buttons apart by view id.
 */
package br.com.prinerex.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.event.EventService;
import br.com.prinerex.util.PreferenceManagement;

import butterknife.BindView;
import butterknife.OnClick;

public class MenuContextDialogActivity extends BaseActivity {

    @BindView(R.id.fab_context_history)
    View fabContextHistory;

    @BindView(R.id.fab_context_route)
    View fabContextRoute;

    @BindView(R.id.fab_context_settings)
    View fabContextSettings;

    @BindView(R.id.fab_context_first)
    View fabContextPark;

    @BindView(R.id.fabContextFirstTitle)
    TextView fabContextFirstTitle;

    @BindView(R.id.imageFabFirst)
    ImageView imageFabFirst;

    @BindView(R.id.fab_context_block)
    View fabContextLock;

    @BindView(R.id.fab_context_unlock)
    View fabContextUnlock;

    @BindView(R.id.fab_context_share)
    View fabContextShare;

    @BindView(R.id.fab_context_report)
    View fabContextReport;

    /**
     * Intent extra key for the device id; when it is absent the id read in initializeUI defaults
     * to 0.
     */
    public static final String CURENT_DEVICE_ID = "curentDeviceId";

    @Override
    public int getLayout() {
        return R.layout.activity_context_menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        if (getWindow() != null) {
            // A transparent background lets the screen underneath stay visible, so this activity
            // looks like a dialog.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        Long deviceId = getIntent().getLongExtra(CURENT_DEVICE_ID, 0L);

        DeviceDao.getInstance().findOne(deviceId);

        // History and the first button are always hidden, whatever the permissions.
        fabContextHistory.setVisibility(View.GONE);
        fabContextPark.setVisibility(View.GONE);

        // Each permission key hides its button when getPermissionsStatus returns false.
        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_DEVICES_SETTINGS")) {
            fabContextSettings.setVisibility(View.GONE);
        }

        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_DEVICES_COMMAND_BLOCK")) {
            fabContextLock.setVisibility(View.GONE);
        }

        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_DEVICES_COMMAND_BLOCK")) {
            fabContextUnlock.setVisibility(View.GONE);
        }

        if (!PreferenceManagement.getInstance().getPermissionsStatus("MONITORING_DEVICES_SHARE")) {
            fabContextShare.setVisibility(View.GONE);
        }
    }

    @Override
    public Class<?> getType() {
        return MenuContextDialogActivity.class;
    }

    @OnClick({R.id.fab_context_history, R.id.fab_context_route, R.id.fab_context_settings, R.id.fab_context_first,
            R.id.fab_context_block, R.id.fab_context_unlock, R.id.fab_context_share, R.id.fab_context_report
    })
    public void fabClick(View button) {
        // Posts the clicked View itself, so receivers compare its id. finish runs afterwards so
        // the menu closes once the event has been sent.
        EventService.getInstance().post(button);
        finish();
    }

    @Override
    protected void onCrashed(Thread t, Throwable e) {

    }

}
