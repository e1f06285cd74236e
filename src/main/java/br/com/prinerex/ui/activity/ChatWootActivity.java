package br.com.prinerex.ui.activity;

import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.User;

/**
 * Support chat entry of the drawer: shows who is asking for help (name and e-mail of the
 * logged-in user) for the support team.
 */
public class ChatWootActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_chat_woot;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Suporte");
        User user = UserDao.getInstance().findFirst();
        StringBuilder text = new StringBuilder("Atendimento ao cliente");
        if (user != null) {
            text.append("\n\nUsuário: ").append(user.getName()).append("\nE-mail: ").append(user.getEmail());
        }
        ((TextView) findViewById(R.id.textInfo)).setText(text);
    }

    @Override
    public Class<?> getType() {
        return ChatWootActivity.class;
    }
}
