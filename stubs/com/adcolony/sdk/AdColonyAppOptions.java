// Stand-in for AdColony's app settings.
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
