/*
 * Runs a test screen that sends three network calls and writes a text log of each request and its
 * result into an output view. The token button asks the staging token service for a
 * client-credentials token. The eligibility and resupply buttons call the supply-bundle API with
 * the serial number typed into the input. Each call is sent with enqueue, and its callback passes
 * the request and the raw response or failure to handleResponse or handleFailure. Those helpers
 * append lines through writeOutput, which is the only method that adds text. The clear button
 * empties the log.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.network.authz.TokenAPIGenerator;
import com.hp.impulse.sprocket.network.authz.TokenResponse;
import com.hp.impulse.sprocket.network.supplybundle.AddressInfo;
import com.hp.impulse.sprocket.network.supplybundle.ContactInfo;
import com.hp.impulse.sprocket.network.supplybundle.DeviceInfo;
import com.hp.impulse.sprocket.network.supplybundle.ResupplyRequest;
import com.hp.impulse.sprocket.network.supplybundle.SupplyBundleAPIGenerator;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"unused"})
public class TestSupplyBundleActivity extends BaseActivity
{
    @BindView(R.id.serial_number)
    public EditText serialNumber;

    @BindView(R.id.output)
    public TextView output;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_supply_bundle);

        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hide the system bars manually on Android 15
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            // The test is an equality, so only API level 35 hides the bars here. A null controller
            // leaves them unchanged.
            final WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null)
            {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // The clear handler is reused here so the log starts empty on every creation.
        clearOutput();
    }

    @SuppressWarnings({"unused"})
    @OnClick(R.id.button_clear)
    public void clearOutput()
    {
        output.setText("");
    }

    @SuppressWarnings({"unused"})
    @OnClick(R.id.button_token)
    public void sendRequestToken()
    {
        String serial = serialNumber.getText().toString();

        String information = "getAccessToken";

        writeOutput("\nSending " + information + "\n\n");

        // The token request always targets the STAGE environment, with the grant type
        // "client_credentials"; the serial entered by the user plays no part in it.
        Call<TokenResponse> call = TokenAPIGenerator.create(TokenAPIGenerator.Environment.STAGE, this)
            .getAccessToken("client_credentials");
        call.enqueue(new Callback<TokenResponse>()
        {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response)
            {
                // The raw request and response are logged first, so the status code appears even
                // when the body cannot be parsed.
                handleResponse(information, call.request(), response.raw());

                TokenResponse tokenResponse = response.body();
                // Retrofit gives a null body for unsuccessful status codes, so in that case only
                // the lines from handleResponse are written.
                if (tokenResponse != null)
                {
                    writeOutput("expires:" + tokenResponse.getExpiresIn());
                    writeOutput("scope:" + tokenResponse.getScope());
                    writeOutput("access token:" + tokenResponse.getAccessToken());
                    writeOutput("token type:" + tokenResponse.getTokenType());
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable throwable)
            {
                handleFailure(information, call.request(), throwable);
            }
        });


    }


    @SuppressWarnings({"unused"})
    @OnClick(R.id.button_eligible)
    public void sendRequestEligible()
    {
        String serial = serialNumber.getText().toString();

        // The same label appears in the "Sending" line and in the response or failure heading,
        // which ties the log entries to this call.
        final String information = "checkEligible(" + serial + ")";

        writeOutput("\nSending " + information + "\n\n");

        // The serial is passed both when creating the API and as the call argument. An empty input
        // is sent as an empty string, because nothing checks it.
        Call<DeviceInfo> call = SupplyBundleAPIGenerator.create(serial, this).checkEligible(serial);
        call.enqueue(new Callback<DeviceInfo>()
        {
            @Override
            public void onResponse(Call<DeviceInfo> call, Response<DeviceInfo> response)
            {
                handleResponse(information, call.request(), response.raw());

                DeviceInfo deviceInfo = response.body();
                if (deviceInfo != null)
                {
                    writeOutput("serial:" + deviceInfo.getSerial());
                    writeOutput("status:" + deviceInfo.getStatus());
                }
            }

            @Override
            public void onFailure(Call<DeviceInfo> call, Throwable throwable)
            {
                handleFailure(information, call.request(), throwable);
            }
        });
    }

    @SuppressWarnings({"unused"})
    @OnClick(R.id.button_resupply)
    public void sendRequestResupply()
    {
        String serial = serialNumber.getText().toString();

        final String information = "resupply(" + serial + ")";

        writeOutput("\nSending " + information + "\n\n");

        // Only the serial comes from the input; the model, the other string fields, the numeric
        // field and the contact and address details are fixed literals.
        ResupplyRequest resupplyRequest =
            new ResupplyRequest(serial, "printerModel", "1", "70", 1L,
                new ContactInfo("name", "email"),
                new AddressInfo("street_one", "street_two", "city", "12345"));

        Call<ResponseBody> call = SupplyBundleAPIGenerator.create(serial, this).resupply(serial, resupplyRequest);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                handleResponse(information, call.request(), response.raw());

                ResponseBody responseBody = response.body();
                if (responseBody != null)
                {
                    // This writes the ResponseBody object's string form, not its content, because
                    // the stream is never read.
                    writeOutput(responseBody.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable)
            {
                handleFailure(information, call.request(), throwable);
            }
        });
    }

    private void writeOutput(String information)
    {
        // Appending rebuilds the whole text each time, so the log grows without limit until the
        // clear button is pressed.
        output.setText(output.getText() + information + "\n");
    }

    // Writes a heading, then the URL, the header name:value pairs and the request body object's
    // string form when a request exists. It then writes the response code and the raw response
    // body object's string form. The response must be non-null, because code() is called without a
    // check.
    private void handleResponse(String command, Request request, okhttp3.Response response)
    {
        writeOutput("onResponse " + command + ":");
        if (request != null)
        {
            writeOutput(request.url().toString());

            Headers headers = request.headers();
            if (headers != null)
            {
                writeOutput("HEADERS:");
                for (int i = 0; i < headers.size(); i++)
                {
                    writeOutput(headers.name(i) + ":" + headers.value(i));
                }
            }
            RequestBody body = request.body();
            if (body != null)
            {
                writeOutput("BODY:" + body);
            }
        }
        // The code is written even when request is null, so every response log has at least the
        // heading and the CODE line.
        writeOutput("CODE:" + response.code());
        ResponseBody body = response.body();
        if (body != null)
        {
            writeOutput("BODY:" + body);
        }
    }

    // Mirrors handleResponse but writes no URL. It ends with the throwable's message and one line
    // for each stack frame instead of a status code.
    private void handleFailure(String command, Request request, Throwable throwable)
    {
        writeOutput("onFailure " + command + ":");
        if (request != null)
        {
            Headers headers = request.headers();
            if (headers != null)
            {
                writeOutput("HEADERS:");
                for (int i = 0; i < headers.size(); i++)
                {
                    writeOutput(headers.name(i) + ":" + headers.value(i));
                }
            }
            RequestBody body = request.body();
            if (body != null)
            {
                writeOutput("BODY:" + body);
            }
        }
        // getMessage can be null, in which case the text "null" follows the ERROR heading.
        writeOutput("ERROR:\n" + throwable.getMessage());
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace != null && stackTrace.length > 0)
        {
            writeOutput("STACKTRACE:");
            for (StackTraceElement traceElement : stackTrace)
            {
                writeOutput(traceElement.toString());
            }
        }
    }
}
