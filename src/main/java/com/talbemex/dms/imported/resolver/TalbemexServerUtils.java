/*
 * Holds the resolver server address and a credential pair, sends a signed JSON POST, and returns
 * the status and body as a ResolverResponse. The constructor splits a given server URL into an
 * origin and an API path, and buildResponse joins these with the request query. The date string,
 * content type, body length and path go into both the request and the signed string, so they must
 * stay in step whenever one of them changes.
 */
package com.talbemex.dms.imported.resolver;

import android.util.Log;

import com.talbemex.dms.internal.resolver.ResolverRequest;
import com.talbemex.dms.internal.resolver.ResolverResponse;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.zip.GZIPInputStream;

public class TalbemexServerUtils
{
    /**
     * mCredential1 is sent in clear in the Authorization header and returned by getUser.
     * mCredential2 is only passed to TalbemexEncoder.encodeString together with the string to
     * sign.
     */
    private final String mCredential1;
    private final String mCredential2;
    private String mUrl;
    private String mPath = "/api/v2/";
    private boolean mSecureConnection;

    public TalbemexServerUtils(String credential1, String credential2, boolean useLabs, String serverUrl)
    {
        mCredential1 = credential1;
        mCredential2 = credential2;
        mUrl = serverUrl;
        mSecureConnection = true;

        if (mUrl != null)
        {
            try
            {
                URL url = new URL(mUrl);
                mSecureConnection = url.getProtocol().equals("https");
                // Query and path are dropped here and an explicit port is kept; the URL path is
                // kept by putting it in front of the API path instead.
                mUrl = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "");
                mPath = url.getPath() + mPath;
            }
            catch (MalformedURLException e)
            {
                mUrl = serverUrl;
                mSecureConnection = false;
            }
        }
        else
        {
            // With no server URL, useLabs picks one of two fixed https hosts, and mPath stays
            // /api/v2/.
            if (useLabs)
                mUrl = "https://labs-resolver.example";
            else
                mUrl = "https://resolver.example";
        }
    }

    public String getPath()
    {
        return mPath;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public String getUser()
    {
        return mCredential1;
    }

    public boolean isSecureConnection()
    {
        return mSecureConnection;
    }

    public ResolverResponse buildResponse(ResolverRequest request)
    {
        Date now = new Date();
        // Formatting in GMT with US names gives the Date header and the signed string the same
        // fixed-format text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);
        dateFormat.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT"), Locale.US));
        String dateString = dateFormat.format(now) + " GMT";
        int status = 0;
        String responseString = null;
        HttpURLConnection conn = null;
        try
        {

            StringBuilder url = new StringBuilder(mUrl);
            url.append(mPath);
            url.append(request.getQuery());

            URL serverUrl = new URL(url.toString());
            conn = (HttpURLConnection) serverUrl.openConnection();

            Log.d("Url: ", mUrl);

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            int length = 0;
            ByteBuffer bbd = null;
            if (request.getBody() != null)
            {
                bbd = Charset.forName("UTF-8").encode(request.getBody());
                length = bbd.limit();
            }
            // Fixed-length streaming sends exactly length bytes, 0 when the body is null. The same
            // count is signed as the content length.
            conn.setFixedLengthStreamingMode(length);
            String contentLength = String.valueOf(length);

            String params = "application/json; charset=utf-8";

            conn.setRequestProperty("Content-Type", params);
            conn.setRequestProperty("Date", dateString);
            // params now holds the content type and the length on two lines. It changes only after
            // the Content-Type header is set, so the header keeps the plain type.
            params += "\n" + contentLength;

            // The signed text is method, date, content type, length and path on separate lines,
            // with the query appended to the path with no separator, matching the requested URL.
            String stringToSign = "POST";
            stringToSign += "\n" + dateString;
            stringToSign += "\n" + params;
            stringToSign += "\n" + mPath;
            stringToSign += request.getQuery();

            conn.setRequestProperty("Authorization", mCredential1 + ":" + TalbemexEncoder.encodeString(stringToSign, mCredential2, TalbemexEncoder.ALGORITHM_TYPE.SHA512));
            conn.setRequestProperty("Cache-Control", "no-transform");
            conn.addRequestProperty("Accept-Encoding", "gzip");

            if (null != bbd)
            {
                BufferedOutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
                outputStream.write(bbd.array(), 0, length);
                outputStream.flush();
            }
            status = conn.getResponseCode();

            // For error statuses getInputStream throws, and the catch is reached with the status
            // already set.
            InputStream in = conn.getInputStream();
            String encoding = conn.getContentEncoding();


            // gzip was requested in Accept-Encoding, so a gzip Content-Encoding is unwrapped
            // before reading. Any other encoding is read as-is.
            InputStream responseStream = (encoding != null && encoding.equalsIgnoreCase("gzip")) ?
                    new GZIPInputStream(in) :
                    in;

            responseString = convertStreamToString(responseStream);
        }
        catch (IOException e)
        {
            // The response keeps the status received so far and has no body
        }
        finally
        {
            if (conn != null)
                conn.disconnect();
        }
        return new ResolverResponse(status, responseString);
    }

    /**
     * Appends a newline after each line read, so the result ends with one and CRLF endings become
     * \n. The stream is closed in every case, and a read error returns the text read so far.
     */
    private String convertStreamToString(InputStream is)
    {
        //Convert InputStream to String
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                sb.append(line).append("\n");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
