/*
 * Binds the fifteen views ProfileFragment marks with @Bind to its fields and clears them on
 * unbind. Each view is looked up by id in the source and cast to the field's declared type. The
 * quoted field name goes into the error ButterKnife raises when a required view is missing or has
 * another type.
 */
package com.daldato.fragments.MainMenu;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

public class ProfileFragment$$ViewBinder<T extends com.daldato.fragments.MainMenu.ProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the source must contain all fifteen ids; binding stops at the
   * first missing one and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logout_btn, "field 'logout'");
    target.logout = finder.castView(view, R.id.logout_btn, "field 'logout'");
    view = finder.findRequiredView(source, R.id.edit_profile_btn, "field 'editImage'");
    target.editImage = finder.castView(view, R.id.edit_profile_btn, "field 'editImage'");
    view = finder.findRequiredView(source, R.id.rate_user, "field 'rateUser'");
    target.rateUser = finder.castView(view, R.id.rate_user, "field 'rateUser'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userNameText'");
    target.userNameText = finder.castView(view, R.id.user_name, "field 'userNameText'");
    view = finder.findRequiredView(source, R.id.profile_user_image, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.profile_user_image, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.profile_user_phone, "field 'mobileText'");
    target.mobileText = finder.castView(view, R.id.profile_user_phone, "field 'mobileText'");
    view = finder.findRequiredView(source, R.id.items_created, "field 'createdText'");
    target.createdText = finder.castView(view, R.id.items_created, "field 'createdText'");
    view = finder.findRequiredView(source, R.id.items_sold, "field 'soldText'");
    target.soldText = finder.castView(view, R.id.items_sold, "field 'soldText'");
    view = finder.findRequiredView(source, R.id.points, "field 'pointsText'");
    target.pointsText = finder.castView(view, R.id.points, "field 'pointsText'");
    // The rating bar uses the id item_detail_ratingbar, which does not match the field's name; the
    // cast succeeds only if that view is a SimpleRatingBar.
    view = finder.findRequiredView(source, R.id.item_detail_ratingbar, "field 'userRatingBar'");
    target.userRatingBar = finder.castView(view, R.id.item_detail_ratingbar, "field 'userRatingBar'");
    view = finder.findRequiredView(source, R.id.txt_change_password, "field 'changePasswordText'");
    target.changePasswordText = finder.castView(view, R.id.txt_change_password, "field 'changePasswordText'");
    view = finder.findRequiredView(source, R.id.txt_invite_friends, "field 'inviteFriends'");
    target.inviteFriends = finder.castView(view, R.id.txt_invite_friends, "field 'inviteFriends'");
    view = finder.findRequiredView(source, R.id.txt_code, "field 'code'");
    target.code = finder.castView(view, R.id.txt_code, "field 'code'");
    view = finder.findRequiredView(source, R.id.invite_friends_button, "field 'btnInviteFriends'");
    target.btnInviteFriends = finder.castView(view, R.id.invite_friends_button, "field 'btnInviteFriends'");
    view = finder.findRequiredView(source, R.id.profile_user_badge_textview, "field 'userBadgeText'");
    target.userBadgeText = finder.castView(view, R.id.profile_user_badge_textview, "field 'userBadgeText'");
  }

  /**
   * Clears the same fifteen fields that bind sets, so the fragment keeps no reference to a
   * destroyed view hierarchy; any access to them after this finds null.
   */
  @Override public void unbind(T target) {
    target.logout = null;
    target.editImage = null;
    target.rateUser = null;
    target.userNameText = null;
    target.userImage = null;
    target.mobileText = null;
    target.createdText = null;
    target.soldText = null;
    target.pointsText = null;
    target.userRatingBar = null;
    target.changePasswordText = null;
    target.inviteFriends = null;
    target.code = null;
    target.btnInviteFriends = null;
    target.userBadgeText = null;
  }
}
