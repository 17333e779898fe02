/*
 * Plain mutable holder of the algorithm, signed-header list, short date and scope of one signing;
 * every field starts as an empty string and setters accept any value unchecked.
 */
package app.visual.api;

/** Signing context of one Gate request. */
public class SignContext {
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

    public void setShortDate(String shortDate) {
        this.shortDate = shortDate;
    }

    public String getShortDate() {
        return shortDate;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
