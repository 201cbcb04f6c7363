/*
 * Loads the same two documents as FastJsonGet but parses them with org.json. A downloaded status
 * object becomes a one-element AppModel list, and the bundled hkchar.json array becomes a list of
 * HKCharModel. The two parsers differ on missing data: org.json's getString throws JSONException
 * when a key is absent, so one missing field fails the whole call instead of yielding a null. Both
 * methods buffer the full text before parsing and do blocking I/O on the calling thread.
 */
package com.garvevik.hkchinesechar;

import android.content.Context;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJSON {

	private static final String URL_HKCHARS = "http://www.mediafire.com/file/nbs7ex95r2x2wco/hkchars.json/file";
	private static final String JSON_LINK = "http://www.mediafire.com/file/nvdfgou7dhtdbf5/hkcharstatus.json/file";
	private static final String HTTP_HOST = "http://www.mediafire.com";


	private static final String TAG = "GetJSON";


	/**
	 * Throws ServerErrorException when DownloadManager returns no stream, and JSONException when
	 * the text is not an object or lacks one of the five keys.
	 */
	public static List<AppModel> getAppJsonStatus() throws BadGatewayException, GatewayTimeoutException, ServerErrorException, IOException, PatternSyntaxException, JSONException {

		List<AppModel> appArray = new ArrayList<AppModel>() ;
		
		InputStream stream = DownloadManager.getStreamHttpGETRequest(JSON_LINK);
		
		if (stream == null) { // SERVIDOR FUERA DE SERVICIO

			throw new ServerErrorException();
		}
		

		// The bytes are decoded as UTF-8 and read in 8 KB chunks; each line is re-joined with a
		// newline.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		while ((line = reader.readLine()) != null) sb.append(line + "\n");
		stream.close();		
		
		String json = sb.toString();

		// new JSONObject throws if the text is not a JSON object. Each getString below then
		// requires its key, so a document without jsonurl fails here rather than giving a null
		// field.
		JSONObject a = new JSONObject(json);
		String apk_id = a.getString("id");
        String apk_name = a.getString("appname");
        String apk_version = a.getString("appversion");
        String json_version = a.getString("jsonversion");
        String json_url = a.getString("jsonurl");

		// Exactly one AppModel is built, so a successful call always returns a list of size one.
		AppModel app = new AppModel(apk_id, apk_name, apk_version, json_version, json_url);

		appArray.add(app) ;
				

		return appArray;


	}
	
	
	
	/**
	 * Reads the bundled hkchar.json asset and returns one model per array element, in array order.
	 * An empty array gives an empty list.
	 */
	public static List<HKCharModel> getJson(Context context, String dwl_url) throws BadGatewayException, GatewayTimeoutException, ServerErrorException, IOException, PatternSyntaxException, JSONException {


        List<HKCharModel> hkcharArray = new ArrayList<HKCharModel>() ;
        HKCharModel hkcharModel = null;
        String line;
        StringBuilder sb = new StringBuilder();

		dwl_url.equalsIgnoreCase("NA");

		InputStream stream = context.getAssets().open("hkchar.json");
        if (stream == null) {
            throw new ServerErrorException();
        }
        // The 1 MB buffer lets the reader take in large parts of the asset per fill.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 1024*1024);
        while ((line = reader.readLine()) != null) sb.append(line + "\n");
        stream.close();		
		
		String json = sb.toString();
		// new JSONArray throws JSONException if the text is not a JSON array.
		JSONArray Jarray = new JSONArray(json);
        
		// A single element missing any of the nineteen keys aborts the whole load with
		// JSONException, so no partial list is returned.
		for (int i = 0; i < Jarray.length(); i++) {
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

            // A fresh model is built per element, so each list entry is independent of the others.
            hkcharModel = new HKCharModel(id, hkchar, rad, radstk, stk, stkgif, py, pymp3, jyp, jypmp3, var, eng, chi, vgif, sc, cj, uni, unisc, unisvg);
            hkcharArray.add(hkcharModel) ;


        }
		return hkcharArray;



	}
	
	
	
	
	
	
}
