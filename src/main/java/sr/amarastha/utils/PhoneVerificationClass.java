package sr.amarastha.utils;

import android.app.Activity;
import android.content.Intent;

import sr.amarastha.activity.LoginActivity;

/**
 * Takes a user with no stored password to sign in by SMS code.
 */
public class PhoneVerificationClass {

    public PhoneVerificationClass(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
