/*
 * Loads app data as JSON with the fastjson library. getAppJsonStatus downloads a status document
 * over HTTP and turns its single object into a one-element list of AppModel. getJson reads the
 * bundled hkchar.json asset and turns each array element into an HKCharModel. Both methods read
 * the whole stream into memory as lines joined by newlines before parsing, and both do blocking
 * I/O on the calling thread.
 */
package com.garvevik.hkchinesechar;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvevik.hkchinesechar.classes.AppModel;
import com.garvevik.hkchinesechar.classes.HKCharModel;
import com.garvevik.hkchinesechar.exceptions.BadGatewayException;
import com.garvevik.hkchinesechar.exceptions.GatewayTimeoutException;
import com.garvevik.hkchinesechar.exceptions.ServerErrorException;
import com.garvevik.hkchinesechar.network.DownloadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class FastJsonGet {

	private static final String URL_HKCHARS = "http://www.mediafire.com/file/nbs7ex95r2x2wco/hkchars.json/file";
	private static final String JSON_LINK = "http://www.mediafire.com/file/nvdfgou7dhtdbf5/hkcharstatus.json/file";
	private static final String HTTP_HOST = "http://www.mediafire.com";


	private static final String TAG = "GetJSON";


	/**
	 * A null stream from DownloadManager becomes ServerErrorException. With fastjson, a key
	 * missing from the object gives a null field in the AppModel rather than an error.
	 */
	public static List<AppModel> getAppJsonStatus() throws BadGatewayException, GatewayTimeoutException, ServerErrorException, IOException, PatternSyntaxException {

        List<AppModel> appArray = new ArrayList<>();

		
		InputStream stream = DownloadManager.getStreamHttpGETRequest(JSON_LINK);
		
		if (stream == null) { // SERVIDOR FUERA DE SERVICIO

			throw new ServerErrorException();
		}
		

		// Each line is re-joined with a newline, which leaves the meaning of the JSON text
		// unchanged.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		// The stream is closed after the whole document has been read; the parsing below works
		// only on the string.
		stream.close();		
		
		String json = sb.toString();

		// The text must be a single JSON object; the five fields below are read from it by key.
		JSONObject a = JSONObject.parseObject(json);
		String apk_id = a.getString("id");
        String apk_name = a.getString("appname");
        String apk_version = a.getString("appversion");
        String json_version = a.getString("jsonversion");
        String json_url = a.getString("jsonurl");

		AppModel app = new AppModel(apk_id, apk_name, apk_version, json_version, json_url);

		appArray.add(app) ;
				

		return appArray;


	}
	
	
	
	/**
	 * Reads the character list from the bundled hkchar.json asset, not from a download. An empty
	 * JSON array gives an empty list.
	 */
	public static List<HKCharModel> getJson(Context context, String dwl_url) throws BadGatewayException, GatewayTimeoutException, ServerErrorException, IOException, PatternSyntaxException {

        List<HKCharModel> hkcharArray = new ArrayList<>();
        HKCharModel hkcharModel;
        String line;
        StringBuilder sb = new StringBuilder();

		dwl_url.equalsIgnoreCase("NA");

		InputStream stream = context.getAssets().open("hkchar.json");
        if (stream == null) {
            throw new ServerErrorException();
        }
        // The 1 MB buffer lets the reader take in large parts of the asset per fill.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 1024*1024);
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        stream.close();		
		
		String json = sb.toString();
		JSONArray Jarray = JSONObject.parseArray(json);
        
		// Elements are converted in array order, so position i in the list holds element i. A key
		// missing from an element becomes a null field, not an error.
		for (int i = 0; i < Jarray.size(); i++) {
            JSONObject a = Jarray.getJSONObject(i);
            String id = a.getString("id");
			String hkchar = a.getString("hkchar");
			String rad = a.getString("rad");
			String radstk = a.getString("radstk");
			String stk = a.getString("stk");
			String stkgif = a.getString("stkgif");
			String py = a.getString("py");
			String pymp3 = a.getString("pymp3");
			String jyp = a.getString("jyp");
			String jypmp3 = a.getString("jypmp3");
			String var = a.getString("var");
			String eng = a.getString("eng");
			String chi = a.getString("chi");
			String vgif = a.getString("vgif");
			String sc = a.getString("sc");
			String cj = a.getString("cj");
			String uni = a.getString("uni");
			String unisc = a.getString("unisc");
			String unisvg = a.getString("unisvg");

            hkcharModel = new HKCharModel(id, hkchar, rad, radstk, stk, stkgif, py, pymp3, jyp, jypmp3, var, eng, chi, vgif, sc, cj, uni, unisc, unisvg);
            hkcharArray.add(hkcharModel);


        }
		return hkcharArray;



	}
	
	
	
	
	
	
}
