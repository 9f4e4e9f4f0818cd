// Stand-in for Fritz AI (not served): only the members the app calls.
package ai.fritz.vision;

import ai.fritz.vision.imagesegmentation.FritzVisionSegmentationPredictor;
import ai.fritz.vision.imagesegmentation.FritzVisionSegmentationPredictorOptions;
import ai.fritz.vision.imagesegmentation.SegmentationOnDeviceModel;

public class FritzVision {
    public static class ImageSegmentation {
        /**
         * Model and options are ignored here; Fritz builds its predictor from the given model.
         */
        public static FritzVisionSegmentationPredictor getPredictor(SegmentationOnDeviceModel model,
                                                                   FritzVisionSegmentationPredictorOptions options) {
            return new FritzVisionSegmentationPredictor();
        }
    }
}
