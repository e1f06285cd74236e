/*
 * Final step of creating or editing a circular area. It lists every valid device as a checkable
 * row, and when an area id comes in the intent it pre-checks the devices already linked to that
 * area. On the button click it turns the intent extras plus the checked device ids into an Area
 * request for the presenter: create when no id came in, update otherwise. The presenter reports
 * back through finishCreatePlace or showError, and on success RESULT_OK goes back to the calling
 * screen.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.prinerex.R;
import br.com.prinerex.adapter.DevicesLocalAdapter;
import br.com.prinerex.data.dao.AreaDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.RealmLong;
import br.com.prinerex.presenter.PlacesFinishPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.util.SimpleListItem;
import br.com.prinerex.view.PlacesFinishView;
import br.com.prinerex.ws.request.parameter.Area;

import butterknife.OnClick;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PlacesFinishActivity extends BaseActivity implements PlacesFinishView {

    /**
     * Request code matched in onActivityResult; a RESULT_OK under it finishes this screen.
     */
    private static final int CLOSE_ALL_PLACES = 2000;
    /**
     * Id of the area being edited; 0, the default when the extra is absent, means a new area.
     */
    long localID;
    DevicesLocalAdapter adapter;
    LinearLayout progressLoad;
    private PlacesFinishPresenter presenter;

    @Override
    public void initializeUI() {
        setupToolbar("\u00c1rea de Seguran\u00e7a");
    }

    @Override
    public Class<?> getType() {
        return PlacesFinishActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate, so any method of this class reached during that call
    	// already sees a presenter.
    	presenter = new PlacesFinishPresenter(this);
        super.onCreate(savedInstanceState);

        List<Object> listSelectedEquipements = new ArrayList<>();

        localID = getIntent().getLongExtra("localID", 0);
        if (localID > 0) {
            // Collects the ids of the devices already stored on the area; they decide which rows
            // start checked.
            for (RealmLong equipmment : AreaDao.getInstance().findById(localID).getDevices()) {
                listSelectedEquipements.add(equipmment.getValue());
            }
        }

        RealmResults<Device> devices = DeviceDao.getInstance().findAllValid();
        ArrayList<SimpleListItem> equipmentsDescription = new ArrayList<>();
        for (Device device : devices) {
            SimpleListItem item = new SimpleListItem();
            item.id = device.getId().longValue();
            // Vehicle rows use the vehicle name, or the licence plate when the name is null; a
            // person name, if present, overrides either. With neither, title keeps whatever
            // SimpleListItem starts with.
            if (device.getVehicleDevice() != null) {
                if (device.getVehicleDevice().getName() != null) {
                    item.title = device.getVehicleDevice().getName();
                } else {
                    item.title = device.getVehicleDevice().getLicensePlate();
                }
            }

            if (device.getPersonDevice() != null) {
                item.title = device.getPersonDevice().getName();
            }

            // indexOf compares with equals, so a row is pre-checked only when its id equals one of
            // the stored values; for a new area the list is empty and nothing is checked.
            item.selected = (listSelectedEquipements.indexOf(device.getId()) > -1);
            equipmentsDescription.add(item);
        }

        ListView listDevicesFinish = findViewById(R.id.listDevicesFinish);
        progressLoad = findViewById(R.id.progressLoad);
		adapter = new DevicesLocalAdapter(this, equipmentsDescription);
        listDevicesFinish.setAdapter(adapter);
    }

    @OnClick(R.id.localFinishLocalButton)
    public void onClickLocalFinishLocalButton(View view) {
		Long userId = PreferenceManagement.getInstance(PlacesFinishActivity.this).getUserId();
		Area area = new Area();
		area.setName(getIntent().getStringExtra("nome") );
		area.setAddress(getIntent().getStringExtra("address") );
		area.setTypeLocal("ANY_LOCAL");
		// Extras come from PlacesMapActivity.callNextActivity, and missing ones default to 0. The
		// radius double is truncated (100.0 gives 100), and the coordinates are narrowed to float.
		area.setRadius(Double.valueOf(getIntent().getDoubleExtra("radius",0)). intValue() );
		area.setLatitude(Double.valueOf(getIntent().getDoubleExtra("latitude",0)).floatValue() );
		area.setLongitude(Double.valueOf(getIntent().getDoubleExtra("longitude",0)).floatValue());
		area.setUser(userId);
		area.setType("CIRCLE");
		List<Long> list = new LinkedList<Long>();
		for(int i  = 0; i < adapter.getCount(); i++) {
			SimpleListItem d = adapter.getItem(i);
			if(d.selected) {
				list.add(d.id);
			}
		}
		area.setDevices(list);

		//Obrigatório a seleção de pelo menos 1 device.
		if(list.size()==0){
			showError("Selecione pelo menos um device");
		}
		else {
			// localID != 0 picks update and carries the id; only this path shows the progress bar,
			// which showError hides again.
			if (localID != 0) {
				//edit
				progressLoad.setVisibility(View.VISIBLE);
				area.setId(localID);
				presenter.updateArea(area);
			} else {
				presenter.createArea(area);
			}
		}
    }
	@Override
	public int getLayout() {
		return R.layout.activity_places_finish;
	}

	@Override
	public void finishCreatePlace() {
		// RESULT_OK tells PlacesMapActivity, which started this screen with its request code 2000,
		// to finish as well.
		MessageUtils.toastShortMakeText(this, "Local salvo com sucesso.");
		setResult(RESULT_OK, null);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CLOSE_ALL_PLACES && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void showError(String message) {
		// Also hides the progress bar, so a failed update leaves the screen usable again.
		MessageUtils.showAlertDialog(this, message);
		progressLoad.setVisibility(View.GONE);
	}

}
