// Stand-in for the vivo ads SDK (not served anywhere): the old native ad loader.
package com.vivo.mobilead.nativead;

public class VivoNativeAd {
}
