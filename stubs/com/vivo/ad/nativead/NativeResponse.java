// Stand-in for the vivo ads SDK (not served anywhere): one old native ad.
package com.vivo.ad.nativead;

import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    int getAdType();

    String getIconUrl();

    List<String> getImgUrl();

    String getAdMarkUrl();

    int getPrice();

    void sendWinNotification(int price);

    void sendLossNotification(int reason, int winPrice);
}
