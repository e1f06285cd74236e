package br.com.prinerex.util;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Flavor configuration (not Android's BuildConfig): br.com.prinerex.BuildConfig.CURRENT_FLAVOR
 * holds the one of the built flavor. The server base URL and the MQTT broker URL are read from the
 * system properties prinerex.server.url and prinerex.mqtt.url, by default this machine.
 */
public class BuildConfig {

    public enum Flavors {
        AMPLA {
            @Override
            public BuildConfig applyConfig() {
                BuildConfig config = new BuildConfig();
                config.serverBaseUrl = withSlash(System.getProperty("prinerex.server.url", "http://localhost:18080/"));
                config.mqttServerUrl = System.getProperty("prinerex.mqtt.url", "tcp://localhost:18830");
                config.logLevel = HttpLoggingInterceptor.Level.BASIC;
                config.oneSignalAppId = "ampla-android";
                config.brandId = 5066549580791808L;
                config.googleApiKey = "ampla-places-key";
                config.addNewDevice = true;
                config.cspMask = false;
                config.show3DMap = true;
                config.showIntroScreen = true;
                config.smartphoneRegister = true;
                return config;
            }
        };

        public abstract BuildConfig applyConfig();

        /**
         * Retrofit needs a base URL that ends with "/".
         */
        private static String withSlash(String url) {
            return url.endsWith("/") ? url : url + "/";
        }
    }

    private String serverBaseUrl;
    private String mqttServerUrl;
    private HttpLoggingInterceptor.Level logLevel;
    private String oneSignalAppId;
    private Long brandId;
    private String googleApiKey;
    private boolean addNewDevice;
    private boolean cspMask;
    private boolean show3DMap;
    private boolean showIntroScreen;
    private boolean smartphoneRegister;

    public String getServerBaseUrl() {
        return serverBaseUrl;
    }

    public String getMqttServerUrl() {
        return mqttServerUrl;
    }

    public HttpLoggingInterceptor.Level getLogLevel() {
        return logLevel;
    }

    public String getOneSignalAppId() {
        return oneSignalAppId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    /**
     * Whether the device list ends with an "add a new tracker" entry.
     */
    public boolean isAddNewDevice() {
        return addNewDevice;
    }

    /**
     * Whether phone numbers are typed with a carrier selection code ("0 xx (xx) ...").
     */
    public boolean isCspMask() {
        return cspMask;
    }

    public boolean isShow3DMap() {
        return show3DMap;
    }

    public boolean isShowIntroScreen() {
        return showIntroScreen;
    }

    /**
     * Whether a smartphone can be registered as a tracker (a type picker comes first).
     */
    public boolean isSmartphoneRegister() {
        return smartphoneRegister;
    }
}
