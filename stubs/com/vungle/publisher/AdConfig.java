// Stand-in for Vungle's ad settings.
package com.vungle.publisher;

public class AdConfig {
}
