package br.com.prinerex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.prinerex.R;
import br.com.prinerex.listener.GPSProvideAtivated;

/**
 * Asks the user to turn on the phone's location and sends them to the system location settings.
 * It closes by itself (RESULT_OK) once location is on. The static helpers give the phone's last
 * known position and check the GPS before a screen uses it.
 */
public class LocationActivationActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_location_activation;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Localização");
        ((TextView) findViewById(R.id.textInfo)).setText("A localização do celular está desativada. Ative-a para ver sua posição no mapa e traçar rotas.");
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGpsOn(this)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public Class<?> getType() {
        return LocationActivationActivity.class;
    }

    private static boolean isGpsOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The newest last known fix of the enabled providers, or null without location permission or
     * without any fix.
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * With the GPS on, calls back at once with the last known position (which may be null).
     * Otherwise asks the user to turn location on and opens this screen.
     */
    public static void checkIfGPSIsOn(final Activity activity, GPSProvideAtivated callback) {
        if (isGpsOn(activity)) {
            callback.isAtivated(getLastKnownLocation(activity));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Localização desativada")
                .setMessage("Ative a localização do celular para continuar.")
                .setPositiveButton("Ativar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, LocationActivationActivity.class));
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
