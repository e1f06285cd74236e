package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.WSResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Mileage report of a tracker (extra "ImeiDevice") for the last 7 or 30 days, as the server
 * reports it for the user's brand.
 */
public class ReportsActivity extends BaseActivity {

    private String imei;
    private TextView info;

    @Override
    public int getLayout() {
        return R.layout.activity_reports;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Relatório de quilometragem");
        Object extra = getIntent().getSerializableExtra("ImeiDevice");
        imei = extra != null ? extra.toString() : null;
        info = findViewById(R.id.textInfo);
        findViewById(R.id.buttonWeek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReport(7);
            }
        });
        findViewById(R.id.buttonMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReport(30);
            }
        });
        loadReport(7);
    }

    @Override
    public Class<?> getType() {
        return ReportsActivity.class;
    }

    private void loadReport(int days) {
        if (imei == null) {
            info.setText("Rastreador sem IMEI");
            return;
        }
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat human = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Calendar end = Calendar.getInstance();
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.DAY_OF_MONTH, -days);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        final String period = "IMEI " + imei + "\nPeríodo: " + human.format(start.getTime()) + " a " + human.format(end.getTime());
        info.setText(period + "\nCarregando...");
        new WSClient<WSResponse>(new BasePresenter<>(this))
                .reportsByDevice(PreferenceManagement.getInstance(this).getUserBrand(), imei,
                        server.format(start.getTime()), server.format(end.getTime()))
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        info.setText(period + "\n\n" + (response != null && response.getMessage() != null
                                ? response.getMessage() : "Nenhum relatório para este período"));
                    }
                }).execute();
    }
}
