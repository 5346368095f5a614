/*
 * Binds WelcomeActivity's login button and list view by resource id after the base binder runs,
 * and nulls both fields on unbind.
 */
package com.daldato.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.daldato.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A missing id raises an error naming the quoted field.
    view = finder.findRequiredView(source, R.id.welcome_login, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.welcome_login, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.welcome_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.welcome_listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.loginButton = null;
    target.listView = null;
  }
}
