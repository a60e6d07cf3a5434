/*
 * Robolectric tests of the sign-up, log-in, forgotten-password and country-picker screens against
 * a local account server that is started once for the whole class. Each test builds a screen,
 * fills its fields through AppDriver, clicks, and then waits for a toast, a closed wait dialog or
 * the screen finishing. It has to wait because the server's answers come back on other threads and
 * only take effect once the main looper runs them. Each test uses its own phone numbers, so
 * accounts made by one test cannot clash with another's while the server keeps running.
 */
package com.quavotro.temperature;

import static com.quavotro.temperature.AppDriver.click;
import static com.quavotro.temperature.AppDriver.next;
import static com.quavotro.temperature.AppDriver.string;
import static com.quavotro.temperature.AppDriver.type;
import static com.quavotro.temperature.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.quavotro.temperature.activity.ForgetWordActivity;
import com.quavotro.temperature.activity.HomePageActivity;
import com.quavotro.temperature.activity.LoadingActivity;
import com.quavotro.temperature.activity.LoginActivity;
import com.quavotro.temperature.activity.SignUpActivity;
import com.quavotro.temperature.host.AccountServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Runs once per class, not once per test. The test that stops the server restarts it in a
     * finally block so that later tests can still reach it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AccountServer.start();
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /**
     * Polls rather than asserting once, because the toast appears only after the server's reply
     * has been handled on the main looper.
     */
    private static void toastBecomes(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns as soon as the button is clicked. Checks on the input toast at once, while server
     * replies arrive later, so each caller decides what to wait for.
     */
    private static SignUpActivity signUp(String phone, String password, String email) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.set_telephone_et, phone);
        type(activity, R.id.set_password_et, password);
        type(activity, R.id.set_email_et, email);
        click(activity, R.id.sign_up_btn);
        return activity;
    }

    /**
     * Waits until the screen finishes, which the first test shows is what a successful sign-up
     * does.
     */
    private static void signedUp(String phone, String password, String email) throws InterruptedException {
        SignUpActivity activity = signUp(phone, password, email);
        waitFor(activity::isFinishing);
    }

    private static LoginActivity logIn(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.telephone_et, phone);
        type(activity, R.id.password_et, password);
        click(activity, R.id.login_btn);
        return activity;
    }

    /** Waits for the server's answer to a request that shows none, and runs it. */
    private static void answered() throws InterruptedException {
        // Loops while nothing has been posted to the main looper, and stops as soon as any task is
        // queued. After 500 rounds of 20 ms (about 10 s) it gives up without failing and runs
        // whatever is there.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signUpOpensLogInAndTheSamePhoneAgainExists() throws Exception {
        SignUpActivity first = signUp("13800000001", "secret", "one@mail.example");
        waitFor(first::isFinishing);
        // A successful sign-up shows the login_successfully text and then starts LoginActivity.
        assertEquals(string(R.string.login_successfully), ShadowToast.getTextOfLatestToast());
        next(first, LoginActivity.class);

        // The same phone with a different password is refused with login_phone_exsit, and the
        // screen stays open.
        SignUpActivity again = signUp("13800000001", "other", "one@mail.example");
        toastBecomes(string(R.string.login_phone_exsit));
        assertFalse(again.isFinishing());
    }

    @Test
    public void emptyFieldOrEmailWithoutAtMakesNoAccount() throws Exception {
        // These input toasts are read straight after the click, with no wait. answered() then lets
        // any reply to this attempt run before the next attempt is made.
        signUp("13800000002", "", "two@mail.example");
        assertEquals("it is not nul", ShadowToast.getTextOfLatestToast());
        answered();
        signUp("13800000003", "secret", "three.mail.example");
        assertEquals("Email add is not correct", ShadowToast.getTextOfLatestToast());
        answered();
        signUp("13800000007", "secret", "sev!n@mail.example");
        assertEquals("Email add is not correct", ShadowToast.getTextOfLatestToast());
        answered();

        // Logging in with each rejected phone gives login_phone_error, the same toast an unknown
        // phone gets, which shows that none of the three was stored.
        logIn("13800000002", "");
        toastBecomes(string(R.string.login_phone_error));
        // Needed because the next expected text is identical. Without the reset, toastBecomes
        // would match the old toast at once.
        ShadowToast.reset();
        logIn("13800000003", "secret");
        toastBecomes(string(R.string.login_phone_error));
        ShadowToast.reset();
        logIn("13800000007", "secret");
        toastBecomes(string(R.string.login_phone_error));
    }

    @Test
    public void logInOpensHomeRemembersThePhoneButNotThePasswordAndClosesTheWelcomeScreen() throws Exception {
        signedUp("13800000004", "secret", "four@mail.example");
        // The welcome screen is built before logging in so that the test can check a successful
        // login closes it.
        LoadingActivity welcome = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        LoginActivity login = logIn("13800000004", "secret");
        waitFor(login::isFinishing);
        next(login, HomePageActivity.class);
        // Runs the work that the new home screen posts; closing the welcome screen happens in that
        // work.
        ShadowLooper.idleMainLooper();
        assertTrue(welcome.isFinishing());
        // A fresh login screen shows the last phone but an empty password field.
        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000004", AppDriver.text(later.getWindow().getDecorView(), R.id.telephone_et));
        assertEquals("", AppDriver.text(later.getWindow().getDecorView(), R.id.password_et));
    }

    @Test
    public void requestsThatReachNoServerCloseTheWaitAndTellTheUser() throws Exception {
        // The finally block restarts the server even if an assertion fails, because the server is
        // started only once per class.
        AccountServer.stop();
        try {
            SignUpActivity activity = signUp("13800000008", "secret", "eight@mail.example");
            // Without a server, the wait dialog still closes and the sign-up screen stays open.
            waitFor(() -> !AppDriver.latestDialog().isShowing());
            assertFalse(activity.isFinishing());
            ForgetWordActivity forget = Robolectric.buildActivity(ForgetWordActivity.class).setup().get();
            // The reset button is pressed with empty fields. With no server, it still ends in
            // reset_failed.
            click(forget, R.id.forget_btn);
            toastBecomes(string(R.string.reset_failed));
        } finally {
            AccountServer.start();
        }
    }

    @Test
    public void wrongPasswordFailsAndUnknownPhoneIsAnError() throws Exception {
        signedUp("13800000005", "secret", "five@mail.example");
        // A known phone with the wrong password gives login_failed, which is different from the
        // login_phone_error that an unknown phone gives.
        LoginActivity wrong = logIn("13800000005", "guess");
        toastBecomes(string(R.string.login_failed));
        assertFalse(wrong.isFinishing());
        ShadowToast.reset();
        logIn("13800000099", "secret");
        toastBecomes(string(R.string.login_phone_error));
    }

    @Test
    public void forgottenPasswordResetsItWhenPhoneAndEmailMatch() throws Exception {
        signedUp("13800000006", "old", "six@mail.example");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_tv);
        ForgetWordActivity forget = next(login, ForgetWordActivity.class);
        type(forget, R.id.forget_phone_et, "13800000006");
        type(forget, R.id.forget_password_et, "new");
        // The phone matches but the email does not, so the reset is refused and the screen stays.
        type(forget, R.id.forget_email_et, "other@mail.example");
        click(forget, R.id.forget_btn);
        toastBecomes(string(R.string.reset_failed));
        assertFalse(forget.isFinishing());

        // Only the email is retyped; the phone and new-password fields keep what was typed above.
        type(forget, R.id.forget_email_et, "six@mail.example");
        click(forget, R.id.forget_btn);
        waitFor(forget::isFinishing);
        assertEquals(string(R.string.reset_successfully), ShadowToast.getTextOfLatestToast());
        next(forget, LoginActivity.class);
        // After the reset the new password logs in, and the old one gets login_failed.
        LoginActivity withNew = logIn("13800000006", "new");
        waitFor(withNew::isFinishing);
        LoginActivity withOld = logIn("13800000006", "old");
        toastBecomes(string(R.string.login_failed));
        assertFalse(withOld.isFinishing());
    }

    @Test
    public void countryButtonShowsTheCodeOfTheCountryPicked() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        click(activity, R.id.bt_getCountry);
        // Picking item index 2 in the country list sets the button text to "+44".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("+44", ((Button) activity.findViewById(R.id.bt_getCountry)).getText().toString());
    }
}
