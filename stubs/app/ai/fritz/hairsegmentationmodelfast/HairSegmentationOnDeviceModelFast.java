// Stand-in for Fritz AI's hair segmentation model (not served).
package ai.fritz.hairsegmentationmodelfast;

import ai.fritz.vision.imagesegmentation.SegmentationOnDeviceModel;

public class HairSegmentationOnDeviceModelFast extends SegmentationOnDeviceModel {
}
