/*
 * Binds MoreFragment's language and terms text views from its inflated layout, so onCreateView can
 * attach their click listeners right after ButterKnife.bind; unbind sets both fields back to null.
 */
package com.daldato.fragments.MainMenu;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldato.R;

/**
 * Butter Knife view binder for MoreFragment, in the form Butter Knife generates.
 */
public class MoreFragment$$ViewBinder<T extends com.daldato.fragments.MainMenu.MoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view: a layout without this id fails here, with the quoted field name in the
    // message.
    view = finder.findRequiredView(source, R.id.more_language_textview, "field 'languageTextView'");
    target.languageTextView = finder.<TextView>castView(view, R.id.more_language_textview, "field 'languageTextView'");
    view = finder.findRequiredView(source, R.id.more_terms_textview, "field 'termsTextView'");
    target.termsTextView = finder.<TextView>castView(view, R.id.more_terms_textview, "field 'termsTextView'");
  }

  /**
   * Releases the views, so the fragment keeps no reference to a destroyed hierarchy.
   */
  @Override public void unbind(T target) {
    target.languageTextView = null;
    target.termsTextView = null;
  }
}
