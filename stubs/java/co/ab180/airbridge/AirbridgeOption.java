// Stand-in for the Airbridge SDK (attribution service, not served by any registry here).
package co.ab180.airbridge;

public class AirbridgeOption {
    final String appName;
    final String appToken;

    AirbridgeOption(String appName, String appToken) {
        this.appName = appName;
        this.appToken = appToken;
    }
}
