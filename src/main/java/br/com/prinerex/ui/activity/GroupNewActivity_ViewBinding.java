/*
 * ButterKnife view binding for GroupNewActivity. It looks up the form's views in a given root,
 * stores them in the activity's fields, and wires the add-member row and the save button to
 * pickContact and addOrUpdateGroup through debouncing click listeners. unbind may be called once,
 * after which the fields and listeners are cleared.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupNewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private GroupNewActivity target;

    private View linearAddMemberView;

    private View buttonNewGroupView;

    public GroupNewActivity_ViewBinding(GroupNewActivity target) {
        // Without an explicit root, the window's decor view is searched, so the activity's content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public GroupNewActivity_ViewBinding(final GroupNewActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Required lookups throw when an id is absent from the layout, so layout changes must keep
        // these ids.
        target.editTextNome = Utils.findRequiredViewAsType(source, R.id.editTextNome, "field 'editTextNome'", EditText.class);
        view = Utils.findRequiredView(source, R.id.linearAddMember, "field 'linearAddMember' and method 'pickContact'");
        target.linearAddMember = view;
        // The raw view is kept so unbind can detach its click listener.
        linearAddMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pickContact();
            }
        });
        target.recyclerMembers = Utils.findRequiredViewAsType(source, R.id.recyclerviewMembers, "field 'recyclerMembers'", RecyclerView.class);
        target.recyclerDevices = Utils.findRequiredViewAsType(source, R.id.recyclerviewDevices, "field 'recyclerDevices'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.buttonNewGroup, "field 'buttonNewGroup' and method 'addOrUpdateGroup'");
        target.buttonNewGroup = Utils.castView(view, R.id.buttonNewGroup, "field 'buttonNewGroup'", Button.class);
        buttonNewGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addOrUpdateGroup(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GroupNewActivity target = this.target;
        // A second unbind fails here because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextNome = null;
        target.linearAddMember = null;
        target.recyclerMembers = null;
        target.recyclerDevices = null;
        target.buttonNewGroup = null;

        linearAddMemberView.setOnClickListener(null);
        linearAddMemberView = null;
        buttonNewGroupView.setOnClickListener(null);
        buttonNewGroupView = null;

        // The parent binding is cleared only after this class's own fields and listeners.
        super.unbind();
    }
}
