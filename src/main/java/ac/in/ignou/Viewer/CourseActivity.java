/*
 * Lists the courses of one programme, lets the user filter them, and opens a chosen course's
 * blocks. onCreate reads the programme id and code from the starting intent. When a connection is
 * reported, it runs courseWS, which fetches and parses the course JSON off the UI thread and moves
 * the result into myCourses in onPostExecute. Without a connection, a dialog sends the user back
 * to MainActivity. The action-bar search rebuilds array_sort from myCourses on every change and
 * swaps the list's adapter to it. Fetch or parse failures show a dialog and hand SendMail a report
 * with the programme code, URL, IP and OS details.
 */
package ac.in.ignou.Viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseActivity extends AppCompatActivity
{
    /**
     * Shows either all courses or the search result, depending on which adapter was set last.
     */
    private ListView lv;
    String p_ID,p_Code,c_id,c_code;
    /**
     * Full course list for the programme, filled by courseWS.onPostExecute and then only read by
     * the search filter.
     */
    ArrayList<MyCourses> myCourses;
    /**
     * Search result, rebuilt from myCourses on every query change.
     */
    private ArrayList<MyCourses> array_sort;
    private ProgressBar progressBar;
    private SearchView searchView;
    /**
     * Length of the current query, compared against each searchable title's length.
     */
    int textlength = 0;
    private CourseAdapter cadapter;
    private static final String TAG = CourseActivity.class.getSimpleName();
    ImageView searchClose;
    String email;
    String subject;
    /**
     * message holds the last error report text; IPV4 is read once in onCreate for those reports.
     */
    String message,IPV4;
    /**
     * Captured when the activity object is built and copied into every error report.
     */
    String OSVersion = Build.VERSION.RELEASE;
    int sdkVersion = Build.VERSION.SDK_INT;
    SendMail sm;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        ActionBar abar = getSupportActionBar();
        abar.setDisplayHomeAsUpEnabled(true);
        abar.setDisplayShowHomeEnabled(true);
        lv = findViewById(R.id.course_list);
        myCourses = new ArrayList<MyCourses>();
        array_sort = new ArrayList<MyCourses>();
        // Recipient and subject passed to SendMail with each error report.
        email = "appreports@mail.example";
        subject = "Exception in app";
        IPV4 = Util.getIPAddress(true);
        // The starting intent must carry P_ID, which is sent to the web service, and P_Code, which
        // is used as the title and in error texts.
        p_ID = getIntent().getExtras().getString("P_ID");
        p_Code = getIntent().getExtras().getString("P_Code");
        setTitle(p_Code);
        // The fetch only starts when CheckInternet reports a connection; otherwise the list stays
        // empty and the dialog offers the way back.
        if(CheckInternet.isInternetAvailable(CourseActivity.this))
        {
            new courseWS().execute(p_ID);
        }
        else
        {
            // OK starts MainActivity rather than just closing, so the user returns to the
            // programme-type screen.
            final AlertDialog dialog = new MyCustomDialog(CourseActivity.this,"Alert","Please Check Your Internet Connection",R.drawable.error)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick (DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(CourseActivity.this,MainActivity.class);
                            startActivity(intent);
                        }
                    }).create();
            // AlertDialog buttons exist only once the dialog is shown, so the colour is applied in
            // onShow and not right after create().
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface arg0)
                {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app_blue));
                }
            });
            // MyCustomDialog makes the builder non-cancelable, so this turns cancelling back on
            // for the created dialog. Back or an outside tap then dismisses it without starting
            // MainActivity.
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The home item jumps straight to MainActivity, while the up arrow goes back one screen.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        MenuItem home = menu.findItem(R.id.action_home);
        home.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                Intent intent = new Intent(CourseActivity.this, MainActivity.class);
                startActivity(intent);
                return false;
            }
        });
        // Get the search menu.
        MenuItem searchMenu = menu.findItem(R.id.action_search);

        // Get SearchView object.
        searchView = (SearchView) searchMenu.getActionView();
        searchView.setQueryHint("Search");
        // The close button and search plate belong to the platform SearchView layout and have no
        // R.id constants, so their ids are looked up by name at runtime.
        int searchCloseButtonId = this.getResources().getIdentifier("android:id/search_close_btn", null, null);
        searchClose = searchView.findViewById(searchCloseButtonId);
        searchClose.setImageResource(R.drawable.ic_close_white);
        searchClose.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Turns the icon red on any touch, and returning false lets the button still clear
                // the query.
                searchClose.setImageResource(R.drawable.ic_close_red);
                return false;
            }
        });
        int searchPlateId = this.getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        ViewCompat.setBackgroundTintList(searchPlate, ColorStateList.valueOf(Color.WHITE));
        // Set on query text listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                // The query is matched against "title (code)". For example, course "Data
                // Structures" with code "MCS021" gives "Data Structures (MCS021)", which the query
                // "mcs0" matches case-insensitively. An empty query matches every course and so
                // restores the full list.
                textlength = query.length();
                array_sort.clear();
                for (int i = 0; i < myCourses.size(); i++)
                {
                    String title = myCourses.get(i).ctitle + " (" + myCourses.get(i).ccode + ")";
                    // A query longer than the title skips that course at once; the untrimmed
                    // length is compared here, while the trimmed query is matched below.
                    if (textlength <= title.length())
                    {
                        if (title.toLowerCase().contains(query.toLowerCase().trim()))
                        {
                            int cid = myCourses.get(i).cid;
                            String cCode = myCourses.get(i).ccode;
                            String cTitle = myCourses.get(i).ctitle;
                            array_sort.add(new MyCourses(cid,cCode,cTitle));
                        }
                    }
                    else
                        {
                        Log.e(TAG, "onTextChanged: In else" );
                    }
                }
                // Runs even when array_sort is empty, so a query that matches nothing leaves the
                // list blank.
                AppendList(array_sort);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Logs each filtered course, then builds a fresh adapter over array_sort and sets it,
     * replacing whichever adapter the list had.
     */
    public void AppendList(ArrayList<MyCourses> list)
    {
        for(int i = 0;i<array_sort.size();i++)
            Log.e(TAG, "AppendList: "+array_sort.get(i) );
        cadapter = new CourseAdapter(CourseActivity.this, R.layout.course_layout, array_sort);
        lv.setAdapter(cadapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and acts like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the courses of one programme id. onPreExecute shows the spinner, doInBackground
     * fetches and parses, and onPostExecute fills the list and wires row clicks.
     */
    private class courseWS extends AsyncTask<String, Void, Void>
    {
        // Parsed off the UI thread and moved into myCourses in onPostExecute, so that a search
        // never reads the list while it grows.
        private final ArrayList<MyCourses> fetched = new ArrayList<MyCourses>();
        @Override
        protected void onPreExecute()
        {
            // Showing progress bar
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... arg)
        {
            // arg[0] is the programme id passed from onCreate.
            final String url = Config.API_URL + "courses/p/" + arg[0];
            HttpHandler handler = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = handler.makeServiceCall(url);
            // A null response takes the else branch, which shows its own dialog and sends its own
            // report.
            if (jsonStr != null)
            {
                try {
                    // Expects a JSON array of objects with string fields cCode, cId and cTitle.
                    JSONArray records = new JSONArray(jsonStr);
                    for (int i = 0; i < records.length(); i++)
                    {
                        JSONObject course = records.getJSONObject(i);
                        // Every space is removed from course codes, e.g. " MCS 021 " becomes
                        // "MCS021".
                        String cCode = course.getString("cCode").trim().replace(" ","");
                        String cID = course.getString("cId");
                        String cTitle = course.getString("cTitle");
                        // Goes into fetched rather than myCourses; cId must hold a whole number.
                        fetched.add(new MyCourses(Integer.parseInt(cID), cCode, cTitle));
                    }
                }
                catch (final JSONException e)
                {
                    // Dialogs and the report are created on the UI thread because this method runs
                    // on a worker thread; courses parsed before the error stay in fetched.
                    runOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                    {
                        final AlertDialog dialog = new MyCustomDialog(CourseActivity.this, "Alert", "Error in accessing " + p_Code + " Programme WebService. Please contact on apphelp@mail.example", R.drawable.error)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(CourseActivity.this, MainActivity.class);
                                        startActivity(intent);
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
                        // HTML-tagged report with the exception text, request URL, device IP, OS
                        // release and SDK level.
                        message = "Error in accessing <b>" + p_Code + " </b>programmes WebService.<br /><b>Exception: </b>" + e.getMessage() + "<br /><b>URL: </b>" + url + "<br /><b>IP: </b>" + IPV4 + "<br /><b>Android OS Version: </b>" + OSVersion + "<br /><b>SDK Version: </b>" + sdkVersion;
                        Log.e(TAG, "run: " + email + subject + message);
                        //Creating SendMail object
                        sm = new SendMail(CourseActivity.this, email, subject, message);
                        //Executing sendmail to send email
                        sm.execute();
                    }
                });
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            }
            else
                {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog dialog = new MyCustomDialog(CourseActivity.this, "Alert", "No response from server accessing " + p_Code + " Programme. Please contact on apphelp@mail.example", R.drawable.error)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(CourseActivity.this, MainActivity.class);
                                        startActivity(intent);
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
                        // Same report layout as the parse error, with a fixed message in place of
                        // the exception.
                        message = "No response from server accessing <b>" + p_Code +" </b>programme.<br /><b>Message: No response from URL.<br /><b>URL: </b>" + url + "<br /><b>IP: </b>" + IPV4 + "<br /><b>Android OS Version: </b>" + OSVersion + "<br /><b>SDK Version: </b>" + sdkVersion;
                        Log.e(TAG, "run: " + email + subject + message);
                        //Creating SendMail object
                        sm = new SendMail(CourseActivity.this, email, subject, message);
                        //Executing sendmail to send email
                        sm.execute();
                    }
                });
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread; after a failure fetched may be empty or partial, and the
            // spinner is hidden either way.
            myCourses.addAll(fetched);
            // Sets the full list even if a query was typed while loading.
            cadapter = new CourseAdapter(CourseActivity.this, R.layout.course_layout, myCourses);
            lv.setAdapter(cadapter);
            progressBar.setVisibility(View.INVISIBLE);
            // Row clicks are wired only once loading ends.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Positions refer to the list shown: array_sort after a search, but myCourses
                    // again when loading ended after the query was typed, so the row is read from
                    // the adapter.
                    if(searchView.getQuery().length()>0)
                    {
                        c_id = String.valueOf(((MyCourses) parent.getItemAtPosition(position)).cid);
                        c_code = ((MyCourses) parent.getItemAtPosition(position)).ccode;
                    }
                    else
                    {
                        MyCourses mc = (MyCourses) parent.getItemAtPosition(position);
                        c_id = String.valueOf(mc.cid);
                        c_code = mc.ccode;
                    }
                    // BlockActivity receives the course id as a string under C_ID and the code
                    // under C_Code.
                    Intent intent = new Intent(CourseActivity.this,BlockActivity.class);
                    intent.putExtra("C_ID",c_id);
                    intent.putExtra("C_Code",c_code);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * Renders each course row as "code title" in course_layout.
     */
    public class CourseAdapter extends ArrayAdapter<MyCourses>
    {
        public CourseAdapter(Context context, int resource, ArrayList<MyCourses> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list supplies one and inflates course_layout
            // only otherwise.
            View v = convertView;
            final MyCourses course = getItem(position);
            if (v == null)
            {
                v = LayoutInflater.from(getContext()).inflate(R.layout.course_layout, parent, false);
            }
            // Lookup view for data population
            TextView tvTitle = v.findViewById(R.id.tv_course);

            tvTitle.setText(course.ccode + " " + course.ctitle);
            // Return the completed view to render on screen
            return v;
        }
    }
}
