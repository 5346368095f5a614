/*
 * Robolectric tests that drive the account screens by clicking views and typing text, then check
 * what the session left behind: the "logged_in", "token" and "user" preferences,
 * BaseActivity.currentUser, and the profile the server itself reports. Small helpers at the top
 * wrap the steps the tests repeat: opening the register form, confirming a dialog, and asserting a
 * refused click or a failed request by its toast. Each flow waits after a click (idle, waitUntil
 * or next) before it reads the next screen, because server replies arrive later than the click.
 * Later tests depend on helpers such as signUp and logIn to create accounts before they start.
 */
package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.daldato.activities.BaseActivity;
import com.daldato.activities.ChangePasswordActivity;
import com.daldato.activities.EditProfileActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.activities.SplashActivity;
import com.daldato.activities.TermsAndConditionsActivity;
import com.daldato.activities.WelcomeActivity;
import com.daldato.model.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The account screens, used as a user does, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppRun {

    /**
     * Reads the signed-in user back from its Gson JSON in the "user" preference. The tests call it
     * only after a login or registration has stored that JSON.
     */
    static User stored() {
        return new Gson().fromJson(prefs().getString("user", ""), User.class);
    }

    /**
     * The register form opens in the same activity as the login screen. idle lets the posted
     * switch finish, so the form's views exist before anyone types into them.
     */
    static RegisterLoginActivity registerForm() {
        RegisterLoginActivity a = loginScreen();
        a.findViewById(R.id.register_button).performClick();
        idle();
        return a;
    }

    /**
     * Clicks the positive button of the most recent dialog, for example the logout or save
     * confirmation, then lets the resulting work run.
     */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_poistive).performClick();
        idle();
    }

    /** Clicks the button and checks that the screen shows this toast and sends nothing. */
    static void refused(BaseActivity a, int button, String toast) {
        // The reset keeps a toast left over from an earlier step from satisfying the check.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A screen shows mainContainerLoading while a request runs, so a hidden overlay right
        // after the click means no request was started.
        assertNotEquals(View.VISIBLE, a.mainContainerLoading.getVisibility());
    }

    /** Clicks the button and waits for the toast of a failed request: "title: message". */
    static void failed(Activity a, int button, int title, int message) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // The toast appears only after the server's reply, so the test polls for it instead of
        // calling idle.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Matches the "title: message" format that Utils.requestFailed builds. For example:
        // "Login: " followed by the invalid_password text.
        assertEquals(a.getString(title) + ": " + a.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** The caller's profile as the server holds it. */
    static JsonObject serverProfile() {
        // Asks the server directly with the stored token, so the checks see what the server saved
        // rather than the app's own copy.
        return call("POST", "profile", prefs().getString("token", ""), null).getAsJsonObject("data");
    }

    static String arabic(int id) {
        // Builds a context with the Arabic locale from a copy of the configuration. This reads the
        // expected Arabic strings without changing the configuration the app itself uses.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(new Locale("ar"));
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(id);
    }

    @Test
    public void registerWithTheSmsCodeLandsOnMainWithTheSession() throws Exception {
        // Puts the device at 24.71, 46.67. The latitude check below shows that the registration
        // carried this location into the stored user.
        placeDevice(24.71, 46.67);
        RegisterLoginActivity a = registerForm();
        type(a, R.id.user_name, "Reem");
        // The phone is typed with a leading "+". The server keeps the number without it, which is
        // why the code is looked up and the profile shows "966541000001".
        type(a, R.id.phone_number, "+966541000001");
        type(a, R.id.password, "secret1");
        type(a, R.id.password_confirm, "secret1");
        ((CheckBox) a.findViewById(R.id.terms_accept)).setChecked(true);
        a.findViewById(R.id.register_button).performClick();
        waitUntil(() -> a.findViewById(R.id.verification_code) != null);
        // The code the server sent for this number. It is typed into the field that appears only
        // after the registration request succeeds.
        type(a, R.id.verification_code, server.lastCode("966541000001"));
        // On this form log_in_button submits the verification code.
        a.findViewById(R.id.log_in_button).performClick();
        MainActivity main = next(a, MainActivity.class);

        assertTrue(prefs().getBoolean("logged_in", false));
        // The token kept in the preference and the one inside the stored user are the same
        // session.
        assertEquals(prefs().getString("token", null), stored().getToken());
        assertEquals(24.71, stored().getLatitude(), 1e-9);
        // The stored token is a session on the server.
        assertEquals("966541000001", text(main, R.id.profile_user_phone));
        assertEquals("Reem", serverProfile().get("name").getAsString());
    }

    @Test
    public void termsLinkOnTheRegisterFormOpensTheTerms() {
        RegisterLoginActivity a = registerForm();
        a.findViewById(R.id.accept_terms_text).performClick();
        TermsAndConditionsActivity terms = next(a, TermsAndConditionsActivity.class);
        assertEquals(terms.getString(R.string.terms_and_conditions_text), text(terms, R.id.terms_textview));
        // isShown also requires that every ancestor is visible, not only that the text was set.
        assertTrue(terms.findViewById(R.id.terms_textview).isShown());
    }

    @Test
    public void logInWithThePushTokenAndAWrongPasswordShowsTheServersError() throws Exception {
        signUp("Laila", "966541000002", "secret2");
        RegisterLoginActivity a = loginScreen();
        type(a, R.id.phone_number, "966541000002");
        type(a, R.id.password, "wrong22");
        // A wrong password must produce the server's status message, not a generic error.
        failed(a, R.id.log_in_button, R.string.login, R.string.invalid_password);
        // A failed login leaves no session in the preferences.
        assertFalse(prefs().getBoolean("logged_in", false));

        logIn("966541000002", "secret2");
        // A successful login stores the device's current push token in the user.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored().getFcmId());
        assertEquals("Laila", BaseActivity.currentUser.getName());
    }

    /** Forgot password from the login screen: the code sent to the phone, checked, up to the new-password form. */
    private static RegisterLoginActivity newPasswordForm(String typedPhone, String mobile) {
        RegisterLoginActivity a = loginScreen();
        type(a, R.id.phone_number, typedPhone);
        // The forgot link sends a code to the phone typed above, so a phone must be entered first.
        a.findViewById(R.id.txt_forget_password).performClick();
        waitUntil(() -> a.findViewById(R.id.verification_code) != null);
        type(a, R.id.verification_code, server.lastCode(mobile));
        a.findViewById(R.id.log_in_button).performClick();
        // The new-password form exists only after the server has accepted the code.
        waitUntil(() -> a.findViewById(R.id.forget_password_button) != null);
        return a;
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        signUp("Huda", "966541000003", "secret3");
        // The phone is typed with "+", but the code is looked up by the bare digits the server
        // keeps.
        RegisterLoginActivity a = newPasswordForm("+966541000003", "966541000003");
        type(a, R.id.password, "renewed3");
        type(a, R.id.password_confirm, "renewed3");
        a.findViewById(R.id.forget_password_button).performClick();
        // A successful reset opens a fresh login screen and finishes the old one.
        RegisterLoginActivity fresh = next(a, RegisterLoginActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(fresh.getString(R.string.login), text(fresh, R.id.toolbar_title));
        // Logging in with the new password proves the server replaced the old one.
        logIn("966541000003", "renewed3");
    }

    @Test
    public void languageSwitchShowsTheScreensInArabicAndBackInEnglish() throws Exception {
        signUp("Nour", "966541000007", "secret7");
        ActivityController<RegisterLoginActivity> c = Robolectric.buildActivity(RegisterLoginActivity.class).setup().visible();
        // Switches the language and stores the choice under "locale".
        c.get().findViewById(R.id.language_title).performClick();
        idle();
        assertEquals("ar", prefs().getString("locale", null));
        // The screen is read from the controller again after the switch, so the check sees the
        // screen as it now stands.
        RegisterLoginActivity a = c.get();
        assertEquals(arabic(R.string.login), text(a, R.id.toolbar_title));
        type(a, R.id.phone_number, "966541000007");
        type(a, R.id.password, "secret7");
        a.findViewById(R.id.log_in_button).performClick();
        MainActivity main = next(a, MainActivity.class);
        // The main screen opened after the login is also in Arabic, because the stored locale
        // applies to every screen.
        assertEquals(arabic(R.string.tab_profile), text(main, R.id.bottomBar_profile_radioButton));

        // A second click on a new login screen switches back. The switch toggles between the two
        // languages rather than picking one.
        c = Robolectric.buildActivity(RegisterLoginActivity.class).setup().visible();
        c.get().findViewById(R.id.language_title).performClick();
        idle();
        assertEquals("en", prefs().getString("locale", null));
        assertEquals("Login", text(c.get(), R.id.toolbar_title));
        main = logIn("966541000007", "secret7");
        assertEquals("Profile", text(main, R.id.bottomBar_profile_radioButton));
    }

    @Test
    public void logOutFromTheProfileTabEndsTheSession() throws Exception {
        signUp("Omar", "966541000004", "secret4");
        MainActivity main = logIn("966541000004", "secret4");
        main.findViewById(R.id.bottomBar_profile_radioButton).performClick();
        waitUntil(() -> text(main, R.id.user_name).equals("Omar"));
        main.findViewById(R.id.logout_btn).performClick();
        // Logging out asks for confirmation first; without confirmDialog the session would stay.
        confirmDialog();
        next(main, WelcomeActivity.class);
        // The default of true makes this pass only if logged_in was explicitly written as false,
        // not merely missing.
        assertFalse(prefs().getBoolean("logged_in", true));
        assertNull(prefs().getString("token", null));
        assertNull(BaseActivity.currentUser);

        // A fresh start goes from SplashActivity to WelcomeActivity because logged_in is now
        // false.
        WelcomeActivity welcome = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), WelcomeActivity.class);
        idle();
        // The welcome screen must not forward anywhere on its own, for example back to the main
        // screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void editProfileSavesTheMobileACameraPhotoAndTheLocation() throws Exception {
        signUp("Sara", "966541000005", "secret5");
        // Returns the controller rather than the activity, so the test can pause and later resume
        // the main screen.
        ActivityController<MainActivity> mainController = enter("966541000005", "secret5");
        MainActivity main = mainController.get();
        // The image URL before the edit. A new URL afterwards shows that the photo was uploaded.
        String defaultImage = serverProfile().get("image_url").getAsString();
        // The new location, 21.54, must reach the server once the location permission is granted.
        placeDevice(21.54, 39.17);
        // The location is not granted yet: Save asks for it first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        main.findViewById(R.id.bottomBar_profile_radioButton).performClick();
        main.findViewById(R.id.edit_profile_btn).performClick();
        // Pauses the main screen as the system does when another screen covers it. The resume at
        // the end is what makes it show the saved profile.
        mainController.pause();
        EditProfileActivity edit = next(main, EditProfileActivity.class);
        type(edit, R.id.profile_mobile, "+966541000055");
        edit.findViewById(R.id.edit_image_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        // Writes a real 40 by 30 JPEG at the output path the camera intent names, so the result
        // handler has a file to read.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The picked photo is kept on the image view's tag as a base64 data URI with the "jpg"
        // extension, ready for the profile update.
        assertTrue(edit.findViewById(R.id.profile_image).getTag().toString().startsWith("data:image/jpg;base64,"));
        edit.findViewById(R.id.confirm_change_btn).performClick();
        confirmDialog();
        // Save asks for the location with request code 400 before sending anything.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(400, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer permission requests itself, so the grant is set and the
        // callback is called by hand.
        edit.onRequestPermissionsResult(400, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The edit screen closes only after the server has accepted the update.
        waitUntil(edit::isFinishing);

        JsonObject held = serverProfile();
        assertEquals("966541000055", held.get("mobile").getAsString());
        assertEquals(21.54, held.get("latitude").getAsDouble(), 1e-9);
        assertNotEquals(defaultImage, held.get("image_url").getAsString());
        mainController.resume();
        idle();
        assertEquals("966541000055", text(main, R.id.profile_user_phone));
        // After the resume, the current user carries the image URL the server now holds.
        assertEquals(held.get("image_url").getAsString(), BaseActivity.getCurrentUser().getUserImage());
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        signUp("Zaid", "966541000006", "secret6");
        MainActivity main = logIn("966541000006", "secret6");
        main.findViewById(R.id.bottomBar_profile_radioButton).performClick();
        main.findViewById(R.id.txt_change_password).performClick();
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        type(change, R.id.old_password, "secret6");
        type(change, R.id.password, "changed6");
        type(change, R.id.password_confirm, "changed6");
        change.findViewById(R.id.change_password_button).performClick();
        // The screen finishes only when the server accepts the change. The login below then proves
        // the new password works.
        waitUntil(change::isFinishing);
        logIn("966541000006", "changed6");
    }

    // ------------------------------------------------------------- the checks these jobs rest on

    @Test
    public void loginAndForgotPasswordFormChecksAndNoConnection() {
        RegisterLoginActivity a = loginScreen();
        // With an empty phone both the login button and the forgot link are refused, and no
        // request starts.
        refused(a, R.id.log_in_button, a.getString(R.string.please_enter_your_phone_number));
        refused(a, R.id.txt_forget_password, a.getString(R.string.please_enter_your_phone_number));
        type(a, R.id.phone_number, "966541000010");
        // A password of blanks counts as empty.
        type(a, R.id.password, "   ");
        refused(a, R.id.log_in_button, a.getString(R.string.please_enter_your_password));

        type(a, R.id.password, "secret10");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network Utils.isNetworkAvailable is false, so the login is refused before
        // any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        refused(a, R.id.log_in_button, a.getString(R.string.no_connection_error_msg));
        assertFalse(prefs().getBoolean("logged_in", false));
    }

    @Test
    public void theLoginScreensKeepTheirPlaceAndUserThroughARecreation() throws Exception {
        ActivityController<RegisterLoginActivity> controller = Robolectric.buildActivity(RegisterLoginActivity.class).setup().visible();
        click(controller.get(), R.id.register_button);
        idle();
        type(controller.get(), R.id.user_name, "Ali");
        // Recreating the activity must keep the register form, not fall back to login, and keep
        // the typed name.
        controller.recreate();
        assertEquals("Ali", text(controller.get(), R.id.user_name));

        // Forgot password, with the code form and then the new-password form recreated.
        signUp("Amal", "966541000014", "secret14");
        ActivityController<RegisterLoginActivity> forgot = Robolectric.buildActivity(RegisterLoginActivity.class).setup().visible();
        type(forgot.get(), R.id.phone_number, "966541000014");
        click(forgot.get(), R.id.txt_forget_password);
        waitUntil(() -> forgot.get().findViewById(R.id.verification_code) != null);
        // The code form survives a recreation, and its code still works afterwards.
        forgot.recreate();
        type(forgot.get(), R.id.verification_code, server.lastCode("966541000014"));
        click(forgot.get(), R.id.log_in_button);
        waitUntil(() -> forgot.get().findViewById(R.id.forget_password_button) != null);
        // The new-password form survives a recreation too.
        forgot.recreate();
        // The recreated screen asks for the location again; that request is not the screen awaited here.
        shadowOf(forgot.get()).clearNextStartedActivities();
        type(forgot.get(), R.id.password, "renewed14");
        type(forgot.get(), R.id.password_confirm, "renewed14");
        click(forgot.get(), R.id.forget_password_button);
        next(forgot.get(), RegisterLoginActivity.class);
        logIn("966541000014", "renewed14");
    }

    @Test
    public void registerFormChecksThenAWrongAndAnEmptyCode() {
        RegisterLoginActivity a = registerForm();
        type(a, R.id.user_name, "Ali");
        // The checks run in a fixed order, and each step fixes only the field the previous refusal
        // named.
        refused(a, R.id.register_button, a.getString(R.string.please_enter_your_phone_number));
        type(a, R.id.phone_number, "12-34");
        // "12-34" has a dash and only four digits, so it is not a valid phone.
        refused(a, R.id.register_button, a.getString(R.string.phone_number_not_valid));
        type(a, R.id.phone_number, "966541000011");
        refused(a, R.id.register_button, a.getString(R.string.please_enter_your_password));
        type(a, R.id.password, "abc12");
        // "abc12" has 5 characters, one short of the 6 required.
        refused(a, R.id.register_button, a.getString(R.string.password_validation));
        type(a, R.id.password, "abc123");
        type(a, R.id.password_confirm, "abc124");
        refused(a, R.id.register_button, a.getString(R.string.does_not_match_your_password));
        type(a, R.id.password_confirm, "abc123");
        refused(a, R.id.register_button, a.getString(R.string.must_accept_terms));

        // Without a location the registration still goes, with a warning.
        ((CheckBox) a.findViewById(R.id.terms_accept)).setChecked(true);
        ShadowToast.reset();
        a.findViewById(R.id.register_button).performClick();
        // The missing-location warning is shown at once on the click, before the request goes out.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.location_not_detected)));
        waitUntil(() -> a.findViewById(R.id.verification_code) != null);
        refused(a, R.id.log_in_button, a.getString(R.string.please_enter_your_verification_code));
        String code = server.lastCode("966541000011");
        // Picks a code that cannot be the real one: "0001" when the server sent "0000", otherwise
        // "0000".
        type(a, R.id.verification_code, code.equals("0000") ? "0001" : "0000");
        // The server rejects the wrong code and no session is stored.
        failed(a, R.id.log_in_button, R.string.verify_your_account, R.string.verify_cd_nt_exist);
        assertFalse(prefs().getBoolean("logged_in", false));
    }

    @Test
    public void newPasswordFormChecksAndAWrongOldPassword() throws Exception {
        signUp("Rana", "966541000012", "secret12");
        RegisterLoginActivity a = newPasswordForm("966541000012", "966541000012");
        // "short" has 5 characters, below the minimum of 6.
        type(a, R.id.password, "short");
        refused(a, R.id.forget_password_button, a.getString(R.string.password_validation));
        type(a, R.id.password, "longer12");
        // An empty confirmation gets its own message, before the mismatch check.
        refused(a, R.id.forget_password_button, a.getString(R.string.please_confirm_your_password));
        type(a, R.id.password_confirm, "longer13");
        refused(a, R.id.forget_password_button, a.getString(R.string.does_not_match_your_password));

        MainActivity main = logIn("966541000012", "secret12");
        main.findViewById(R.id.bottomBar_profile_radioButton).performClick();
        main.findViewById(R.id.txt_change_password).performClick();
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        // "new12" has 5 characters and is refused before the old password is checked.
        type(change, R.id.password, "new12");
        refused(change, R.id.change_password_button, change.getString(R.string.password_validation));
        type(change, R.id.password, "newer12");
        type(change, R.id.password_confirm, "newer13");
        refused(change, R.id.change_password_button, change.getString(R.string.does_not_match_your_password));
        type(change, R.id.password_confirm, "newer12");
        type(change, R.id.old_password, "guess12");
        // Only the wrong old password is left, so the request reaches the server and comes back
        // refused.
        failed(change, R.id.change_password_button, R.string.change_your_password, R.string.invalid_old_pass);
        // On failure the change-password screen stays open.
        assertFalse(change.isFinishing());
    }

    @Test
    public void editProfileWithoutPhotoNeedsStorageTooAndKeepsTheCameraPhotoThroughARecreation() throws Exception {
        signUp("Hind", "966541000013", "secret13");
        MainActivity main = logIn("966541000013", "secret13");
        // A server reply without image_url leaves the user's image empty (JsonParser's optString).
        BaseActivity.currentUser.setUserImage("");
        main.findViewById(R.id.bottomBar_profile_radioButton).performClick();
        main.findViewById(R.id.edit_profile_btn).performClick();
        ActivityController<EditProfileActivity> controller = started(main, EditProfileActivity.class);
        EditProfileActivity edit = controller.get();
        // The form starts with the current user's mobile filled in.
        assertEquals("966541000013", text(edit, R.id.profile_mobile));

        // The camera granted and storage refused: denied, and not asked again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.edit_image_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera is granted but storage is denied, so the photo cannot be taken.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // The same request object is still the latest, which shows the refusal did not ask again.
        assertSame(asked, shadowOf(edit).getLastRequestedPermission());

        // The system recreates the screen while the camera app is open: the photo still arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.edit_image_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Recreates the screen after the camera has started, as the system may while the camera
        // app is in front.
        controller.recreate();
        EditProfileActivity recreated = controller.get();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        // The result goes to the new instance, which must still know where the photo was written
        // to read it.
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(recreated.findViewById(R.id.profile_image).getTag().toString().startsWith("data:image/jpg;base64,"));
    }
}
