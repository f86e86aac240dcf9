/*
 * Shows the user's contacts and invite suggestions as two tabs, switched by a segmented radio
 * group. onCreate reads every phone number in the device address book, collects the name-number
 * pairs in GlobalClass, and starts SyncContactsService with the numbers joined by commas.
 * inviteContactsDownloaded binds the invite grid. Each resume starts GetContactsService for the
 * stored user ID, and contactsDownloaded replaces the contacts grid's adapter. Two helpers open
 * NewAppointmentActivity with a contact already chosen; they differ only in the request type they
 * pass.
 */
package com.belvalio.belvalio;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalio.belvalio.Services.AsyncContactResponse;
import com.belvalio.belvalio.Services.AsyncResponse;
import com.belvalio.belvalio.Services.GetContactsService;
import com.belvalio.belvalio.Services.GridViewAdapter;
import com.belvalio.belvalio.Services.SyncContactsService;

public class ContactsListActivity extends TopBarActivity implements AsyncResponse, AsyncContactResponse,
        AdapterView.OnItemClickListener {
    protected DrawerLayout drawerLayout;
    private RadioButton contactRadioFirst;
    public ListView menuListView;
    protected SegmentedGroupContact segmentedControl;
    private TextView topTitle;
    private GridView gridview,inviteGridview;
    private GridViewAdapter adapter,adapterInvite;
    private RelativeLayout contactTabLayout,suggestionsTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_contacts);
        this.contactTabLayout = (RelativeLayout) findViewById(R.id.my_contacts_contacts_tab);
        this.suggestionsTabLayout = (RelativeLayout) findViewById(R.id.my_contacts_suggestions_tab);

        topTitle = (TextView)findViewById(R.id.grid_contact_top_title);
        contactRadioFirst = (RadioButton)findViewById(R.id.contact_radio_btn_1);
        contactRadioFirst.setChecked(true);

        gridview = (GridView) findViewById(R.id.my_contacts_gridview);
        gridview.setOnItemClickListener(this);

        inviteGridview = (GridView) findViewById(R.id.my_invites_gridview);
        inviteGridview.setOnItemClickListener(this);


        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout2);
        addMenuList();

        // The phone book's numbers go to the server, which answers the ones to invite (tab 2)
        GlobalClass.createMyDeviceContactsArray();
        // With a null projection and no selection, every row of the phone-number table is read, so
        // a contact with two numbers adds two name-number pairs.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones != null && phones.moveToNext()) {
            GlobalClass.addToMyDeviceContactsArray(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                    phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
        }
        // query may return null, which both the loop and this check cover; otherwise the cursor is
        // closed once every row is read.
        if (phones != null) {
            phones.close();
        }
        // Worked case: numbers a and b become the single string "a,b". The sync runs only here,
        // not on resume.
        SyncContactsService syncTask = new SyncContactsService(this, TextUtils.join(",", GlobalClass.myDeviceContactListNumbers));
        syncTask.delegate = this;
        syncTask.execute("");
    }

    @Override
    public void contactsDownloaded(){
        if (adapter != null){
            adapter = null;
        }

        // Unlike the invite grid, the contacts grid gets a new adapter on every download.
        adapter = new GridViewAdapter(this,this,"my_contacts");
        gridview.setAdapter(adapter);
        gridview.refreshDrawableState();
    }

    @Override
    public void inviteContactsDownloaded(){
        // The adapter is built only once; later calls, including each switch to tab 2, keep the
        // first adapter.
        if (adapterInvite == null){

            adapterInvite = new GridViewAdapter(this,this,"my_invites");
            inviteGridview.setAdapter(adapterInvite);
            inviteGridview.refreshDrawableState();
        }
    }

    @Override
    protected void onResume() {
        if (gridview !=null){
            GetContactsService task = new GetContactsService(this,GlobalClass.getUserID(this));
            task.delegate = this;
            task.execute("");
        }
        super.onResume();
    }

    @Override
    public void iconDownloaded(Bitmap bmp){
        super.iconDownloaded(bmp);
    }

    public void radioButtonClicked(View view){
        switch(view.getId()) {
            case R.id.contact_radio_btn_1:
                topTitle.setText(R.string.my_contacts_segmented_1_title);
                this.contactTabLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the hidden tab's space in the layout, while only one tab is
                // shown.
                this.suggestionsTabLayout.setVisibility(View.INVISIBLE);

                break;
            case R.id.contact_radio_btn_2:
                // Called first, so the invite grid gets an adapter when its tab opens if it has
                // none.
                inviteContactsDownloaded();
                topTitle.setText(R.string.my_contacts_segmented_2_title);
                this.contactTabLayout.setVisibility(View.INVISIBLE);
                this.suggestionsTabLayout.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    public void addMenuList(){
        menuListView = (ListView)findViewById(R.id.navList2);
        super.addRightList(menuListView) ;
    }

    @Override
    public void openSideView(){
        super.openRightSide(this.drawerLayout);
    }

    public void newContactTapped(View view){
    }

    /**
     * Request type "0"; openNewNoteTapped differs only by passing "1". Both pass the contact's ID
     * and name and the new_with_contact_predifined case.
     */
    public void openNewAppointmentTapped(String contactID,String contactName){
        Intent createAppointment = new Intent(this, NewAppointmentActivity.class);
        createAppointment.putExtra("appointment_request_type","0");
        createAppointment.putExtra("contactID",contactID);
        createAppointment.putExtra("contactName",contactName);
        createAppointment.putExtra("new_case","new_with_contact_predifined");
        startActivity(createAppointment);
    }
    public void openNewNoteTapped(String contactID,String contactName){
        Intent createAppointment = new Intent(this, NewAppointmentActivity.class);
        createAppointment.putExtra("appointment_request_type","1");
        createAppointment.putExtra("contactID",contactID);
        createAppointment.putExtra("contactName",contactName);
        createAppointment.putExtra("new_case","new_with_contact_predifined");
        startActivity(createAppointment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on either grid are ignored here; only other lists reach TopBarActivity.
        if (parent.getId() != R.id.my_contacts_gridview && parent.getId() != R.id.my_invites_gridview) {
            super.onItemClick(parent, view, position, id);
        }

    }
}
