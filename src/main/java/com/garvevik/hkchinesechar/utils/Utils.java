/*
 * Gathers static helpers used around the app: files in an external "HKChar" folder, a copy that
 * writes through a temporary file, filename and string checks, quiet close helpers, version
 * lookups, the storage permission request, toasts and a byte-count formatter. getCacheFile and
 * writeFileCache share one file per URL in the app cache directory, both naming it through
 * sanitizeName, and a cached copy is read back only while under an hour old. compare, the only
 * instance method, re-decodes both strings and delegates to chineseCompareTo, which ranks
 * characters by getCharCode. Most failures are logged or turned into null or false rather than
 * thrown.
 */
package com.garvevik.hkchinesechar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Folder name created under the external storage root by getDownloadDirectory.
     */
    private static final String DOWNLOAD_DIRECTORY_NAME = "HKChar";
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Passed to requestPermissions with REQUEST_EXTERNAL_STORAGE, which the activity receives back
     * in its permission result callback.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static String __ENCODE__ = "UTF-8";
    private static String __SERVER_ENCODE__ = "UTF-8";

    /**
     * Creates the folder on first use. Returns null only when it is missing and mkdirs fails; an
     * existing path is returned without checking that it is a directory.
     */
    public static File getDownloadDirectory() {
        File downloadDir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIRECTORY_NAME);
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            return null;
        }
        return downloadDir;
    }
    public static boolean deleteAllFiles() {
        boolean isSuccess = true;
        File downloadsDir = getDownloadDirectory();
        if (downloadsDir == null) {
            return false;
        }
        // Only direct children are removed. A non-empty subfolder fails File.delete and makes the
        // result false, while the loop carries on with the rest. A folder that can't be listed
        // gives false.
        File[] fileList = downloadsDir.listFiles();
        if (fileList == null) {
            return false;
        }
        for (int i = 0; i < fileList.length; i++) {
            if (!deleteFile(fileList[i])) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }
    /**
     * Returns false for null or a path that doesn't exist, otherwise whatever File.delete reports.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Copies src into dst plus ".tmp" and then renames that over dst. A null src or dst does
     * nothing, and an IOException is printed, not thrown.
     */
    public static void copyFile(File src, File dst) {
        if (src == null) {
            return;
        }
        if (dst == null) {
            return;
        }

        InputStream in = null;
        OutputStream out = null;

        try
        {
            File tmp = new File(dst.getPath() + ".tmp");

            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(tmp);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // Closed before the rename so every byte is written out first; the second close in
                // finally does nothing more on an already closed stream.
                out.close();

                // Replace dst file with tmp file
                tmp.renameTo(dst);
            } finally {
                closeInputStream(in);
                closeOutputStream(out);
                // After a successful rename tmp no longer exists and this just returns false; if
                // renameTo failed, it removes the leftover copy and dst keeps its old contents.
                deleteFile(tmp);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        // For "a/b.txt" the index is 3, giving "txt"; for "dir.v2/file" the dot sits before the
        // last separator, so the result is "".
        final int index = indexOfExtension(filename);

        if (index == -1) {
            return "";
        } else {
            return filename.substring(index + 1);
        }
    }

    private static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        final int extensionPos = filename.lastIndexOf('.');
        final int lastSeparator = indexOfLastSeparator(filename);
        // A dot left of the last slash or backslash belongs to a folder name, so -1 is returned;
        // with neither a dot nor a separator both are -1 and so is the result.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    private static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        final int lastUnixPos = filename.lastIndexOf('/');
        final int lastWindowsPos = filename.lastIndexOf('\\');
        // Whichever separator comes last wins, so Unix, Windows and mixed paths all work; -1 means
        // there is none.
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Close errors are dropped silently here, while the stream helpers below print them.
     */
    public static void closeBufferedReader(BufferedReader bufferedReader) {
        if (bufferedReader == null) {
            return;
        }
        try {
            bufferedReader.close();
        } catch (IOException e) {
        }
    }

    public static void closeHttpConnection(HttpURLConnection httpURLConnection) {
        if (httpURLConnection == null) {
            return;
        }
        httpURLConnection.disconnect();

    }

    public static void closeOutputStream(OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Catches any Exception, not only IOException.
     */
    public static void closeInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }

        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isCorrectUrl(String url) {
        try {
            // A string with no scheme makes getScheme return null, whose length() call throws; the
            // catch turns that, and any parse error, into false.
            return Uri.parse(url).getScheme().length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String replaceString(String s) {
        // Every character outside the class is removed, including Chinese characters, punctuation
        // and line breaks; ASCII letters, digits, spaces and the listed code point range are kept.
        final String mask = "[^A-Za-z\u0623-\u0652-1234567890 ]";
        Pattern p = Pattern.compile(mask);
        Matcher m = p.matcher(s); // get a matcher object
        return m.replaceAll("");
    }

    public static int getAppVersion(Context context) {
        try {
            // NameNotFoundException is rethrown unchecked, so callers need no try block.
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getAppVersionName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            throw new RuntimeException("Could not get version name: " + e);
        }
    }

    public static String getIcySong(String readLine, String icymetaint, String icyByte){
    	// Cuts from the first icymetaint, then keeps characters from index 1 up to two before the
    	// first icyByte. With readLine "a=xyz;", icymetaint "=" and icyByte ";": "=xyz;" then
    	// substring(1, 3) gives "xy". A missing delimiter throws StringIndexOutOfBoundsException.
    	String icySong = readLine.substring(readLine.indexOf(icymetaint));
    	icySong = icySong.substring(1, icySong.indexOf(icyByte) - 1);
    	return icySong;
    }
    /**
     * Returns true only if the permission is already granted. Otherwise it starts the system
     * request, which answers later through the activity's callback, and returns false at once.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return false;
        }
        return true;
    }

    public static String getReadableBytes(double bytes) {
        String[] unit = new String[] {"B", "KB", "MB", "GB", "TB"};
        // Divides by 1024 until the value drops below 1024: 1536 gives "1.5 KB", 500 gives "500.0
        // B". The default locale picks the decimal and grouping marks.
        for (int i = 0; i < unit.length; i++) {
            if (bytes < 1024) {
                return String.format(Locale.getDefault(),"%1$,.1f %2$s",bytes, unit[i]);
            } else {
                bytes = bytes / 1024;
            }
        }
        // Reached only at 1024 TB or more; the loop has divided once too often, so multiplying by
        // 1024 restores the TB value, and 2048 TB prints as "2,048.0 TB" in an English locale.
        return String.format(Locale.getDefault(),"%1$,.1f %2$s",bytes * 1024, unit[unit.length - 1]);
    }

    public static String sanitizeName(String name)
    {
        // Each run of characters other than ASCII letters, digits and underscore becomes one
        // underscore, so "a.b//c" gives "a_b_c".
        name = name.replaceAll("\\W+", "_");
        return name;
    }


    public static String getCacheFile(Context context, String urlPath)
    {
        String cacheFile = "";
        StringBuffer returnString = new StringBuffer("");
        try
        {
            //use cache file, only if modified less than 1 hour ago
            cacheFile = sanitizeName(urlPath.toLowerCase()
                    .replace("http://", "")
                    .toLowerCase()
                    .replace("https://", ""));


            File fl = new File(context.getCacheDir().getAbsolutePath() + "/" + cacheFile);
            Date lastModDate = new Date(fl.lastModified());
            Date now = new Date();
            // A missing file reports lastModified 0, so its age counts from the epoch, fails the
            // one-hour test and yields null without the file being opened.
            long lastModSeconds =  ( now.getTime() - fl.lastModified() ) / 1000;
            long lastModMinutes = ( lastModSeconds / 60 );
            long lastModHours = ( lastModMinutes / 60 );

            Log.w("UTIL", "File last modified : "+ lastModDate.toString() +" secs="+lastModSeconds+"  mins="+lastModMinutes+" hours="+lastModHours );
            // Integer division floors each step: 59 minutes gives 0 hours and uses the cache,
            // while 60 to 119 minutes give 1 hour and do not.
            if(lastModHours < 1)
            {
                FileInputStream fis = new FileInputStream(fl);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so the returned text has no line breaks.
                    returnString.append(line);
                }
                reader.close();

                Log.w("UTIL", "used cache for:" + urlPath);

                return returnString.toString();
            }
            else
            {
                Log.w("UTIL", "do not use cache, because too old:" + urlPath);
                return null;
            }
        }
        catch(Exception e)
        {
            Log.e("UTIL", "getCacheFile() " + e);
            return null;

        }
    }

    /**
     * Overwrites the cache file for urlPath with data as UTF-8. Failures are only logged, and the
     * file is closed either way.
     */
    public static void writeFileCache(Context context, String urlPath, String data)
    {
        try
        {
            String cacheFile = sanitizeName(urlPath.toLowerCase()
                    .replace("http://", "")
                    .toLowerCase()
                    .replace("https://", ""));

            // Builds the same name as getCacheFile, so what is written here is what getCacheFile
            // reads back.
            File fl = new File(context.getCacheDir() + "/" + cacheFile);
            try (FileOutputStream out = new FileOutputStream(fl)) {
                out.write(data.getBytes("utf-8"));
            }
        }
        catch(Exception e)
        {
            Log.e("UTIL", "writeFileCache() could not write to cache file for:" + urlPath);

        }
    }
    public static boolean findWordsInArray(String word, String[] stringsList) {
        // Exact, case-sensitive match through equals; a null word matches a null element.
        return Arrays.asList(stringsList).contains(word);
    }
    public static void toastlong(Context c, String msg)
    {
        // Shown long and centred on screen; the int overloads take a string resource id instead of
        // text.
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public static void toastlong(Context c, int msg)
    {
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toastshort(Context c, String msg)
    {
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public static void toastshort(Context c, int msg)
    {
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public static boolean isStringContainsLatinCharactersOnly(String val) {
        // The whole string must be ASCII letters, digits, dots or spaces; an empty string gives
        // false because + needs at least one character.
        return val.matches("^[a-zA-Z0-9. ]+$");
    }
    public static int chineseCompareTo(String a, String b) {
        // Compares getCharCode values position by position and returns the first difference; when
        // one string is a prefix of the other the shorter sorts first, so "ab" against "abc" gives
        // -1.
        int len1 = a.length();
        int len2 = b.length();
        int len_min = (len1 >= len2) ? len2 : len1;
        for (int i = 0; i < len_min; i++) {
            int charCode1 = getCharCode(a.charAt(i) + "");
            int charCode2 = getCharCode(b.charAt(i) + "");
            if (charCode1 != charCode2) {
                return charCode1 - charCode2;
            }
        }

        return (len1 - len2);
    }
    public static int getCharCode(String str) {
        if (str == null || str.equals(""))
            return -1;
        int result = 0;
        // Uses the platform default charset and at most the first three bytes, folded as result *
        // 100 + byte. Bytes are signed, so those from 0x80 up count as negative; "A" gives 65.
        byte[] array = str.getBytes();
        for (int i = 0; i < array.length; i++) {
            if (i <= 2) {
                result = result * 100 + array[i];
            } else {
                break;
            }
        }
        return result;
    }
    public int compare(String strL, String strR) {
        String afterTransL = null;
        String afterTransR = null;
        try {
            // Both encodings are UTF-8, so the round trip gives back the same text; any exception
            // here falls back to plain compareTo.
            afterTransL = new String(strL.getBytes(__SERVER_ENCODE__), __ENCODE__);
            afterTransR = new String(strR.getBytes(__SERVER_ENCODE__), __ENCODE__);
        } catch (Exception e) {
            return (strL.compareTo(strR));
        }

        return (Utils.chineseCompareTo(afterTransL, afterTransR));
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public static <T> List<T> reverseList(List<T> list) {
        // Works on a copy, so the list passed in is left as it was.
        List<T> reversed = new ArrayList<T>(list);
        Collections.reverse(reversed);
        return reversed;
    }

}
