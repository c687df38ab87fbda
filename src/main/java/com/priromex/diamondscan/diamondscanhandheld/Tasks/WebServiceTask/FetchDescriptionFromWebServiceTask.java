package com.priromex.diamondscan.diamondscanhandheld.Tasks.WebServiceTask;

import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks a web service for the description of a UPC:
 * GET serviceUrl + upc, the answer's first line is the description.
 */
public class FetchDescriptionFromWebServiceTask extends Task {
    private String mServiceUrl;
    private String mUpc;
    private String mDescription;

    public FetchDescriptionFromWebServiceTask(String serviceUrl, String upc) {
        mServiceUrl = serviceUrl;
        mUpc = upc;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        publishProgress("Fetching Description");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new URL(mServiceUrl + URLEncoder.encode(mUpc, "UTF-8")).openStream(), "UTF-8"))) {
            mDescription = reader.readLine();
            return mDescription != null;
        } catch (IOException ex) {
            return false;
        }
    }
}
