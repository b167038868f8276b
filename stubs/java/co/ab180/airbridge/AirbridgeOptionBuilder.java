// Stand-in for the Airbridge SDK (attribution service, not served by any registry here).
package co.ab180.airbridge;

public class AirbridgeOptionBuilder {
    private final String appName;
    private final String appToken;

    public AirbridgeOptionBuilder(String appName, String appToken) {
        this.appName = appName;
        this.appToken = appToken;
    }

    public AirbridgeOption build() {
        return new AirbridgeOption(appName, appToken);
    }
}
