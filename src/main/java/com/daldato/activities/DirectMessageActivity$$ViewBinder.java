/*
 * Binds DirectMessageActivity's message list, text box, send and back views by id on top of the
 * parent binder's fields, and clears the four fields on unbind. Each lookup is required, so a
 * missing or wrongly typed view stops binding with an exception instead of leaving a null field.
 */
package com.daldato.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daldato.R;

public class DirectMessageActivity$$ViewBinder<T extends DirectMessageActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_messages, "field 'messagesRecycler'");
    target.messagesRecycler = finder.castView(view, R.id.recycler_messages, "field 'messagesRecycler'");
    view = finder.findRequiredView(source, R.id.message_edit_text, "field 'message'");
    target.message = finder.castView(view, R.id.message_edit_text, "field 'message'");
    view = finder.findRequiredView(source, R.id.send_message, "field 'sendMessage'");
    target.sendMessage = finder.castView(view, R.id.send_message, "field 'sendMessage'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'back'");
    target.back = finder.castView(view, R.id.img_back, "field 'back'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Dropping these references lets the views be collected once the activity is gone.
    target.messagesRecycler = null;
    target.message = null;
    target.sendMessage = null;
    target.back = null;
  }
}
