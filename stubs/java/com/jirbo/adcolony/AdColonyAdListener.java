// Stand-in for the AdColony SDK (an ad service, not rebuilt).
package com.jirbo.adcolony;

public interface AdColonyAdListener {
}
