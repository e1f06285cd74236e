/*
 * Binds the battery alert screen's seven weekday buttons, the loading panel and the contact list
 * to the activity's fields, and connects the add-contact row to addContactClick. The other
 * controls on that screen are looked up by the activity itself with findViewById, so they do not
 * appear here. unbind releases every field and listener set up here, and a second call fails.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BatteryAlertDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BatteryAlertDetailsActivity target;

    private View linearAddContactView;

    public BatteryAlertDetailsActivity_ViewBinding(BatteryAlertDetailsActivity target) {
        // Looks up views under the window's decor view, so the activity's layout must already be
        // inflated.
        this(target, target.getWindow().getDecorView());
    }

    public BatteryAlertDetailsActivity_ViewBinding(final BatteryAlertDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not a Button, so the
        // layout must contain all seven day buttons.
        target.btnDom = Utils.findRequiredViewAsType(source, R.id.btnDom, "field 'btnDom'", Button.class);
        target.btnSeg = Utils.findRequiredViewAsType(source, R.id.btnSeg, "field 'btnSeg'", Button.class);
        target.btnTer = Utils.findRequiredViewAsType(source, R.id.btnTer, "field 'btnTer'", Button.class);
        target.btnQua = Utils.findRequiredViewAsType(source, R.id.btnQua, "field 'btnQua'", Button.class);
        target.btnQui = Utils.findRequiredViewAsType(source, R.id.btnQui, "field 'btnQui'", Button.class);
        target.btnSex = Utils.findRequiredViewAsType(source, R.id.btnSex, "field 'btnSex'", Button.class);
        target.btnSab = Utils.findRequiredViewAsType(source, R.id.btnSab, "field 'btnSab'", Button.class);
        target.progressLoad = Utils.findRequiredViewAsType(source, R.id.progressLoad, "field 'progressLoad'", LinearLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.listContacts, "field 'list'", ListView.class);
        // This row has only a click method and no field, so the view is kept solely for removing
        // its listener in unbind.
        view = Utils.findRequiredView(source, R.id.linearAddContact, "method 'addContactClick'");
        linearAddContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view through to the activity's handler, which accepts it as
                // its parameter.
                target.addContactClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BatteryAlertDetailsActivity target = this.target;
        // The first unbind nulls target, so a repeated call throws instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnDom = null;
        target.btnSeg = null;
        target.btnTer = null;
        target.btnQua = null;
        target.btnQui = null;
        target.btnSex = null;
        target.btnSab = null;
        target.progressLoad = null;
        target.list = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        linearAddContactView.setOnClickListener(null);
        linearAddContactView = null;

        super.unbind();
    }
}
