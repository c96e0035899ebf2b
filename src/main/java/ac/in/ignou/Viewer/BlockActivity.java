/*
 * Shows the blocks of one course in a searchable list and opens a chosen block as a PDF. onCreate
 * reads the course id and code from the launching intent and, when online, runs blockWS, which
 * fetches the course's blocks as JSON off the UI thread, then fills myBlocks and binds it to the
 * list. Each change to the search text rebuilds array_sort from myBlocks and shows that list
 * instead. Tapping a row either downloads the block through saveFile into a cache path built from
 * p_Code, c_Code and the block code, or, with no connection, hands that same path to the viewer
 * through downloadFile. Failures show a dialog and mail a report carrying the URL, IP address and
 * OS versions.
 */
package ac.in.ignou.Viewer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockActivity extends AppCompatActivity {

    private static final String TAG = BlockActivity.class.getSimpleName();
    /**
     * Filtered rows for the current query, cleared and refilled on every text change; it holds new
     * MyBlocks copies built from myBlocks entries.
     */
    private ArrayList<MyBlocks> array_sort;
    /**
     * Shared between the tasks: blockWS sets p_Code and s_Code from the JSON, and the download
     * tasks set b_Code, so the cache path depends on which task ran last.
     */
    String b_Code, b_id, p_Code, c_ID, s_Code, c_Code;
    /**
     * Full block list of the course, filled once in blockWS.onPostExecute; it is the source every
     * search filters.
     */
    ArrayList<MyBlocks> myBlocks;
    private BlockAdapter badapter;
    /**
     * At most one pending save and one pending cache task are tracked; downloadPage and
     * downloadCache cancel an unfinished one before starting the next.
     */
    private saveFile mSaveTask = null;
    private downloadFile mCacheTask = null;
    private ProgressBar progressBar;
    private ListView lv;

    private SearchView searchView;
    ImageView searchClose;
    /**
     * Length of the last query, compared against each row's text while filtering.
     */
    int textlength = 0;
    private FileCache fileCache;
    int permissionCheck;
    /**
     * Kept as a field so saveFile's finally block can flush and close the stream it opened.
     */
    OutputStream os = null;
    private FileStorage fileStorage;
    SendMail sm;
    /**
     * Fields for the mail reports sent on failures; email and subject are set once in onCreate.
     */
    String message, subject, email, IPV4;
    /**
     * fileurl is the last download URL and is quoted in reports; b_code is the code of the last
     * tapped row.
     */
    String fileurl, b_code;
    /**
     * Device details added to every report.
     */
    String OSVersion = Build.VERSION.RELEASE;
    int sdkVersion = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);

        // The Up arrow shown here is handled in onOptionsItemSelected as a back press.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);

        lv = findViewById(R.id.block_list);

        myBlocks = new ArrayList<MyBlocks>();
        array_sort = new ArrayList<MyBlocks>();

        email = "appsupport@mail.example";
        subject = "Exception in app";
        // Read once, so every report from this screen carries the address found at start-up.
        IPV4 = Util.getIPAddress(true);


        // The launching intent must carry extras with C_ID and C_Code; getExtras() returning null
        // would throw here. C_Code becomes the title and is part of the cache path and error
        // texts.
        c_ID = getIntent().getExtras().getString("C_ID");
        c_Code = getIntent().getExtras().getString("C_Code");
        setTitle(c_Code);

        // Only when online is the block list fetched; offline, the list stays empty and the
        // dialog's OK starts MainActivity without finishing this screen.
        if (CheckInternet.isInternetAvailable(BlockActivity.this)) {

            new blockWS().execute(c_ID);
        } else {
            final AlertDialog dialog = new MyCustomDialog(BlockActivity.this, "Alert", "Please Check Your Internet Connection", R.drawable.error).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent myIntent = new Intent(BlockActivity.this, MainActivity.class);
                    startActivity(myIntent);
                }
            }).create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    // The button colour is set in onShow because the dialog's buttons are only
                    // available once it is shown.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app_blue));
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }

    }


    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The home item starts MainActivity; returning false lets the normal menu handling still
        // run.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        menu.findItem(R.id.action_home).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent myIntent = new Intent(BlockActivity.this, MainActivity.class);
                startActivity(myIntent);
                return false;
            }
        });

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search");
        // The close button and search plate are framework views, so their ids are looked up by
        // name rather than taken from the app's R class.
        int searchImgId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        searchClose = searchView.findViewById(searchImgId);
        searchClose.setImageResource(R.drawable.ic_close_white);
        // Touching the close icon turns it red; returning false leaves the button's own handling,
        // clearing the query, in place.
        searchClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchClose.setImageResource(R.drawable.ic_close_red);
                return false;
            }
        });

        int id = getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(id);
        ViewCompat.setBackgroundTintList(searchPlate, ColorStateList.valueOf(Color.WHITE));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextChange(String query) {
                // Matching is case-insensitive against "title (code)": a block titled "Basics"
                // with code "B1" gives "Basics (B1)", which the query "b1" matches. An empty query
                // is contained in every text, so all blocks are copied back.
                textlength = query.length();
                array_sort.clear();
                for (int i = 0; i < myBlocks.size(); i++) {
                    String text = myBlocks.get(i).btitle + " (" + myBlocks.get(i).bcode + ")";
                    // A query longer than the row text cannot match and is only logged; this
                    // length is of the untrimmed query, while the match below uses the trimmed
                    // one.
                    if (textlength <= text.length()) {
                        if (text.toLowerCase().contains(query.toLowerCase().trim())) {
                            int bid = myBlocks.get(i).bid;
                            String bcode = myBlocks.get(i).bcode;
                            String title = myBlocks.get(i).btitle;
                            array_sort.add(new MyBlocks(bid, bcode, title));
                        }
                    } else {
                        Log.e(TAG, "onTextChanged: In else");
                    }
                }
                // The filtered list replaces the adapter on each keystroke; returning false leaves
                // the SearchView's default behaviour.
                AppendList(array_sort);
                return false;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {
                // Nothing extra on submit, since filtering already happened on each change.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a fresh adapter over the array_sort field, which is the same list passed at its one
     * call here, and replaces the list's adapter, logging each row first.
     */
    public void AppendList(ArrayList<MyBlocks> list) {
        for (int i = 0; i < array_sort.size(); i++) {
            Log.e(TAG, "AppendList: " + array_sort.get(i));
        }
        this.badapter = new BlockAdapter(this, R.layout.block_layout, array_sort);
        lv.setAdapter(badapter);
    }

    /**
     * Offline path for a tapped row: asks any unfinished previous cache task to cancel, then
     * starts a new one with the block code.
     */
    private void downloadCache(String c) {
        if (mCacheTask != null && mCacheTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCacheTask.cancel(true);
        }
        mCacheTask = (downloadFile) new downloadFile().execute(c);
    }

    /**
     * Online path: same cancel-then-start order for the download, passing the block code for the
     * file name and the id for the URL.
     */
    private void downloadPage(String cb, String b_id) {
        if (mSaveTask != null && mSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSaveTask.cancel(true);
        }

        mSaveTask = (saveFile) new saveFile().execute(cb, b_id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Used when there is no connection: builds the cache path where saveFile writes and opens
     * ViewPDF on it, with no download.
     */
    private class downloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The bar is looked up again on every run, shown here on the UI thread and hidden in
            // onPostExecute.
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected Void doInBackground(String... arg0) {
            // The row's block code decides the file name: with p_Code "P1", c_Code "C1" and block
            // "B1" the path is <external cache>/Content/P1/C1/B1.pdf.
            b_Code = arg0[0];

            /*Storage/Content/p_Code/c_Code/B_Code.pdf*/

            String p = getApplicationContext().getExternalCacheDir() + "/Content/" + p_Code + "/" + c_Code + "/" + b_Code + ".pdf";

            Intent myIntent = new Intent(BlockActivity.this, ViewPDF.class);
            myIntent.putExtra("filepath", p);
            // The programme and course codes travel with the path so the viewer receives them too.
            myIntent.putExtra("Pcode", p_Code);
            myIntent.putExtra("Ccode", c_Code);
            startActivity(myIntent);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }

    /**
     * Downloads one block's PDF into the cache and then opens it; it takes the block code and the
     * block id, in that order.
     */
    private class saveFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            b_Code = arg0[0];
            b_id = arg0[1];
            Log.e(TAG, "Block ID....: " + b_id);
            // The download is selected by the block id, not by its code.
            fileurl = Config.CONTENT_URL + "blocks/download/" + arg0[1];

            try {

                HttpHandler handler = new HttpHandler();
                // A FileCache is made per download for the current programme and course, and
                // getFile gives the target file named by the block code.
                fileCache = new FileCache(getApplicationContext(), p_Code, c_Code);
                File f = fileCache.getFile(b_Code);
                InputStream is = handler.makeServiceCall1(fileurl);
                // A null stream is treated as the resource being absent: a dialog and a mail
                // report follow, posted through runOnUiThread because doInBackground is off the UI
                // thread.
                if (is != null) {
                    os = new FileOutputStream(f);
                    Utils.CopyStream(is, os);
                    // The path given to ViewPDF is built by hand in the same form as
                    // downloadFile's, not taken from f.
                    String p = getApplicationContext().getExternalCacheDir() + "/Content/" + p_Code + "/" + c_Code + "/" + b_Code + ".pdf";

                    Intent myIntent = new Intent(BlockActivity.this, ViewPDF.class);
                    myIntent.putExtra("filepath", p);
                    myIntent.putExtra("Pcode", p_Code);
                    myIntent.putExtra("Ccode", c_Code);
                    startActivity(myIntent);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final AlertDialog dialog = new MyCustomDialog(BlockActivity.this, "Alert", "Resource not found. Please try again after some time.", R.drawable.error).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent myIntent = new Intent(BlockActivity.this, MainActivity.class);
                                    startActivity(myIntent);
                                }
                            }).create();
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface arg0) {
                                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app_blue));
                                }
                            });
                            dialog.setCancelable(true);
                            dialog.show();

                            message = "File not found exception. " + "<b>URL: </b>" + fileurl + "<br /><b>IP: </b>" + IPV4 + "<br /><b>Android OS Version: </b>" + OSVersion + "<br /><b>SDK Version: </b>" + sdkVersion;
                            sm = new SendMail(BlockActivity.this, email, subject, message);
                            sm.execute();
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final AlertDialog dialog = new MyCustomDialog(BlockActivity.this, "Alert", "Resource not found. Please try again after some time.", R.drawable.error).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent myIntent = new Intent(BlockActivity.this, MainActivity.class);
                                startActivity(myIntent);
                            }
                        }).create();
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app_blue));
                            }
                        });
                        dialog.setCancelable(true);
                        dialog.show();


                        message = "File not found exception in <b>Programme: </b>" + p_Code + ", <b>Course: </b>" + c_Code + " and <b>Block: </b>" + b_Code + "<br /><b>Exception: </b>" + "<br /><b>URL: </b>" + fileurl + "<br /><b>IP: </b>" + IPV4 + "<br /><b>Android OS Version: </b>" + OSVersion + "<br /><b>SDK Version: </b>" + sdkVersion;
                        Log.e(TAG, "run: " + email + subject + message);
                        sm = new SendMail(BlockActivity.this, email, subject, message);
                        sm.execute();

                    }
                });
                Log.e(TAG, "doInBackground: FNF" + e.getMessage());

                e.printStackTrace();
            } finally {
                // Flush before close so buffered bytes reach the file; an IOException here is only
                // printed.
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, whatever its outcome, so the bar is
            // always hidden again.
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }

    /**
     * Each row shows "code title". It always inflates block_layout for new rows, so the resource
     * passed to the constructor does not change how rows look, and recycled rows are reused as
     * given.
     */
    public class BlockAdapter extends ArrayAdapter<MyBlocks> {

        public BlockAdapter(Context context, int resource, ArrayList<MyBlocks> list) {
            super(context, resource, list);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyBlocks block = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.block_layout, parent, false);
            }

            TextView tv = convertView.findViewById(R.id.tv_block);
            tv.setText(block.bcode + " " + block.btitle);
            return convertView;
        }

    }

    /**
     * Fetches the blocks of the course whose id is passed, parsing them in the background and
     * publishing them in onPostExecute.
     */
    private class blockWS extends AsyncTask<String, Void, Void> {
        // Parsed off the UI thread and moved into myBlocks in onPostExecute, so that a search
        // never reads the list while it grows.
        private final ArrayList<MyBlocks> fetched = new ArrayList<MyBlocks>();

        @Override
        protected Void doInBackground(String... arg0) {
            Log.e(TAG, "BACKGROUND PROCESS:   " + arg0[0]);


            // The course id is appended to CONTENT_URL + "blocks/c/".
            final String url = Config.CONTENT_URL + "blocks/c/" + arg0[0];
            HttpHandler handler = new HttpHandler();
            // A null result means no response at all and leads to the else branch below.
            String jsonStr = handler.makeServiceCall(url);

            Log.e(TAG, "Response from BLOCKS URL:   " + jsonStr);

            if (jsonStr != null) {
                try {
                    // The body must be a JSON array; each record nests bcId, then cpId, then psId.
                    // A missing key throws JSONException, which stops the loop but keeps the
                    // records already added to fetched, and onPostExecute still shows them.
                    JSONArray records = new JSONArray(jsonStr);

                    for (int i = 0; i < records.length(); i++) {

                        JSONObject rec = records.getJSONObject(i);

                        String bc = rec.getString("bCode");

                        String bCode = bc.trim();
                        // The code is trimmed and stripped of all spaces, so " B 1 " becomes "B1";
                        // this form is used for the file name and the search text.
                        String bStr = bCode.replace(" ", "");
                        String bId = rec.getString("bId");
                        String bTitle = rec.getString("bTitle");
                        JSONObject bcId = rec.getJSONObject("bcId");
                        JSONObject cpId = bcId.getJSONObject("cpId");
                        JSONObject psId = cpId.getJSONObject("psId");
                        // Overwritten for each record, so the last record's values are the ones
                        // the cache path uses.
                        s_Code = psId.getString("sCode");
                        p_Code = cpId.getString("pCode");


                        // A non-numeric bId throws NumberFormatException, which the catch below
                        // does not handle.
                        fetched.add(new MyBlocks(Integer.parseInt(bId), bStr, bTitle));
                    }
                } catch (final JSONException e) {
                    // Both failure paths close this screen, back to the course list, and mail a report.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            final AlertDialog dialog = new MyCustomDialog(BlockActivity.this, "Alert", "Error in accessing " + c_Code + " Course WebService. Please contact on helpdesk@mail.example", R.drawable.error).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface arg0) {
                                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app_blue));
                                }
                            });
                            dialog.setCancelable(true);
                            dialog.show();


                            // The report includes the JSON exception message and the URL that was
                            // called.
                            message = "Error in accessing <b>" + c_Code + " </b>Course WebService.<br /><b>Exception: </b>" + e.getMessage() + "<br /><b>URL: </b>" + url + "<br /><b>IP: </b>" + IPV4 + "<br /><b>Android OS Version: </b>" + OSVersion + "<br /><b>SDK Version: </b>" + sdkVersion;
                            Log.e(TAG, "run: " + email + subject + message);
                            sm = new SendMail(BlockActivity.this, email, subject, message);
                            sm.execute();
                        }
                    });
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog dialog = new MyCustomDialog(BlockActivity.this, "Alert", "No response from server accessing " + c_Code + " Course. Please contact on helpdesk@mail.example", R.drawable.error).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app_blue));
                            }
                        });
                        dialog.setCancelable(true);
                        dialog.show();

                        message = "No response from server accessing <b>" + c_Code + " </b>Course.<br /><b>Message: </b>No response from URL.<br /><b>URL: </b>" + url + "<br /><b>IP: </b>" + IPV4 + "<br /><b>Android OS Version: </b>" + OSVersion + "<br /><b>SDK Version: </b>" + sdkVersion;
                        Log.e(TAG, "run: " + email + subject + message);
                        sm = new SendMail(BlockActivity.this, email, subject, message);
                        sm.execute();

                    }
                });
                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs even after a failure, so the list may be empty or hold only the records parsed
            // before the error.
            myBlocks.addAll(fetched);

            // The adapter wraps myBlocks itself, so the full list is shown until a search swaps in
            // array_sort.
            badapter = new BlockAdapter(BlockActivity.this, android.R.layout.simple_spinner_dropdown_item, myBlocks);
            lv.setAdapter(badapter);
            // This listener stays on the ListView when AppendList swaps adapters, so taps on a
            // filtered list use it too.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions refer to the list shown: array_sort after a search, but myBlocks
                    // again when loading ended after the query was typed, so the row is read from
                    // the adapter.
                    if (searchView.getQuery().length() > 0) {
                        b_code = ((MyBlocks) parent.getItemAtPosition(position)).bcode;
                        b_id = String.valueOf(((MyBlocks) parent.getItemAtPosition(position)).bid);
                    } else {
                        MyBlocks mb = (MyBlocks) parent.getItemAtPosition(position);
                        b_code = mb.bcode;
                        b_id = String.valueOf(mb.bid);
                    }
                    // Online, each tap downloads a fresh copy; offline, the path the copy would
                    // have been saved under is opened.
                    if (CheckInternet.isInternetAvailable(BlockActivity.this)) {
                        downloadPage(b_code, b_id);

                    } else {
                        downloadCache(b_code);
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            // Write access to external storage is checked before the fetch; if missing it is
            // requested with request code 1, and the fetch goes ahead without waiting for the
            // answer.
            permissionCheck = ContextCompat.checkSelfPermission(BlockActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Permission is granted");
            } else {
                ActivityCompat.requestPermissions(BlockActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }

        }
    }
}
