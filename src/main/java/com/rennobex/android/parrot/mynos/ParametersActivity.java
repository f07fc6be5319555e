/*
 * Shows the device's software language, software version and Bluetooth address taken from the
 * connected service, and checks the version against a web server on request. When the service
 * connects, onServiceConnected reads ParamsEntity, asks the service for any missing values and
 * draws the screen; later service messages reach the handler created in init and redraw it.
 * Tapping the updates item while a network is up starts ServiceTask, which posts to the configured
 * server URL with the language code, pulls a version number out of the returned page and reports
 * in a dialog whether it equals the device version.
 */
package com.rennobex.android.parrot.mynos;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.rennobex.android.parrot.mynos.entities.ParamsEntity;
import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.service.NeoServiceState;
import com.rennobex.android.parrot.mynos.ui.CustomDialog;
import com.rennobex.android.parrot.mynos.ui.CustomProgressDialog;
import com.rennobex.android.parrot.mynos.ui.ParrotTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ParametersActivity extends ServiceOrientedActivity {
    private ParamsEntity mParamsEntity;

    private ParrotTextView mDeviceAddressTextView;
    private ParrotTextView mSoftwareLanguageTextView;
    private ParrotTextView mSoftwareVersionTextView;
    private ParrotTextView mSearchUpdatesTextView;

    /**
     * Maps a language key from the device to its display name; mLanguageServerConverter maps the
     * same key to the code sent to the server.
     */
    private HashMap<String, String> mLanguageConverter;
    private HashMap<String, String> mLanguageServerConverter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which inflates the layout and sets the title using these
        // fields.
        mTitleTextID = R.string.minikit_parameters;
        layout = R.layout.parameters_activity;

        super.onCreate(savedInstanceState);

        if (getScreenOrientation()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // check orientation portrait or landscape
    private boolean getScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {
            return false;
        } else {
            return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    protected void init() {

        mSoftwareLanguageTextView = (ParrotTextView) findViewById(R.id.software_language_text);
        mSoftwareVersionTextView = (ParrotTextView) findViewById(R.id.software_version_text);
        mDeviceAddressTextView = (ParrotTextView) findViewById(R.id.bt_address_text);
        mSearchUpdatesTextView = (ParrotTextView) findViewById(R.id.search_updates);
        mSearchUpdatesTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!CheckNetworkStatus()) {
                    Toast.makeText(ParametersActivity.this, getResources().getString(R.string.internet_connection),
                            Toast.LENGTH_LONG).show();
                } else {
                    // ServiceTask gets the raw language key and converts it to the server code in
                    // its constructor.
                    new ServiceTask(mParamsEntity.getSoftwareLanguage(), mParamsEntity.getSoftwareVersion()).execute();
                }
            }
        });
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A parameters change reloads the entity from the service before refreshing the view.
                // A state change only redraws with the current entity.
                switch (msg.what) {
                    case MinikitNeoService.MSG_BT_STATE_CHANGED:
                        updateUI();
                        break;
                    case MinikitNeoService.MSG_PARAMETERS_CHANGED:
                        // The entity is fetched again here because the service sends this message
                        // after it has obtained new parameter values.
                        mParamsEntity = mService.getParamsEntity();
                        updateUI();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
        String[] languagesKeys = getResources().getStringArray(R.array.language_keys);
        String[] languagesServerValues = getResources().getStringArray(R.array.language_server_values);
        String[] languagesValues = getResources().getStringArray(R.array.language_values);
        mLanguageConverter = new HashMap<String, String>();
        mLanguageServerConverter = new HashMap<String, String>();
        // The three resource arrays are matched by index, so they must have the same order, and
        // the two value arrays must have at least as many entries as the key array.
        for (int i = 0; i < languagesKeys.length; i++) {
            mLanguageConverter.put(languagesKeys[i], languagesValues[i]);
            mLanguageServerConverter.put(languagesKeys[i], languagesServerValues[i]);
        }
    }

    private void updateUI() {

        boolean new_state;

        // The update search is enabled only when both the version and the language are known and
        // the service state is ST_CONNECTED.
        if (mParamsEntity.getSoftwareVersion() != null && mParamsEntity.getSoftwareLanguage() != null
                && mService.getServiceState() == NeoServiceState.ST_CONNECTED) {
            new_state = true;
        } else {
            new_state = false;
        }

        mSearchUpdatesTextView.setEnabled(new_state);
        // A null or unmapped language shows the unknown string, because HashMap.get returns null
        // for both.
        mSoftwareLanguageTextView.setText(convertLanguage(mParamsEntity.getSoftwareLanguage()));

        // A null version leaves the text view showing its previous text.
        if (mParamsEntity.getSoftwareVersion() != null) {
            mSoftwareVersionTextView.setText(mParamsEntity.getSoftwareVersion());
        }

        if (mParamsEntity.getBluetoothAddress() != null) {
            mDeviceAddressTextView.setText(mParamsEntity.getBluetoothAddress());
        } else {
            mDeviceAddressTextView.setText(R.string.unknown);
        }
    }

    private String convertLanguage(String key) {
        String result = mLanguageConverter.get(key);
        if (result == null) {
            result = getResources().getString(R.string.unknown);
        }
        return result;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);

        // Runs after the parent's handling, then reads the entity through mService.
        mParamsEntity = mService.getParamsEntity();

        // Missing values are requested from the service. The results arrive later through the
        // handler and trigger updateUI again.
        if (mParamsEntity.getSoftwareVersion() == null) {
            mService.updateSoftwareVersion();
        }

        if (mParamsEntity.getSoftwareLanguage() == null) {
            mService.updateSoftwareLanguage();
        }

        updateUI();
    }

    // search internet connection
    private boolean CheckNetworkStatus() {
        ConnectivityManager mConnectivityManager;
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and a network that is only
        // connecting also counts as offline here.
        return activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    private class ServiceTask extends AsyncTask<Void, Void, String> {

        private String Language;
        private String Version;
        private String mServerUri;
        /**
         * 30000 ms is 30 seconds, both for opening the connection and for each wait on data.
         */
        private final int TIMEOUT_CONNECTION = 30000;
        private final int TIMEOUT_SOCKET = 30000;

        private Dialog mCustomProgressDialog;

        public ServiceTask(String currentLanguage, String currentVersion) {

            // A key absent from the map gives null, which the URL builder in onPreExecute appends
            // as the text null.
            this.Language = mLanguageServerConverter.get(currentLanguage);
            this.Version = currentVersion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(ParametersActivity.this);
            customBuilder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // cancel(true) may interrupt the background request, and a cancelled AsyncTask
                    // skips onPostExecute, so the progress dialog is dismissed here instead.
                    ServiceTask.this.cancel(true);
                    dialog.dismiss();
                }
            });
            mCustomProgressDialog = customBuilder.create();
            mCustomProgressDialog.show();

            // The URL is the configured base, then ?, the parameter name, = and the server
            // language code; with the code fr it ends in =fr.
            StringBuilder mStringBuilder = new StringBuilder(getResources().getString(R.string.server_url));
            mStringBuilder.append("?").append(getResources().getString(R.string.server_param)).append("=").append(
                    Language);
            mServerUri = mStringBuilder.toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            DefaultHttpClient mHttpClient = new DefaultHttpClient();
            HttpParams mHttpParams = mHttpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(mHttpParams, TIMEOUT_CONNECTION);
            HttpConnectionParams.setSoTimeout(mHttpParams, TIMEOUT_SOCKET);

            // Disabling expect-continue makes the client send the POST right away instead of
            // waiting for a 100-Continue reply.
            mHttpClient.getParams().setParameter("http.protocol.expect-continue", false);
            HttpPost mHttpPost = new HttpPost(mServerUri);
            String answer;
            try {
                HttpResponse response = mHttpClient.execute(mHttpPost);
                InputStream in = response.getEntity().getContent();

                answer = convertStreamToString(in);
                // The lazy group takes the text between value=" and the first following ">; for
                // value="2.1.0"> the result is 2.1.0. Only the first match is used.
                Pattern pattern = Pattern.compile("<input type=\"hidden\" name=\"num_version\" value=\"(.*?)\">");
                Matcher m = pattern.matcher(answer);
                if (m.find()) {
                    result = m.group(1);
                }

            } catch (Exception e) {

            }
            // Null here covers a failed request, an unreadable body and a page without the version
            // field, because the catch above swallows every exception.
            return result;

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // If dismissing the progress dialog throws, the method returns without showing a
            // result dialog.
            try {
                mCustomProgressDialog.dismiss();
            } catch (Exception e) {
                return;
            }
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(ParametersActivity.this);
            // A null or empty result shows the sorry message instead of a comparison.
            if (result == null || result.length() == 0) {
                customBuilder.setMessage(R.string.sorry_message);
            } else {
                // The comparison is exact string equality, so 2.1 and 2.1.0 count as different
                // versions.
                if (result.equals(Version)) {
                    customBuilder.setMessage(R.string.soft_ok);
                } else {
                    customBuilder.setMessage(R.string.soft_not_ok);
                }
            }
            customBuilder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            Dialog paramDialog = customBuilder.create();
            paramDialog.show();
        }

        /**
         * To convert the InputStream to String we use the BufferedReader.readLine() method. We iterate until the
         * BufferedReader return null which means there's no more data to read. Each line will appended to a
         * StringBuilder and returned as String.
         */
        private String convertStreamToString(InputStream is) throws IOException, ConnectException {

            // A null stream is turned into a ConnectException, which the catch in doInBackground
            // turns into a null result.
            if (is == null) {
                throw new ConnectException();
            }

            BufferedReader reader = null;
            StringBuilder sb = new StringBuilder();

            try {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips the line terminators, so the lines are joined with nothing
                    // between them before the pattern is matched.
                    sb.append(line);
                }
            } finally {
                is.close();
            }
            return sb.toString();

        }
    }

}
