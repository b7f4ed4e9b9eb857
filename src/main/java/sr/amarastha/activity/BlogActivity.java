/*
 * Shows blog posts from a remote JSON service in a grid. onCreate starts a FetchBlog load at once,
 * and the Refresh button starts another only after a connectivity check. Each FetchBlog run shows
 * a progress dialog and downloads and parses the posts on a worker thread. It then fills the grid
 * through BlogViewModel items and CustomAdapterBlog, or shows an alert when nothing came back.
 * onDestroy cancels a dialog that is still showing.
 */
package sr.amarastha.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

import sr.amarastha.R;
import sr.amarastha.adapter.CustomAdapterBlog;
import sr.amarastha.model.BlogData;
import sr.amarastha.service.RemoteJsonDataFetcher;
import sr.amarastha.view.BlogViewModel;

public class BlogActivity extends AppCompatActivity {
    private GridView gridView;
    private Spinner blog_type;
    private String blog_type_in;
    private ProgressDialog mProgressDialog;
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork ;
    private Button refresh;
    private int pos;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        gridView=(GridView)findViewById(R.id.gridview);
        // Stays hidden until a fetch returns posts, so an empty grid is never shown.
        gridView.setVisibility(View.GONE);

        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is read again on every tap; a null result means no network is
                // active.
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(BlogActivity.this, "Please turn on Internet Connection!", Toast.LENGTH_LONG).show();
                    // Keeps Refresh visible so the user can try again once a connection is
                    // available.
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    new FetchBlog().execute();
                }

            }
        });

        // The first load runs with no connectivity check; when offline the fetch fails, and the
        // empty-result alert shows instead of the toast.
        new FetchBlog().execute();
    }

    /**
     * Builds one BlogViewModel per post in array order, so grid position n matches data[n]; null
     * or empty input gives an empty list.
     */
    private ArrayList<BlogViewModel> createViewModel(final BlogData[] data){
        ArrayList<BlogViewModel> items = new ArrayList<>();
        if(data!=null && data.length>0) {
            for(BlogData element : data) {
                items.add(new BlogViewModel(element,BlogActivity.this));
            }
        }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a dialog still on screen is cancelled; one already dismissed by onPostExecute is
        // left alone.
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.cancel();
        }
    }

    private class FetchBlog extends AsyncTask<Void, Void, BlogData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gridView.setVisibility(View.GONE);
            // A new dialog is made for each run and kept in the field so onPostExecute and
            // onDestroy can close it.
            mProgressDialog = new ProgressDialog(BlogActivity.this);
            mProgressDialog.setMessage("Loading. Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected BlogData[] doInBackground(Void... params) {
            RemoteJsonDataFetcher remoteJsonDataFetcher = RemoteJsonDataFetcher
                    .getInstance("https://service.example");
            try {
                final String output = remoteJsonDataFetcher
                        .fetch("wp-json/wp/v2/posts", "source","2018318040");
                Log.e("FetchBlogOutput",output);
                // Gson maps the raw reply straight to a BlogData array; a reply that is malformed
                // or not an array throws, and the method returns null.
                return new Gson().fromJson(output, BlogData[].class);
            } catch (Exception ex) {
                Log.e("FetchBlogError", ex.getMessage(), ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final BlogData[] data) {
            super.onPostExecute(data);
            // Dismissed before the result is checked, so the dialog closes whether or not posts
            // arrived.
            mProgressDialog.dismiss();
            // Null from any caught exception and an empty array both go to the alert branch.
            if(data!=null && data.length>0) {
                gridView.setVisibility(View.VISIBLE);
                CustomAdapterBlog customAdapter = new CustomAdapterBlog(BlogActivity.this,
                        createViewModel(data));
                gridView.setAdapter(customAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
            }else{
                // No dialog while finishing or destroyed, since it could not attach to a closing window.
                if(!isFinishing() && !isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BlogActivity.this);
                    builder.setMessage("\u09a6\u09c1\u0983\u0996\u09bf\u09a4, \u0995\u09cb\u09a8 \u09ac\u09cd\u09b2\u0997 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964");
                    // A null listener makes Ok just close the dialog.
                    builder.setPositiveButton("Ok", null);
                    builder.create().show();
                }
            }
        }
    }
}
