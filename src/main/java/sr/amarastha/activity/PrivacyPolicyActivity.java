package sr.amarastha.activity;

import sr.amarastha.R;

/**
 * Shows the privacy policy page in a WebView.
 */
public class PrivacyPolicyActivity extends WebShowActivity {

    @Override
    protected int pageUrl() {
        return R.string.privacy_policy_url;
    }
}
