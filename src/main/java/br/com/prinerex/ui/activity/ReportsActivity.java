/*
 * loadReport works out the date range, shows it at once with a loading line, and asks the server
 * for the day totals; report turns the reply into one line per day plus a total. Both buttons and
 * the first display call loadReport, and each reply replaces the text, so the last reply to arrive
 * is the one left on screen.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.KilometersResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Mileage report of a tracker (extra "ImeiDevice") for the last 7 or 30 days (today included), as
 * the server reports it for the user's brand: the kilometres driven on each day and their total.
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
        // Any serializable extra is accepted and turned into text; without it every load stops at
        // the no-IMEI message.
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
        // Both ends of the range are sent in local time with no zone, in the server format's
        // shape.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat human = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Calendar end = Calendar.getInstance();
        Calendar start = (Calendar) end.clone();
        // Going back days minus one and starting at midnight counts today: for 7 days on the 10th,
        // the range runs from the 4th at 00:00:00 to now.
        start.add(Calendar.DAY_OF_MONTH, 1 - days);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // The period text is final so the callback can reuse it in place of the loading line.
        final String period = "IMEI " + imei + "\nPeríodo: " + human.format(start.getTime()) + " a " + human.format(end.getTime());
        info.setText(period + "\nCarregando...");
        new WSClient<KilometersResponse>(new BasePresenter<>(this))
                .reportsByDevice(PreferenceManagement.getInstance(this).getUserBrand(), imei,
                        server.format(start.getTime()), server.format(end.getTime()))
                .setOnSuccessRequest(new OnSuccessRequest<KilometersResponse>() {
                    @Override
                    public void onSuccessRequest(KilometersResponse response) {
                        info.setText(period + "\n\n" + report(response.getContent()));
                    }
                }).execute();
    }

    private static String report(List<KilometersResponse.Day> days) {
        if (days == null || days.isEmpty()) {
            return "Nenhum relatório para este período";
        }
        // Day dates arrive as yyyy-MM-dd; one that does not parse is shown as received, so the day
        // is kept.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        StringBuilder text = new StringBuilder();
        double total = 0;
        for (KilometersResponse.Day day : days) {
            try {
                text.append(FormatUtils.formatDateHuman(server.parse(day.getDate())));
            } catch (ParseException e) {
                text.append(day.getDate());
            }
            text.append(": ").append(kilometers(day.getKilometers())).append('\n');
            // The total adds the raw values, so it can differ by a cent from the sum of the
            // rounded lines.
            total += day.getKilometers();
        }
        return text.append("Total: ").append(kilometers(total)).toString();
    }

    private static String kilometers(double km) {
        // Two decimals with a decimal comma: 12.5 gives "12,50 km" where the default locale prints
        // a dot.
        return String.format("%.2f km", km).replace(".", ",");
    }
}
