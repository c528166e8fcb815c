// Stand-in for the vivo ads SDK (not served anywhere): the old native ad's listener.
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> list);

    void onNoAD(AdError adError);

    void onClick(NativeResponse nativeResponse);

    void onAdShow(NativeResponse nativeResponse);
}
