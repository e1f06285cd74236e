/*
 * Connects a slide page's image and title views to the holder's fields when constructed, and
 * clears them again on unbind. The constructor looks each view up by id in the given source view,
 * and ButterKnife throws if one is absent or of another type.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.prinerex.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds one login slide page (image and title) to its LoginActivity.SlideViewHolder.
 */
public class LoginActivity$SlideViewHolder_ViewBinding implements Unbinder {
  private LoginActivity.SlideViewHolder target;

  public LoginActivity$SlideViewHolder_ViewBinding(LoginActivity.SlideViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textSlideTitle, "field 'textTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity.SlideViewHolder target = this.target;
    // Unbind may run once: the first call sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.textTitle = null;
  }
}
