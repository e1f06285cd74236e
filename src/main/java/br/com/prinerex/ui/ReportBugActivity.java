/*
 * Lets the user write an optional comment and send a debug report to Firebase Realtime Database.
 * Confirming pushes one new node under "DebugLogs" with the stored application logs grouped by
 * LogType, the date, the user id and email, the app version and the comment. It then shows an
 * alert whose button closes the screen. Cancelling simply closes it.
 */
package br.com.prinerex.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.dao.ApplicationLogDao;
import br.com.prinerex.data.model.logs.LogType;
import br.com.prinerex.ui.activity.BaseActivity;
import br.com.prinerex.util.DateTimeUtil;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;

import butterknife.BindView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.List;

public class ReportBugActivity extends BaseActivity {

    @BindView(R.id.commentText)
    EditText commentEditText;

    public void buttonCancelClick(View view) {
        finish();
    }

    public void buttonConfirmClick(View view) {
        String comment = commentEditText.getText().toString();

        uploadLogs(comment);
    }

    public void uploadLogs(String bugComment){

        List<LogType> typeList = Arrays.asList(LogType.values());

        // push() creates a child with a new unique key, so each report becomes a separate entry
        // and never overwrites an earlier one.
        DatabaseReference refLogs = FirebaseDatabase.getInstance().getReference("DebugLogs").push();

        // Writes one child per LogType under "logs", keyed by the enum name and holding
        // findAllByType's result. Three types give three children.
        for(int x=0; x<typeList.size(); x++) {

            refLogs.child("logs").child(typeList.get(x).name()).setValue(ApplicationLogDao.getInstance().findAllByType(typeList.get(x).name()));
        }

        refLogs.child("logDate").setValue(DateTimeUtil.getToday().toString());
        refLogs.child("userId").setValue(PreferenceManagement.getInstance(this).getUserId().toString());
        refLogs.child("userEmail").setValue(PreferenceManagement.getInstance(this).getUserEmail());
        refLogs.child("appVersion").setValue(BuildConfig.VERSION_NAME);

        // A null or empty comment is left out, so the node then has no bugMessage child.
        if(bugComment != null && !bugComment.equals(""))
            refLogs.child("bugMessage").setValue(bugComment);

        MessageUtils.showAlertDialog(this, "Reporte enviado com sucesso, obrigado.", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

    }


    @Override
    public int getLayout() {
        return R.layout.activity_report_bug;
    }

    @Override
    public void initializeUI() {

    }

    @Override
    public Class<?> getType() {
        return null;
    }
}
