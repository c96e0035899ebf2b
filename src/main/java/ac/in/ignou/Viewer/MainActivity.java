/*
 * Start screen with five programme-type buttons. Each opens ProgrammeActivity with a ptype extra
 * naming the type. All five follow one pattern: a touch listener shows the selected background
 * while the finger is down, and a click listener starts the activity.
 */
package ac.in.ignou.Viewer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity
{
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * One button per programme type, bound to views in activity_main.
     */
    Button masterbtn,bachelorbtn,diplomabtn,certificatebtn,otherbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        masterbtn = findViewById(R.id.btn_master);
        bachelorbtn = findViewById(R.id.btn_bachelor);
        diplomabtn = findViewById(R.id.btn_diploma);
        certificatebtn = findViewById(R.id.btn_certificate);
        otherbtn = findViewById(R.id.btn_others);
        // Master opens ProgrammeActivity with ptype "Master", the value the next screen receives
        // to pick the programme type.
        masterbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // startActivity returns without waiting, so this selected background is replaced
                // with white within the same click.
                masterbtn.setBackgroundResource(R.drawable.selected);
                Intent intent=new Intent(MainActivity.this,ProgrammeActivity.class);
                intent.putExtra("ptype","Master");
                startActivity(intent);
                masterbtn.setBackgroundResource(android.R.color.white);
            }
        });
        // Shows the selected drawable on press and white on release. Returning false keeps the
        // event going, so the click listener still fires.
        masterbtn.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only down and up are handled; other actions leave the background unchanged.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        masterbtn.setBackgroundResource(R.drawable.selected);
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP
                        masterbtn.setBackgroundResource(android.R.color.white);
                        break;
                }
                return false;
            }
        });
        // Bachelor uses the same pattern with ptype "Bachelor".
        bachelorbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // As with the master button, this is replaced with white before the click handler
                // returns.
                bachelorbtn.setBackgroundResource(R.drawable.selected);
                Intent intent=new Intent(MainActivity.this,ProgrammeActivity.class);
                intent.putExtra("ptype","Bachelor");
                startActivity(intent);
                bachelorbtn.setBackgroundResource(android.R.color.white);
            }
        });
        // Same press and release feedback as the master button; returning false lets the click
        // through.
        bachelorbtn.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        bachelorbtn.setBackgroundResource(R.drawable.selected);
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP
                        bachelorbtn.setBackgroundResource(android.R.color.white);
                        break;
                }
                return false;
            }
        });
        // Diploma uses the same pattern with ptype "Diploma".
        diplomabtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                diplomabtn.setBackgroundResource(R.drawable.selected);
                Intent intent=new Intent(MainActivity.this,ProgrammeActivity.class);
                intent.putExtra("ptype","Diploma");
                startActivity(intent);
                diplomabtn.setBackgroundResource(android.R.color.white);
            }
        });
        // Press and release feedback for the diploma button.
        diplomabtn.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        diplomabtn.setBackgroundResource(R.drawable.selected);
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP
                        diplomabtn.setBackgroundResource(android.R.color.white);
                        break;
                }
                return false;
            }
        });
        // Certificate uses the same pattern with ptype "Certificate".
        certificatebtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                certificatebtn.setBackgroundResource(R.drawable.selected);
                Intent intent=new Intent(MainActivity.this,ProgrammeActivity.class);
                intent.putExtra("ptype","Certificate");
                startActivity(intent);
                certificatebtn.setBackgroundResource(android.R.color.white);
            }
        });
        // Press and release feedback for the certificate button.
        certificatebtn.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        certificatebtn.setBackgroundResource(R.drawable.selected);
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP
                        certificatebtn.setBackgroundResource(android.R.color.white);
                        break;
                }
                return false;
            }
        });
        // Others sends ptype "Others", plural, unlike the singular values of the other four
        // buttons.
        otherbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                otherbtn.setBackgroundResource(R.drawable.selected);
                Intent intent=new Intent(MainActivity.this,ProgrammeActivity.class);
                intent.putExtra("ptype","Others");
                startActivity(intent);
                otherbtn.setBackgroundResource(android.R.color.white);
            }
        });
        // Press and release feedback for the others button; returning false lets the click fire.
        otherbtn.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        otherbtn.setBackgroundResource(R.drawable.selected);
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP
                        otherbtn.setBackgroundResource(android.R.color.white);
                        break;
                }
                return false;
            }
        });
    }
}
