/*
 * Tests the sign-in screen: the empty-field check, a successful sign-in against the local server,
 * a refused one, and the jump straight to the main screen when a session is saved.
 */
package com.bravador.monshat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bravador.monshat.utils.ActivityHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Types both fields and taps sign-in without waiting. Callers await the outcome, since the
     * server's answer arrives later on the main looper.
     */
    static MainActivity signIn(String mobile, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneInput)).setText(mobile);
        ((EditText) activity.findViewById(R.id.passInput)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    @Test
    public void startsOnTheSignInScreenAndAsksToFillEmptyFields() {
        MainActivity activity = signIn("0500000001", "");
        // No await: the empty password is caught before any request.
        assertEquals(activity.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signsInSavesTheSessionAndOpensTheMainScreen() throws Exception {
        MainActivity activity = signIn("0500000001", "123456");
        // A successful sign-in finishes the screen, so finishing marks that the answer was
        // handled.
        await(activity::isFinishing);
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        assertEquals("oasis-token-1", new ActivityHelper(activity).getInfo(ActivityHelper.ApiToken, ""));
        next(activity, MainScreenActivity.class);
    }

    @Test
    public void aWrongPasswordShowsTheServerMessageAndSavesNoSession() throws Exception {
        MainActivity activity = signIn("0500000001", "wrong");
        // The toast carries the server's own message text.
        await(() -> "Wrong mobile or password".equals(ShadowToast.getTextOfLatestToast()));
        // Login stays empty because a refused sign-in saves no session.
        assertEquals("", new ActivityHelper(activity).getInfo(ActivityHelper.Login, ""));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aSavedSessionGoesStraightToTheMainScreen() {
        saveSession();
        // With a saved session, the screen finishes during setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        next(activity, MainScreenActivity.class);
    }
}
