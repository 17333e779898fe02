package app.visual.api;

/**
 * Signing context of one Gate request: Gate stores the short date with setHash and the credential
 * scope with setCredential, and reads them back as getShortDate and getScope.
 */
public class HandlerE {
    private String algorithm = "";
    private String signedHeaders = "";
    private String shortDate = "";
    private String scope = "";

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setSignedHeaders(String signedHeaders) {
        this.signedHeaders = signedHeaders;
    }

    public String getSignedHeaders() {
        return signedHeaders;
    }

    public void setHash(String shortDate) {
        this.shortDate = shortDate;
    }

    public String getShortDate() {
        return shortDate;
    }

    public void setCredential(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
