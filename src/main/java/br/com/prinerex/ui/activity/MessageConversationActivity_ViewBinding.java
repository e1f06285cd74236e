/*
 * Butter Knife view binding for MessageConversationActivity. The constructor looks up each
 * required view by id under the given root view and assigns it to the activity field. Three views
 * also get debounced click listeners that forward to sendText, editTextClick and
 * chatBlockedTextClick. unbind reverses this by nulling the fields and detaching those listeners,
 * and it may run only once per binding.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.library.bubbleview.BubbleTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessageConversationActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MessageConversationActivity target;

    private View fabSendClickView;

    private View layoutMuleClickView;

    private View chatBlockedTextClickView;

    @UiThread
    public MessageConversationActivity_ViewBinding(MessageConversationActivity target) {
        // Uses the window's decor view as the root, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageConversationActivity_ViewBinding(final MessageConversationActivity target,
            View source) {
        // The base binding handles its own fields before this class binds its fields.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
        target.deviceImg = Utils.findRequiredViewAsType(source, R.id.deviceImg, "field 'deviceImg'", CircleImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        target.textCount = Utils.findRequiredViewAsType(source, R.id.textCount, "field 'textCount'", TextView.class);
        // These views are found, then cast, and kept in a field because the same view serves both
        // the activity field and a click listener that unbind must remove.
        view = Utils.findRequiredView(source, R.id.fabSend, "field 'fabSend' and method 'sendText'");
        target.fabSend = Utils.castView(view, R.id.fabSend, "field 'fabSend'", FloatingActionButton.class);
        fabSendClickView = view;
        // DebouncingOnClickListener ignores a further click until the current one has been
        // handled, so quick double taps call sendText once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendText(p0);
            }
        });
        target.linearRecordTime = Utils.findRequiredViewAsType(source, R.id.linearRecordTime, "field 'linearRecordTime'", LinearLayout.class);
        target.imageRecordMic = Utils.findRequiredViewAsType(source, R.id.imageRecordMic, "field 'imageRecordMic'", ImageView.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
        view = Utils.findRequiredView(source, R.id.layoutMule, "field 'layoutMule' and method 'editTextClick'");
        target.layoutMule = Utils.castView(view, R.id.layoutMule, "field 'layoutMule'", RelativeLayout.class);
        layoutMuleClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editTextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.chatBlockedText, "field 'chatBlockedText' and method 'chatBlockedTextClick'");
        target.chatBlockedText = Utils.castView(view, R.id.chatBlockedText, "field 'chatBlockedText'", BubbleTextView.class);
        chatBlockedTextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chatBlockedTextClick();
            }
        });
    }

    @Override
    public void unbind() {
        MessageConversationActivity target = this.target;
        // Nulling target here makes a second unbind throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.deviceImg = null;
        target.title = null;
        target.editText = null;
        target.textCount = null;
        target.fabSend = null;
        target.linearRecordTime = null;
        target.imageRecordMic = null;
        target.chronometer = null;
        target.layoutMule = null;
        target.chatBlockedText = null;

        // Detaching the listeners drops the views' references to the activity through the
        // anonymous classes.
        fabSendClickView.setOnClickListener(null);
        fabSendClickView = null;
        layoutMuleClickView.setOnClickListener(null);
        layoutMuleClickView = null;
        chatBlockedTextClickView.setOnClickListener(null);
        chatBlockedTextClickView = null;

        // The base binding is cleared last, after this class's fields.
        super.unbind();
    }
}
