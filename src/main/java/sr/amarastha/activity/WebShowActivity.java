/*
 * Fills the screen with a WebView and loads one page into it, with the up arrow acting as back.
 * Subclasses pick the page by overriding pageUrl, which onCreate reads once.
 */
package sr.amarastha.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import sr.amarastha.R;

/**
 * Shows the website in a WebView. The up arrow goes back.
 */
public class WebShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // pageUrl returns a string resource id, so getString turns it into the URL, and a
        // subclass's override is already in effect here.
        webView.loadUrl(getString(pageUrl()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected int pageUrl() {
        return R.string.website_url;
    }
}
