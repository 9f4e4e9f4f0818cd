// Stand-in for Fritz AI's segmentation predictor, a model no served package offers: it marks no
// pixel as hair.
package ai.fritz.vision.imagesegmentation;

import ai.fritz.vision.FritzVisionImage;

public class FritzVisionSegmentationPredictor {
    public FritzVisionSegmentationResult predict(FritzVisionImage image) {
        return new FritzVisionSegmentationResult(image.getBitmap().getWidth(), image.getBitmap().getHeight());
    }
}
