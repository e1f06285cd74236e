/*
 * Shows a list of Command records in a RecyclerView, one list_row_command row per command. The
 * adapter keeps the list it was given and reports its size. onBindViewHolder hands each row to the
 * static bindHolder, which writes title, protocol, date and status into the ViewHolder's
 * ButterKnife-bound labels. The date goes through convertIsoToDate, which turns an ISO date-time
 * string into day/month/year text. Every row uses the same view type.
 */
package br.com.prinerex.adapter;

import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.view.DelegateView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoricCommandsAdapter extends RecyclerView.Adapter<HistoricCommandsAdapter.ViewHolder>{

    private static final int TYPE_ITEM = 1;
    private DelegateView delegateView;
    /**
     * Kept by reference as given; a null list is allowed and counts as zero rows in getItemCount.
     */
    private List<Command> commands;

    public HistoricCommandsAdapter(List<Command> commands, DelegateView delegateView) {
        this.commands = commands;
        this.delegateView = delegateView;
    }

    @Override
    public int getItemCount() {
        return commands != null ? commands.size(): 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // parent is still passed so the row's layout params apply.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_command, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindHolder(this.commands, this.delegateView, holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private Command item;

        @BindView(R.id.titleLabel) TextView titleLabel;
        @BindView(R.id.protocolLabel) TextView protocolLabel;

        @BindView(R.id.dateLabel) TextView dateLabel;
        @BindView(R.id.statusLabel) TextView statusLabel;

        public ViewHolder(View view) {
            super(view);

            this.view = view;
            // Fills the four @BindView labels from this row view; bindHolder writes to them, so
            // this must run before any bind.
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Fills one row from the item at position. Only a ParseException is caught and logged, once the
     * row is filled.
     */
    public static void bindHolder(List<Command> lista, final DelegateView delegateView, final ViewHolder holder, final int position) {
        try {
            // A position outside the list throws IndexOutOfBoundsException, which this try does
            // not catch.
            holder.item = lista.get(position);

            final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            final SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            // Uses the SMS text when there is one, else the command type, so a command with
            // neither shows "Comando: null".
            holder.titleLabel.setText(holder.item.getSmsContent() != null ? "Comando: " + holder.item.getSmsContent() : "Comando: " + holder.item.getCommandType());
            holder.protocolLabel.setText(holder.item.getProtocol());

            // java.time, which convertIsoToDate needs, exists only from API 26; below that the
            // date label keeps whatever text the row view already had.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
                holder.dateLabel.setText(convertIsoToDate(holder.item.getDateTime()));
            }

            // Any status other than "SENT", including a different letter case or none yet, shows as
            // waiting.
            holder.statusLabel.setText("Status: " + ("SENT".equals(holder.item.getStatus()) ? "Enviado" : "Aguardando"));

            // The date is parsed as "yyyyMMdd" only as a check, after the row is filled. If the
            // text does not match from its start, the ParseException is only logged.
            Date parsed = compactFormat.parse(String.valueOf(holder.item.getDateTime()));
            displayFormat.format(parsed);

        } catch (ParseException e) {
            Log.d("REPORT DAYS", "REPORTS HOLDER ERROR " + e);
        }
    }

    public static String convertIsoToDate(String isoDate) {
        String date = null;
        try {
            // String.valueOf turns a null input into the text "null", which fails to parse, so a
            // null input gives a null result. ISO_DATE_TIME also accepts a trailing offset or
            // zone, which is dropped, and only the date part is kept.
            LocalDateTime dateTime = LocalDateTime.parse(String.valueOf(isoDate), DateTimeFormatter.ISO_DATE_TIME);

            DateTimeFormatter displayFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            date = dateTime.format(displayFormatter);

        } catch (DateTimeParseException e) {
            // On a parse failure the stack trace is printed and null is returned, which setText
            // shows as empty text.
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type for every position; only its being constant matters.
        return TYPE_ITEM;
    }
}
