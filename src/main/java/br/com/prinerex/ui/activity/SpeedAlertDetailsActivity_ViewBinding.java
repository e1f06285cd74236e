/*
 * Attaches SpeedAlertDetailsActivity's annotated fields to views looked up by id under a root
 * view, and sends clicks on the add-contact row to addContactClick through a debouncing listener.
 * unbind undoes this by clearing the fields and the listener. Binding happens once in the
 * constructor, and unbind may run only once afterwards.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SpeedAlertDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
	private SpeedAlertDetailsActivity target;

	private View addContactView;

	public SpeedAlertDetailsActivity_ViewBinding(SpeedAlertDetailsActivity target) {
		// Uses the activity window's decor view as the root for every lookup.
		this(target, target.getWindow().getDecorView());
	}

	public SpeedAlertDetailsActivity_ViewBinding(final SpeedAlertDetailsActivity target, View source) {
		super(target, source);

		this.target = target;

		// Each lookup throws if the id is missing from the layout or the view has a different
		// type.
		target.btnDom = Utils.findRequiredViewAsType(source, R.id.btnDom, "field 'btnDom'", Button.class);
		target.btnSeg = Utils.findRequiredViewAsType(source, R.id.btnSeg, "field 'btnSeg'", Button.class);
		target.btnTer = Utils.findRequiredViewAsType(source, R.id.btnTer, "field 'btnTer'", Button.class);
		target.btnQua = Utils.findRequiredViewAsType(source, R.id.btnQua, "field 'btnQua'", Button.class);
		target.btnQui = Utils.findRequiredViewAsType(source, R.id.btnQui, "field 'btnQui'", Button.class);
		target.btnSex = Utils.findRequiredViewAsType(source, R.id.btnSex, "field 'btnSex'", Button.class);
		target.btnSab = Utils.findRequiredViewAsType(source, R.id.btnSab, "field 'btnSab'", Button.class);
		target.list = Utils.findRequiredViewAsType(source, R.id.listContacts, "field 'list'", ListView.class);

		// Debouncing drops repeated taps that arrive before the first one has been handled, so
		// rapid taps do not open the new-contact screen twice.
		addContactView = Utils.findRequiredView(source, R.id.linearAddContact, "method 'addContactClick'");
		addContactView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.addContactClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		SpeedAlertDetailsActivity target = this.target;
		// A second call finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.btnDom = null;
		target.btnSeg = null;
		target.btnTer = null;
		target.btnQua = null;
		target.btnQui = null;
		target.btnSex = null;
		target.btnSab = null;
		target.list = null;

		// Removing the listener stops the row from holding a reference to the activity after
		// unbinding.
		addContactView.setOnClickListener(null);
		addContactView = null;

		super.unbind();
	}
}
