/*
 * Holds the values the login manager is set up with: provider code, client id and secret, app
 * name, server environment and language. All fields are public and set directly. toString joins
 * them into one bracketed, pipe-separated line. The nested Builder carries the same fields except
 * the language.
 */
package com.pridalio.android.paycologin;

/**
 * The configuration information required for initializing the PAYCO Login SDK's
 * main manager.
 *
 */
public class PaycoLoginManagerConfiguration {

    public String serviceProviderCode;
    public String clientId;
    public String clientSecret;
    public String appName;
    public EnvType envType;

    public LangType langType;

    /**
     * PaycoLoginManagerconfiguration의 toString을 리턴.
     *
     * @return PaycoLoginManagerconfiguration info
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("[");
        sb.append("serviceProviderCode=").append(serviceProviderCode);
        sb.append("|clientId=").append(clientId);
        sb.append("|clientSecret=").append(clientSecret);
        sb.append("|appName=").append(appName);
        // envType and langType must be non-null here, since name() is called on them. The string
        // fields print as "null" when unset.
        sb.append("|envType=").append(envType.name());
        sb.append("|langType=").append(langType.name());
        // Always written as false, because no field holds a debug flag.
        sb.append("|debug=").append(false);
        sb.append("]");

        return sb.toString();
    }

    /**
     * Builder Pattern을 통해서 PaycoLoginManagerConfiguration 생성하기 위한 Builder.
     */
    public static class Builder {

        public String serviceProviderCode;
        public String clientId;
        public String clientSecret;
        public String appName;
        public EnvType envType;
    }
}
