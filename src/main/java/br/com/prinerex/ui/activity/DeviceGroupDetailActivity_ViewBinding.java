/*
 * Connects DeviceGroupDetailActivity's annotated fields to views of its layout, found by id, and
 * wires the add-member row and both buttons to the activity's click handlers. Each required lookup
 * fails with a message naming the field when its view is missing or has another type. unbind
 * releases all of this in reverse, and can be called only once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the activity and the three clickable views so unbind can later clear them.
 */
public class DeviceGroupDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceGroupDetailActivity target;

  private View layoutAddMemberView;

  private View newGroupButtonView;

  private View updateGroupButtonView;

  /**
   * Searches the window's decor view, so the layout must already be set before binding.
   */
  public DeviceGroupDetailActivity_ViewBinding(DeviceGroupDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The base class binds its own views first; after that target is kept so unbind can clear every
   * field.
   */
  public DeviceGroupDetailActivity_ViewBinding(final DeviceGroupDetailActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.groupName = Utils.findRequiredViewAsType(source, R.id.inputGroupName, "field 'groupName'", EditText.class);
    // One lookup serves both the field and its handler; the description names both for the error
    // thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.layoutAddMember, "field 'addMember' and method 'toggleMemberEmailFields'");
    target.addMember = Utils.castView(view, R.id.layoutAddMember, "field 'addMember'", LinearLayout.class);
    layoutAddMemberView = view;
    // The debouncing listener drops a repeated tap arriving right after one already being handled,
    // so a double tap won't toggle the email fields twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleMemberEmailFields(p0);
      }
    });
    target.groupNameLayout = Utils.findRequiredViewAsType(source, R.id.groupName, "field 'groupNameLayout'", TextInputLayout.class);
    target.memberEmailEditText = Utils.findRequiredViewAsType(source, R.id.memberEmail, "field 'memberEmailEditText'", EditText.class);
    target.layoutMemberEmail = Utils.findRequiredViewAsType(source, R.id.layoutTextEmailAddress, "field 'layoutMemberEmail'", TextInputLayout.class);
    target.textNewMember = Utils.findRequiredViewAsType(source, R.id.textNewMember, "field 'textNewMember'", TextView.class);
    target.recyclerMembers = Utils.findRequiredViewAsType(source, R.id.recyclerViewMembers, "field 'recyclerMembers'", RecyclerView.class);
    target.recyclerDevices = Utils.findRequiredViewAsType(source, R.id.recyclerViewDevices, "field 'recyclerDevices'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.newGroupButton, "field 'newGroupButton' and method 'createNewGroup'");
    target.newGroupButton = Utils.castView(view, R.id.newGroupButton, "field 'newGroupButton'", Button.class);
    newGroupButtonView = view;
    // Same filtering keeps a quick double tap from sending two create requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewGroup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.updateGroupButton, "field 'updateGroupButton' and method 'updateGroupButton'");
    target.updateGroupButton = Utils.castView(view, R.id.updateGroupButton, "field 'updateGroupButton'", Button.class);
    updateGroupButtonView = view;
    // Routes to the handler that builds the diff and calls the update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateGroupButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceGroupDetailActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field goes back to null, so the activity no longer refers to its views.
    target.groupName = null;
    target.addMember = null;
    target.groupNameLayout = null;
    target.memberEmailEditText = null;
    target.layoutMemberEmail = null;
    target.textNewMember = null;
    target.recyclerMembers = null;
    target.recyclerDevices = null;
    target.newGroupButton = null;
    target.updateGroupButton = null;

    // Removing each listener drops its reference to the activity, since the anonymous listeners
    // captured target.
    layoutAddMemberView.setOnClickListener(null);
    layoutAddMemberView = null;
    newGroupButtonView.setOnClickListener(null);
    newGroupButtonView = null;
    updateGroupButtonView.setOnClickListener(null);
    updateGroupButtonView = null;

    // The base class releases its own bindings last, after this class's fields.
    super.unbind();
  }
}
