/*
 * Calls an image-processing web API. setup loads stored access and secret keys, logging in through
 * AuthClient first if either is missing, and then sendRequest builds a body for the chosen numeric
 * type, hashes it, signs the request with an HMAC-SHA256 scheme and posts it with OkHttp. The
 * steps share state through public fields: applyAction picks action, version and content type, the
 * encode and hash steps fill hashBody, prepareRequest fills credentials, signContext and
 * httpRequest, and buildAuthorization reads them back. The reply is parsed per type and delivered
 * through GateCallback's onResult or onError.
 */
package app.visual.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.core.AuthCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Gate {
    /**
     * ak and sk are the access and secret keys; setup loads them from preferences and requestAuth
     * replaces them after a login. ak goes into the Authorization header, while sk is used only in
     * sign's key derivation.
     */
    public String ak = "";
    public String sk = "";


    /**
     * Filled by prepareRequest and read by canonicalRequest, stringToSign, sign and
     * buildAuthorization; credentials.getDate() also supplies the X-Date header in postRequest, so
     * every use of the date goes through this one object.
     */
    public final Credentials credentials = new Credentials();
    public final SignContext signContext = new SignContext();
    public final CanonicalRequest httpRequest = new CanonicalRequest();

    /**
     * type selects action, request body and response field; applyAction, hashRequestBody,
     * postRequest and onResponse each branch on the same values, 1 to 9 and 20 to 25.
     */
    public int type = 1;
    /**
     * Despite setup's parameter name imagePath, this holds the value posted as image_base64; it is
     * sent raw and URL-encoded only for hashing.
     */
    public String imageBase64 = "";
    public String templateBase64 = "";

    public String action = "JPCartoon";
    public String version = "2020-08-26";
    public String contentType = "application/x-www-form-urlencoded";
    /**
     * hashBody is set by hashRequestBody and sent both as X-Content-Sha256 and as the canonical
     * request's payload hash; jsonBody is written only for JSON types by applyAction.
     */
    public String hashBody = "";
    public String jsonBody = "";

    /**
     * cartoonType feeds types 1 and 20, hairType types 8 and 22, and target_age only type 4.
     */
    public String cartoonType = "";
    public String hairType = "0";
    public int target_age = 5;

    /**
     * May be null; every call site checks it before invoking it.
     */
    public GateCallback callback = null;

    /**
     * Copies the arguments into fields, then either logs in first or sends at once. After one
     * successful login the keys are stored, so later calls skip requestAuth while both preference
     * values stay non-empty.
     */
    public void setup(int type, String imagePath, String templatePath, String cartoonType, int target_age, String hairType, GateCallback callback) {
        this.type = type;
        this.imageBase64 = imagePath;
        this.templateBase64 = templatePath;
        this.cartoonType = cartoonType;
        this.target_age = target_age;
        this.hairType = hairType;
        this.callback = callback;

        this.ak = app.util.core.prefs.SpHelper.Companion.getString("ak", "");
        this.sk = app.util.core.prefs.SpHelper.Companion.getString("sk", "");

        // Only ak is logged in full; sk appears as *** or as nothing.
        Log.d("Debug", "当前的ak"+ak+"-----sk"+(sk.isEmpty() ? "" : "***"));
        // Either key being empty forces a new login, since sign needs sk and the Authorization
        // header needs ak.
        if (ak.isEmpty() || sk.isEmpty()){
            requestAuth();
        }else {
            sendRequest();
        }
    }


    /**
     * On success the returned keys go into the fields and preferences before sendRequest runs, so
     * the request setup asked for is still sent; on failure no request is sent and onError is
     * reported.
     */
    public final void requestAuth(){

        app.auth.core.AuthClient.login("YOUR_APP_ID", false,  "YOUR_APP_KEY", new AuthCallback() {
            @Override
            public void onSuccess(String accessKey, String secretKey) {
                ak = accessKey;
                sk = secretKey;

                app.util.core.prefs.SpHelper.Companion.put("ak", accessKey);
                app.util.core.prefs.SpHelper.Companion.put("sk", secretKey);

                sendRequest();
            }

            @Override
            public void onError() {
                if (callback != null){
                    callback.onError();
                }
            }
        });
    }

    /**
     * For JSON types this also builds jsonBody. It must run before hashRequestBody, which hashes
     * that string. For other types jsonBody keeps whatever it held before.
     */
    public final void applyAction() {

        // Types with no branch leave action, version and contentType as set by the last call or by
        // the JPCartoon defaults, and hashRequestBody and postRequest also have no branch for
        // them.
        if (type == 1) {
            this.action = "JPCartoon";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 2) {
            this.action = "ConvertPhoto";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 3) {
            this.action = "FacePretty";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 4) {
            this.action = "AllAgeGeneration";
            this.version = "2022-08-31";
            this.contentType = "application/json";
            // Example body:
            // {"req_key":"all_age_generation","binary_data_base64":["<image>"],"target_age":5}.
            // The image always goes in a one-element array.
            List<String> images = new ArrayList<>();
            images.add(imageBase64);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "all_age_generation");
                jsonObject.put("binary_data_base64", new JSONArray(images));
                jsonObject.put("target_age", target_age);
                jsonBody = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 5) {
            this.action = "ImageAnimation";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 6) {
            this.action = "HumanSegment";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 7) {
            this.action = "FaceSwap";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 8) {
            this.action = "HairStyle";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 9) {
            this.action = "DollyZoom";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 20) {
            this.action = "ImageStyleConversion";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 21) {
            this.action = "EnhancePhotoV2";
            this.version = "2022-08-31";
            this.contentType = "application/json";
            List<String> images = new ArrayList<>();
            images.add(imageBase64);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "lens_lqir");
                jsonObject.put("binary_data_base64", new JSONArray(images));
                jsonBody = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == 22) {
            this.action = "PotraitEffect";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        } else if (type == 23) {
            this.action = "ImageScoreV2";
            this.version = "2022-08-31";
            this.contentType = "application/json";
            List<String> images = new ArrayList<>();
            images.add(imageBase64);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "lens_vida_single_pic");
                jsonObject.put("binary_data_base64", new JSONArray(images));
                jsonBody = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == 24) {
            this.action = "OverResolutionV2";
            this.version = "2022-08-31";
            this.contentType = "application/json";
            List<String> images = new ArrayList<>();
            images.add(imageBase64);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "lens_vida_nnsr");
                jsonObject.put("binary_data_base64", new JSONArray(images));
                jsonBody = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == 25) {
            this.action = "ImageFlow";
            this.version = "2020-08-26";
            this.contentType = "application/x-www-form-urlencoded";

        }
    }

    public String encodedImage = "";

    /**
     * URL form-encodes the image so the hashed string matches the encoded form body; for example
     * "ab+/=" becomes "ab%2B%2F%3D". Only hashRequestBody reads encodedImage.
     */
    public final void encodeImageBase64() {
        try {
            encodedImage = URLEncoder.encode(imageBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String encodedTemplate = "";

    /**
     * Same encoding for the template; type 7 is the only hash that reads encodedTemplate.
     */
    public final void encodeTemplate() {
        try {
            encodedTemplate = URLEncoder.encode(templateBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



    // Hashes the request body that will be sent for the current type
    public final void hashRequestBody() {

        // Each form string lists its fields in the same order as the matching builder.add calls in
        // postRequest, joined with '&', with cartoonType and hairType concatenated as they are.
        // For example, type 2 with image "ab+" hashes "image_base64=ab%2B" through
        // SignUtils.sha256Hex.
        if (type == 1) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage + "&cartoon_type=" + cartoonType);

        } else if (type == 2) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage);

        } else if (type == 3) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage + "&do_risk=false");

        } else if (type == 4) {
            // JSON types hash the exact jsonBody string that postRequest later sends as bytes.
            this.hashBody = SignUtils.sha256Hex(this.jsonBody);

        } else if (type == 5) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage);

        } else if (type == 6) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage + "&refine=0&return_foreground_image=1");

        } else if (type == 7) {
            // The fixed action_id, version and do_risk values here repeat the ones added in
            // postRequest's type 7 branch.
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage + "&template_base64=" + encodedTemplate + "&action_id=faceswap&version=2.0&do_risk=false");

        } else if (type == 8) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage + "&hair_type=" + hairType + "&do_risk=false");

        } else if (type == 9) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage);

        } else if (type == 20) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage + "&type=" + cartoonType);

        } else if (type == 21) {
            this.hashBody = SignUtils.sha256Hex(this.jsonBody);

        } else if (type == 22) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage + "&type=" + hairType);

        } else if (type == 23) {
            this.hashBody = SignUtils.sha256Hex(this.jsonBody);

        } else if (type == 24) {
            this.hashBody = SignUtils.sha256Hex(this.jsonBody);

        } else if (type == 25) {
            this.hashBody = SignUtils.sha256Hex("image_base64=" + encodedImage);

        }
    }

    /**
     * Must run after hashRequestBody, because buildSignHeaders copies hashBody now, and before
     * buildAuthorization, which reads everything set here.
     */
    public final void prepareRequest() {
        this.credentials.setAccessKey(ak);
        this.credentials.setSecretKey(sk);
        this.credentials.setRegion("cn-north-1");
        this.credentials.setService("cv");
        // payloadHash is set to the empty-body hash, but canonicalRequest takes the payload hash
        // from the x-content-sha256 header, so the real body hash is what gets signed.
        this.credentials.setPayloadHash(SignUtils.emptyHash());

        this.signContext.setAlgorithm("HMAC-SHA256");
        this.signContext.setSignedHeaders(signedHeaderNames());
        // The short date has to be set before the next line, because credentialScope reads it back
        // from signContext.
        this.signContext.setShortDate(SignUtils.shortDate(credentials.getDate()));
        // Example scope: "<shortDate>/cn-north-1/cv/request".
        this.signContext.setScope(credentialScope("request"));

        this.httpRequest.setMethod("POST");
        this.httpRequest.setPath("/");
        // Example query: "Action=JPCartoon&Version=2020-08-26"; postRequest builds the same pair
        // in the URL, so the signed query matches the one sent.
        this.httpRequest.setQuery("Action=" + this.action + "&Version=" + this.version);
        this.httpRequest.setHeaders(buildSignHeaders(this.hashBody));
    }


    /**
     * Keys are lowercase because canonicalRequest looks them up by the lowercase names from
     * signedHeaderNames; a key in any other case would be left out of the signed header lines.
     * postRequest sends the same four values under its own header names.
     */
    public final Map<String, String> buildSignHeaders(String hash) {
        Map<String, String> headers = new HashMap<>();

        headers.put("content-type", contentType);
        headers.put("host", "visual.volcengineapi.com");
        headers.put("x-content-sha256", hash);
        headers.put("x-date", this.credentials.getDate());

        return headers;
    }

    // Method, path, query, signed header lines, signed header names and payload hash
    public final String canonicalRequest() {

        // Only signed names present in the header map produce a line, each written as name:value
        // followed by "\n".
        String[] signedHeaders = this.signContext.getSignedHeaders().split(";");
        StringBuilder ch = new StringBuilder();
        Map<String, String> headers = this.httpRequest.getHeaders();
        for (String header : signedHeaders) {
            if (headers.containsKey(header)) {
                ch.append(header).append(":").append(headers.get(header)).append("\n");
            }
        }

        // Each header line already ends in "\n", so the join leaves an empty line before the
        // signed names. Example:
        // "POST\n/\nAction=JPCartoon&Version=2020-08-26\ncontent-type:application/x-www-form-urlencoded\nhost:<host>\nx-content-sha256:<hash>\nx-date:<date>\n\ncontent-type;host;x-content-sha256;x-date\n<hash>".
        return TextUtils.join("\n", new String[]{
                this.httpRequest.getMethod(),
                this.httpRequest.getPath(),
                this.httpRequest.getQuery(),
                ch.toString(),
                this.signContext.getSignedHeaders(),
                headers.get("x-content-sha256")
        });
    }

    /**
     * Reads signContext's short date, so prepareRequest sets that before calling this.
     */
    public final String credentialScope(String scene) {
        return TextUtils.join("/", new String[]{
                this.signContext.getShortDate(),
                this.credentials.getRegion(),
                this.credentials.getService(),
                scene,
        });
    }


    /**
     * The names are added already in order, so the sort returns
     * "content-type;host;x-content-sha256;x-date" and keeps the list ordered if a name is added.
     */
    public final String signedHeaderNames() {
        List<String> list = new ArrayList<>();

        list.add("content-type");
        list.add("host");
        list.add("x-content-sha256");
        list.add("x-date");
        Collections.sort(list);
        return TextUtils.join(";", list);
    }

    /**
     * Four lines: the algorithm, the full date from credentials, the scope and the hex hash of the
     * canonical request. This date and the X-Date header both come from credentials.getDate().
     */
    public final String stringToSign(String canonicalString) {
        return TextUtils.join("\n", new String[]{
                this.signContext.getAlgorithm(),
                this.credentials.getDate(),
                this.signContext.getScope(),
                SignUtils.sha256Hex(canonicalString),
        });
    }

    // Derives the signing key from the secret key, date, region and service, then signs
    public final String sign(String strToSign) {
        // The key derivation runs from the inside out: HMAC of sk with the short date, then with
        // the region, then with "cv", then with "request", each output keying the next step. The
        // last key signs strToSign and the result is returned as hex. The scene "request" matches
        // the one passed to credentialScope.
        byte[] result = null;
        try {
            result = SignUtils.hmacSha256(
                    SignUtils.hmacSha256(
                            SignUtils.hmacSha256(
                                    SignUtils.hmacSha256(
                                            this.sk.getBytes(StandardCharsets.UTF_8),
                                            this.signContext.getShortDate()
                                    ),
                                    this.credentials.getRegion()
                            ),
                            this.credentials.getService()
                    ),
                    "request"
            );
        } catch (Exception e) {
            // Exceptions in either step are printed, not thrown; sign starts as null and stays
            // null if the final HMAC throws.
            e.printStackTrace();
        }
        String sign = null;
        try {
            sign = SignUtils.toHex(SignUtils.hmacSha256(result, strToSign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Needs prepareRequest first, since that sets the scope and signed headers read here. Example
     * result: "HMAC-SHA256 Credential=<ak>/<shortDate>/cn-north-1/cv/request,
     * SignedHeaders=content-type;host;x-content-sha256;x-date, Signature=<hex>".
     */
    public final String buildAuthorization() {
        String canonicalString = canonicalRequest();
        String stringToSign = stringToSign(canonicalString);
        String signature = sign(stringToSign);
        String credentialScope = this.signContext.getScope();

        Log.d("123:", "strCanonicalRequest : " + canonicalString);
        Log.d("123:", "strStringToSign : " + stringToSign);
        Log.d("123:", "strSignature : " + signature);

        return this.signContext.getAlgorithm() + " Credential=" + this.ak + "/" + credentialScope + ", SignedHeaders=" + this.signContext.getSignedHeaders() + ", Signature=" + signature;
    }

    public final void postRequest(String base64Image, String base64Template, String authorizationStr) throws JSONException {
        // A new client is built for each call.
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = null;
        // The image and template arrive unencoded here. FormBody.Builder encodes them, which is
        // what makes the sent body equal the string hashed in hashRequestBody.
        if (type == 1) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            builder.add("cartoon_type", cartoonType);
            formBody = builder.build();
        } else if (type == 2) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            formBody = builder.build();
        } else if (type == 3) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            builder.add("do_risk", "false");
            formBody = builder.build();
        } else if (type == 4) {
            // JSON types send jsonBody's bytes, the same string that was hashed, with the media
            // type fixed to application/json.
            formBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        } else if (type == 5) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            formBody = builder.build();
        } else if (type == 6) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            builder.add("refine", "0");
            builder.add("return_foreground_image", "1");
            formBody = builder.build();
        } else if (type == 7) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            builder.add("template_base64", base64Template);
            builder.add("action_id", "faceswap");
            builder.add("version", "2.0");
            builder.add("do_risk", "false");
            formBody = builder.build();
        } else if (type == 8) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            builder.add("hair_type", hairType);
            builder.add("do_risk", "false");
            formBody = builder.build();
        } else if (type == 9) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            formBody = builder.build();
        }else if (type == 20) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            builder.add("type", cartoonType);
            formBody = builder.build();
        } else if (type == 21) {
            formBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        } else if (type == 22) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            builder.add("type", hairType);
            formBody = builder.build();
        } else if (type == 23) {
            formBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        } else if (type == 24) {
            formBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        } else if (type == 25) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Image);
            formBody = builder.build();
        }

        Request.Builder request = new Request.Builder();
        // The service's address can be set with the system property app.visual.url (runs and tests
        // point it at the stand-in in stubs/server).
        request.url(System.getProperty("app.visual.url", "https://visual.volcengineapi.com/") + "?Action=" + action + "&Version=" + version);
        // These header values mirror the ones signed in buildSignHeaders; X-Date and
        // X-Content-Sha256 are read again from credentials and hashBody.
        request.header("Host", "visual.volcengineapi.com");
        request.header("User-Agent", "volc-sdk-android/v1.0.0");
        request.header("Content-Type", contentType);
        request.header("X-Date", credentials.getDate());
        request.header("X-Content-Sha256", hashBody);
        request.header("Authorization", authorizationStr);
        // For a type with no branch above, formBody is still null, and OkHttp's post rejects a
        // POST without a body by throwing IllegalArgumentException, which sendRequest's catch
        // turns into onError.
        request.post(formBody);

        // enqueue returns at once; the methods below run later on an OkHttp worker thread, so
        // GateCallback is not called on the caller's thread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network failures such as a lost connection end here.
                if ( callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only 2xx responses are parsed; any other response is logged, closed and reported
                // as onError.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString also turns a numeric code into text, so both 10000 and "10000"
                        // pass the check below. A missing data gives "error", which fails to parse
                        // in the branches that parse it and lands in the catch.
                        String code = jsonObject.optString("code", "error");
                        String data = jsonObject.optString("data", "error");

                        if (code.equals("10000")) {
                            if ( callback != null) {
                                // The field read depends on type: "image" for these types, the
                                // first element of binary_data_base64 for 4, 21 and 24, "video"
                                // for 5, 9 and 25, "foreground_image" for 6, and the raw data
                                // string for 23. A missing field passes the text "error" to
                                // onResult instead of calling onError.
                                if ( type == 1 || type == 2 || type == 3 || type == 7 || type == 8 || type == 20 || type == 22) {
                                    JSONObject json = new JSONObject(data);
                                    callback.onResult(json.optString("image", "error"));
                                }
                                else if ( type == 4 || type == 21 || type == 24) {
                                    JSONObject json = new JSONObject(data);
                                    JSONArray imageArray = json.optJSONArray("binary_data_base64");

                                    // An empty or missing array is the only per-type case that
                                    // reports onError.
                                    if (imageArray != null && imageArray.length() > 0) {
                                        callback.onResult(imageArray.get(0).toString());
                                    }else{
                                        callback.onError();
                                    }
                                }
                                else if ( type == 5 || type == 9 || type == 25) {
                                    JSONObject json = new JSONObject(data);
                                    callback.onResult(json.optString("video", "error"));
                                }
                                else if ( type == 6) {
                                    JSONObject json = new JSONObject(data);
                                    callback.onResult(json.optString("foreground_image", "error"));
                                }else if ( type == 23) {
                                    // Type 23's data is passed on as text without being parsed.
                                    callback.onResult(data);
                                }
                            }
                        } else if ( callback != null) {
                            callback.onError();
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or a data value that is not an object, ends
                        // here as onError.
                        e.printStackTrace();
                        if ( callback != null) {
                            callback.onError();
                        }
                    }
                    // Logged after the callback has run, whether the code was 10000 or not.
                    Log.e("123:", "onResponse1: " + result);
                } else {
                    Log.e("123:", "onResponse2: " + response.toString());
                    response.close();
                    if ( callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }

    /**
     * Encoding comes before hashing because the hash reads encodedImage and encodedTemplate,
     * hashing comes before prepareRequest because it copies hashBody into the headers, and
     * prepareRequest comes before buildAuthorization. Any exception from these steps, including
     * postRequest's JSONException, becomes onError; results after enqueue arrive through the
     * OkHttp callbacks instead.
     */
    public final void sendRequest() {
        try {
            // applyAction has to come first because hashRequestBody hashes the jsonBody it writes.
            applyAction();
            encodeImageBase64();
            encodeTemplate();
            hashRequestBody();
            prepareRequest();

            String authStr = buildAuthorization();
            postRequest(imageBase64, templateBase64, authStr);
        }catch (Exception e){
            if ( callback != null){
                callback.onError();
            }
        }
    }
}
