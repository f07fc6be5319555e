/*
 * Shows the car's last known location, taken from the bound service, and lets the user act on it.
 * onServiceConnected fetches the LocationEntity; initUiByLocationEntity then fills in the
 * coordinates and starts a ConvertLocation lookup that writes the resolved address into both the
 * label and the entity. All five buttons go to onClick: open the map, write a note, or press
 * share, which swaps the map/note buttons for SMS and email buttons. The SMS and email texts come
 * from textForShare, which reads the entity and the saved note.
 */
package com.rennobex.android.parrot.mynos;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.rennobex.android.parrot.mynos.entities.LocationEntity;
import com.rennobex.android.parrot.mynos.ui.ParrotTextView;
import com.rennobex.android.parrot.mynos.utils.ConvertLocation;

import java.util.Locale;

public class FindMyCarActivity extends ServiceOrientedActivity implements View.OnClickListener {

    private ParrotTextView mLatitudeTextView;
    private ParrotTextView mLongtitudeTextView;
    private ParrotTextView mAddressTextView;

    private Button mNoteButton;
    private Button mEmailButton;
    private Button mSMSButton;
    private Button mFindOnMapButton;
    private Button mShareButton;

    private RelativeLayout mFindOnMapLayout;
    private RelativeLayout mShareLayout;
    private RelativeLayout mNoteLayout;
    private RelativeLayout mSMSLayout;
    private RelativeLayout mEmailLayout;

    /**
     * Set in onServiceConnected and replaced on every connection. The click paths and textForShare
     * read it without a null check.
     */
    private LocationEntity mLocationEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the superclass's onCreate already sees this screen's
        // title and layout.
        mTitleTextID = R.string.find_my_car;
        layout = R.layout.find_my_car_activity;
        super.onCreate(savedInstanceState);

        if (getScreenOrientation()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    private boolean getScreenOrientation() {
        // True exactly when the orientation is landscape; the portrait test is implied by the
        // landscape test.
        return ((getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) && ((getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))) ? true : false;

    }

    @Override
    protected void init() {
        mLatitudeTextView = (ParrotTextView) findViewById(R.id.latitude);
        mLongtitudeTextView = (ParrotTextView)findViewById(R.id.longitude);
        mAddressTextView = (ParrotTextView)findViewById(R.id.address);

        mFindOnMapLayout = (RelativeLayout) findViewById(R.id.find_on_maps_layout);
        mFindOnMapButton = (Button) findViewById(R.id.find_on_maps);
        mFindOnMapButton.setOnClickListener(this);

        mShareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        mShareButton = (Button) findViewById(R.id.share);
        mShareButton.setOnClickListener(this);

        mNoteLayout = (RelativeLayout) findViewById(R.id.note_layout);
        mNoteButton = (Button) findViewById(R.id.note);
        mNoteButton.setOnClickListener(this);

        mSMSLayout = (RelativeLayout) findViewById(R.id.sms_layout);
        mSMSButton = (Button) findViewById(R.id.sms);
        mSMSButton.setOnClickListener(this);

        mEmailLayout = (RelativeLayout) findViewById(R.id.mail_layout);
        mEmailButton = (Button) findViewById(R.id.mail);
        mEmailButton.setOnClickListener(this);

        // No message codes are handled here; every message falls through to the base Handler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                default:
                    super.handleMessage(msg);
                }
            }
        };

    }

    private void initUiByLocationEntity(){
        // If the location is not valid, nothing is set, and the labels keep the text the layout
        // gives them.
        if(mLocationEntity.isValid()){
            mLatitudeTextView.setText(String.valueOf(mLocationEntity.getLatitudeAsString()));
            mLongtitudeTextView.setText(String.valueOf(mLocationEntity.getLongtitudeAsString()));

            // A placeholder is shown until the address lookup finishes; its result, or null,
            // arrives in onPostExecute.
            new ConvertLocation(this){

                @Override
                protected void onPreExecute() {
                    mAddressTextView.setText("Loading info ...");
                };

                @Override
                protected void onPostExecute(String result) {
                    if (result != null) {
                        // The address is stored on the entity so that textForShare and
                        // AddressActivity can use it later.
                        mLocationEntity.setAddress(result);
                        mAddressTextView.setText(result);
                        // getLayout can be null before the text has been laid out; in that case no
                        // click listener is attached, even if the address gets cut off later.
                        Layout mLayout = mAddressTextView.getLayout();
                        if (mLayout != null) {
                            int totalLines = mLayout.getLineCount();
                            if (totalLines > 0) {
                                // A last line with ellipsized characters means the address was
                                // truncated. For example, with three lines the check is on line
                                // index 2, and a count above zero makes the label open the full
                                // address in AddressActivity.
                                int ellipsisCount = mLayout.getEllipsisCount(totalLines - 1);
                                if (ellipsisCount > 0) {
                                    // address is cut off: open the full address on click
                                    mAddressTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            Intent mAddressIntent = new Intent(FindMyCarActivity.this, AddressActivity.class);
                                            mAddressIntent.putExtra(AddressActivity.EXTRA_LOCATION, mLocationEntity);
                                            startActivity(mAddressIntent);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        }
                                    });
                                }

                            }
                        }

                    }else{
                        // When the lookup gives null, the label shows "unknown" and the entity's
                        // address is left unchanged.
                        mAddressTextView.setText(R.string.unknown);
                    }
                };

            }.execute(mLocationEntity);

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.find_on_maps:{
            Intent mIntent = new Intent(this, MinikitMapActivity.class);
            mIntent.putExtra(MinikitMapActivity.EXTRA_LOCATION, mLocationEntity);
            startActivity(mIntent);
            break;
        }
        case R.id.sms:
        case R.id.mail:{
            // SMS and email share one case and are split again by id. A failure from startActivity
            // shows a toast instead of crashing.
            if (view.getId() == R.id.sms) {
                try {
                    // An empty "sms:" URI with an sms_body extra lets the chosen app fill in the
                    // recipient; the plain-text body uses the location description rather than a
                    // link.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                    smsIntent.putExtra("sms_body", textForShare(false));
                    smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(
                            Intent.createChooser(smsIntent, getResources().getString(R.string.select_sms_app)));
                }catch(Exception e){
                    Toast.makeText(this, R.string.no_sms_app, Toast.LENGTH_SHORT).show();
                }
            }else {

                try {
                    // SENDTO with "mailto:" limits the targets to mail apps. The body is the HTML
                    // from textForShare(true), passed through Html.fromHtml so the map link
                    // becomes a styled span.
                    Intent mailIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
                    mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textForShare(true)));
                    mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(
                            Intent.createChooser(mailIntent, getResources().getString(R.string.select_email_app)));
                }catch(Exception E){
                    Toast.makeText(this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }

        case R.id.share:{
            // The SMS panel's visibility is the only state of the share toggle. INVISIBLE shows
            // the SMS and email buttons and hides map and note; any other value, including GONE,
            // runs the reverse branch.
            if (mSMSLayout.getVisibility() == View.INVISIBLE) {
                mShareLayout.setEnabled(false);
                mFindOnMapLayout.setVisibility(View.INVISIBLE);
                mNoteLayout.setVisibility(View.INVISIBLE);
                mFindOnMapButton.setEnabled(false);
                mNoteButton.setEnabled(false);
                mSMSLayout.setVisibility(View.VISIBLE);
                mEmailLayout.setVisibility(View.VISIBLE);
                mSMSButton.setEnabled(true);
                mEmailButton.setEnabled(true);
            }else {
                mShareLayout.setEnabled(true);
                mFindOnMapLayout.setVisibility(View.VISIBLE);
                mNoteLayout.setVisibility(View.VISIBLE);
                mFindOnMapButton.setEnabled(true);
                mNoteButton.setEnabled(true);
                mSMSLayout.setVisibility(View.INVISIBLE);
                mEmailLayout.setVisibility(View.INVISIBLE);
                mSMSButton.setEnabled(false);
                mEmailButton.setEnabled(false);
            }
            // Posting defers the scroll until the queued visibility and layout changes have run,
            // so it reaches the buttons that were just shown.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            break;
        }
        case R.id.note:{
            Intent mNoteIntent = new Intent(this, NoteActivity.class);
            // Opens NoteActivity in note mode; textForShare later reads the note saved there.
            mNoteIntent.putExtra(NoteActivity.EXTRA_MODE, NoteActivity.EXTRA_MODE_NOTE);
            startActivity(mNoteIntent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            break;
        }

        }
    }



    /**
     * flag true builds the email text with an HTML map link; false builds the SMS text with the
     * plain description. For a valid location with no address, SMS gives "<template>
     * <description>." For an invalid one it gives "<template> unknown." A non-empty saved note is
     * added after a space. getSavedNote must not return null, since its length is read.
     */
    private String textForShare(boolean flag){

        StringBuilder mStringBuilder = new StringBuilder(getResources().getString(R.string.mail_template) + " ");
        if (mLocationEntity.isValid()) {
            if (flag) {
                mStringBuilder.append(buildGoogleMapLink());
            }else {
                mStringBuilder.append(mLocationEntity.getDescription());
            }
            if(mLocationEntity.getAddress() != null){
                mStringBuilder.append(" " + mLocationEntity.getAddress());
            }else{
                mStringBuilder.append(".");
            }
        }else {
            // Lowercased with the device's default locale.
            mStringBuilder.append(getResources().getString(R.string.unknown).toLowerCase(Locale.getDefault()) + ".");
        }
        String note = NoteActivity.getSavedNote(this);
        if (note.length() != 0) {
            mStringBuilder.append(" " + NoteActivity.getSavedNote(this));
        }
        return mStringBuilder.toString();
    }

    /**
     * For latitude 48.85 and longitude 2.35 this builds an anchor to
     * maps.google.com/maps?q=48.85,2.35&z=17 (z is the map zoom), opening in a new window and
     * labelled with the "here" string.
     */
    private String buildGoogleMapLink(){
        StringBuilder mStringBuilder = new StringBuilder(
                "<a href=\"http://maps.google.com/maps?q=");
        mStringBuilder.append(mLocationEntity.getLatitude()).append(",").append(mLocationEntity.getLongtitude())
                .append("&z=17").append("\" target=\"_blank\">")
                .append(getResources().getString(R.string.here)).append("</a>");

        return mStringBuilder.toString();
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // Each connection fetches the location again and redraws, which also starts a new address
        // lookup.
        mLocationEntity = mService.getLastKnowLocation();
        initUiByLocationEntity();
    }
}
