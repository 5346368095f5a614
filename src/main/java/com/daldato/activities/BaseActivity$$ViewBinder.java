/*
 * Generated binding for BaseActivity. bind looks up the loading image and the loading container by
 * id in the source and casts them into the target's fields, failing if either id is absent. unbind
 * sets both fields back to null.
 */
package com.daldato.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daldato.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_imageView, "field 'loading'");
        target.loading = finder.castView(view, R.id.loading_imageView, "field 'loading'");
        view = finder.findRequiredView(source, R.id.main_container_loading, "field 'mainContainerLoading'");
        target.mainContainerLoading = finder.castView(view, R.id.main_container_loading, "field 'mainContainerLoading'");
    }

    /**
     * Subclass binders, such as the change-password one, reach this through super.unbind.
     */
    @Override public void unbind(T target) {
        target.loading = null;
        target.mainContainerLoading = null;
    }
}
