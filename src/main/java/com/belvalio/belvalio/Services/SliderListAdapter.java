/*
 * Binds a list of contacts, one row per entry of the text array, each with a name and an optional
 * avatar. In group mode the name is shown on a checkbox, ticked when the row's contact ID appears
 * in the comma-separated selection; otherwise a plain text view shows it. The avatar comes from a
 * stored database blob, a gender placeholder, a background download, or a drawable named by the
 * image array, depending on which arrays were passed. Rows are reused through a ViewHolder kept in
 * each row view's tag.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.NewAppointmentActivity;
import com.belvalio.belvalio.R;
import com.belvalio.belvalio.sqlite.SqliteConnection;

import java.util.Arrays;

public class SliderListAdapter extends ArrayAdapter<String> {

    private final Context context;

    private String[] textValues;

    private Boolean isGroup;

    private Activity activity;

    private String selectedContactIDs;

    private String[] imagesValues;

    private String[] genderValues;

    /**
     * The arrays are read by the same position, and textValues sets the row count, so imgValues
     * and gdValues need entries wherever avatars are shown; isG must be non-null, and so must
     * selContactIDs in group mode.
     */
    public SliderListAdapter(Context context, Activity act, String[] txtValues, String[] imgValues, String[] gdValues, Boolean isG, String selContactIDs) {
        super(context, R.layout.list_item, txtValues);
        this.context = context;
        this.textValues = txtValues;
        this.imagesValues = imgValues;
        this.genderValues = gdValues;
        this.activity = act;
        this.isGroup = isG;
        this.selectedContactIDs = selContactIDs;
    }

    /**
     * Replaces the selection used for ticking checkboxes; rows bound after this call reflect it.
     */
    public void setContactsIDs(String contactIDs) {
        this.selectedContactIDs = contactIDs;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        String contactsID = "";

        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder in its tag, so child views are looked up
        // only when a new row is inflated.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.contactNameText = (TextView) convertView.findViewById(R.id.list_item_text);
            viewHolder.contactAvatar = (ImageView) convertView.findViewById(R.id.list_item_icon);
            viewHolder.contactCheckbox = (CheckBox) convertView.findViewById(R.id.list_item_checkbox);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if ( ( imagesValues != null ) && ( imagesValues.length > position ) ) {
            viewHolder.contactAvatar.setTag( imagesValues[position] );
        }

        if(isGroup) {

            viewHolder.contactCheckbox.setVisibility(View.VISIBLE);
            viewHolder.contactNameText.setVisibility(View.GONE);

            contactsID = GlobalClass.getMyContactIDForPosition(position);
            // Matching is by exact string after splitting: a selection of '3,7,12' ticks the row
            // whose ID is '7' but not one whose ID is '1', and a space after a comma prevents a
            // match.
            String[] participators = selectedContactIDs.split(",");

            // Both branches set the checked state, because a recycled checkbox would otherwise
            // keep the state of its previous row.
            if (Arrays.asList(participators).contains(contactsID)) {
                viewHolder.contactCheckbox.setChecked(true);
            } else {
                viewHolder.contactCheckbox.setChecked(false);
            }

            viewHolder.contactCheckbox.setText(textValues[position]);
            viewHolder.contactCheckbox.setTag( Integer.toString(position) );

            } else {

                viewHolder.contactCheckbox.setVisibility(View.GONE);
                viewHolder.contactNameText.setVisibility(View.VISIBLE);
                viewHolder.contactNameText.setText(textValues[position]);
            }

            if ( ( imagesValues != null ) && ( imagesValues.length > position ) ) {
              viewHolder.contactAvatar.setVisibility(View.VISIBLE);

              // With gender data, the local database is tried first, keyed by this position's
              // contact ID; a connection is opened and closed on every bind.
              if ( genderValues != null ) {
                  SqliteConnection sqliteC = new SqliteConnection(context);

                  Cursor res = sqliteC.retrieveContactAvatar(GlobalClass.getMyContactIDForPosition(position));

                  if ( ( res != null ) && ( res.getCount() > 0 ) ) {

                      res.moveToFirst();

                      if ( res.getBlob(res.getColumnIndex("user_avatar")) != null ) {
                          Bitmap bitm = GlobalClass.getImageFromBLOB(res.getBlob(res.getColumnIndex("user_avatar")));
                          viewHolder.contactAvatar.setImageBitmap(GlobalClass.convertBitmapToCircular(bitm, activity));
                      }
                  } else {
                      // With no stored row, the image value '0' selects a placeholder: gender '1'
                      // gives the male drawable and any other value the female one.
                      if (imagesValues[position].equals("0")) {
                          String genderUser = new String();
                          if (genderValues[position].equals("1")) {
                              genderUser = "male";
                          } else {
                              genderUser = "female";
                          }

                          int imageResource = context.getResources().getIdentifier("drawable/" + genderUser, null, context.getPackageName());
                          Drawable resID = context.getResources().getDrawable(imageResource);
                          viewHolder.contactAvatar.setImageDrawable(resID);
                      } else {
                          // Other image values are fetched by GetActionbarAvatarService, which
                          // receives the avatar view and holder and reports to the activity as
                          // delegate; this happens only when the adapter serves
                          // NewAppointmentActivity.
                          if ((activity instanceof NewAppointmentActivity)) {
                              GetActionbarAvatarService taskAvatar = new GetActionbarAvatarService(activity, GlobalClass.getMyContactIDForPosition(position), imagesValues[position], genderValues[position], viewHolder.contactAvatar, viewHolder);
                              taskAvatar.delegate = (NewAppointmentActivity) activity;
                              taskAvatar.execute("");
                          }
                      }
                  }
                  if (res != null) {
                      res.close();
                  }
                  sqliteC.closeDB();

              } else {

                  // Without gender data, the image value is a drawable name; getIdentifier returns
                  // 0 for an unknown name and getDrawable(0) then throws
                  // Resources.NotFoundException, so each value must name an existing drawable.
                  int imageResource = context.getResources().getIdentifier("drawable/" + imagesValues[position], null, context.getPackageName());
                  Drawable resID = context.getResources().getDrawable(imageResource);
                  viewHolder.contactAvatar.setImageDrawable(resID);
              }

            } else {
                viewHolder.contactAvatar.setVisibility(View.GONE);
            }
        return convertView;
    }

    @Override
    public int getCount() {
        // The row count comes from textValues only.
        return textValues.length;
    }

}
