/*
 * Lets the user pick two devices from a list supplied by the server and shows their benchmark
 * scores side by side, with a banner ad and an interstitial. On every resume, loadDevices fetches
 * the list. Its callback hands the JSON to parseResult, which rebuilds listDevices, listDevices2
 * and the label-to-id map deviceFromKey, then calls manageDisplay on the UI thread to attach the
 * lists to the two spinners. A choice in the first spinner rebuilds the second list without that
 * label. The compare button splits both labels back into name and model, looks up their ids and
 * sends them through RankingsService.compare; parseResultForCompare turns the reply into the
 * result card. Both requests share one progress dialog, which is shown before the call and closed
 * in each callback.
 */
package com.selravo.cpubenchmark.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.selravo.cpubenchmark.R;
import com.selravo.cpubenchmark.scores.RankingsService;
import com.selravo.cpubenchmark.scores.UtilsScores;
import com.selravo.cpubenchmark.utils.ScreenNames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompareActivity extends AdActivity {

    @BindView(R.id.main) View main;
    @BindView(R.id.spinnerFirstDevice) Spinner spinnerFirstDevice;
    @BindView(R.id.spinnerSecondDevice) Spinner spinnerSecondDevice;
    @BindView(R.id.compareBtn) Button compareBtn;
    @BindView(R.id.card_view_result) CardView cardViewResult;
    @BindView(R.id.device1) TextView deviceTv1;
    @BindView(R.id.device2) TextView deviceTv2;
    @BindView(R.id.deviceResult1) TextView deviceResultTv1;
    @BindView(R.id.deviceResult2) TextView deviceResultTv2;
    @BindView(R.id.adView) RelativeLayout adLayout;
    @BindView(R.id.content) View content;

    /**
     * Only one dialog is held at a time: showProgressDialog replaces it and hideProgressDialog
     * dismisses whichever one is current.
     */
    private MaterialDialog progressDialog;
    private ArrayAdapter<String> dataAdapter;
    /**
     * dataAdapter2 wraps listDevices2 itself, so the first spinner's listener can edit that list
     * in place and then call notifyDataSetChanged.
     */
    private ArrayAdapter<String> dataAdapter2;
    private AdView adView;
    /**
     * Maps each spinner label, such as "Acme / X1", to the value of the "device" field. When two
     * devices produce the same label, the map keeps only the last id.
     */
    private HashMap<String, String> deviceFromKey;
    /**
     * listDevices feeds the first spinner and stays complete. listDevices2 feeds the second
     * spinner and is filtered again on each selection in the first.
     */
    private List<String> listDevices;
    private List<String> listDevices2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compare);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The bind must come before the listener setup below, because that setup dereferences the
        // bound spinners.
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(R.string.comparing);

        spinnerFirstDevice.setOnItemSelectedListener(itemSelectedListener);
        spinnerSecondDevice.setOnItemSelectedListener(itemSelectedListener2);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        configureInterstitialAd();

        // The banner is built only when the ad container exists and is not GONE. Otherwise adView
        // stays null, which every lifecycle method checks.
        if(adLayout != null && adLayout.getVisibility() != View.GONE) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.SMART_BANNER);

            adLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not only on creation, so returning to the screen fetches the
        // devices again and rebuilds both spinners.
        loadDevices();

        if(adView != null) {
            adView.resume();
        }

        manageInterstitialAd(false);

        sendScreenView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compare, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow simply finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound through CompareActivity_ViewBinding. Both spinners need a device, then a network check
     * comes; otherwise only a snackbar is shown and no dialog is opened.
     */
    @OnClick(R.id.compareBtn) public void compare(View v) {
        if(spinnerFirstDevice.getSelectedItem() == null || spinnerSecondDevice.getSelectedItem() == null) {
            UtilsScores.showSnackbar(main, R.string.no_devices, Snackbar.LENGTH_SHORT);
        } else if(UtilsScores.isConnected(this)) {
            showProgressDialog(R.string.comparing_devices);

            String label1 = spinnerFirstDevice.getSelectedItem().toString();
            String label2 = spinnerSecondDevice.getSelectedItem().toString();

            // Reverses the label built in parseResult. For "Acme / X1", the parts "Acme " and "
            // X1" are trimmed to "Acme" and "X1". A label without "/" is used as both device name
            // and model, and any parts after the second are dropped.
            String[] nameAndModel = label1.split("/");

            String deviceName1 = null;
            String model1 = null;

            if(nameAndModel.length > 1) {
                deviceName1 = nameAndModel[0].trim();
                model1 = nameAndModel[1].trim();
            } else {
                deviceName1 = nameAndModel[0].trim();
                model1 = nameAndModel[0].trim();
            }

            // get returns null for a label that is not in the map. Such an id passes the null
            // checks below unchanged and is sent as null.
            String deviceId1 = deviceFromKey.get(label1);

            // The second label is split the same way; a plain "Acme" gives "Acme" as both name and
            // model.
            nameAndModel = label2.split("/");

            String deviceName2 = null;
            String model2 = null;

            if(nameAndModel.length > 1) {
                deviceName2 = nameAndModel[0].trim();
                model2 = nameAndModel[1].trim();
            } else {
                deviceName2 = nameAndModel[0].trim();
                model2 = nameAndModel[0].trim();
            }

            String deviceId2 = deviceFromKey.get(label2);

            if(deviceId1 != null) deviceId1 = deviceId1.trim();
            if(deviceId2 != null) deviceId2 = deviceId2.trim();

            // The request runs asynchronously and both callbacks run off the UI thread, so
            // messages go through showSnackbarOnUiThread.
            RankingsService.compare(UtilsScores.tapmeUniqueId(this), deviceName1, model1, deviceId1,
                            deviceName2, model2, deviceId2, new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    showSnackbarOnUiThread(R.string.error_comparing);
                }

                @Override public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A status outside 200–299 skips parsing, so the dialog closes with no
                        // message shown.
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            parseResultForCompare(jsonData);
                        }
                    } finally {
                        // The body is closed whether or not parsing ran, and any exception thrown
                        // while closing is swallowed.
                        if(response != null) {
                            try {
                                if (response.body() != null)
                                    response.body().close();
                            } catch (Exception e){}
                        }
                    }

                    hideProgressDialog();
                }

            });
        } else {
            UtilsScores.showSnackbar(main, R.string.no_network_compare, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Filters the second spinner. For the list A, B, C with B chosen first, listDevices2 becomes
     * A, C. The result card is hidden because it may describe a pair that is no longer selected.
     */
    private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String item = parent.getItemAtPosition(position).toString();

            // The same list object is cleared and refilled rather than replaced, so dataAdapter2
            // stays attached to the data it displays.
            listDevices2.clear();

            for(String device : listDevices) {
                if(!device.equals(item)) {
                    listDevices2.add(device);
                }
            }

            dataAdapter2.notifyDataSetChanged();
            cardViewResult.setVisibility(View.GONE);
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {}
    };


    /**
     * Any change in the second spinner hides the result card, because the card belongs to the
     * previous pair.
     */
    private OnItemSelectedListener itemSelectedListener2 = new OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cardViewResult.setVisibility(View.GONE);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Same flow as compare: a dialog while the request runs, closed on both failure and response,
     * and a snackbar when offline or when the request fails.
     */
    private void loadDevices() {
        if(UtilsScores.isConnected(this)) {
            showProgressDialog(R.string.loading_devices);

            RankingsService.loadDevices(UtilsScores.tapmeUniqueId(this), new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    showSnackbarOnUiThread(R.string.error_loading_devices);
                }

                @Override public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            parseResult(jsonData);
                        }
                    } finally {
                        if(response != null) {
                            try {
                                if (response.body() != null)
                                    response.body().close();
                            } catch (Exception e){}
                        }
                    }

                    hideProgressDialog();
                }

            });
        } else {
            UtilsScores.showSnackbar(main, R.string.no_network_devices, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Called on the UI thread from parseResult. It creates new adapters each time, so both
     * spinners start over from the new lists. A null or empty list hides the whole content view.
     */
    private void manageDisplay() {
        if(listDevices != null && !listDevices.isEmpty()) {
            content.setVisibility(View.VISIBLE);

            // Creating adapter for spinnerFirstDevice
            dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listDevices);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinnerFirstDevice
            spinnerFirstDevice.setAdapter(dataAdapter);
            spinnerFirstDevice.setPrompt(getString(R.string.spinner_first_device_title));

            // Creating adapter for spinnerSecondDevice
            dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listDevices2);

            // Drop down layout style - list view with radio button
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinnerSecondDevice.setAdapter(dataAdapter2);
            spinnerSecondDevice.setPrompt(getString(R.string.spinner_second_device_title));

        } else {
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Any JSON error shows an error snackbar, leaving the previous lists and spinners unchanged. A
     * status other than "OK" or "NO_DEVICES" is ignored.
     */
    private void parseResult(final String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            String status = jsonObject.getString("status");

            if("OK".equals(status)) {
                JSONArray results = jsonObject.getJSONArray("devices");
                int size = results.length();

                // A status of "OK" with an empty array changes nothing: no list is replaced and no
                // message is shown.
                if(size > 0) {
                    // New collections are built instead of clearing the old ones, so the adapters
                    // already attached keep their lists until manageDisplay sets new adapters.
                    deviceFromKey = new HashMap<>();
                    listDevices = new ArrayList<>();
                    listDevices2 = new ArrayList<>();

                    for(int i = 0; i < size; i++) {
                        JSONObject resultObject = results.getJSONObject(i);
                        String deviceName = resultObject.getString("device_name");
                        String model = resultObject.getString("model");
                        String deviceId = resultObject.getString("device");

                        StringBuilder builder = new StringBuilder();
                        builder.append(deviceName);

                        // For name "Acme" and model "X1", the label is "Acme / X1". When name and
                        // model are both "X1", the label is just "X1". The compare method splits
                        // on "/" to undo this.
                        if(deviceName != null && !deviceName.equals(model)) {
                            builder.append(" / ").append(model);
                        }

                        listDevices.add(builder.toString());
                        listDevices2.add(builder.toString());
                        deviceFromKey.put(builder.toString(), deviceId);
                    }

                    // Spinner adapters must be set on the UI thread, but this method runs inside
                    // the network callback.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            manageDisplay();
                        }
                    });
                }
            } else if("NO_DEVICES".equals(status)) {
                showSnackbarOnUiThread(R.string.no_devices);
            }
        } catch(Exception e) {
            showSnackbarOnUiThread(R.string.error_loading_devices);
        }
    }

    /**
     * Shows the result only when both arrays hold exactly one entry and both scores parse as long.
     * Other shapes, a status of "ERROR" and JSON errors give an error snackbar. Any other status
     * is ignored.
     */
    private void parseResultForCompare(final String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            String status = jsonObject.getString("status");

            if("OK".equals(status)) {
                JSONArray results1 = jsonObject.getJSONArray("device1");
                JSONArray results2 = jsonObject.getJSONArray("device2");

                if(results1.length() == 1 && results2.length() == 1) {
                    JSONObject resultObject1 = results1.getJSONObject(0);
                    JSONObject resultObject2 = results2.getJSONObject(0);

                    final String deviceName1 = resultObject1.getString("name");
                    final String deviceName2 = resultObject2.getString("name");
                    final String model1 = resultObject1.getString("model");
                    final String model2 = resultObject2.getString("model");
                    // Both results must carry a device id
                    resultObject1.getString("device");
                    // getString throws when the key is missing, which aborts the whole parse with
                    // the error snackbar.
                    resultObject2.getString("device");

                    // The scores are boxed so that null can mark a score that failed to parse. If
                    // the first parse throws, the second is never tried, and the check below
                    // fails.
                    Long avg1 = null;
                    Long avg2 = null;

                    try {
                        avg1 = Long.parseLong(resultObject1.getString("score"));
                        avg2 = Long.parseLong(resultObject2.getString("score"));
                    } catch(Exception e) {}

                    if(avg1 != null && avg2 != null) {
                        final long avg1ToDisplay = avg1;
                        final long avg2ToDisplay = avg2;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardViewResult.setVisibility(View.VISIBLE);

                                // Builds the same label format as parseResult.
                                deviceTv1.setText(deviceName1.equals(model1) ? deviceName1 : deviceName1+" / "+model1);
                                deviceTv2.setText(deviceName2.equals(model2) ? deviceName2 : deviceName2+" / "+model2);
                                // The score is divided by 1,000,000,000 as a float and printed
                                // with two decimals. Locale.US forces a "." separator, so
                                // 2500000000 becomes "2.50" followed by the unit_s string.
                                deviceResultTv1.setText(String.format(Locale.US, "%.2f", (avg1ToDisplay / 1000000000f))+" "+getString(R.string.unit_s));
                                deviceResultTv2.setText(String.format(Locale.US, "%.2f", (avg2ToDisplay / 1000000000f))+" "+getString(R.string.unit_s));

                                manageInterstitialAd();
                            }
                        });
                    } else {
                        showSnackbarOnUiThread(R.string.error_comparing);
                    }
                } else {
                    showSnackbarOnUiThread(R.string.error_comparing);
                }
            } else if("ERROR".equals(status)) {
                showSnackbarOnUiThread(R.string.error_comparing);
            }
        } catch(Exception e) {
            showSnackbarOnUiThread(R.string.error_comparing);
        }
    }

    /**
     * For the network callbacks, which run off the UI thread.
     */
    private void showSnackbarOnUiThread(final int text) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                UtilsScores.showSnackbar(main, text, Snackbar.LENGTH_SHORT);
            }
        });
    }

    /**
     * Each call closes the previous dialog, builds a new one and replaces the reference, so
     * overlapping requests leave no dialog behind.
     */
    private void showProgressDialog(int content) {
        if(progressDialog != null) progressDialog.dismiss();
        progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(content)
                .progress(true, 0)
                .show();
    }

    private void hideProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * These hooks are required by AdActivity: this screen reports ScreenNames.COMPARE and returns
     * itself as the context.
     */
    @Override
    public String getScreenName() {
        return ScreenNames.COMPARE;
    }

    @Override
    public Context getContext() {
        return this;
    }

}
