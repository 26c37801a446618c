/*
 * Drives the password reset from the sign-in screen. The user first asks for a code by mobile,
 * then enters the code and a new password in the dialog that follows, and finally signs in with
 * that new password.
 */
package com.bravador.monshat;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgetPassTest extends AppTest {

    /** Opens the reset screen from sign-in and asks for a code for the mobile. */
    static ForgetPass askForCode(String mobile) {
        // The empty sign-in only brings up the screen whose forgetPass link opens the reset
        // screen.
        MainActivity signIn = MainActivityTest.signIn("", "");
        signIn.findViewById(R.id.forgetPass).performClick();
        ForgetPass activity = next(signIn, ForgetPass.class);
        ((EditText) activity.findViewById(R.id.user_phone)).setText(mobile);
        activity.findViewById(R.id.confirm).performClick();
        return activity;
    }

    @Test
    public void theTextedCodeSetsANewPasswordThatSignsIn() throws Exception {
        ForgetPass activity = askForCode("0500000001");
        // The dialog appears only after the server answers the code request.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code_input)).setText(api.codes.keySet().iterator().next());
        ((EditText) dialog.findViewById(R.id.pass_input)).setText("new-secret");
        dialog.findViewById(R.id.confirm).performClick();
        // The reset screen finishes once the server accepts the code and password.
        await(activity::isFinishing);
        assertEquals("Your password was changed", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password shows that the server stored it.
        await(MainActivityTest.signIn("0500000001", "new-secret")::isFinishing);
    }

    @Test
    public void emptyFieldsShowTheirErrors() throws Exception {
        ForgetPass activity = askForCode("");
        // An empty mobile is caught before any request, so no await is needed.
        assertEquals(activity.getString(R.string.required_phone), ((EditText) activity.findViewById(R.id.user_phone)).getError().toString());

        ((EditText) activity.findViewById(R.id.user_phone)).setText("0500000001");
        activity.findViewById(R.id.confirm).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.code_input);
        EditText password = dialog.findViewById(R.id.pass_input);
        // With both fields empty, only the code error is checked here; the password error is
        // checked after a code is typed.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(activity.getString(R.string.notcorrect), code.getError().toString());
        // Any non-empty code passes the local check, which moves the error to the empty password.
        code.setText("1234");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(activity.getString(R.string.required), password.getError().toString());
    }
}
