/*
 * AlertDialog builder whose content is the dialoglayout view filled with the given title, message
 * and icon drawable; callers add buttons and call create().
 */
package ac.in.ignou.Viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyCustomDialog extends AlertDialog.Builder {
    public MyCustomDialog(Context context,String title,String message,int resource)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //inflate layout as needed
        View view = inflater.inflate(R.layout.dialoglayout, null, false);
        TextView tv_title = view.findViewById(R.id.title);
        tv_title.setText(title);
        TextView tv_msg = view.findViewById(R.id.message);
        tv_msg.setText(message);
        ImageView icon = view.findViewById(R.id.dialog_icon);
        icon.setBackgroundResource(resource);
        // This is only the builder's default; CourseActivity calls setCancelable(true) on each
        // dialog it creates.
        setCancelable(false);
        setView(view);
    }
}
