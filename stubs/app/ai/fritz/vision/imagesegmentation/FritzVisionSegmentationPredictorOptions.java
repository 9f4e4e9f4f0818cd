// Stand-in for Fritz AI (not served): predictor options.
package ai.fritz.vision.imagesegmentation;

public class FritzVisionSegmentationPredictorOptions {
    public float confidenceThreshold = 0.3f;
}
