/*
 * Builds the account tab in code as a vertical column: one text line and three buttons. The text
 * is filled from the stored user on each resume. Each button only starts another screen or calls
 * the host's logout, so the fragment keeps no state besides its text view.
 */
package br.com.prinerex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.User;
import br.com.prinerex.ui.activity.BaseActivity;
import br.com.prinerex.ui.activity.MainSettingsActivity;
import br.com.prinerex.ui.activity.UserSettingsActivity;

/**
 * "Minha conta" tab of the OBD home: the user's name and e-mail, and the ways to edit the
 * profile, open the options and log out.
 */
public class AccountSettingsFragment extends Fragment {

    private TextView userText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; on a screen of density 2.0 this gives 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        userText = new TextView(inflater.getContext());
        userText.setTextSize(18);
        root.addView(userText);
        root.addView(button(inflater, "Meus dados", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserSettingsActivity.class));
            }
        }));
        root.addView(button(inflater, "Opções", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainSettingsActivity.class));
            }
        }));
        // Logging out goes through the host activity, which must be a BaseActivity or the cast
        // fails.
        root.addView(button(inflater, "Sair", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).logout();
            }
        }));
        return root;
    }

    /**
     * Makes a button in the inflater's context with the given text and listener; the caller adds
     * it to the layout.
     */
    private Button button(LayoutInflater inflater, String text, View.OnClickListener listener) {
        Button button = new Button(inflater.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a profile edited in UserSettingsActivity shows at once.
        User user = UserDao.getInstance().findFirst();
        // With no stored user, the text is left blank.
        userText.setText(user != null ? user.getName() + "\n" + user.getEmail() : "");
    }
}
