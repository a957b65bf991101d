/*
 * Downloads a notification file over HTTP into the app's private notification folder, and checks
 * whether a network connection is active. downloadFile builds its target from
 * NotificationHelper.getFilesDirPath plus AppGlobals.notificationPath. It follows at most one
 * redirect. On a 404 it turns the stored notification off through
 * NotificationHelper.disableNotification. Errors in both methods are reported through
 * ErrorReporter and never thrown.
 */
package com.lanvedor.alignit.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetworkHelper {

    public static void downloadFile(Context appContext, String downloadUrl, String filePath) {

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {

            URL url = new URL(downloadUrl);
            // The folder is created first so the FileOutputStream below can open a file inside it;
            // mkdirs also creates any missing parent folders.
            File notificationDir = new File(NotificationHelper.getFilesDirPath(appContext) + AppGlobals.notificationPath);

            if (!notificationDir.exists()) {
                notificationDir.mkdirs();
            }

            URLConnection urlConnection = url.openConnection();
            // Both timeouts are 30 seconds, given in milliseconds.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);

            // The cast needs an http or https URL; any other scheme throws ClassCastException,
            // which the general catch logs.
            HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();

            // On 404 the is_notification flag is cleared, and since the status is not 200 nothing
            // is written.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                NotificationHelper.disableNotification(appContext);
            } else if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                    || httpConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || httpConnection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER
                    || httpConnection.getResponseCode() == 307) {
                // Follow a single redirect
                String newUrl = httpConnection.getHeaderField("Location");
                // The Location header is parsed as an absolute URL. The second request gets the
                // same timeouts, and its status then goes only through the 200 check below, so a
                // further redirect ends the download without writing.
                URL redirectUrl = new URL(newUrl);
                URLConnection redirectConnection = redirectUrl.openConnection();
                redirectConnection.setReadTimeout(30000);
                redirectConnection.setConnectTimeout(30000);

                httpConnection = (HttpURLConnection) redirectConnection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();
            }

            // Only a 200 response opens the output file; any other final status leaves nothing on
            // disk.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpConnection.getInputStream();
                outputStream = new FileOutputStream(NotificationHelper.getFilesDirPath(appContext) + AppGlobals.notificationPath + filePath);

                // Copies through a 1 MiB buffer and writes only the count each read returns, so a
                // read of 300 bytes writes just those 300 and no stale buffer bytes.
                byte[] buffer = new byte[1048576];
                int current;
                long downloadedSize = 0;

                while ((current = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, current);
                    downloadedSize += current;
                    Log.v("readzone", "bytes readed " + downloadedSize);
                }

                // The stream is closed again in finally, and a second close of an already closed
                // stream has no effect.
                outputStream.close();
            }

        } catch (IOException e) {
            ErrorReporter.logError(NetworkHelper.class.getSimpleName(), e);
        } catch (Exception e) {
            ErrorReporter.logError(NetworkHelper.class.getSimpleName(), e);
        } finally {
            // Runs whatever the outcome, so a failed read still releases the network and file
            // streams.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                ErrorReporter.logError(NetworkHelper.class.getSimpleName(), e);
            }
        }
    }

    /**
     * Starts as true, so if reaching the connectivity service throws, the method reports
     * connected; otherwise it is true only when an active network exists and is CONNECTED.
     */
    public static boolean isNetworkConnected(Context appContext) {
        boolean isNetworkConnected = true;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            isNetworkConnected = activeNetwork != null &&
                    activeNetwork.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            ErrorReporter.logError(NetworkHelper.class.getSimpleName(), e);
        }
        return isNetworkConnected;
    }
}
