/*
 * Lets game code show or hide banner ads in four gameplay positions, or hide them all at once.
 */
package com.lorsania.unobattle.Utilities;

public interface AdsListener
{
    void ShowBannerAd(BannerAdId id);
    void HideBannerAd(BannerAdId id);
    void HideAllAds();

    enum BannerAdId
    {
        GamePlayLeft,
        GamePlayRight,
        GamePlayTop,
        GamePlayBottom
    }
}
