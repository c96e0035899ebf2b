/*
 * Lists the programmes of one type. onCreate reads the type, checks the network and starts
 * programmeWS, which parses the JSON off the UI thread; onPostExecute moves the result into
 * myProgrammes and binds it to the ListView. The action-bar search rebuilds array_sort on every
 * change and sets a new adapter over it, so the view shows one of the two lists at a time. A
 * failure raises an alert whose OK leads to MainActivity and mails an HTML report through
 * SendMail.
 */
package ac.in.ignou.Viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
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

/**
 * Lists the programmes of one programme type, fetched from the programmes web service, with a
 * search filter; choosing a programme opens CourseActivity with its id and code.
 */
public class ProgrammeActivity extends AppCompatActivity
{
    private ListView lv;
    /**
     * ptype is set once in onCreate and reused in the title and error texts; p_id and p_code are
     * written only on a row tap, just before they go into the intent.
     */
    String ptype,p_id,p_code;
    /**
     * Full list filled by programmeWS. array_sort holds the filtered subset shown while a search
     * query is present.
     */
    ArrayList<MyProgrammes> myProgrammes;
    private ArrayList<MyProgrammes> array_sort;
    private ProgressBar progressBar;
    private SearchView searchView;
    int textlength = 0;
    private ProgrammeAdapter padapter;
    private static final String TAG = ProgrammeActivity.class.getSimpleName();
    ImageView searchClose;
    /**
     * email, subject and IPV4 are set once in onCreate; message is rebuilt by every reportError
     * call, so it holds only the latest report.
     */
    String email;
    String subject;
    String message,IPV4;
    String OSVersion = android.os.Build.VERSION.RELEASE;
    int sdkVersion = android.os.Build.VERSION.SDK_INT;
    SendMail sm;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programme);
        ActionBar abar = getSupportActionBar();
        abar.setDisplayHomeAsUpEnabled(true);
        abar.setDisplayShowHomeEnabled(true);
        lv = findViewById(R.id.programme_list);
        // Both lists exist before the fetch starts and before the menu can fire a search, because
        // the query listener and onPostExecute use them without null checks.
        myProgrammes = new ArrayList<MyProgrammes>();
        array_sort = new ArrayList<MyProgrammes>();
        email = "appreports@mail.example";
        subject = "Exception in app";
        IPV4 = Util.getIPAddress(true);
        // The programme type chosen on MainActivity selects the programmes and is the title.
        ptype = getIntent().getExtras().getString("ptype");
        setTitle(ptype);
        // Offline, no task runs and both lists stay empty, so the list is blank and a search finds
        // nothing.
        if(CheckInternet.isInternetAvailable(ProgrammeActivity.this))
        {
            // The type travels as the task's first argument and ends the request URL.
            new programmeWS().execute(ptype);
        }
        else
        {
            showAlert("Please Check Your Internet Connection");
        }
    }

    /**
     * The app's alert with the error icon; OK opens MainActivity.
     */
    private void showAlert(String text)
    {
        // OK is the negative button. Its colour is set in onShow because getButton gives the
        // button only once the dialog is shown.
        final AlertDialog dialog = new MyCustomDialog(ProgrammeActivity.this,"Alert",text,R.drawable.error)
                .setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(ProgrammeActivity.this,MainActivity.class);
                        startActivity(intent);
                    }
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface arg0)
            {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app_blue));
            }
        });
        // Back dismisses the alert without starting MainActivity.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows the alert and mails the HTML report with the URL, IP and OS details.
     */
    private void reportError(String text, String report, String url)
    {
        // Call this on the UI thread: the dialog is built here and the SendMail task is started
        // here.
        showAlert(text);
        // The report is HTML because SendMail sends text/html; each detail follows a line break
        // and a bold label, after the caller's own text.
        message = report + "<br /><b>URL: </b>" + url + "<br /><b>IP: </b>" + IPV4 + "<br /><b>Android OS Version: </b>" + OSVersion + "<br /><b>SDK Version: </b>" + sdkVersion;
        Log.e(TAG, "run: " + email + subject + message);
        // Each report gets a new task, as an AsyncTask instance can run only once.
        sm = new SendMail(ProgrammeActivity.this, email, subject, message);
        sm.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        MenuItem home = menu.findItem(R.id.action_home);
        home.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                Intent intent = new Intent(ProgrammeActivity.this, MainActivity.class);
                startActivity(intent);
                return false;
            }
        });
        MenuItem searchMenu = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenu.getActionView();
        searchView.setQueryHint("Search");
        // The close button and the search plate are found by their framework id names at run time,
        // through getIdentifier.
        int searchCloseButtonId = this.getResources().getIdentifier("android:id/search_close_btn", null, null);
        searchClose = searchView.findViewById(searchCloseButtonId);
        searchClose.setImageResource(R.drawable.ic_close_white);
        searchClose.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The icon turns red on the first touch, and nothing here turns it white again
                // until the menu is built anew; returning false lets the button still take the
                // click.
                searchClose.setImageResource(R.drawable.ic_close_red);
                return false;
            }
        });
        int searchPlateId = this.getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        ViewCompat.setBackgroundTintList(searchPlate, ColorStateList.valueOf(Color.WHITE));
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
                // Case-insensitive match against "title (code)", as on the course list.
                textlength = query.length();
                // array_sort is refilled with copies of the matches, so a search never changes
                // myProgrammes. For example, the query "computer " is trimmed to "computer" and
                // matches "Master of Computer Applications (MCA)", since that text has 37
                // characters, at least the raw query's 9.
                array_sort.clear();
                for (int i = 0; i < myProgrammes.size(); i++)
                {
                    MyProgrammes mp = myProgrammes.get(i);
                    String title = mp.ptitle + " (" + mp.pcode + ")";
                    // An empty query passes both tests for every programme, so clearing the box
                    // lists them all again.
                    if (textlength <= title.length() && title.toLowerCase().contains(query.toLowerCase().trim()))
                        array_sort.add(new MyProgrammes(mp.pid, mp.pcode, mp.ptitle));
                }
                // From here on, taps resolve against the filtered rows through the new adapter.
                padapter = new ProgrammeAdapter(ProgrammeActivity.this, R.layout.programme_layout, array_sort);
                lv.setAdapter(padapter);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the programmes of the type given as the first argument. doInBackground runs off the
     * UI thread, so dialogs and error mail are posted through runOnUiThread.
     */
    private class programmeWS extends AsyncTask<String, Void, Void>
    {
        // Parsed off the UI thread and moved into myProgrammes in onPostExecute, so that a search
        // never reads the list while it grows.
        private final ArrayList<MyProgrammes> fetched = new ArrayList<MyProgrammes>();
        @Override
        protected void onPreExecute()
        {
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... arg)
        {
            // With ptype "Degree", the request goes to Config.API_URL followed by
            // "programmes/t/Degree".
            final String url = Config.API_URL + "programmes/t/" + arg[0];
            HttpHandler handler = new HttpHandler();
            String jsonStr = handler.makeServiceCall(url);
            if (jsonStr != null)
            {
                try {
                    // The body must be a JSON array of objects with pCode, pId and pTitle. A
                    // non-array body or a missing key throws JSONException and stops the loop, but
                    // the records parsed before it stay in fetched and are still listed.
                    JSONArray records = new JSONArray(jsonStr);
                    for (int i = 0; i < records.length(); i++)
                    {
                        JSONObject programme = records.getJSONObject(i);
                        // The code is trimmed so that padding never reaches the rows, the search
                        // text or the P_Code extra; the title is kept as sent.
                        String pCode = programme.getString("pCode").trim();
                        String pID = programme.getString("pId");
                        String pTitle = programme.getString("pTitle");
                        fetched.add(new MyProgrammes(Integer.parseInt(pID), pCode, pTitle));
                    }
                }
                catch (final JSONException e)
                {
                    // reportError shows a dialog, so it is posted to the UI thread; e and url are
                    // final so that the Runnable can read them.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            reportError("Error in accessing " + ptype + " Programme WebService. Please contact on apphelp@mail.example",
                                    "Error in accessing <b>" + ptype + " </b>programmes WebService.<br /><b>Exception: </b>" + e.getMessage(), url);
                        }
                    });
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            }
            else
            {
                // Null covers no connection, a non-200 status and an unreadable body alike, so all
                // three get this same report.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reportError("No response from server accessing " + ptype + " Programmes. Please contact on apphelp@mail.example",
                                "No response from server accessing <b>" + ptype + " </b>programmes.<br /><b>Message: </b>No response from URL.", url);
                    }
                });
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            // myProgrammes grows only here, on the UI thread; after an error it receives the
            // partial or empty result, and the list shows that.
            myProgrammes.addAll(fetched);
            padapter = new ProgrammeAdapter(ProgrammeActivity.this, R.layout.programme_layout, myProgrammes);
            lv.setAdapter(padapter);
            progressBar.setVisibility(View.INVISIBLE);
            // The listener is attached after the first load, and setAdapter leaves it in place, so
            // it also serves every filtered adapter set later.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The adapter in place, full or filtered, holds the row that was tapped.
                    MyProgrammes mp = (MyProgrammes) parent.getItemAtPosition(position);
                    // A pid of 1 and the code "MCA" go out as the strings "1" and "MCA".
                    p_id = String.valueOf(mp.pid);
                    p_code = mp.pcode;
                    Intent intent = new Intent(ProgrammeActivity.this,CourseActivity.class);
                    intent.putExtra("P_ID",p_id);
                    intent.putExtra("P_Code",p_code);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * Shows each programme as its code followed by its title in programme_layout rows.
     */
    public class ProgrammeAdapter extends ArrayAdapter<MyProgrammes>
    {
        public ProgrammeAdapter(Context context, int resource, ArrayList<MyProgrammes> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and new ones inflated, but the text is always rewritten, so
            // a recycled row never shows an earlier programme.
            View v = convertView;
            if (v == null)
                v = LayoutInflater.from(getContext()).inflate(R.layout.programme_layout, parent, false);
            MyProgrammes mp = getItem(position);
            ((TextView) v.findViewById(R.id.tv_programme)).setText(mp.pcode + " " + mp.ptitle);
            return v;
        }
    }
}
