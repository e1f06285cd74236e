/*
 * Gives fragments a fixed lifecycle: onCreateView inflates the subclass's layout, binds its views
 * with ButterKnife and only then calls initializeUI, so bound fields are ready there. Between
 * onStart and onStop the fragment is registered with EventService, so its progress handlers get
 * events only while it is started. The view binding is released in onDestroyView, while the root
 * view reference is kept.
 */
package br.com.prinerex.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.event.EventService;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the fragments: inflates getLayout(), binds the views, calls initializeUI() and is on
 * the event bus while started. Subclasses annotate their progress handlers with @Subscribe.
 */
public abstract class BaseFragment extends Fragment {

    private View inflatedView;
    private Unbinder unbinder;

    public abstract int getLayout();

    public abstract void initializeUI();

    public abstract void showProgressDialog(BeginWork work);

    public abstract void hideProgressDialog(EndWork work);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds the view
        // returned here.
        inflatedView = inflater.inflate(getLayout(), container, false);
        unbinder = ButterKnife.bind(this, inflatedView);
        initializeUI();
        return inflatedView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps each register matched by one
        // unregister, so a stopped fragment receives no events.
        EventService.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventService.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a repeated onDestroyView from unbinding twice, which the
        // bindings shown here reject with IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The root view inflated from getLayout().
     */
    public View getInflatedView() {
        // Null until onCreateView runs; after onDestroyView it still holds the last inflated view.
        return inflatedView;
    }
}
