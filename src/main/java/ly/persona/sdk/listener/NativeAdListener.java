/*
 * Adds native-only callbacks to the ad listener: the loaded data sets, a filled layout, and the
 * start and end of an impression.
 */
package ly.persona.sdk.listener;

import java.util.List;

import ly.persona.sdk.NativeAdLayout;
import ly.persona.sdk.model.NativeDataSet;

/**
 * Events of a native ad.
 */
public interface NativeAdListener extends AdListener {

    void onNativeDataSetLoaded(List<NativeDataSet> dataSets);

    void onNativeAdLayoutPopulated(NativeAdLayout layout);

    void onImpressionStarted();

    void onImpressionFinished();
}
