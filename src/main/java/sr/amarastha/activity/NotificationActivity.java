/*
 * Shows a notification's title and message from the launching intent's "title" and "message"
 * extras in a dialog that offers a jump to billing history or order history. The dialog appears
 * only when a title is present; the message may be null. Each button closes this screen before
 * opening its target, so Back from the target does not come back here, and the action-bar home
 * button acts as Back.
 */
package sr.amarastha.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import sr.amarastha.R;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");

        // With no title extra no dialog is shown, and only the plain layout remains on screen.
        if (title != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            // Not cancelable, so Back and outside taps do not close it; only its two buttons leave
            // this screen.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Bill History", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(new Intent(NotificationActivity.this, BillingHistoryActivity.class));
                }
            });
            alertDialog.setNeutralButton("Order History", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(new Intent(NotificationActivity.this, ServiceHistoryActivity.class));
                }
            });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
