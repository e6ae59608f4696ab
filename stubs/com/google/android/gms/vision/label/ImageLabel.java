// Stand-in for the Google Play services vision ImageLabel (not in play-services-vision): a label of an image.
package com.google.android.gms.vision.label;

public class ImageLabel {
    private final String mid;
    private final String label;
    private final float confidence;

    public ImageLabel(String mid, String label, float confidence) {
        this.mid = mid;
        this.label = label;
        this.confidence = confidence;
    }

    public String getMid() {
        return mid;
    }

    public String getLabel() {
        return label;
    }

    public float getConfidence() {
        return confidence;
    }
}
