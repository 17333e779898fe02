/*
 * A mutable holder: setters fill the keys, region, service and payload hash, and getDate formats
 * the clock on first read.
 */
package app.visual.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Signing credentials and scope of one Gate request. The request time is taken once per request
 * (setting the access key starts a request), so every read of getDate gives the same x-date.
 */
public class Credentials {
    private String accessKey = "";
    private String secretKey = "";
    private String region = "";
    private String service = "";
    private String payloadHash = "";
    /**
     * null means the request time has not been taken yet.
     */
    private String date = null;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        // Only this setter clears the cached time; the others leave it.
        this.date = null;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setPayloadHash(String payloadHash) {
        this.payloadHash = payloadHash;
    }

    public String getRegion() {
        return region;
    }

    public String getService() {
        return service;
    }

    /** The request time in UTC as yyyyMMdd'T'HHmmss'Z'. */
    public String getDate() {
        if (date == null) {
            // Locale.US keeps the digits ASCII on any device locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            // UTC makes the literal Z suffix true; without it the device zone would shift the
            // time.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = format.format(new Date());
        }
        return date;
    }
}
